// Stand-in for the Bukkit API, written from this plug-in's calls: no registry serves the real one.
package org.bukkit.event.entity;

import org.bukkit.entity.Horse;
import org.bukkit.event.Event;

public class HorseJumpEvent extends Event {

	private final Horse horse;

	public HorseJumpEvent(Horse horse) {
		this.horse = horse;
	}

	public Horse getEntity() {
		return horse;
	}
}
