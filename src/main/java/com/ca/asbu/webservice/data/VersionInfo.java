/*
 * Carries the web service's version string to the client.
 */
package com.ca.asbu.webservice.data;

public class VersionInfo {
	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
