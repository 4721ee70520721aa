/*
 * Holds service configuration for the whole process: bin, data, Tomcat and archive-to-tape paths,
 * company, product and machine names, and loaded properties. One eagerly created instance is
 * shared through getInstance. Its fields stay null until setters fill them, and getCompanyName is
 * the only getter with a fallback.
 */
package com.mimenex.asbu.webservice.service;

import java.util.Properties;

public class ServiceContext {

	/**
	 * Created at class load, so getInstance needs no locking or lazy check.
	 */
	private static final ServiceContext instance = new ServiceContext(); 

	private String binFolderPath;
	private String companyName;
	private String productName;
	private final String DEFAULT_COMPANY_NAME = "CA";
	private String tomcatFilePath;
	private String localMachineName;
	
	private String dataFolderPath;
	
	private String archiveToTapeFilePath;
	public static final String archiveCfgName = "/ArchiveToTapeConfig.xml";
	
	private Properties asbuProperties = null;

	/**
	 * The private constructor keeps the shared instance the only one.
	 */
	private ServiceContext() { }

	public static ServiceContext getInstance() {
		return instance;
	}

	/**
	 * A null or empty name falls back to the default constant, so callers never receive null here.
	 */
	public String getCompanyName() {
		if( companyName == null || companyName.isEmpty() )
		{
			return DEFAULT_COMPANY_NAME;
		}
		else
			return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getBinFolderPath() {
		return binFolderPath;
	}

	public void setBinFolderPath(String binFolderPath) {
		this.binFolderPath = binFolderPath;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getTomcatFilePath() {
		return tomcatFilePath;
	}

	public void setTomcatFilePath(String tomcatFilePath) {
		this.tomcatFilePath = tomcatFilePath;
	}
	
	public Properties getAsbuProperties() {
		return asbuProperties;
	}

	public void setAsbuProperties( Properties asbuProperties ) {
		this.asbuProperties = asbuProperties;
	}

	public String getLocalMachineName() {
		return localMachineName;
	}

	public void setLocalMachineName(String localMachineName) {
		this.localMachineName = localMachineName;
	}	
	
	public String getDataFolderPath() {
		return dataFolderPath;
	}

	public void setDataFolderPath(String dataFolderPath) {
		this.dataFolderPath = dataFolderPath;
	}

	public String getArchiveToTapeFilePath() {
		return archiveToTapeFilePath;
	}

	public void setArchiveToTapeFilePath(String archiveToTapeFilePath) {
		this.archiveToTapeFilePath = archiveToTapeFilePath;
	}
	
}
