/*
 * Holds one shared Random and a host string as public statics.
 */
package com.evtator.horseoverhaul.utils;

import java.util.Random;

public class Constants {
	
	public static Random random = new Random();
	public static String HOST = "host.example";
	
}
