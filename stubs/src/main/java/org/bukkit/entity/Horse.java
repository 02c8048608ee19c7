// Stand-in for the Bukkit API, written from this plug-in's calls: no registry serves the real one.
package org.bukkit.entity;

import java.util.Random;

public class Horse extends Entity {

	public enum Color {
		WHITE, CREAMY, CHESTNUT, BROWN, BLACK, GRAY, DARK_BROWN
	}

	private Color color = Color.values()[new Random().nextInt(Color.values().length)];
	private boolean baby;
	private AnimalTamer owner;

	public Horse() {
		super("Horse", EntityType.HORSE);
	}

	public boolean isBaby() {
		return baby;
	}

	public void setBaby() {
		baby = true;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public AnimalTamer getOwner() {
		return owner;
	}

	public void setOwner(AnimalTamer owner) {
		this.owner = owner;
	}
}
