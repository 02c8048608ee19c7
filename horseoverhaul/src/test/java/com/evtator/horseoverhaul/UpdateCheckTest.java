/*
 * Serves version answers over local HTTP from versions.txt. It points the plug-in at that server
 * through the horseoverhaul.host property, which WebUtils.getResponse reads. It then checks what a
 * start with no Config.json writes and reports.
 */
package com.evtator.horseoverhaul;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.UpdateServer;

class UpdateCheckTest extends PluginTest {

	static final File VERSIONS = new File("versions.txt");
	static HttpServer updates;

	@BeforeAll
	static void startUpdateServer() throws IOException {
		updates = UpdateServer.start(0, VERSIONS);
		// Set before any start; WebUtils reads the property again on every request.
		System.setProperty("horseoverhaul.host", "localhost:" + updates.getAddress().getPort());
	}

	@AfterAll
	static void stopUpdateServer() {
		updates.stop(0);
		// Cleared so that test classes run later in the same JVM go back to Constants.HOST.
		System.clearProperty("horseoverhaul.host");
	}

	private void versions(String text) throws IOException {
		Files.write(VERSIONS.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void aFirstStartTurnsTheCheckOnAndShowsTheAnswer() throws Exception {
		versions("1 released\n2 experimental\n");
		// start, not enable, so no Config.json exists: newServer emptied the folder.
		start();
		assertEquals("{\"update-check\":true}", read("Config.json"));

		Player alex = server.join("Alex", 0, 64, 0);
		server.dispatch(alex, "/horseoverhaul");
		assertEquals(Arrays.asList("Version: 1", "Update checking: true", "Update available: false", "Dangerous: false",
				"Experimental: false", "Released Version: true"), alex.messages);
	}

	@Test
	void aNewerReleasedVersionMakesThisOneOutdated() throws Exception {
		versions("# oldest first\n1 released\n2 released\n");
		start();
		assertTrue(plugin.isUpdateAvailable);
	}
}
