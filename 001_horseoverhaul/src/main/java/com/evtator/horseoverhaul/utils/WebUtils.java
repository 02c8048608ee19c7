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
		try {
			URL url = new URL("http://" + System.getProperty("horseoverhaul.host", Constants.HOST) + "/version/" + version);
			BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
			String sCurrentLine;
			String body = "";
			while ((sCurrentLine = br.readLine()) != null)
				body += sCurrentLine + "\n";
			br.close();
			return body;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

}
