/*
 * Mutable bean that pairs a restore point's name with a long time value.
 */
package com.ca.asbu.webservice.jni.model;

public class JRestorePoint {
	private String name;
	private long time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
