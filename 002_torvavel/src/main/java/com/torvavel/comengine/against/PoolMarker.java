/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.torvavel.comengine.against;

public class PoolMarker {
}
