/*
 * Sends a job alert and a media alert through EmailSender to an in-process GreenMail SMTP server,
 * then checks the subject, priority header and HTML body of the mail it receives. Each test points
 * the install path at an empty temporary folder, so no time-out settings file is found. It then
 * builds an AlertInfo, sends it with setting(), and reads the single received message.
 */
package com.mimenex.asbu.webservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ca.asbu.webservice.data.archive2tape.job.AlertInfo;
import com.ca.asbu.webservice.data.archive2tape.job.AlertInfoLogItem;
import com.ca.asbu.webservice.data.archive2tape.job.EmailSetting;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.mimenex.asbu.webservice.servlet.ContextListener;

public class EmailSenderTest {

	private static final int JOB_FAILED = 4;
	private static final int NO_MEDIA = 6;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private GreenMail smtp;
	private String home;

	@Before
	public void setUp() {
		// Port 0 in the setup; setting() reads back the port the running server actually uses.
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		// an install folder without sendMailTimeOut.properties: the default time-outs apply
		home = ContextListener.strASBUHomePath;
		ContextListener.strASBUHomePath = folder.getRoot().getPath() + "/";
	}

	@After
	public void tearDown() {
		smtp.stop();
		ContextListener.strASBUHomePath = home;
	}

	@Test
	public void aJobAlertMailsTheJobStatusAndItsLog() throws Exception {
		AlertInfo alert = new AlertInfo();
		alert.setAlertType(JOB_FAILED);
		alert.setJobNo(12);
		// The angle brackets show that the subject keeps the node name as is while the HTML body
		// is expected to escape it to &lt;1&gt;.
		alert.setStrNodeName("node<1>");
		alert.setStrServerName("asbu1");
		AlertInfoLogItem log = new AlertInfoLogItem();
		log.setLevel(EmailSender.Log_Error);
		log.setStrLogMsg("Tape write failed");
		alert.getListLogItems().add(log);

		EmailSender.sendEmail(setting(), alert);

		MimeMessage mail = received();
		assertEquals("Copy to tape : Failed(node<1>)", mail.getSubject());
		// A failed-job alert is expected with X-Priority 1; the media alert below carries no such
		// header.
		assertEquals("1", mail.getHeader("X-Priority")[0]);
		assertTrue(Math.abs(mail.getSentDate().getTime() - System.currentTimeMillis()) < 60000);
		String body = body(mail);
		assertTrue(body, body.contains("<B>Mimenex UDP Agent:</B></TD><TD>node&lt;1&gt;</TD>"));
		assertTrue(body, body.contains("<B>Job Status:</B></TD><TD>Job Failed</TD>"));
		assertTrue(body, body.contains("<TD>Tape write failed</TD>"));
	}

	@Test
	public void aMediaAlertMailsTheAlertMessage() throws Exception {
		AlertInfo alert = new AlertInfo();
		alert.setAlertType(NO_MEDIA);
		alert.setJobNo(13);
		alert.setStrServerName("asbu1");
		alert.setStrText("No blank media in group GROUP0");

		EmailSender.sendEmail(setting(), alert);

		MimeMessage mail = received();
		assertEquals("Copy to tape : Media Not Available", mail.getSubject());
		assertNull(mail.getHeader("X-Priority"));
		assertTrue(body(mail).contains("<B>Alert Message:</B></TD><TD>No blank media in group GROUP0</TD>"));
	}

	private EmailSetting setting() {
		EmailSetting setting = new EmailSetting();
		setting.setSmtp("127.0.0.1");
		setting.setSmtpPort(smtp.getSmtp().getPort());
		setting.setFromAddress("asbu@example.com");
		setting.getRecipients().add("admin@example.com");
		setting.setSubject("Copy to tape");
		return setting;
	}

	private MimeMessage received() {
		// Waits up to 5000 ms for one message before reading the first one received.
		assertTrue("no mail received", smtp.waitForIncomingEmail(5000, 1));
		return smtp.getReceivedMessages()[0];
	}

	private static String body(MimeMessage mail) throws Exception {
		// Expects a multipart mail whose first part is the HTML body as a String.
		return (String) ((MimeMultipart) mail.getContent()).getBodyPart(0).getContent();
	}
}
