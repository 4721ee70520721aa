/*
 * Starts the stand-in SOAP servers for the servers the web service calls and that can't be had
 * here: the UDP agent (AgentServer), the recovery point server (RPSServer) and the console
 * (ConsoleServer), each on its own 127.0.0.1 port (the settings standin.agent.port,
 * standin.rps.port and standin.console.port, system properties; 0 takes a free port). They answer
 * from the data file /standin/servers.json on the classpath, or the file the setting standin.data
 * names, read afresh on each call; each prints every call it receives.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceException;

public class StandInServers {

	public static final String AGENT_PORT_SETTING = "standin.agent.port";
	public static final String RPS_PORT_SETTING = "standin.rps.port";
	public static final String CONSOLE_PORT_SETTING = "standin.console.port";
	/** a data file to answer from instead of the one on the classpath */
	public static final String DATA_SETTING = "standin.data";
	public static final String DATA = "/standin/servers.json";

	public static final String AGENT_PATH = "/WebServiceImpl/services/AgentService";
	public static final String RPS_PATH = "/WebServiceImpl/services/";
	public static final String CONSOLE_PATH = "/management/EdgeServiceImpl";

	private static final String HOST = "127.0.0.1";

	private static final List<Endpoint> endpoints = new ArrayList<Endpoint>();
	private static final List<HttpServer> servers = new ArrayList<HttpServer>();
	private static ExecutorService executor;
	private static int agentPort;
	private static int rpsPort;
	private static int consolePort;

	/** the data file's content: what each server answers */
	static class Data {
		AgentServer.Data agent;
		RPSServer.Data rps;
		ConsoleServer.Data console;
	}

	private StandInServers() {
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Stand-in servers started (data: " + dataName() + "):");
		System.out.println("  agent   http://" + HOST + ":" + agentPort + AGENT_PATH);
		System.out.println("  RPS     http://" + HOST + ":" + rpsPort + RPS_PATH + "RPSService4RPS, RPSService4D2D");
		System.out.println("  console " + consoleUrl() + "?wsdl");
		Thread.currentThread().join();
	}

	/** starts the three servers, once; a later call while they run does nothing */
	public static synchronized void start() throws IOException {
		if (!servers.isEmpty()) {
			return;
		}
		executor = Executors.newCachedThreadPool();
		try {
			HttpServer agent = server(AGENT_PORT_SETTING, 8014);
			publish(agent, AGENT_PATH, new AgentServer());
			HttpServer rps = server(RPS_PORT_SETTING, 8015);
			publish(rps, RPS_PATH + "RPSService4RPS", new RPSServer.ForRPS());
			publish(rps, RPS_PATH + "RPSService4D2D", new RPSServer.ForD2D());
			HttpServer console = server(CONSOLE_PORT_SETTING, 8016);
			publish(console, CONSOLE_PATH, new ConsoleServer());
			agentPort = agent.getAddress().getPort();
			rpsPort = rps.getAddress().getPort();
			consolePort = console.getAddress().getPort();
		} catch (IOException | RuntimeException e) {
			stop();
			throw e;
		}
	}

	public static synchronized void stop() {
		for (Endpoint endpoint : endpoints) {
			endpoint.stop();
		}
		endpoints.clear();
		for (HttpServer server : servers) {
			server.stop(0);
		}
		servers.clear();
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
		agentPort = 0;
		rpsPort = 0;
		consolePort = 0;
	}

	public static synchronized int agentPort() {
		return agentPort;
	}

	public static synchronized int rpsPort() {
		return rpsPort;
	}

	public static synchronized int consolePort() {
		return consolePort;
	}

	/** the console's web service URL (without ?wsdl) */
	public static synchronized String consoleUrl() {
		return "http://" + HOST + ":" + consolePort + CONSOLE_PATH;
	}

	/** the data file, read afresh */
	static Data data() {
		String file = System.getProperty(DATA_SETTING);
		try (Reader reader = open(file)) {
			Data data = new Gson().fromJson(reader, Data.class);
			if (data == null) {
				throw new WebServiceException("The stand-in data file " + dataName() + " is empty");
			}
			return data;
		} catch (IOException | JsonParseException e) {
			throw new WebServiceException("Cannot read the stand-in data file " + dataName() + ": " + e.getMessage(), e);
		}
	}

	/** prints one received call */
	static void print(String server, String call) {
		System.out.println("[stand-in " + server + "] " + call);
	}

	private static Reader open(String file) throws IOException {
		if (file != null && !file.trim().isEmpty()) {
			return Files.newBufferedReader(Paths.get(file.trim()), StandardCharsets.UTF_8);
		}
		InputStream in = StandInServers.class.getResourceAsStream(DATA);
		if (in == null) {
			throw new IOException(DATA + " is not on the classpath");
		}
		return new InputStreamReader(in, StandardCharsets.UTF_8);
	}

	private static String dataName() {
		String file = System.getProperty(DATA_SETTING);
		return (file == null || file.trim().isEmpty()) ? DATA : file.trim();
	}

	private static HttpServer server(String portSetting, int defaultPort) throws IOException {
		int port = Integer.getInteger(portSetting, defaultPort);
		HttpServer server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
		server.setExecutor(executor);
		server.start();
		servers.add(server);
		return server;
	}

	private static void publish(HttpServer server, String path, Object implementor) {
		Endpoint endpoint = Endpoint.create(implementor);
		endpoint.publish(server.createContext(path));
		endpoints.add(endpoint);
	}
}
