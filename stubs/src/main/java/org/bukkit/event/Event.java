// Stand-in for the Bukkit API, written from this plug-in's calls: no registry serves the real one.
// Every stand-in event can be cancelled; only the handlers' calls decide whether it is.
package org.bukkit.event;

public abstract class Event {

	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
