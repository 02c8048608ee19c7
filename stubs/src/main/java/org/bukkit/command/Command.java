// Stand-in for the Bukkit API, written from this plug-in's calls: no registry serves the real one.
package org.bukkit.command;

public class Command {

	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
