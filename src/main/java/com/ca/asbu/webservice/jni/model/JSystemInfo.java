/*
 * Carries two boolean system flags that default to false. Nothing in this class computes them, so
 * they only change through the setters.
 */
package com.ca.asbu.webservice.jni.model;

public class JSystemInfo {
	private boolean isDedupInstalled;
	private boolean isWin8;
	
	public boolean isDedupInstalled() {
		return isDedupInstalled;
	}
	public void setDedupInstalled(boolean isDedupInstalled) {
		this.isDedupInstalled = isDedupInstalled;
	}
	public boolean isWin8() {
		return isWin8;
	}
	public void setWin8(boolean isWin8) {
		this.isWin8 = isWin8;
	}
}
