/*
 * Stand-in for the console's web service for the servers it manages (IEdgeD2DService, service
 * EdgeServiceImpl), which can't be had here; started by StandInServers. It answers which nodes of
 * a plan's task it still protects and what it knows of a node from the "console" part of the
 * stand-in data file; an empty console UUID is refused. The listener reports it receives (job
 * monitors, activity logs, job histories) are kept in memory and taken (answer 0).
 */
package standin;

import com.ca.arcflash.listener.service.event.ActivityLogArg;
import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.listener.service.event.JobEventArg;
import com.ca.arcflash.listener.service.event.JobHistoryArg;
import com.ca.arcflash.webservice.toedge.IEdgeD2DService;
import com.ca.mimenex.edge.app.base.serviceexception.EdgeServiceFault;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.jws.WebService;

@WebService(endpointInterface = "com.ca.arcflash.webservice.toedge.IEdgeD2DService",
		serviceName = "EdgeServiceImpl", portName = "EdgeServiceImplHttpSoap11Endpoint",
		targetNamespace = "http://webservice.edge.mimenex.ca.com/")
public class ConsoleServer implements IEdgeD2DService {

	private static final List<Object> reports = new ArrayList<Object>();

	/** the "console" part of the data file */
	static class Data {
		List<Plan> plans;
		/** node UUID -> what the console knows of it */
		Map<String, Node> nodes;
		/** what it answers for a node not in nodes */
		Node otherNodes;
	}

	/** a plan's task and the nodes the console still protects in it */
	static class Plan {
		String planGlobalUuid;
		String planVersionUuid;
		String taskId;
		List<String> nodes;
	}

	static class Node {
		/** Normal, NodeDeleted or NoPlan */
		String status;
		int refreshResult;
	}

	/** the reports received so far (JobEventArg, ActivityLogArg, JobHistoryArg), in the order received */
	public static List<Object> reports() {
		synchronized (reports) {
			return new ArrayList<Object>(reports);
		}
	}

	@Override
	public void validateUserByUUID(String uuid) throws EdgeServiceFault {
		StandInServers.print("console", "validateUserByUUID(uuid=" + uuid + ")");
		if (uuid == null || uuid.trim().isEmpty()) {
			throw new EdgeServiceFault("The console refused the log-in: the console UUID is empty.");
		}
	}

	@Override
	public List<String> validateProtectedResource(String serverUuid, String planVersionUuid, String planGlobalUuid,
			String taskId) throws EdgeServiceFault {
		String call = "validateProtectedResource(serverUuid=" + serverUuid + ", planVersionUuid=" + planVersionUuid
				+ ", planGlobalUuid=" + planGlobalUuid + ", taskId=" + taskId + ")";
		List<Plan> plans = data().plans;
		if (plans != null) {
			for (Plan plan : plans) {
				if (Objects.equals(plan.planVersionUuid, planVersionUuid)
						&& Objects.equals(plan.planGlobalUuid, planGlobalUuid) && Objects.equals(plan.taskId, taskId)) {
					List<String> nodes = plan.nodes == null ? new ArrayList<String>() : plan.nodes;
					StandInServers.print("console", call + ": " + nodes);
					return nodes;
				}
			}
		}
		StandInServers.print("console", call + ": no such plan");
		throw new EdgeServiceFault("The console has no such plan: " + planGlobalUuid + ", task " + taskId);
	}

	@Override
	public int reportJobMonitor(JobEventArg arg, FlashEvent event) {
		return take("reportJobMonitor", arg, event);
	}

	@Override
	public int reportActivityLog(ActivityLogArg arg, FlashEvent event) {
		return take("reportActivityLog", arg, event);
	}

	@Override
	public int reportJobHistory(JobHistoryArg arg, FlashEvent event) {
		return take("reportJobHistory", arg, event);
	}

	@Override
	public int refreshBackupConfigSetting(String nodeUuid) {
		int result = nodeOf(nodeUuid).refreshResult;
		StandInServers.print("console", "refreshBackupConfigSetting(nodeUuid=" + nodeUuid + "): " + result);
		return result;
	}

	@Override
	public String checkD2DStatus(String nodeUuid) {
		String status = nodeOf(nodeUuid).status;
		StandInServers.print("console", "checkD2DStatus(nodeUuid=" + nodeUuid + "): " + status);
		return status;
	}

	private static int take(String call, Object arg, FlashEvent event) {
		StandInServers.print("console", call + "(" + arg + ", " + event + ")");
		synchronized (reports) {
			reports.add(arg);
		}
		return 0;
	}

	private static Data data() {
		Data data = StandInServers.data().console;
		return data == null ? new Data() : data;
	}

	private static Node nodeOf(String nodeUuid) {
		Data data = data();
		Node node = (data.nodes == null || nodeUuid == null) ? null : data.nodes.get(nodeUuid);
		if (node == null) {
			node = data.otherNodes;
		}
		return node == null ? new Node() : node;
	}
}
