/*
 * Holds one agent machine's name with its JMachineContext; WSJNI.getAgentMachineNames takes a list
 * of these as its argument.
 */
package com.ca.asbu.webservice.jni.model;

public class JASBUAgentMachines {

	public JASBUAgentMachines() {
	}
	
	private String machineName;
	private JMachineContext machineContext;
	
	public String getMachineName() {
		return machineName;
	}
	public void setMachineName(String machineName) {
		this.machineName = machineName;
	}
	public JMachineContext getMachineContext() {
		return machineContext;
	}
	public void setMachineContext(JMachineContext machineContext) {
		this.machineContext = machineContext;
	}
}
