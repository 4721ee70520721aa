/* Replacement for the recovery point server's service interface for backup servers: takes their
 * job monitors and answers, for each, the state of the job's data store (stubs/) */
package com.ca.arcflash.rps.webservice.endpoint;

import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.webservice.data.FlashJobMonitor;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(targetNamespace = "http://webservice.rps.arcflash.ca.com/")
public interface IRPSService4D2D {

	/* one entry per job monitor, in the same order */
	DataStoreStatusListElem[] reportASBUJobMonitor(@WebParam(name = "jobMonitors") List<FlashJobMonitor> jobMonitors);
}
