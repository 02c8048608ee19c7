/*
 * Float helper that returns its argument multiplied by itself.
 */
package com.evtator.horseoverhaul.utils;

public class MathUtils {
	
	public static float squared(float f) {
		return f * f;
	}

}
