// Stand-in for the Bukkit API, written from this plug-in's calls: no registry serves the real one.
package org.bukkit;

import java.util.List;

public final class Bukkit {

	private static Server server;

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static List<World> getWorlds() {
		return server.getWorlds();
	}
}
