/*
 * Stand-in for the UDP agent's web service (IAgentService_V6), which can't be had here; started by
 * StandInServers. It answers an agent's backup sessions (by the login id it was logged in with)
 * and a virtual machine's sessions (by its instance UUID) from the "agent" part of the stand-in
 * data file. A log-in is kept in the HTTP session (a cookie); an empty user name is refused.
 */
package standin;

import com.mimenex.asbu.webservice.archive2tape.agent.to.IAgentService_V6;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJobSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.MessageContext;

@WebService(endpointInterface = "com.mimenex.asbu.webservice.archive2tape.agent.to.IAgentService_V6",
		serviceName = "AgentService", portName = "AgentServicePort",
		targetNamespace = "http://webservice.agent.arcflash.ca.com/")
public class AgentServer implements IAgentService_V6 {

	private static final String LOGIN_COOKIE = "standinAgentLogin";

	@Resource
	private WebServiceContext context;

	/** the "agent" part of the data file */
	static class Data {
		/** login id -> the agent's sessions */
		Map<String, List<ArchiveJobSession>> agents;
		/** virtual machine instance UUID -> its sessions */
		Map<String, List<ArchiveJobSession>> vms;
	}

	@Override
	public void validateUser(String userName, String password, String domain) {
		StandInServers.print("agent", "validateUser(userName=" + userName + ", domain=" + domain + ")");
		logIn(userName);
	}

	@Override
	public void validateUserByUUID(String uuid) {
		StandInServers.print("agent", "validateUserByUUID(uuid=" + uuid + ")");
		logIn(uuid);
	}

	@Override
	public List<ArchiveJobSession> getVSphereArchiveSessionsMore(String vmInstanceUUID, int days) {
		String login = loggedIn();
		List<ArchiveJobSession> sessions = sessionsOf(data().vms, vmInstanceUUID);
		StandInServers.print("agent", "getVSphereArchiveSessionsMore(vmInstanceUUID=" + vmInstanceUUID + ", days="
				+ days + ") as " + login + ": " + sessions.size() + " sessions");
		return sessions;
	}

	@Override
	public List<ArchiveJobSession> getArchiveSessionsMore(int days) {
		String login = loggedIn();
		List<ArchiveJobSession> sessions = sessionsOf(data().agents, login);
		StandInServers.print("agent", "getArchiveSessionsMore(days=" + days + ") as " + login + ": "
				+ sessions.size() + " sessions");
		return sessions;
	}

	private void logIn(String name) {
		if (name == null || name.trim().isEmpty()) {
			throw new WebServiceException("The agent refused the log-in: the user name is empty.");
		}
		context.getMessageContext().put(MessageContext.HTTP_RESPONSE_HEADERS, Collections.singletonMap(
				"Set-Cookie", Collections.singletonList(LOGIN_COOKIE + "=" + name.trim() + "; Path=/")));
	}

	/** the name of the log-in of this HTTP session */
	@SuppressWarnings("unchecked")
	private String loggedIn() {
		Map<String, List<String>> headers = (Map<String, List<String>>) context.getMessageContext().get(
				MessageContext.HTTP_REQUEST_HEADERS);
		List<String> cookies = headers == null ? null : headers.get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String cookie : header.split(";")) {
					String[] pair = cookie.trim().split("=", 2);
					if (pair.length == 2 && LOGIN_COOKIE.equals(pair[0])) {
						return pair[1];
					}
				}
			}
		}
		throw new WebServiceException("Not logged in to the agent.");
	}

	private static Data data() {
		Data data = StandInServers.data().agent;
		return data == null ? new Data() : data;
	}

	private static List<ArchiveJobSession> sessionsOf(Map<String, List<ArchiveJobSession>> sessions, String key) {
		List<ArchiveJobSession> found = sessions == null ? null : sessions.get(key);
		return found == null ? new ArrayList<ArchiveJobSession>() : found;
	}
}
