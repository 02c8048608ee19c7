/*
 * Runnable started by onDisable that writes horse data through the manager's rewrite and then the
 * update-check setting to Config.json as a one-key JSON object. An IOException from either step is
 * only printed, and if rewrite fails the settings are not written.
 */
package com.evtator.horseoverhaul;

import com.google.gson.JsonObject;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class HorseOverhaulSaveThread implements Runnable
{
    private HorseOverhaul ho;

    public HorseOverhaulSaveThread(HorseOverhaul ho)
    {
        this.ho = ho;
    }

    @Override
    public void run()
    {
        try
        {
            save();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void save() throws IOException
    {
        ho.horseManager.rewrite();
        writeSettings();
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
