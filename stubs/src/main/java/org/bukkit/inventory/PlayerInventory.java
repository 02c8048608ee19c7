// Stand-in for the Bukkit API, written from this plug-in's calls: no registry serves the real one.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class PlayerInventory {

	private final Player holder;
	private final List<ItemStack> items = new ArrayList<>();

	public PlayerInventory(Player holder) {
		this.holder = holder;
	}

	public void addItem(ItemStack... stacks) {
		for (ItemStack stack : stacks) {
			items.add(stack.clone());
			System.out.println("[item] " + holder.getName() + " gets " + stack);
		}
	}

	public ItemStack getItem(int slot) {
		return items.get(slot);
	}
}
