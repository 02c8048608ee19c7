/*
 * Runnable started from onEnable that prepares the plugin folder and files, loads saved horses,
 * reads the update-check setting and, when enabled, queries the update service. A missing data
 * file is created empty and nothing is loaded; a missing config is created with update checking on
 * and saved. Results go into the plugin's public fields, which the horseoverhaul command displays.
 */
package com.evtator.horseoverhaul;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evtator.horseoverhaul.utils.FileUtils;
import com.evtator.horseoverhaul.utils.WebUtils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class HorseOverhaulStartupThread implements Runnable
{
    private HorseOverhaul ho;

    public HorseOverhaulStartupThread(HorseOverhaul ho)
    {
        this.ho = ho;
    }

    @Override
    public void run()
    {
        if (!ho.dir.exists()) ho.dir.mkdirs();

        try
        {
            if (!ho.horseData.exists())
            {
                ho.horseData.createNewFile();
            }
            else
            {
                // Horse data is loaded only when the file already existed; load itself returns
                // early on a file under three characters.
                ho.horseManager.load();
            }

            if (!ho.config.exists())
            {
                ho.config.createNewFile();
                ho.shouldCheckForUpdate = true;
                writeSettings();
            }
            else
            {
                String savedData = FileUtils.readFile(ho.config);
                // A config shorter than three characters ends startup here, so no update check
                // runs.
                if (savedData == null || savedData.length() < 3) return;

                JsonObject config = (JsonObject) new JsonParser().parse(savedData);
                // A config without the key turns update checking off.
                ho.shouldCheckForUpdate = (config.has("update-check")) ? config.get("update-check").getAsBoolean() : false;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Also reached after an IOException above, using whatever flag value was set before the
        // failure.
        if (this.ho.shouldCheckForUpdate)
        {
            if (ho.debug) HorseOverhaul.logger.info("CHECKING FOR UPDATE");

            JsonObject response = (JsonObject) new JsonParser().parse(WebUtils.getResponse(ho.VERSION));
            this.ho.isUpdateAvailable = response.get("outdated").getAsBoolean();
            this.ho.isDangerous = response.get("dangerous").getAsBoolean();
            this.ho.isExperimental = response.get("experimental").getAsBoolean();
            this.ho.isReleased = response.get("released").getAsBoolean();

            // A reply marking this version dangerous stops the whole Java process with status 1,
            // not only the plugin.
            if (ho.isDangerous)
            {
                HorseOverhaul.logger.info("HorseOverhaul exiting due to dangerous version!");
                System.exit(1);
            }
        }
    }

    private void writeSettings() throws IOException
    {
        JsonObject save = new JsonObject();
        save.addProperty("update-check", ho.shouldCheckForUpdate);

        try (BufferedWriter bw = new BufferedWriter(new FileWriter(ho.config.getAbsoluteFile())))
        {
            bw.write(save.toString());
        }
    }

}
