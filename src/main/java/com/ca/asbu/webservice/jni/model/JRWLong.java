/*
 * A mutable long box that the natives receive as an output slot; NativeFacadeImpl passes a fresh
 * one on each call and never reads it back.
 */
package com.ca.asbu.webservice.jni.model;

public class JRWLong {
	private long value;

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}
}
