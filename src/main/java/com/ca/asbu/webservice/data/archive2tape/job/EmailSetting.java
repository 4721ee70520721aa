/*
 * Holds the mail settings for an archive job: the SMTP server and its login, the SSL and TLS
 * flags, the sender, recipients, subject and priority, and an optional proxy with its own login.
 * Every field is independent, and nothing here checks that a flag's companion values are set. A
 * reader must test mailAuth, enableProxy or proxyAuth before relying on the related fields.
 */
package com.ca.asbu.webservice.data.archive2tape.job;

import java.util.ArrayList;
import java.util.List;

public class EmailSetting {
	private String smtp;
	/**
	 * Zero until set; no default SMTP port is filled in here.
	 */
	private int smtpPort;
	private boolean mailAuth;
	private String mailUser;
	private String mailPassword;
	private boolean enableSsl;
	private boolean enableTls;
	private String fromAddress;
	/**
	 * Created on the first call to getRecipients, so callers can add addresses to the returned
	 * list directly; setRecipients(null) brings that behaviour back.
	 */
	private List<String> recipients;
	private String subject;
	private boolean highPriority;
	private boolean enableProxy;
	private String proxyAddress;
	/**
	 * Zero until set, like smtpPort.
	 */
	private int proxyPort;
	private boolean proxyAuth;
	private String proxyUsername;
	private String proxyPassword;

	public String getSmtp() {
		return smtp;
	}

	public void setSmtp(String smtp) {
		this.smtp = smtp;
	}

	public int getSmtpPort() {
		return smtpPort;
	}

	public void setSmtpPort(int smtpPort) {
		this.smtpPort = smtpPort;
	}

	public boolean isMailAuth() {
		return mailAuth;
	}

	public void setMailAuth(boolean mailAuth) {
		this.mailAuth = mailAuth;
	}

	public String getMailUser() {
		return mailUser;
	}

	public void setMailUser(String mailUser) {
		this.mailUser = mailUser;
	}

	public String getMailPassword() {
		return mailPassword;
	}

	public void setMailPassword(String mailPassword) {
		this.mailPassword = mailPassword;
	}

	public boolean isEnableSsl() {
		return enableSsl;
	}

	public void setEnableSsl(boolean enableSsl) {
		this.enableSsl = enableSsl;
	}

	public boolean isEnableTls() {
		return enableTls;
	}

	public void setEnableTls(boolean enableTls) {
		this.enableTls = enableTls;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public List<String> getRecipients() {
		if (recipients == null) {
			recipients = new ArrayList<String>();
		}
		return recipients;
	}

	public void setRecipients(List<String> recipients) {
		this.recipients = recipients;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public boolean isHighPriority() {
		return highPriority;
	}

	public void setHighPriority(boolean highPriority) {
		this.highPriority = highPriority;
	}

	/**
	 * Uses the get prefix rather than is, unlike the other flags; JavaBeans tooling still reads it
	 * as the boolean property enableProxy.
	 */
	public boolean getEnableProxy() {
		return enableProxy;
	}

	public void setEnableProxy(boolean enableProxy) {
		this.enableProxy = enableProxy;
	}

	public String getProxyAddress() {
		return proxyAddress;
	}

	public void setProxyAddress(String proxyAddress) {
		this.proxyAddress = proxyAddress;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public boolean isProxyAuth() {
		return proxyAuth;
	}

	public void setProxyAuth(boolean proxyAuth) {
		this.proxyAuth = proxyAuth;
	}

	public String getProxyUsername() {
		return proxyUsername;
	}

	public void setProxyUsername(String proxyUsername) {
		this.proxyUsername = proxyUsername;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}
}
