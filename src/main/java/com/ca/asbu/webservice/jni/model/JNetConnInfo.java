package com.ca.asbu.webservice.jni.model;

import com.ca.asbu.common.NotPrintAttribute;

/**
 * The fields have package access, so code in this package can read them, including szPwd, without
 * the getters.
 */
public class JNetConnInfo {
	String szDomain; /* the domain of the given IP */
	String szUsr; /* the user name for the given IP */
	@NotPrintAttribute
	String szPwd; /* the password for the given IP */
	String szDir; /* the absolute directory path */
	
	public String getSzDomain() {
		return szDomain;
	}
	public void setSzDomain(String szDomain) {
		this.szDomain = szDomain;
	}
	public String getSzUsr() {
		return szUsr;
	}
	public void setSzUsr(String szUsr) {
		this.szUsr = szUsr;
	}
	public String getSzPwd() {
		return szPwd;
	}
	public void setSzPwd(String szPwd) {
		this.szPwd = szPwd;
	}
	public String getSzDir() {
		return szDir;
	}
	public void setSzDir(String szDir) {
		this.szDir = szDir;
	}
}
