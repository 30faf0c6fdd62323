/*
 * Exposes kernel32 functions to Java through JNA with the stdcall convention, loading the library
 * once into INSTANCE when the interface is first used.
 */
package com.torvavel.vtp.metier.hardware.interfaces.windows;

import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.win32.StdCallLibrary;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;

public interface Kernel32 extends StdCallLibrary {
	
    Kernel32 INSTANCE = (Kernel32) 
        Native.loadLibrary("kernel32", Kernel32.class);
	
	public int GetComputerNameW(char[] buffer, IntByReference size);
	public int	GetSystemDirectoryW(char[] lpBuffer, IntByReference uSize);
	public boolean GetPhysicallyInstalledSystemMemory(LongByReference lr);
	/**
	 * Wide-character variant: the root path is a char array, and each name is written into a
	 * CharBuffer whose capacity is passed in the size argument that follows it.
	 */
	public boolean GetVolumeInformationW(
	    char[] lpRootPathName, 
	    CharBuffer lpVolumeNameBuffer, 
	    int nVolumeNameSize, 
	    LongByReference lpVolumeSerialNumber, 
	    LongByReference lpMaximumComponentLength, 
	    LongByReference lpFileSystemFlags, 
	    CharBuffer lpFileSystemNameBuffer, 
	    int nFileSystemNameSize);
	/**
	 * ANSI variant of the same call, taking the root path as a String and returning names in
	 * ByteBuffers.
	 */
	public boolean GetVolumeInformationA(
		    String lpRootPathName, 
		    ByteBuffer lpVolumeNameBuffer, 
		    int nVolumeNameSize, 
		    LongByReference lpVolumeSerialNumber, 
		    LongByReference lpMaximumComponentLength, 
		    LongByReference lpFileSystemFlags, 
		    ByteBuffer lpFileSystemNameBuffer, 
		    int nFileSystemNameSize);
}
