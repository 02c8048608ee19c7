/*
 * Reads a text file either as one string or as an array of lines, returning null after printing
 * any IOException.
 */
package com.evtator.horseoverhaul.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class FileUtils {
	
	/**
	 * Each line gets a CRLF prefix, so the output starts with a line break; an empty file gives
	 * "".
	 */
	public static String readFile(File file) {
		BufferedReader br;
		try {
			br = new BufferedReader(new FileReader(file));
			String sCurrentLine;
			String list = "";
			while ((sCurrentLine = br.readLine()) != null)
				list += "\r\n" + sCurrentLine;
			br.close();
			return list;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Joining with ",," and then splitting leaves element 0 empty, so lines a and b give "", a, b.
	 */
	public static String[] readFileLines(File file) {
		BufferedReader br;
		try {
			br = new BufferedReader(new FileReader(file));
			String sCurrentLine;
			String list = "";
			while ((sCurrentLine = br.readLine()) != null)
				list += ",," + sCurrentLine;
			br.close();
			return list.split(",,");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

}
