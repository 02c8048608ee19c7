// Stand-in for the Bukkit API, written from this plug-in's calls: no registry serves the real one.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

public abstract class Entity extends CommandSender {

	private static int lastId;

	private final int id = ++lastId;
	private final UUID uniqueId = UUID.randomUUID();
	private final EntityType type;
	private Location location;
	private Vector velocity = new Vector(0, 0, 0);
	private Entity vehicle, passenger;

	protected Entity(String name, EntityType type) {
		super(name);
		this.type = type;
	}

	public UUID getUniqueId() {
		return uniqueId;
	}

	public int getEntityId() {
		return id;
	}

	public EntityType getType() {
		return type;
	}

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public void teleport(Location location) {
		this.location = location.clone();
	}

	public Entity getVehicle() {
		return vehicle;
	}

	public Entity getPassenger() {
		return passenger;
	}

	/**
	 * Does not eject a current passenger first, unlike Bukkit, so a replaced passenger still names
	 * this entity as its vehicle.
	 */
	public void setPassenger(Entity passenger) {
		this.passenger = passenger;
		passenger.vehicle = this;
		System.out.println("[ride] " + passenger + " rides " + this);
	}

	public boolean eject() {
		if (passenger == null)
			return false;
		System.out.println("[eject] " + this + " throws off " + passenger);
		passenger.vehicle = null;
		passenger = null;
		return true;
	}

	public Vector getVelocity() {
		return velocity.clone();
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity.clone();
		System.out.println("[velocity] " + this + " " + velocity);
	}

	@Override
	public String toString() {
		return getName() + "#" + id;
	}
}
