// Stand-in for the Bukkit API, written from this plug-in's calls: no registry serves the real one.
package org.bukkit;

public enum Material {
	AIR, WATER, STATIONARY_WATER, STONE, FISHING_ROD, WOOD_HOE, WOOD_SPADE
}
