/*
 * Runs the plugin's startup work in order. It creates the data directory, creates the horse data
 * file or loads it into the manager, then creates or reads the JSON config. If the update-check
 * flag is set, it queries the update service and copies the reported status flags onto the plugin.
 */
package com.evtator.horseoverhaul;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evtator.horseoverhaul.utils.FileUtils;
import com.evtator.horseoverhaul.utils.WebUtils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class HorseOverhaulStartupThread implements Runnable{

	private HorseOverhaul ho;
	
	public HorseOverhaulStartupThread(HorseOverhaul ho) {
		this.ho = ho;
	}
	
	@Override
	public void run() {
		if(!ho.dir.exists()) {
			ho.dir.mkdirs();
		}
		try {
			if(!ho.horseData.exists()) {
				ho.horseData.createNewFile();
			}else {
				ho.horseManager.load();
			}
			if(!ho.config.exists()) {
				ho.config.createNewFile();
				// A fresh config turns update checks on and saves that choice.
				ho.shouldCheckForUpdate = true;
				writeSettings();
			}else {
				String savedData = FileUtils.readFile(ho.config);
				if(savedData == null || savedData.length() < 3) {
					// A near-empty config returns early, which also skips the update check below.
					return;
				}
				JsonObject config = (JsonObject) new JsonParser().parse(savedData);
				// A missing "update-check" key means no check.
				ho.shouldCheckForUpdate = config.has("update-check") ? config.get("update-check").getAsBoolean() : false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(ho.shouldCheckForUpdate) {
			if(ho.debug) {
				HorseOverhaul.logger.info("CHECKING FOR UPDATE");
			}
			// The response must contain all four boolean fields, or the get calls fail.
			JsonObject response = (JsonObject)new JsonParser().parse(WebUtils.getResponse(ho.VERSION));
			ho.isUpdateAvailable = response.get("outdated").getAsBoolean();
			ho.isDangerous = response.get("dangerous").getAsBoolean();
			ho.isExperimental = response.get("experimental").getAsBoolean();
			ho.isReleased = response.get("released").getAsBoolean();
			if(ho.isDangerous) {
				HorseOverhaul.logger.info("HorseOverhaul exiting due to dangerous version!");
				// System.exit stops the whole JVM, so the server goes down with the plugin.
				System.exit(1);
			}
			
		}
		
	}
	
	/**
	 * Writes a one-property JSON object, replacing any existing config content.
	 */
	private void writeSettings() throws IOException {
		
		JsonObject save = new JsonObject();
		
		save.addProperty("update-check", ho.shouldCheckForUpdate);
		
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(ho.config.getAbsoluteFile()))) {
			bw.write(save.toString());
		}
	}
}
