// Stand-in for the Bukkit API, written from this plug-in's calls: no registry serves the real one.
// Walks the blocks that a ray passes through, from the start block on, up to maxDistance along it.
package org.bukkit.util;

import org.bukkit.World;
import org.bukkit.block.Block;

public class BlockIterator {

	private final World world;
	private final int maxDistance;
	private final int[] block = new int[3], step = new int[3];
	private final double[] next = new double[3], delta = new double[3];
	private boolean started;

	public BlockIterator(World world, Vector start, Vector direction, double yOffset, int maxDistance) {
		this.world = world;
		this.maxDistance = maxDistance;
		double[] from = { start.getX(), start.getY() + yOffset, start.getZ() };
		double[] dir = { direction.getX(), direction.getY(), direction.getZ() };
		double length = Math.sqrt(dir[0] * dir[0] + dir[1] * dir[1] + dir[2] * dir[2]);
		for (int i = 0; i < 3; i++) {
			block[i] = (int) Math.floor(from[i]);
			step[i] = dir[i] > 0 ? 1 : -1;
			double d = length == 0 ? 0 : Math.abs(dir[i]) / length;
			// How far along the ray the next block face on this axis lies, and how far between faces.
			delta[i] = d == 0 ? Double.POSITIVE_INFINITY : 1 / d;
			next[i] = d == 0 ? Double.POSITIVE_INFINITY : (step[i] > 0 ? block[i] + 1 - from[i] : from[i] - block[i]) / d;
		}
	}

	private int nearestAxis() {
		return next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
	}

	public boolean hasNext() {
		return !started || next[nearestAxis()] <= maxDistance;
	}

	public Block next() {
		if (started) {
			int axis = nearestAxis();
			block[axis] += step[axis];
			next[axis] += delta[axis];
		}
		started = true;
		return world.getBlockAt(block[0], block[1], block[2]);
	}
}
