package com.evtator.horseoverhaul;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evtator.horseoverhaul.horses.HorseData;
import com.evtator.horseoverhaul.utils.Constants;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the stand-in server with the plug-in loaded from its plugin.yml, in the working directory
 * target/run, and waits for the threads that the plug-in starts.
 */
abstract class PluginTest {

	interface Step {
		void run() throws Exception;
	}

	static final File DIR = new File("plugins/HorseOverhaul");
	final List<Throwable> failures = Collections.synchronizedList(new ArrayList<>());
	Server server;
	World world;
	HorseOverhaul plugin;

	@BeforeEach
	void newServer() {
		if (DIR.exists())
			for (File file : DIR.listFiles())
				file.delete();
		// The same draws each run, so a rare buck cannot throw a rider off in the middle of a test.
		Constants.random = new Random(1);
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			e.printStackTrace();
			failures.add(e);
		});
		server = new Server();
		world = server.getWorlds().get(0);
	}

	/** Enables the plug-in with the update check off, unless a test wrote its own Config.json. */
	void enable() throws Exception {
		if (!new File(DIR, "Config.json").exists())
			write("Config.json", "{\"update-check\":false}");
		start();
	}

	void start() throws Exception {
		settle(() -> plugin = (HorseOverhaul) server.load(getClass().getClassLoader()));
	}

	/** Runs the action, then waits for the threads it started and fails on any that died. */
	void settle(Step action) throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		action.run();
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (!before.contains(thread) && !thread.isDaemon())
				thread.join(10000);
		assertEquals(Collections.emptyList(), failures);
	}

	void write(String name, String text) throws IOException {
		DIR.mkdirs();
		Files.write(new File(DIR, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(DIR, name).toPath()), StandardCharsets.UTF_8);
	}

	Horse horse(double x, double y, double z) {
		return world.spawn(new Location(world, x, y, z), Horse.class);
	}

	/** A player who got an item by a command and holds it. */
	Player holding(String command) {
		Player alex = server.join("Alex", 0, 64, 0);
		server.dispatch(alex, command);
		alex.setItemInHand(alex.getInventory().getItem(0));
		return alex;
	}

	HorseData data(Entity entity) {
		return plugin.horseManager.getHorseData(entity);
	}
}
