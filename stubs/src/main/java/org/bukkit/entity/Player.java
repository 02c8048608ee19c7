// Stand-in for the Bukkit API, written from this plug-in's calls: no registry serves the real one.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends Entity implements AnimalTamer {

	private final PlayerInventory inventory = new PlayerInventory(this);
	private ItemStack itemInHand;

	public Player(String name) {
		super(name, EntityType.PLAYER);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		itemInHand = item;
		System.out.println("[hand] " + getName() + " holds " + item);
	}
}
