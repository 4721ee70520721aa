/*
 * A top-level restore request: the agent machine to restore on, the selected catalog items and the
 * restore options. Both nested getters create an empty object on first read, so a caller can fill
 * a new job through them without null checks.
 */
package com.ca.asbu.webservice.data.restore;

import com.ca.asbu.webservice.data.catalog.RestoreOptions;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Makes the class a JAXB root element, named restoreJob by default.
 */
@XmlRootElement
public class RestoreJob {
	private String agentMachineName;
	private CatalogItemsList catalogItemsList;
	private RestoreOptions restoreOptions;

	public String getAgentMachineName() {
		return agentMachineName;
	}

	public void setAgentMachineName(String agentMachineName) {
		this.agentMachineName = agentMachineName;
	}

	public CatalogItemsList getCatalogItemsList() {
		if (catalogItemsList == null) {
			catalogItemsList = new CatalogItemsList();
		}
		return catalogItemsList;
	}

	public void setCatalogItemsList(CatalogItemsList catalogItemsList) {
		this.catalogItemsList = catalogItemsList;
	}

	public RestoreOptions getRestoreOptions() {
		if (restoreOptions == null) {
			restoreOptions = new RestoreOptions();
		}
		return restoreOptions;
	}

	public void setRestoreOptions(RestoreOptions restoreOptions) {
		this.restoreOptions = restoreOptions;
	}
}
