package com.mimenex.asbu.webservice.archive2tape.udp;

/**
 * The state of this server as the console reports it.
 */
public enum ASBUStatus {
	/**
	 * Names must match the console's answer exactly, since CommonService parses it with valueOf.
	 */
	Normal,
	NodeDeleted,
	NoPlan
}
