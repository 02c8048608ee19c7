/*
 * Drives the plug-in through the test server built in PluginTest. Each test enables it with the
 * update check off, joins players or spawns horses, and sends commands or hit events. It then
 * checks the items handed out, the messages kept in each sender's messages list and the plug-in's
 * fields. The last two tests write HorseData.json or Config.json into the plug-in folder before or
 * between starts, and read the files back to see what startup loaded and wrote.
 */
package com.evtator.horseoverhaul;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtator.horseoverhaul.horses.EnumHorseType;
import com.evtator.horseoverhaul.utils.ItemList;

import java.util.Arrays;

import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.jupiter.api.Test;

class CommandsAndStartupTest extends PluginTest {

	@Test
	void eachCommandDoesItsJob() throws Exception {
		enable();
		// Each command goes to its own player, so each messages list below holds only the answer
		// to that one command.
		Player alex = server.join("Alex", 0, 64, 0), bea = server.join("Bea", 0, 64, 0);
		Player cid = server.join("Cid", 0, 64, 0), dee = server.join("Dee", 0, 64, 0);

		assertTrue(server.dispatch(alex, "/checker"));
		assertTrue(ItemList.CHECKER.isSimilar(alex.getInventory().getItem(0)));
		assertTrue(server.dispatch(bea, "/gelding"));
		assertTrue(ItemList.GELDING_CREATOR.isSimilar(bea.getInventory().getItem(0)));
		assertTrue(server.dispatch(cid, "/horseoverhaul"));
		assertEquals(Arrays.asList("Version: 1", "Update checking: false", "Update available: false", "Dangerous: false",
				"Experimental: false", "Released Version: false"), cid.messages);
		assertTrue(server.dispatch(dee, "/debugtoggle"));
		assertTrue(plugin.debug);
	}

	@Test
	void aSecondCommandWithin25SecondsAndTheConsoleAreRefused() throws Exception {
		enable();
		Player alex = server.join("Alex", 0, 64, 0);
		// The first toggle turns debug on. The second, sent at once, is still handled (dispatch
		// returns true) but leaves debug on, and the wait message is the only entry in Alex's
		// list.
		server.dispatch(alex, "/debugtoggle");
		assertTrue(server.dispatch(alex, "/debugtoggle"));
		assertTrue(plugin.debug);
		assertEquals(Arrays.asList("You need to wait before doing that again!"), alex.messages);

		// Here onCommand refuses the console by returning false, so dispatch answers false and
		// also sends the console "Usage: /checker".
		assertFalse(server.dispatch(server.console, "/checker"));
	}

	@Test
	void hittingAHorseWithTheCheckerTellsItsSexAndCancelsTheHit() throws Exception {
		enable();
		Player alex = holding("/checker");
		Horse horse = horse(1, 64, 0);
		data(horse).setType(EnumHorseType.MARE);

		// Alex is the damager and the horse is the entity hit, so the checker's answer follows the
		// type set just above.
		EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(alex, horse);
		server.callEvent(hit);
		assertTrue(hit.isCancelled());
		assertEquals(Arrays.asList("This horse is a Mare"), alex.messages);
	}

	@Test
	void theGeldingCreatorTurnsAStallionIntoAGeldingAndRefusesAMare() throws Exception {
		enable();
		Player alex = holding("/gelding");
		Horse stallion = horse(1, 64, 0), mare = horse(-1, 64, 0);
		data(stallion).setType(EnumHorseType.STALLION);
		data(mare).setType(EnumHorseType.MARE);

		EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(alex, stallion);
		server.callEvent(hit);
		assertTrue(hit.isCancelled());
		assertEquals(EnumHorseType.GELDING, data(stallion).getType());
		server.callEvent(new EntityDamageByEntityEvent(alex, mare));
		assertEquals(EnumHorseType.MARE, data(mare).getType());
		assertEquals(Arrays.asList("This horse is now a Gelding", "This horse is not a Stallion! It can't become a Gelding"),
				alex.messages);
	}

	@Test
	void savedHorsesAreLoadedAtStartupAndWrittenBack() throws Exception {
		// The first record's lower-case "gelding" comes back as "Gelding". The second record's
		// "Pony" is not kept: it is written back as Stallion or Mare.
		String known = "00000000-0000-0000-0000-000000000001", unknown = "00000000-0000-0000-0000-000000000002";
		write("HorseData.json", "[{\"uuid\":\"" + known + "\",\"exp\":5,\"type\":\"gelding\"},{\"uuid\":\"" + unknown
				+ "\",\"exp\":0,\"type\":\"Pony\"}]");
		enable();
		// Writes the loaded records back, so the file can be read at once.
		plugin.horseManager.rewrite();

		JSONArray saved = (JSONArray) JSONValue.parse(read("HorseData.json"));
		assertEquals(2, saved.size());
		for (Object entry : saved) {
			JSONObject horse = (JSONObject) entry;
			if (horse.get("uuid").equals(known)) {
				// json-simple parses whole numbers as Long, hence 5L.
				assertEquals(5L, horse.get("exp"));
				assertEquals("Gelding", horse.get("type"));
			} else {
				assertTrue(Arrays.asList("Stallion", "Mare").contains(horse.get("type")), horse.toString());
			}
		}
	}

	@Test
	void aConfigWithTheCheckOffTurnsItOffAndAnEmptyOneEndsStartup() throws Exception {
		enable();
		assertFalse(plugin.shouldCheckForUpdate);
		assertEquals("{\"update-check\":false}", read("Config.json"));

		// enable does not overwrite this file because it exists, so the second start reads an
		// empty config. The flag is read from the new plug-in object that this start returns.
		write("Config.json", "");
		enable();
		assertFalse(plugin.shouldCheckForUpdate);
	}
}
