/* Replacement for the console's validation interface: checks a console by its uuid and tells which
 * nodes of a plan's task the console still protects (stubs/) */
package com.ca.arcflash.webservice.toedge;

import com.ca.mimenex.edge.app.base.serviceexception.EdgeServiceFault;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(targetNamespace = "http://webservice.edge.mimenex.ca.com/")
public interface IEdgeVaildate {

	void validateUserByUUID(@WebParam(name = "uuid") String uuid) throws EdgeServiceFault;

	List<String> validateProtectedResource(@WebParam(name = "serverUuid") String serverUuid,
			@WebParam(name = "planVersionUuid") String planVersionUuid,
			@WebParam(name = "planGlobalUuid") String planGlobalUuid,
			@WebParam(name = "taskId") String taskId) throws EdgeServiceFault;
}
