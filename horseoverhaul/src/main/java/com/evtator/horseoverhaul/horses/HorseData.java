/*
 * Mutable per-horse state holding age, type, a mating cooldown and a hydration level. The
 * decrement methods stop at zero, so neither counter goes negative.
 */
package com.evtator.horseoverhaul.horses;

public class HorseData {

	private int age;
	private int matingCooldown = 0;
	private int hydration = 0;
	private EnumHorseType type;

	public HorseData() {
		this.age = 0;
		this.type = EnumHorseType.NONE;
	}

	public HorseData(int age, EnumHorseType type) {
		this.age = age;
		this.type = type;
	}

	public int getAge() {
		return this.age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public EnumHorseType getType() {
		return this.type;
	}

	public void setType(EnumHorseType type) {
		this.type = type;
	}

	public int getMatingCooldown() {
		return this.matingCooldown;
	}

	public void setMatingCooldown(int matingCooldown) {
		this.matingCooldown = matingCooldown;
	}

	public int getHydration() {
		return this.hydration;
	}

	public void setHydration(int hydration) {
		this.hydration = hydration;
	}

	public void incrementAge() {
		age++;
	}

	public void decrementCooldown() {
		if (matingCooldown > 0)
			matingCooldown--;
	}

	public void decrementHydration() {
		if (hydration > 0)
			hydration--;
	}

	/**
	 * Full hydration is 1000; after 251 decrements from full the value is 749 and needsToDrink
	 * turns true, while isHydrated stays true until it reaches 0.
	 */
	public void hydrate() {
		hydration = 1000;
	}

	public boolean needsToDrink() {
		if (hydration < 750)
			return true;
		return false;
	}

	public boolean isHydrated() {
		if (hydration > 0)
			return true;
		return false;
	}

	/**
	 * Scales taming by type: stallions 0.5, geldings 0.75, mares and NONE 1.
	 */
	public float getTamingModifier() {
		switch (type) {
		case STALLION:
			return 0.50f;
		case MARE:
			return 1f;
		case GELDING:
			return 0.75f;
		default:
			return 1f;
		}
	}

}
