/*
 * Stores a machine's name ID, a long type code, a computer name and a reserved string. There is no
 * logic here, and the type code is never interpreted.
 */
package com.ca.asbu.webservice.jni.model;

public class JMachineContext {

	public JMachineContext() {
		
	}
	
	private long nameID;
	private long type;
	private String computerName;
	private String reserved;
	
	public long getNameID() {
		return nameID;
	}
	public void setNameID(long nameID) {
		this.nameID = nameID;
	}
	public long getType() {
		return type;
	}
	public void setType(long type) {
		this.type = type;
	}
	public String getComputerName() {
		return computerName;
	}
	public void setComputerName(String computerName) {
		this.computerName = computerName;
	}
	public String getReserved() {
		return reserved;
	}
	public void setReserved(String reserved) {
		this.reserved = reserved;
	}
	
	
}
