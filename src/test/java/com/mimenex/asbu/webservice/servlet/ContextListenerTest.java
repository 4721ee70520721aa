/*
 * Checks the JVM-wide HTTPS defaults once TestServer.serviceUrl() has run. keytool writes a
 * self-signed key pair into a temporary PKCS12 file, which is loaded into a server SSLContext.
 * That context listens on loopback, with one thread accepting a single handshake. A client
 * handshake through HttpsURLConnection's default factory must then fail, and the default hostname
 * verifier must reject 127.0.0.1.
 */
package com.mimenex.asbu.webservice.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.mimenex.asbu.webservice.TestServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * What the start leaves in force for the HTTPS connections to the servers the service calls.
 */
public class ContextListenerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void afterTheStartCertificatesAndHostNamesAreChecked() throws Exception {
		// Only called for what it leaves set up; its result is unused, and the process-wide
		// defaults below are read after it.
		TestServer.serviceUrl();
		// a server with a self-signed certificate that no trust store holds
		File keyStoreFile = new File(folder.getRoot(), "server.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "server", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "1", "-storetype", "PKCS12",
				"-keystore", keyStoreFile.getPath(), "-storepass", "secret")
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// A non-zero exit means no key store was written.
		assertEquals(0, keytool.waitFor());
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStoreFile)) {
			keyStore.load(in, "secret".toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, "secret".toCharArray());
		SSLContext serverContext = SSLContext.getInstance("TLS");
		// Null trust managers and random take the defaults; the server only presents its key.
		serverContext.init(keys.getKeyManagers(), null, null);

		// Port 0 takes a free port, backlog 1, loopback only.
		try (SSLServerSocket server = (SSLServerSocket) serverContext.getServerSocketFactory().createServerSocket(0, 1,
				InetAddress.getLoopbackAddress())) {
			// The server's handshake runs on its own thread because the client's handshake below
			// blocks on it.
			Thread accept = new Thread(() -> {
				try (SSLSocket socket = (SSLSocket) server.accept()) {
					socket.startHandshake();
				} catch (IOException e) {
					// the client refused the certificate
				}
			});
			accept.start();
			try (SSLSocket client = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(
					server.getInetAddress(), server.getLocalPort())) {
				client.startHandshake();
				fail("a certificate that no trust store holds was trusted");
			} catch (SSLHandshakeException e) {
				// refused
			}
			// Waits at most 10 seconds, so a stuck handshake cannot hang the test.
			accept.join(10000);
		}
		// With a null session the verifier must refuse; one that accepts every host returns true
		// and fails here.
		assertFalse(HttpsURLConnection.getDefaultHostnameVerifier().verify("127.0.0.1", null));
	}
}
