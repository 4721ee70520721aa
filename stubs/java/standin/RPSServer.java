/*
 * Stand-in for the recovery point server's web services (IRPSService4RPS and IRPSService4D2D),
 * which can't be had here; started by StandInServers. It answers the plans' sessions, the data
 * store states and whether its ASBU agent is installed from the "rps" part of the stand-in data
 * file; an empty user name is refused. The job monitors reported to it are kept in memory.
 */
package standin;

import com.ca.arcflash.rps.webservice.data.asbu.PlanSession;
import com.ca.arcflash.rps.webservice.data.asbu.RPSSession;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatus;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4D2D;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4RPS;
import com.ca.arcflash.webservice.data.FlashJobMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.jws.WebService;
import javax.xml.ws.WebServiceException;

public class RPSServer {

	private static final List<FlashJobMonitor> jobMonitors = new ArrayList<FlashJobMonitor>();

	/** the "rps" part of the data file */
	static class Data {
		boolean asbuAgentInstalled;
		/** data store UUID -> its state */
		Map<String, DataStoreRunningState> dataStores;
		List<PlanSession> planSessions;
	}

	private RPSServer() {
	}

	/** the job monitors reported so far, in the order received */
	public static List<FlashJobMonitor> jobMonitors() {
		synchronized (jobMonitors) {
			return new ArrayList<FlashJobMonitor>(jobMonitors);
		}
	}

	@WebService(endpointInterface = "com.ca.arcflash.rps.webservice.endpoint.IRPSService4RPS",
			serviceName = "RPSService4RPS", portName = "RPSService4RPSPort",
			targetNamespace = "http://webservice.rps.arcflash.ca.com/")
	public static class ForRPS implements IRPSService4RPS {

		@Override
		public void validateUser(String userName, String password, String domain) {
			StandInServers.print("RPS", "validateUser(userName=" + userName + ", domain=" + domain + ")");
			if (userName == null || userName.trim().isEmpty()) {
				throw new WebServiceException("The recovery point server refused the log-in: the user name is empty.");
			}
		}

		@Override
		public boolean isASBUAgentInstalled() {
			boolean installed = data().asbuAgentInstalled;
			StandInServers.print("RPS", "isASBUAgentInstalled(): " + installed);
			return installed;
		}

		@Override
		public RPSSession getArchiveSessionsMore(List<String> policyIds, int days) {
			RPSSession answer = new RPSSession();
			if (data().planSessions != null) {
				for (PlanSession plan : data().planSessions) {
					if (policyIds == null || policyIds.isEmpty() || policyIds.contains(plan.getPlanId())) {
						answer.getPlanSessions().add(plan);
					}
				}
			}
			StandInServers.print("RPS", "getArchiveSessionsMore(policyIds=" + policyIds + ", days=" + days + "): "
					+ answer.getPlanSessions().size() + " plans");
			return answer;
		}

		@Override
		public DataStoreStatusListElem[] getDataStoreStatus(String dataStoreUUID) {
			DataStoreRunningState state = stateOf(dataStoreUUID);
			StandInServers.print("RPS", "getDataStoreStatus(dataStoreUUID=" + dataStoreUUID + "): " + state);
			if (state == null) {
				return new DataStoreStatusListElem[0];
			}
			return new DataStoreStatusListElem[] { status(dataStoreUUID, state) };
		}
	}

	@WebService(endpointInterface = "com.ca.arcflash.rps.webservice.endpoint.IRPSService4D2D",
			serviceName = "RPSService4D2D", portName = "RPSService4D2DPort",
			targetNamespace = "http://webservice.rps.arcflash.ca.com/")
	public static class ForD2D implements IRPSService4D2D {

		/** for each job monitor, the state of its data store (none: no state, 0) */
		@Override
		public DataStoreStatusListElem[] reportASBUJobMonitor(List<FlashJobMonitor> monitors) {
			List<FlashJobMonitor> received = monitors == null ? new ArrayList<FlashJobMonitor>() : monitors;
			StringBuilder call = new StringBuilder();
			for (FlashJobMonitor monitor : received) {
				call.append(call.length() == 0 ? "" : "; ").append("job ").append(monitor.getJobId()).append(" node ")
						.append(monitor.getD2dUuid()).append(" data store ").append(monitor.getDataStoreUUID())
						.append(monitor.isFinished() ? " finished" : "");
			}
			StandInServers.print("RPS", "reportASBUJobMonitor(" + call + ")");
			synchronized (jobMonitors) {
				jobMonitors.addAll(received);
			}
			DataStoreStatusListElem[] answer = new DataStoreStatusListElem[received.size()];
			for (int i = 0; i < answer.length; i++) {
				String dataStore = received.get(i).getDataStoreUUID();
				answer[i] = status(dataStore, stateOf(dataStore));
			}
			return answer;
		}
	}

	private static Data data() {
		Data data = StandInServers.data().rps;
		return data == null ? new Data() : data;
	}

	private static DataStoreRunningState stateOf(String dataStoreUUID) {
		Map<String, DataStoreRunningState> states = data().dataStores;
		return (states == null || dataStoreUUID == null) ? null : states.get(dataStoreUUID);
	}

	private static DataStoreStatusListElem status(String dataStoreUUID, DataStoreRunningState state) {
		DataStoreStatus status = new DataStoreStatus();
		status.setOverallStatus(state == null ? 0 : state.getValue());
		DataStoreStatusListElem elem = new DataStoreStatusListElem();
		elem.setDataStoreUUID(dataStoreUUID);
		elem.setDataStoreStatus(status);
		return elem;
	}
}
