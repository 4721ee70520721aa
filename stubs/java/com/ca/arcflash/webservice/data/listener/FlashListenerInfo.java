/* Replacement for the UDP library's listener description: a party (the console) that wants the job
 * monitor, job history and activity log reports, reached at its web service URL (stubs/) */
package com.ca.arcflash.webservice.data.listener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FlashListenerInfo implements Cloneable {

	public enum ListenerType {
		CPM
	}

	private ListenerType type;
	private String wsdl;
	private String uuid;
	private List<String> instanceUuids;

	public FlashListenerInfo() {
	}

	public static FlashListenerInfo createListenerInfo(ListenerType type, String wsdl, String uuid, String... instanceUuids) {
		FlashListenerInfo info = new FlashListenerInfo();
		info.setType(type);
		info.setWsdl(wsdl);
		info.setUuid(uuid);
		if (instanceUuids != null) {
			info.getInstanceUuids().addAll(Arrays.asList(instanceUuids));
		}
		return info;
	}

	public ListenerType getType() {
		return type;
	}

	public void setType(ListenerType type) {
		this.type = type;
	}

	public String getWsdl() {
		return wsdl;
	}

	public void setWsdl(String wsdl) {
		this.wsdl = wsdl;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public List<String> getInstanceUuids() {
		if (instanceUuids == null) {
			instanceUuids = new ArrayList<String>();
		}
		return instanceUuids;
	}

	public void setInstanceUuids(List<String> instanceUuids) {
		this.instanceUuids = instanceUuids;
	}

	/* a copy whose instance list is its own, so changing the copy leaves this one alone */
	@Override
	public FlashListenerInfo clone() {
		FlashListenerInfo copy = new FlashListenerInfo();
		copy.setType(type);
		copy.setWsdl(wsdl);
		copy.setUuid(uuid);
		copy.getInstanceUuids().addAll(getInstanceUuids());
		return copy;
	}

	/* one listener per kind and uuid: the wsdl may change, and a removal names no wsdl */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof FlashListenerInfo)) {
			return false;
		}
		FlashListenerInfo other = (FlashListenerInfo) obj;
		return type == other.type && (uuid == null ? other.uuid == null : uuid.equals(other.uuid));
	}

	@Override
	public int hashCode() {
		return 31 * (type == null ? 0 : type.hashCode()) + (uuid == null ? 0 : uuid.hashCode());
	}

	@Override
	public String toString() {
		return "FlashListenerInfo[type=" + type + ", wsdl=" + wsdl + ", uuid=" + uuid + ", instanceUuids="
				+ instanceUuids + "]";
	}
}
