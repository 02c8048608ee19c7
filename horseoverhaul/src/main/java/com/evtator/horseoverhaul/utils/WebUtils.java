package com.evtator.horseoverhaul.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class WebUtils {
	
	/**
	 * Asks the update host for the status of a version. The system property horseoverhaul.host
	 * (host[:port]) names another host than Constants.HOST.
	 */
	public static String getResponse(String version) {
		String url = "http://" + System.getProperty("horseoverhaul.host", Constants.HOST) + "/version/" + version;
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"))) {
			String sCurrentLine;
			String body = "";
			while ((sCurrentLine = br.readLine()) != null)
				body += sCurrentLine + "\n";
			return body;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

}
