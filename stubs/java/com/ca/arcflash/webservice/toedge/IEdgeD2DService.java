/* Replacement for the console's service interface for the servers it manages: validation, the
 * listener reports (job monitor, activity log, job history) and the registration checks (stubs/) */
package com.ca.arcflash.webservice.toedge;

import com.ca.arcflash.listener.service.event.ActivityLogArg;
import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.listener.service.event.JobEventArg;
import com.ca.arcflash.listener.service.event.JobHistoryArg;

import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(name = "EdgeServiceImpl", targetNamespace = "http://webservice.edge.mimenex.ca.com/")
public interface IEdgeD2DService extends IEdgeVaildate {

	/* 0 when the console took the report */
	int reportJobMonitor(@WebParam(name = "arg") JobEventArg arg, @WebParam(name = "event") FlashEvent event);

	int reportActivityLog(@WebParam(name = "arg") ActivityLogArg arg, @WebParam(name = "event") FlashEvent event);

	int reportJobHistory(@WebParam(name = "arg") JobHistoryArg arg, @WebParam(name = "event") FlashEvent event);

	/* 0 when the console has sent the node's settings again */
	int refreshBackupConfigSetting(@WebParam(name = "nodeUuid") String nodeUuid);

	/* "Normal", "NodeDeleted" or "NoPlan" */
	String checkD2DStatus(@WebParam(name = "nodeUuid") String nodeUuid);
}
