/*
 * Chat command matched by name and run for a player.
 */
package com.evtator.horseoverhaul;

import org.bukkit.entity.Player;

public interface IHorseCommand
{

    public String getName();

    public void onCommand(Player p, String[] args);
}
