/*
 * One network share: validateUser sets name to the share and path to \\host\share.
 */
package com.ca.asbu.webservice.data.browse;

public class NetWrokLocations {
	private String name;
	private String path;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
