// Stand-in for the Bukkit API, written from this plug-in's calls: no registry serves the real one.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class World {

	private final List<Entity> entities = new ArrayList<>();
	private final Map<String, Block> blocks = new HashMap<>();
	public final List<Sound> sounds = new ArrayList<>();

	public List<Entity> getEntities() {
		return new ArrayList<>(entities);
	}

	/**
	 * Any block never set is AIR, unlike a Bukkit world, whose blocks come from its terrain.
	 */
	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + " " + y + " " + z, key -> new Block(x, y, z));
	}

	public <T extends Entity> T spawn(Location location, Class<T> type) {
		try {
			return add(type.getDeclaredConstructor().newInstance(), location);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot spawn " + type, e);
		}
	}

	public <T extends Entity> T add(T entity, Location location) {
		entity.teleport(new Location(this, location.getX(), location.getY(), location.getZ()));
		entities.add(entity);
		System.out.println("[spawn] " + entity + " at " + location);
		return entity;
	}

	public void remove(Entity entity) {
		entities.remove(entity);
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		sounds.add(sound);
		System.out.println("[sound] " + sound + " at " + location);
	}
}
