/*
 * Horse sex categories, each printing as its capitalised display name through toString.
 */
package com.evtator.horseoverhaul.horses;

public enum EnumHorseType {
	
	STALLION("Stallion"),
	MARE("Mare"),
	GELDING("Gelding"),
	NONE("None");
	
	private String name;
	
	private EnumHorseType(String name) {
		this.name = name;
	}
	
	@Override
	public String toString() {
		return name;
	}

}
