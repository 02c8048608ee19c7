/*
 * Rate-limits player requests by remembering, for each player UUID, the second of the last
 * accepted request.
 */
package com.evtator.horseoverhaul;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;

public class TimeManager {
	
	private HashMap<UUID, Integer> requestTimes = new HashMap<>();
	
	/**
	 * The first call always accepts; later calls accept only after more than 25 seconds (stored
	 * 100: 125 rejects, 126 accepts). Rejections keep the old time.
	 */
	public boolean canRequest(Player player) {
		if(requestTimes.containsKey(player.getUniqueId())) {
			int time = getTimeSeconds();
			boolean can = time - requestTimes.get(player.getUniqueId()) > 25;
			if(can) {
				requestTimes.remove(player.getUniqueId());
				requestTimes.put(player.getUniqueId(), time);
			}
			return can;
		}
		requestTimes.put(player.getUniqueId(), getTimeSeconds());
		return true;
	}
	
	public int getTimeSeconds() {
		return (int) (System.currentTimeMillis()/1000);
	}

}
