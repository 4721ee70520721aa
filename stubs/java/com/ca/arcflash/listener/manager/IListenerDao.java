/* Replacement for the UDP library's listener store: where the listener manager keeps its
 * listeners (stubs/) */
package com.ca.arcflash.listener.manager;

import com.ca.arcflash.webservice.data.listener.FlashListenerInfo;

import java.util.List;

public interface IListenerDao {

	List<FlashListenerInfo> getListeners();

	/* false when the listener is there already or could not be kept */
	boolean addListener(FlashListenerInfo listener);

	/* false when the listener was not there */
	boolean removeListener(FlashListenerInfo listener);
}
