package com.mimenex.asbu.webservice.archive2tape.agent.to;

import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJobSession;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * The operations of the UDP agent's web service that the archive to tape job calls.
 */
@WebService(targetNamespace = "http://webservice.agent.arcflash.ca.com/")
public interface IAgentService_V6 {

	/**
	 * Logs in to the agent with a Windows account; the session keeps the login.
	 */
	void validateUser(@WebParam(name = "userName") String userName,
			@WebParam(name = "password") String password,
			@WebParam(name = "domain") String domain);

	/**
	 * Logs in to the agent with the login id the console handed out.
	 */
	void validateUserByUUID(@WebParam(name = "uuid") String uuid);

	/**
	 * The sessions of a VM backed up by a host based proxy, of the last days.
	 */
	List<ArchiveJobSession> getVSphereArchiveSessionsMore(
			@WebParam(name = "vmInstanceUUID") String vmInstanceUUID,
			@WebParam(name = "days") int days);

	/**
	 * The agent's own sessions of the last days.
	 */
	List<ArchiveJobSession> getArchiveSessionsMore(@WebParam(name = "days") int days);
}
