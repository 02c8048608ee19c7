/*
 * Keeps per-horse data in memory, keyed by entity UUID, and persists it as a JSON array of objects
 * with "uuid", "exp" and "type" fields. load fills the map from the data file and rewrite replaces
 * the whole file with the current map, so a rewrite before load would drop saved entries. update
 * runs two passes: it ages horses that have an online rider, then walks every loaded horse entity
 * to register new ones and tick their cooldown and hydration. canHorsesMate and getHorseData
 * create entries on demand, so they also grow the saved set.
 */
package com.evtator.horseoverhaul;

import com.evtator.horseoverhaul.horses.EnumHorseType;
import com.evtator.horseoverhaul.horses.HorseData;
import com.evtator.horseoverhaul.utils.Constants;
import com.evtator.horseoverhaul.utils.FileUtils;
import com.evtator.horseoverhaul.utils.MinecraftUtils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class HorseDataManager {
	
	/**
	 * Entries are added by getHorseData, load and update, and none are removed anywhere in this
	 * class.
	 */
	private HashMap<UUID, HorseData> horseMap = new HashMap<UUID, HorseData>();

	private HorseOverhaul ho;
	
	public HorseDataManager(HorseOverhaul ho) {
		this.ho = ho;
	}
	
	/**
	 * Lazily creates and stores data with a random sex for any entity not yet in the map, so even
	 * a read-only lookup leaves a persisted entry behind.
	 */
	@SuppressWarnings({ "unchecked" })
	public HorseData getHorseData(Entity e) {
		HorseData data = horseMap.get(e.getUniqueId());
		if(data == null) {
			data = new HorseData();
			data.setType(getRandomHorseType());
			data.hydrate();
			horseMap.put(e.getUniqueId(), data);
		}
		return data;
	}
	
	public void load() throws IOException {
		if(ho.debug) {
			HorseOverhaul.logger.info("[HorseOverhaul] LOADING HORSE DATA FROM FILE");
		}
		
		String savedData = FileUtils.readFile(ho.horseData);
		// A file under three characters counts as empty; for example "[]" has length 2, so load
		// returns without parsing.
		if(savedData == null || savedData.length() < 3) {
			return;
		}
		// The file must hold a top-level JSON array whose elements are objects, since both casts
		// assume that shape.
		JSONArray array = (JSONArray)JSONValue.parse(savedData);
		
		for(Object obj : array.toArray()) {
			JSONObject json = (JSONObject)obj;
			
			HorseData data = new HorseData();
		
			if(json.containsKey("exp")) {
				// The "exp" key carries the age; going through toString lets both JSON numbers and
				// numeric strings parse.
				data.setAge(Integer.parseInt(json.get("exp").toString()));
			}
			if(json.containsKey("type")) {
				String type = json.get("type").toString();
				// Names match the enum's toString ignoring case; when nothing matches, the type is
				// left as it was.
				for(EnumHorseType ht : EnumHorseType.values()) {
					if(ht.toString().equalsIgnoreCase(type)) {
						data.setType(ht);
						break;
					}
				}
			}
			// Any entry that ends up NONE gets a random sex here, so no loaded horse keeps NONE.
			if(data.getType() == EnumHorseType.NONE) {
				data.setType(getRandomHorseType());
			}
			
			// Every element needs a "uuid" key; if two elements share a UUID, the later one wins.
			horseMap.put(UUID.fromString(json.get("uuid").toString()), data);
		}
	}
	
	public void rewrite() throws IOException {
		if(ho.debug) {
			HorseOverhaul.logger.info("[HorseOverhaul] WRITING TO FILE");
		}
		
		JSONArray array = new JSONArray();
		for(Map.Entry<UUID, HorseData> entry : horseMap.entrySet()) {
			JSONObject json = new JSONObject();
			json.put("uuid", entry.getKey().toString());
			json.put("exp", entry.getValue().getAge());
			json.put("type", entry.getValue().getType().toString());
			array.add(json);
		}
		
		// FileWriter without append truncates the file, so each call replaces the previous save
		// entirely.
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(ho.horseData.getAbsoluteFile()))) {
			bw.write(array.toJSONString());
		}
	}
	
	public void update() {
		if(ho.debug) {
			HorseOverhaul.logger.info("[HorseOverhaul] UPDATING HORSE AGES");
		}
		
		// Only horses currently ridden by an online player age on this tick.
		for(Map.Entry<UUID, HorseData> entry : horseMap.entrySet()) {
			Player player = getHorsePlayer(entry.getKey());
			if (player != null)
				entry.getValue().incrementAge();
		}
		
		if(ho.debug) {
			HorseOverhaul.logger.info("[HorseOverhaul] UPDATING HORSE LIST");
		}
		for (World world : Bukkit.getServer().getWorlds()) {
			for (Entity entity : world.getEntities()) {
				if (entity.getType() == EntityType.HORSE) {
					// A horse seen for the first time starts at age 0 and skips this tick's
					// cooldown and hydration changes.
					if (!horseMap.containsKey(entity.getUniqueId())) {
						HorseData data = new HorseData(0, getRandomHorseType());
						horseMap.put(entity.getUniqueId(), data);
						continue;
					}
					HorseData data = getHorseData(entity);
					data.decrementCooldown();
					data.decrementHydration();
					// Water within two blocks of the horse refills hydration to 1000.
					if(data.needsToDrink()) {
						Block water = getClosestWater(2, entity);
						if(water != null) {
							data.setHydration(1000);
						}
					}
				}
			}
		}
	}
	
	public boolean canHorsesMate(Entity h, Entity h1) {
		HorseData d = getHorseData(h);
		HorseData d1 = getHorseData(h1);
		// The pair must be one MARE and one STALLION, in either order.
		boolean compatible = (d.getType() == EnumHorseType.MARE) && (d1.getType() == EnumHorseType.STALLION) || (d.getType() == EnumHorseType.STALLION) && (d1.getType() == EnumHorseType.MARE);
		boolean cool = d.getMatingCooldown() == 0 && d1.getMatingCooldown() == 0;
		boolean vision = MinecraftUtils.canEntitiesSeeEachother(h, h1);
		if(compatible && cool && vision)
			return true;
		return false;
	}
	
	/**
	 * Scans a cube of (2·range+1)³ blocks, so 125 for range 2, and keeps the water block with the
	 * smallest Manhattan distance from the entity's exact position. Because the limit starts at
	 * range, a corner block at offset (2,2,2) is about 6 away and is never chosen; on ties, the
	 * later scanned block wins.
	 */
	private Block getClosestWater(int range, Entity e) {
		double distance = range;
		Block tempBlock = null;
		for (int x = -range; x <= range; x++) {
			for (int y = -range; y <= range; y++) {
				for (int z = -range; z <= range; z++) {
					Block b = e.getWorld().getBlockAt(e.getLocation().getBlockX() + x, e.getLocation().getBlockY() + y, e.getLocation().getBlockZ() + z);
					if (b.getType().equals(Material.WATER) || b.getType().equals(Material.STATIONARY_WATER)) {
						double curDistance = MinecraftUtils.getDistance(e, e.getLocation().getBlockX() + x, e.getLocation().getBlockY() + y, e.getLocation().getBlockZ() + z);
						if (curDistance <= distance) {
							distance = curDistance;
							tempBlock = b;
						}
					}
				}
			}
		}
		return tempBlock;
	}
	
	// Returns the online player riding the horse with the given id, or null
	private Player getHorsePlayer(UUID id) {
		for (Player player : Bukkit.getServer().getOnlinePlayers()) {
			if (player.getVehicle() != null && player.getVehicle().getUniqueId().toString().equalsIgnoreCase(id.toString())){
				return player;
			}
		}
		return null;
	}
		
	/**
	 * Picks STALLION or MARE with equal odds.
	 */
	private EnumHorseType getRandomHorseType() {
		return Constants.random.nextBoolean() ? EnumHorseType.STALLION : EnumHorseType.MARE;
	}
}
