/*
 * Builds two shared named tool items once at class load: a wooden-hoe checker and a wooden-spade
 * gelding creator.
 */
package com.evtator.horseoverhaul.utils;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ItemList {
	
	public static ItemStack CHECKER = MinecraftUtils.createItem("Horse checker", Material.WOOD_HOE);
	public static ItemStack GELDING_CREATOR = MinecraftUtils.createItem("Gelding creator", Material.WOOD_SPADE);

}
