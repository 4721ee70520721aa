/* Replacement for the UDP library's console registration record: the console this server is
 * registered to, kept in RegConfigPM.xml in the same XML form as the product's ConsoleRegInfo
 * (stubs/) */
package com.ca.arcflash.webservice.edge.d2dreg;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "consoleRegInfo")
public class EdgeRegInfo {

	private String edgeUUID;
	private String edgeHostName;
	private String edgeWSDL;
	private String edgeLocale;
	private String planUUID;

	public EdgeRegInfo() {
	}

	@XmlElement(name = "consoleUuid")
	public String getEdgeUUID() {
		return edgeUUID;
	}

	public void setEdgeUUID(String edgeUUID) {
		this.edgeUUID = edgeUUID;
	}

	@XmlElement(name = "consoleHostName")
	public String getEdgeHostName() {
		return edgeHostName;
	}

	public void setEdgeHostName(String edgeHostName) {
		this.edgeHostName = edgeHostName;
	}

	@XmlElement(name = "consoleWsdl")
	public String getEdgeWSDL() {
		return edgeWSDL;
	}

	public void setEdgeWSDL(String edgeWSDL) {
		this.edgeWSDL = edgeWSDL;
	}

	@XmlElement(name = "consoleLocale")
	public String getEdgeLocale() {
		return edgeLocale;
	}

	public void setEdgeLocale(String edgeLocale) {
		this.edgeLocale = edgeLocale;
	}

	@XmlElement(name = "planUuid")
	public String getPlanUUID() {
		return planUUID;
	}

	public void setPlanUUID(String planUUID) {
		this.planUUID = planUUID;
	}

	@Override
	public String toString() {
		return "EdgeRegInfo[edgeUUID=" + edgeUUID + ", edgeHostName=" + edgeHostName + ", edgeWSDL=" + edgeWSDL
				+ ", edgeLocale=" + edgeLocale + ", planUUID=" + planUUID + "]";
	}
}
