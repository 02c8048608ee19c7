// Stand-in for the Bukkit server and for the game server that hosts the plug-in (a host program is not
// rebuilt): one world, the online players, plug-ins loaded from their plugin.yml, typed commands,
// events and ticks (20 a second), so that the plug-in's code can run.
package org.bukkit;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.spigotmc.event.entity.EntityMountEvent;
import org.yaml.snakeyaml.Yaml;

public class Server {

	public final CommandSender console = new CommandSender("console");
	private final List<World> worlds = new ArrayList<>();
	private final List<Player> players = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
	private long tick;

	public Server() {
		worlds.add(new World());
		Bukkit.setServer(this);
	}

	public List<World> getWorlds() {
		return worlds;
	}

	public List<Player> getOnlinePlayers() {
		return new ArrayList<>(players);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@SuppressWarnings("unchecked")
	public JavaPlugin load(ClassLoader loader) throws Exception {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
		Map<String, Object> named = (Map<String, Object>) description.get("commands");
		if (named != null)
			for (String name : named.keySet())
				commands.put(name.toLowerCase(), plugin);
		plugins.add(plugin);
		System.out.println("[server] enabling " + description.get("name") + " " + description.get("version"));
		plugin.onEnable();
		return plugin;
	}

	/** Sends a typed command line, with or without its slash, to the plug-in that names the command. */
	public boolean dispatch(CommandSender sender, String line) {
		String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
		JavaPlugin plugin = commands.get(words[0].toLowerCase());
		if (plugin == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		boolean done = plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
		if (!done)
			sender.sendMessage("Usage: /" + words[0]);
		return done;
	}

	public void schedule(Runnable task, long delay, long period) {
		tasks.put(task, new long[] { tick + Math.max(1, delay), period });
	}

	public void tick(int count) {
		for (int i = 0; i < count; i++) {
			tick++;
			for (Map.Entry<Runnable, long[]> task : new ArrayList<>(tasks.entrySet())) {
				if (task.getValue()[0] > tick)
					continue;
				task.getValue()[0] += task.getValue()[1];
				task.getKey().run();
			}
		}
	}

	public void callEvent(Event event) {
		pluginManager.callEvent(event);
		if (event.isCancelled())
			System.out.println("[cancelled] " + event.getClass().getSimpleName());
	}

	public Player join(String name, double x, double y, double z) {
		Player player = worlds.get(0).add(new Player(name), new Location(worlds.get(0), x, y, z));
		players.add(player);
		return player;
	}

	public void quit(Player player) {
		callEvent(new PlayerQuitEvent(player));
		players.remove(player);
		worlds.get(0).remove(player);
		System.out.println("[server] " + player.getName() + " left");
	}

	/**
	 * Seats the player even when a handler cancels the mount event, unlike Spigot, where a
	 * cancelled EntityMountEvent leaves the player unmounted.
	 */
	public void ride(Player player, Entity mount) {
		callEvent(new EntityMountEvent(player, mount));
		mount.setPassenger(player);
	}

	/**
	 * Only calls onDisable. Bukkit's disabling also cancels the plug-in's tasks and unregisters
	 * its listeners, which here stay in place.
	 */
	public void stop() {
		for (JavaPlugin plugin : plugins)
			plugin.onDisable();
	}
}
