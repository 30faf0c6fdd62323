/*
 * JNA binding to the Windows rasapi32 library for enumerating dial-up phonebook entries. INSTANCE
 * loads the library once with Unicode options, and LPRASENTRYNAME mirrors the native entry-name
 * record passed to and filled by the enumeration calls.
 */
package com.torvavel.vtp.metier.connexion.modem.ras;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

import java.util.Arrays;
import java.util.List;

public interface RasDialApi extends StdCallLibrary
{
	
	/**
	 * UNICODE_OPTIONS maps the unsuffixed RasEnumEntries to its W form; the A and W variants are
	 * also declared explicitly so callers can pick either.
	 */
	RasDialApi INSTANCE = (RasDialApi) Native.loadLibrary("rasapi32",
								RasDialApi.class, W32APIOptions.UNICODE_OPTIONS);
	
	/**
	 * Maximum entry-name length; szEntryName adds one byte for the terminating zero, giving 257
	 * bytes.
	 */
	public static final int RAS_MaxEntryName = 256;
	
	public int RasEnumEntriesA(char[] lpszReserved, char[] lpszPhusbook, LPRASENTRYNAME[] lprasentryname, LongByReference lpcb,
									LongByReference lpdwResult);
	
	public int RasEnumEntriesW(char[] lpszReserved, char[] lpszPhusbook, LPRASENTRYNAME[] lprasentryname, LongByReference lpcb,
										LongByReference lpdwResult);
	
	
	public int RasEnumEntries(char[] lpszReserved, char[] lpszPhusbook, LPRASENTRYNAME[] lprasentryname, LongByReference lpcb,
									LongByReference lpdwResult);
	
	 public static class LPRASENTRYNAME extends Structure
     {
         /** size of the structure */
         public int   dwSize;
         public LPRASENTRYNAME()
         {
             // The native API needs dwSize to hold the structure's size before the call, and
             // size() computes it from the field layout given by getFieldOrder.
             this.dwSize = size();
         }

         public LPRASENTRYNAME(Pointer pointer)
         {
             super(pointer);
             // Copies the native memory at pointer into dwSize and szEntryName.
             read();
         }

         public static class ByReference 
                         extends LPRASENTRYNAME implements Structure.ByReference{}
         public static class ByValue 
                         extends LPRASENTRYNAME implements Structure.ByValue{}

         /** Entry name */
         public byte szEntryName[] = new byte[RAS_MaxEntryName + 1];

         @SuppressWarnings("rawtypes")
		@Override
         protected List getFieldOrder()
         {
             // JNA lays fields out in this order, so it has to match the native record: size
             // first, then the name buffer.
             return Arrays.asList(new String[] {
                 "dwSize", "szEntryName"
            });
         }
     }
}
