package com.ca.asbu.common;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.log4j.Logger;

public class CommonUtil {
	
	private static final Logger logger = Logger.getLogger(CommonUtil.class);
	
	/** the install folder of ARCserve Backup, read from the registry at start */
	public static String ASBUInstallPath = "";
	
	/**
	 * Make the default HTTPS connections trust the certificates of the trust store (the JDK's, or
	 * the one the setting javax.net.ssl.trustStore names: add the self-signed certificates of the
	 * servers this service calls there); host names are checked as usual.
	 * 
	 * @throws Exception
	 */
	public static void prepareTrustAllSSLEnv() throws Exception {
		// Passing a null KeyStore makes the factory load the default trust store: the file
		// javax.net.ssl.trustStore names, else the JDK's cacerts.
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagerFactory.init((KeyStore) null);
		
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
		// Only connections opened after this call use the new factory; ones opened before keep the
		// factory they were created with.
		HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		// Also sets the JVM-wide default, for clients that take SSLContext.getDefault() instead of
		// the HttpsURLConnection factory.
		SSLContext.setDefault(sslContext);
		
		logger.debug("prepareTrustAllSSLEnv - end");
	}
}
