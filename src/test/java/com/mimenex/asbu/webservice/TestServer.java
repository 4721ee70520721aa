package com.mimenex.asbu.webservice;

import com.ca.asbu.webservice.IASBUWebService;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application as the servlet container runs it, started once per test JVM: an
 * embedded Jetty on 127.0.0.1 serving src/main/webapp at /WebServiceImpl, with a fresh
 * install folder (target/test-home/) and Windows host folder (target/test-host/).
 */
public class TestServer {

	/**
	 * The namespace and name must match the endpoint's WSDL, or the port cannot be found.
	 */
	private static final QName SERVICE_NAME = new QName("http://webservice.asbu.mimenex.com/", "ASBUServiceImplService");

	private static File installFolder;
	private static String serviceUrl;

	private TestServer() {
	}

	/**
	 * The install folder (the registry value MimeNex), started first.
	 * @return
	 */
	public static synchronized File installFolder() {
		start();
		return installFolder;
	}

	/**
	 * The URL of the SOAP endpoint, started first.
	 * @return
	 */
	public static synchronized String serviceUrl() {
		start();
		return serviceUrl;
	}

	/**
	 * A new client of the service that keeps its HTTP session (the connection ID of login).
	 * @return
	 */
	public static IASBUWebService client() {
		try {
			Service service = Service.create(new URL(serviceUrl() + "?wsdl"), SERVICE_NAME);
			IASBUWebService client = service.getPort(IASBUWebService.class);
			((BindingProvider) client).getRequestContext().put(BindingProvider.SESSION_MAINTAIN_PROPERTY, true);
			return client;
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void start() {
		// serviceUrl is set only after a successful start, so a failed start is tried again, from
		// fresh folders, on the next call.
		if (serviceUrl != null) {
			return;
		}
		try {
			installFolder = freshFolder("target/test-home");
			File configuration = new File(installFolder, "End User Recovery/Configuration");
			configuration.mkdirs();
			// The configuration folder is fresh, so the copy never finds the file already there.
			Files.copy(new File("src/main/install/log4j-webservice.properties").toPath(),
					new File(configuration, "log4j-webservice.properties").toPath());
			new File(installFolder, "End User Recovery/JobScript").mkdirs();
			new File(installFolder, "Log").mkdirs();
			// The application reads this as the registry value MimeNex and expects it to end with
			// a slash.
			System.setProperty("asbu.registry.MimeNex", installFolder.getAbsolutePath() + "/");
			System.setProperty("asbu.registry.Version", "test");
			System.setProperty("asbu.host.root", freshFolder("target/test-host").getAbsolutePath());

			Server server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("127.0.0.1");
			// Port 0 takes any free port; the one bound is read back after start.
			connector.setPort(0);
			server.addConnector(connector);
			WebAppContext webApp = new WebAppContext("src/main/webapp", "/WebServiceImpl");
			// the classes and the native library are the test class path's
			webApp.setParentLoaderPriority(true);
			server.setHandler(webApp);
			server.setStopAtShutdown(true);
			server.start();
			// Jetty starts even when the web application fails, so the failure is only found here.
			if (webApp.getUnavailableException() != null) {
				throw webApp.getUnavailableException();
			}
			serviceUrl = "http://127.0.0.1:" + connector.getLocalPort() + "/WebServiceImpl/services/ASBUService";
		} catch (Throwable e) {
			throw new IllegalStateException("the web application did not start", e);
		}
	}

	private static File freshFolder(String path) throws IOException {
		File folder = new File(path).getAbsoluteFile();
		if (folder.exists()) {
			try (Stream<Path> files = Files.walk(folder.toPath())) {
				// Reverse order deletes files before the folders that hold them, since File.delete
				// cannot remove a folder that is not empty.
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		folder.mkdirs();
		return folder;
	}
}
