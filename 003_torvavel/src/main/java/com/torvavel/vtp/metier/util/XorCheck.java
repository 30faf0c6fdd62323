/*
 * Checks whether value minus (value XOR mask) equals mask, which holds when every set bit of mask
 * is also set in value.
 */
package com.torvavel.vtp.metier.util;

public class XorCheck
{
  public static boolean isXorReversible(Long value, long mask)
  {
    long xored = value.longValue() ^ mask;
    if (value.longValue() - xored == mask)
      return true;
    return false;
  }

  public static boolean isXorReversible(int value, int mask)
  {
    int xored = value ^ mask;
    if (value - xored == mask)
      return true;
    return false;
  }
}
