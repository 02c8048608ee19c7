// Stand-in for the Bukkit API, written from this plug-in's calls: no registry serves the real one.
package org.bukkit;

import org.bukkit.util.Vector;

public class Location {

	private final World world;
	private final double x, y, z;
	private Vector direction = new Vector(0, 0, 1);

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	public Vector toVector() {
		return new Vector(x, y, z);
	}

	/**
	 * Ignores the two worlds, unlike Bukkit, whose distance throws IllegalArgumentException when
	 * they differ.
	 */
	public double distance(Location other) {
		return toVector().distance(other.toVector());
	}

	public Location setDirection(Vector direction) {
		this.direction = direction.clone();
		return this;
	}

	@Override
	public Location clone() {
		return new Location(world, x, y, z).setDirection(direction);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
