/*
 * JAXB bean for the console registration. The public no-argument constructor and getter/setter
 * pairs let JAXB read and write it, and propOrder fixes the order of the five elements in the XML.
 */
package com.mimenex.asbu.webservice.archive2tape.udp;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The registration to the console, kept in RegConfigPM.xml.
 */
@XmlRootElement
@XmlType(propOrder = { "consoleUuid", "consoleHostName", "consoleWsdl", "consoleLocale", "planUuid" })
public class ConsoleRegInfo {

	// JAXB maps these private fields through their public getter/setter pairs, and each propOrder
	// name must match one of those properties or JAXB rejects the class.
	private String consoleUuid;
	private String consoleHostName;
	private String consoleWsdl;
	private String consoleLocale;
	private String planUuid;

	// JAXB needs this no-argument constructor to create an instance when reading the XML.
	public ConsoleRegInfo() {
	}

	public String getConsoleUuid() {
		return consoleUuid;
	}

	public void setConsoleUuid(String consoleUuid) {
		this.consoleUuid = consoleUuid;
	}

	public String getConsoleHostName() {
		return consoleHostName;
	}

	public void setConsoleHostName(String consoleHostName) {
		this.consoleHostName = consoleHostName;
	}

	public String getConsoleWsdl() {
		return consoleWsdl;
	}

	public void setConsoleWsdl(String consoleWsdl) {
		this.consoleWsdl = consoleWsdl;
	}

	public String getConsoleLocale() {
		return consoleLocale;
	}

	public void setConsoleLocale(String consoleLocale) {
		this.consoleLocale = consoleLocale;
	}

	public String getPlanUuid() {
		return planUuid;
	}

	public void setPlanUuid(String planUuid) {
		this.planUuid = planUuid;
	}
}
