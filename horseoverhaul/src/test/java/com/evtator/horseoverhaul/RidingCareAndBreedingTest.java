/*
 * Exercises horse behaviour over time and on events: buck-offs, the periodic saving, ageing,
 * watering and breeding, jump and whip changes to velocity, mount and quit handling, the checker's
 * debug-only block breaking, and saving on disable. Time moves only through server.tick, which
 * runs the plug-in's scheduled tasks directly on the test thread. At twenty ticks a second, 300
 * ticks is fifteen seconds. Several tests read HorseData.json after ticking to see what was
 * written.
 */
package com.evtator.horseoverhaul;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtator.horseoverhaul.horses.EnumHorseType;
import com.evtator.horseoverhaul.utils.MinecraftUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.HorseJumpEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.jupiter.api.Test;

class RidingCareAndBreedingTest extends PluginTest {

	@Test
	void aYoungStallionBucksItsRiderOff() throws Exception {
		enable();
		Player alex = server.join("Alex", 0, 64, 0);
		Horse horse = horse(0, 64, 0);
		data(horse).setType(EnumHorseType.STALLION);
		server.ride(alex, horse);
		// At most 20 rounds of 60 ticks, 1200 in all, stopping as soon as the rider is off.
		// PluginTest seeds Constants.random with 1, so the draws repeat each run.
		for (int run = 0; run < 20 && alex.getVehicle() != null; run++)
			server.tick(60);
		assertNull(alex.getVehicle());
		assertNull(horse.getPassenger());
		assertFalse(world.sounds.isEmpty());
	}

	@Test
	void theSaveTaskAddsNewHorsesAndAgesOnlyRiddenOnes() throws Exception {
		enable();
		Horse ridden = horse(0, 64, 0), idle = horse(50, 64, 0);
		data(ridden).setAge(5000); // Old enough not to buck.
		// The idle horse is never passed to data(), so its entry in the file comes from the task
		// finding it.
		server.ride(server.join("Alex", 0, 64, 0), ridden);
		server.tick(300);
		// Each 300-tick round adds one to the ridden horse's saved age, 5000 to 5001 to 5002,
		// while the idle horse stays at 0.
		assertEquals(ages(5001L, 0L, ridden, idle), savedAges());
		server.tick(300);
		assertEquals(ages(5002L, 0L, ridden, idle), savedAges());
	}

	/**
	 * Long values, so the map can equal one parsed by json-simple.
	 */
	private Map<String, Object> ages(long age, long age1, Entity e, Entity e1) {
		Map<String, Object> ages = new HashMap<>();
		ages.put(e.getUniqueId().toString(), age);
		ages.put(e1.getUniqueId().toString(), age1);
		return ages;
	}

	/**
	 * Maps each saved UUID to its "exp" value, which carries the age set through setAge.
	 */
	private Map<String, Object> savedAges() throws Exception {
		Map<String, Object> ages = new HashMap<>();
		for (Object entry : (JSONArray) JSONValue.parse(read("HorseData.json")))
			ages.put((String) ((JSONObject) entry).get("uuid"), ((JSONObject) entry).get("exp"));
		return ages;
	}

	@Test
	void aThirstyHorseDrinksOnlyWithWaterNear() throws Exception {
		enable();
		// The .5 coordinates put the horses in the middle of blocks x 0, 50 and 100. Water sits in
		// the next block east of the first two, and either water kind counts. The far horse's
		// nearest water is 49 blocks away.
		Horse near = horse(0.5, 64, 0.5), byPond = horse(50.5, 64, 0.5), far = horse(100.5, 64, 0.5);
		world.getBlockAt(1, 64, 0).setType(Material.WATER);
		world.getBlockAt(51, 64, 0).setType(Material.STATIONARY_WATER);
		server.tick(600); // First seen on the first run, with no water in them; they drink on the second.
		assertTrue(data(near).isHydrated());
		assertTrue(data(byPond).isHydrated());
		assertFalse(data(far).isHydrated());
	}

	@Test
	void aStallionAndAMareBreedOnTheSecondRunButNotTwoMaresOrAcrossAWall() throws Exception {
		enable();
		// The owner never joins the server; the foal's owner must be this same object.
		Player owner = new Player("Alex");
		Horse stallion = horse(0, 64, 0), mare = horse(1, 64, 0);
		stallion.setOwner(owner);
		data(stallion).setType(EnumHorseType.STALLION);
		data(mare).setType(EnumHorseType.MARE);
		// Two mares at x 100 and 101. Then a stallion at 200.9 and a mare at 202.1, in blocks 200
		// and 202, on either side of the stone at 201.
		List<Horse> others = Arrays.asList(horse(100, 64, 0), horse(101, 64, 0), horse(200.9, 64, 0), horse(202.1, 64, 0));
		for (int i = 0; i < 4; i++)
			data(others.get(i)).setType(i == 2 ? EnumHorseType.STALLION : EnumHorseType.MARE);
		world.getBlockAt(201, 64, 0).setType(Material.STONE); // A wall between the last two.

		server.tick(300);
		// No foal after the first run: still only the six horses spawned.
		assertEquals(6, world.getEntities().size());
		server.tick(300);
		List<Entity> entities = world.getEntities();
		assertEquals(7, entities.size());
		Horse baby = (Horse) entities.get(6);
		assertTrue(baby.isBaby());
		// Each Horse here draws its colour from an unseeded Random, so a match means breeding
		// copied it, bar a chance draw.
		assertEquals(stallion.getColor(), baby.getColor());
		assertSame(owner, baby.getOwner());
		for (Horse horse : Arrays.asList(stallion, mare, baby))
			assertEquals(8192, data(horse).getMatingCooldown());
		for (Horse horse : others)
			assertEquals(0, data(horse).getMatingCooldown());
	}

	@Test
	void sightBetweenHorsesEndsAtTheOtherHorse() throws Exception {
		enable();
		// The line runs from (0.5, 0.5) to (3.5, 1.5) in x and z, so z = 0.5 + (x - 0.5) / 3. It
		// is at z 1.0 at x 2 and about 1.33 at x 3, crossing block (2,64,1), and it ends at x 3.5,
		// before block (4,64,1).
		Horse stallion = horse(0.5, 64, 0.5), mare = horse(3.5, 64, 1.5);
		data(stallion).setType(EnumHorseType.STALLION);
		data(mare).setType(EnumHorseType.MARE);
		world.getBlockAt(4, 64, 1).setType(Material.STONE); // Just behind the mare.
		assertTrue(plugin.horseManager.canHorsesMate(stallion, mare));
		assertTrue(MinecraftUtils.canEntitiesSeeEachother(stallion, mare));
		world.getBlockAt(2, 64, 1).setType(Material.STONE); // Between them.
		assertFalse(plugin.horseManager.canHorsesMate(stallion, mare));
		assertFalse(MinecraftUtils.canEntitiesSeeEachother(stallion, mare));
	}

	@Test
	void aDryHorseKeepsAQuarterOfItsJumpAndAHydratedOneAllOfIt() throws Exception {
		enable();
		Horse dry = horse(0, 64, 0), hydrated = horse(10, 64, 0);
		data(dry).setHydration(0);
		for (Horse horse : Arrays.asList(dry, hydrated)) {
			horse.setVelocity(new Vector(0, 0.8, 0));
			server.callEvent(new HorseJumpEvent(horse));
		}
		assertEquals(0.2, dry.getVelocity().getY(), 1e-9);
		assertEquals(0.8, hydrated.getVelocity().getY(), 1e-9);
	}

	@Test
	void theWhipSpeedsUpAHydratedHorseAndWarnsOnADryOne() throws Exception {
		enable();
		Player alex = server.join("Alex", 0, 64, 0);
		Horse horse = horse(0, 64, 0);
		server.ride(alex, horse);
		alex.setItemInHand(new ItemStack(Material.FISHING_ROD));
		horse.setVelocity(new Vector(1, 0.5, -2));

		PlayerInteractEvent click = new PlayerInteractEvent(alex, Action.LEFT_CLICK_AIR, null);
		server.callEvent(click);
		assertTrue(click.isCancelled());
		Vector velocity = horse.getVelocity();
		// Each component is scaled by 1.15: 1 to 1.15, 0.5 to 0.575, -2 to -2.3.
		assertEquals(1.15, velocity.getX(), 1e-6);
		assertEquals(0.575, velocity.getY(), 1e-6);
		assertEquals(-2.3, velocity.getZ(), 1e-6);

		data(horse).setHydration(0);
		server.callEvent(new PlayerInteractEvent(alex, Action.LEFT_CLICK_AIR, null));
		// Only the second click sent anything: neither mounting the hydrated horse nor the first
		// click told Alex a thing.
		assertEquals(Arrays.asList("This horse is not properly hydrated!"), alex.messages);
	}

	@Test
	void mountingADryHorseTellsTheRider() throws Exception {
		enable();
		Player alex = server.join("Alex", 0, 64, 0);
		Horse horse = horse(0, 64, 0);
		data(horse).setHydration(0);
		// server.ride fires the mount event before seating the rider, so this warning comes from a
		// mount handler.
		server.ride(alex, horse);
		assertEquals(Arrays.asList("This horse is not properly hydrated!"), alex.messages);
	}

	@Test
	void aPlayerWhoQuitsIsDroppedOffTheHorse() throws Exception {
		enable();
		Player alex = server.join("Alex", 0, 64, 0);
		Horse horse = horse(0, 64, 0);
		server.ride(alex, horse);
		// Server.quit fires the quit event and removes the player but never dismounts, so both
		// checks below rest on the plug-in ejecting the rider.
		server.quit(alex);
		assertNull(horse.getPassenger());
		assertNull(alex.getVehicle());
	}

	@Test
	void theCheckerBreaksAClickedBlockOnlyInDebug() throws Exception {
		enable();
		Player alex = holding("/checker");
		Block block = world.getBlockAt(3, 64, 3);
		block.setType(Material.STONE);

		server.callEvent(new PlayerInteractEvent(alex, Action.LEFT_CLICK_BLOCK, block));
		assertEquals(Material.STONE, block.getType());
		plugin.debug = true;
		server.callEvent(new PlayerInteractEvent(alex, Action.LEFT_CLICK_BLOCK, block));
		assertEquals(Material.AIR, block.getType());
	}

	@Test
	void disablingWritesTheHorsesAndTheSettings() throws Exception {
		enable();
		Horse horse = horse(0, 64, 0);
		data(horse).setType(EnumHorseType.MARE);
		// Both files are deleted so that anything read below was written on disable. settle waits
		// for any threads that stopping starts.
		new File(DIR, "HorseData.json").delete();
		new File(DIR, "Config.json").delete();
		settle(server::stop);
		assertEquals("{\"update-check\":false}", read("Config.json"));
		// The file holds only the one horse, with age 0.
		assertEquals(Collections.singletonMap(horse.getUniqueId().toString(), 0L), savedAges());
	}
}
