/*
 * Names an agent machine; toString returns the name.
 */
package com.ca.asbu.webservice.data;

public class Machine {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
