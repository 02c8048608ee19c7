/*
 * Static helpers for creating named items, measuring distances and testing line of sight between
 * entities. All distances here are Manhattan sums of per-axis differences, not straight-line
 * lengths. Line of sight walks blocks with Bukkit's BlockIterator and treats anything other than
 * air as an obstruction.
 */
package com.evtator.horseoverhaul.utils;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.BlockIterator;
import org.bukkit.util.Vector;

public class MinecraftUtils {
	
	/**
	 * Shifts both ray endpoints up one block so a second ray checks roughly head height.
	 */
	public static Vector UP_BLOCK = new Vector(0, 1, 0);
	
	public static ItemStack createItem(String name, Material material) {
		ItemStack item = new ItemStack(material);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		item.setItemMeta(meta);
		return item;
	}
	
	public static double getDistance(Entity e, Entity e1){
		// Example: points (0,0,0) and (1,2,3) give 1+2+3 = 6, where the straight-line distance
		// would be about 3.74.
		return Math.abs(e.getLocation().getX() - e1.getLocation().getX()) + Math.abs(e.getLocation().getY() - e1.getLocation().getY()) + Math.abs(e.getLocation().getZ() - e1.getLocation().getZ());
	}
	
	public static double getDistance(Vector vec, Vector vec1){
		return Math.abs(vec.getX() - vec1.getX()) + Math.abs(vec.getY() - vec1.getY()) + Math.abs(vec.getZ() - vec1.getZ());
	}
	
	public static double getDistance(Entity e, int x, int y, int z){
		return Math.abs(e.getLocation().getX() - x) + Math.abs(e.getLocation().getY() - y) + Math.abs(e.getLocation().getZ() - z);
	}
	
	public static boolean canEntitiesSeeEachother(Entity e, Entity e1) {
		// Both the base-level ray and the raised ray must be clear; if either is blocked, the
		// entities cannot see each other.
		if(rayTraceBlocked(e.getWorld(), e.getLocation().toVector(), e1.getLocation().toVector()) || (rayTraceBlocked(e.getWorld(), e.getLocation().toVector().add(UP_BLOCK), e1.getLocation().toVector().add(UP_BLOCK))))
			return false;
		return true;
	}
	
	public static boolean rayTraceBlocked(World world, Vector vec, Vector vec1) {
		Vector direction = vec1.clone().subtract(vec);
		// The block limit is the straight-line distance truncated to an int, so 6.9 becomes 6.
		BlockIterator it = new BlockIterator(world, vec, direction, 0, (int) vec.distance(vec1));
		Block block;
		while(it.hasNext()){
			block = it.next();
			// Any non-AIR block counts as blocking, including water and other non-solid blocks.
			if(block.getType() != Material.AIR) {
				return true;
			}
		}
		return false;
	}
}
