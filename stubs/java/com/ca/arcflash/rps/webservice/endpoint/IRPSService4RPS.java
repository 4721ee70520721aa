/* Replacement for the recovery point server's service interface for other servers: log in, ask
 * whether the tape agent is installed there, the sessions of plans to archive, and data store
 * states (stubs/) */
package com.ca.arcflash.rps.webservice.endpoint;

import com.ca.arcflash.rps.webservice.data.asbu.RPSSession;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(targetNamespace = "http://webservice.rps.arcflash.ca.com/")
public interface IRPSService4RPS {

	/* a refused log-in comes back as a SOAP fault (unchecked) */
	void validateUser(@WebParam(name = "userName") String userName, @WebParam(name = "password") String password,
			@WebParam(name = "domain") String domain);

	boolean isASBUAgentInstalled();

	/* the sessions of the last days of the given plans */
	RPSSession getArchiveSessionsMore(@WebParam(name = "policyIds") List<String> policyIds,
			@WebParam(name = "days") int days);

	DataStoreStatusListElem[] getDataStoreStatus(@WebParam(name = "dataStoreUUID") String dataStoreUUID);
}
