/*
 * Builds HTML alert emails about tape copy jobs and sends them over SMTP or SMTPS through
 * JavaMail. sendEmail picks a subject suffix and a priority from the alert type. getHtmlContent
 * assembles a summary table and, when present, a colour-coded activity log. sendMail configures
 * the session, reads timeouts from a properties file and delivers the message. Its work runs under
 * a lock on the class, so proxy registration with the shared selector, connection and
 * unregistration happen for one message at a time.
 */
package com.mimenex.asbu.webservice.service;

import com.mimenex.asbu.webservice.servlet.ContextListener;
import com.ca.arcflash.rps.webservice.replication.CAProxy;
import com.ca.arcflash.rps.webservice.replication.CAProxySelector;
import com.ca.arcflash.rps.webservice.replication.HttpProxy;
import com.ca.asbu.webservice.data.archive2tape.job.AlertInfo;
import com.ca.asbu.webservice.data.archive2tape.job.AlertInfoLogItem;
import com.ca.asbu.webservice.data.archive2tape.job.EmailSetting;
import com.sun.mail.smtp.SMTPTransport;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.log4j.Logger;

public class EmailSender
{
	private static final Logger logger = Logger.getLogger( EmailSender.class );
		
	/**
	 * Alert type codes compared against AlertInfo.getAlertType(). Codes 1 to 5 are job outcomes
	 * that jobStatusToString maps to text; 6 and 7 are non-job alerts with their own subject and a
	 * shorter table.
	 */
	private static final int JobCompleted = 1;
	private static final int JobInCompleted = 2;
	private static final int JobCanceled = 3;
	private static final int JobFailed = 4;
	private static final int JobCrashed = 5;
	private static final int NoMedia = 6;
	private static final int FormatTape = 7;
	
	/**
	 * Log level codes from AlertInfoLogItem.getLevel(). Log_Unknown and any other unmatched value
	 * render as an empty Type cell on a white row.
	 */
	public static final int Log_Unknown = -1;
	public static final int Log_Information = 0;
	public static final int Log_Warning = 1;
	public static final int Log_Error = 2;
	
	/**
	 * Row backgrounds in the activity log: red for errors, orange for warnings, white otherwise.
	 */
	private static final String Row_Color_Red = "#FF8080";
	private static final String Row_Color_Orange = "#FFC488";
	private static final String Row_Color_White = "#FFFFFF";
	
	private static final String testEmailContent = "This test email is used to verify if your email connection settings of Mimenex UDP Console are correct.";
	
	/**
	 * Fallback for all three JavaMail timeouts, in milliseconds. It is used when the properties
	 * file cannot be read, lacks a key, or holds a non-positive or non-numeric value.
	 */
	private static final String DEFAULT_TIMEOUT_MS_STRING = "30000";
	/**
	 * Keys read from sendMailTimeOut.properties; each value must parse as a positive int of
	 * milliseconds.
	 */
	private static final String CONN_TIMEOUT_PROP = "connTimeoutMS";
	private static final String TIMEOUT_PROP = "timeoutMS";
	private static final String WRITE_TIMEOUT_PROP = "writeTimeoutMS";
	
	/**
	 * Sets the high-priority flag on the caller's emailSetting as a side effect. Any exception
	 * from building or sending is logged here and not rethrown.
	 */
	public static void sendEmail( EmailSetting emailSetting, AlertInfo alertInfo )
	{
		try
		{
			String emailContent = "";
			boolean isHtml = true;
			
			emailContent = getHtmlContent( alertInfo );
			
			String subjectAppendix = " : ";
			
			// Example: a failed job on node "nodeA" yields the suffix " : Failed(nodeA)", which
			// sendMail appends after the trimmed configured subject.
			if( alertInfo.getAlertType() == NoMedia )
				subjectAppendix = subjectAppendix + "Media Not Available"; 
			else if( alertInfo.getAlertType() == FormatTape )
				subjectAppendix = subjectAppendix + "Format Media"; 
			else 
			{
				String jobStatus = jobStatusToString( alertInfo.getAlertType() );
				String nodeName = alertInfo.getStrNodeName();
				subjectAppendix = subjectAppendix + jobStatus + "(" + nodeName + ")"; 
			}
			
			// Crashed, failed and canceled jobs set high priority, which sendMail turns into
			// X-Priority, Priority and Importance headers. Every other type clears the flag
			// explicitly, so a value left from an earlier call on the same setting object does not
			// carry over.
			if( alertInfo.getAlertType() == JobCrashed || alertInfo.getAlertType() == JobFailed || alertInfo.getAlertType() == JobCanceled )
			{
				emailSetting.setHighPriority( true );
			}
			else
			{
				emailSetting.setHighPriority( false );
			}
						
			sendMail( emailSetting, emailContent, subjectAppendix, isHtml );
		}
		catch ( Exception e )
		{
			logger.error( "Send email failed", e );
		}
	}
	
	/**
	 * Returns the given content, or the built-in test text when content is null or empty; nothing
	 * is sent from here.
	 */
	public static String sendTestEmail( EmailSetting emailSetting, String content )
	{
		String emailContent = "";
		
		if( content != null && !content.equals( "" ) )
			emailContent = content;
		else
			emailContent = testEmailContent;
		
		return emailContent;
	
	}
		
	/**
	 * Inline CSS keeps the message self-contained for mail clients. The data_table class is shared
	 * by the summary table and the log table.
	 */
	private static String getHTMLHeaderSection()
	{
		StringBuffer headerSection = new StringBuffer();
		headerSection.append( "<head>" );
		headerSection.append( "<title></title>" );
		headerSection.append( "<style type=\"text/css\">" );
		headerSection
			.append( "body, p, th, td, h1 {\tfont-family: Verdana, Arial; font-size: 8.5pt; }" );
		headerSection.append( "h1 { font-size: 14pt;\t}" );
		headerSection
			.append( ".data_table { border-width: 1px; border-style: solid; border-color: #000000; border-collapse: collapse; }" );
		headerSection.append( "</style>" );
		headerSection.append( "</head>" );
	
		return headerSection.toString();
	}
	
	
	/**
	 * Codes without a case, including NoMedia and FormatTape, map to an empty string.
	 */
	private static String jobStatusToString( int status )
	{
		String s = "";
		switch ( status )
		{
			case JobCompleted:
				s = "Completed";
				break;
			case JobInCompleted:
				s = "InCompleted";
				break;
			case JobCanceled:
				s = "Canceled";
				break;
			case JobFailed:
				s = "Failed";
				break;
			case JobCrashed:
				s = "Crashed";
				break;
			default:
				break;
		}
	
		return s;
	}
	
	
	private static String logLevelToString( int level )
	{
		String s = "";
	
		switch ( level )
		{
			case Log_Information:
				s = "Information";
				break;
			case Log_Warning:
				s = "Warning";
				break;
			case Log_Error:
				s = "Error";
				break;
			default:
				break;
		}
	
		return s;
	}
	
	/**
	 * Formats epoch milliseconds in the JVM default time zone as M/d/yyyy hh:mm:ss plus an AM or
	 * PM suffix, chosen from the hour before formatting. Example: 15:05:09 prints as 03:05:09 PM.
	 */
	public static String dateToString( long milSec )
	{
		Date dat = new Date( milSec );
		int hour = dat.getHours();
	
		String when = "AM";
		// For hours 12 to 23 the hour is moved back by 12 before formatting. Hour 12 becomes 0,
		// which the hh pattern prints as 12, giving 12:xx PM.
		if( hour >= 12 )
		{
			hour = hour - 12;
			when = "PM";
			dat.setHours( hour );
		}
	
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime( dat );
	
		SimpleDateFormat format = new SimpleDateFormat( "M/d/yyyy hh:mm:ss" );
		String sDate = format.format( gc.getTime() );
	
		sDate = sDate + " " + when;
		return sDate;
	}
	
	/**
	 * Renders the log items as an HTML table under a bold header row. Null items are skipped. An
	 * exception while building one row is logged at debug and the loop moves on to the next item.
	 */
	private static String convertLogToHtml( List<AlertInfoLogItem> logItems )
	{
		logger.debug( "convertLogToHtml - start" );
		StringBuffer html = new StringBuffer();
		html.append( "<TABLE border=\"1\" class=\"data_table\" cellspacing=\"0\" cellpadding=\"4\" >" );
		html.append( "<TR BGCOLOR=#CCCCCC>" );
		html.append( "<TD style=\"white-space: nowrap;\">" );
		
		html.append( "<B>" );
		html.append( "Type" );
		html.append( "</B>" );
		html.append( "</TD>" );
		
		html.append( "<TD style=\"white-space: nowrap;\">" );
		html.append( "<B>" );
		html.append( "Job ID" );
		html.append( "</B>" );
		html.append( "</TD>" );
		
		html.append( "<TD>" );
		html.append( "<B>" );
		html.append( "Time" );
		html.append( "</B>" );
		html.append( "</TD>" );
		
		html.append( "<TD>" );
		html.append( "<B>" );
		html.append( "Message" );
		html.append( "</B>" );
		html.append( "</TD>" );
	
		html.append( "</TR>" );

		for( AlertInfoLogItem log : logItems )
		{
			if( log != null )
			{
				try
				{
					String level = logLevelToString( log.getLevel() );
					int jobID = log.getJobID();
					// Log item times are in seconds and are scaled to milliseconds here; the 1000L
					// operand makes the multiplication use long arithmetic.
					String dateTime = dateToString( log.getTime() * 1000L );
					String message = log.getStrLogMsg();
					String bgColor = Row_Color_White;
					
					if( log.getLevel() == Log_Error )
						bgColor = Row_Color_Red;
						
					else if( log.getLevel() == Log_Warning )
						bgColor = Row_Color_Orange;
						
					html.append( "<TR BGCOLOR=" );
					html.append( bgColor );
					html.append( ">" );
					
					html.append( "<TD style=\"white-space: nowrap;\">" );
					html.append( level );
					html.append( "</TD>" );
					
					html.append( "<TD>" );
					// Job IDs of zero or below leave the cell empty.
					if( jobID > 0 )
					{
						html.append( Integer.toString( jobID ) );
					}
					else
					{
						html.append( "" );
					}
					html.append( "</TD>" );
					
					html.append( "<TD>" );
					html.append( dateTime );
					html.append( "</TD>" );
					
					html.append( "<TD>" );
					// Only the message text goes through escapeHtml. Level and time come from
					// fixed strings and the date formatter.
					html.append( escapeHtml( message ) );
					html.append( "</TD>" );
					
					html.append( "</TR>" );
					
				}
				catch(Exception e )
				{
					logger.debug( e );
				}
			}
		}
		
		html.append( "</TABLE>" );
		
		return html.toString();
	}
	
	private static String getTableKey( String key )
	{
		// The key is inserted without escaping; every caller here passes a fixed label.
		// getTableValue closes the row this opens.
		return "<TR><TD BGCOLOR=#DDDDDD><B>" + key + "</B></TD>";
	}
	
	private static String getTableValue( String value )
	{
		return "<TD>" + escapeHtml( value ) + "</TD></TR>";
	}
	
	/**
	 * Replaces the five HTML-special characters with entities so alert and log text cannot break
	 * the markup. A null input returns null, which the callers' concatenation or append then
	 * prints as the text "null".
	 */
	private static String escapeHtml( String text )
	{
		if( text == null )
			return null;
		StringBuilder sb = new StringBuilder( text.length() );
		for( int i = 0; i < text.length(); i++ )
		{
			char c = text.charAt( i );
			switch ( c )
			{
				case '&': sb.append( "&amp;" ); break;
				case '<': sb.append( "&lt;" ); break;
				case '>': sb.append( "&gt;" ); break;
				case '"': sb.append( "&quot;" ); break;
				case '\'': sb.append( "&#39;" ); break;
				default: sb.append( c ); break;
			}
		}
		return sb.toString();
	}
	
	/**
	 * Builds the whole message body: a summary table whose rows depend on the alert type, then the
	 * activity log only when the alert has log items. Empty node or server names show as N/A.
	 */
	private static String getHtmlContent( AlertInfo alertInfo )
	{
		String htmlContent = "<HTML>";
	
		// Append the HTML head and some CSS
		htmlContent += getHTMLHeaderSection();
	
		// Append title
		htmlContent += "\t<BODY>";
		htmlContent += "\t<h1>Mimenex UDP Copy to Tape Alert</h1>";
		htmlContent += "    <p/><p/>";	

		// Append the HTML table
		htmlContent += "\t<TABLE border=\"1\" class=\"data_table\" cellspacing=\"0\" cellpadding=\"4\">";
		
		htmlContent += getTableKey( "Job ID:" ) + getTableValue( Long.toString( alertInfo.getJobNo()) );
		
		// Job alerts show agent, server, status, and start and end times. NoMedia and FormatTape
		// alerts show only the server and the alert text.
		if( alertInfo.getAlertType() != NoMedia 
			&& alertInfo.getAlertType() != FormatTape )
		{
			htmlContent += getTableKey( "Mimenex UDP Agent:" );
			
			if( !alertInfo.getStrNodeName().equals( "" ) )
				htmlContent += getTableValue( alertInfo.getStrNodeName() );
			else
				htmlContent += getTableValue( "N/A" );
				
			htmlContent += getTableKey( "Mimenex Backup Server:" );
			
			if( !alertInfo.getStrServerName().equals( "" ) )
				htmlContent += getTableValue( alertInfo.getStrServerName() );
			else
				htmlContent += getTableValue( "N/A" );
			
			htmlContent += getTableKey( "Job Status:" ) + getTableValue( "Job " + jobStatusToString( alertInfo.getAlertType() ) );
			
			// Start and end times go to dateToString unscaled, so they are treated as
			// milliseconds. Log item times, by contrast, are scaled from seconds.
			htmlContent += getTableKey( "Start Time:" ) + getTableValue( dateToString( alertInfo.getUTCStartTime() ) );
			
			htmlContent += getTableKey( "End Time:" ) + getTableValue( dateToString( alertInfo.getUTCEndTime() ) );
		}
		else
		{
			htmlContent += getTableKey( "Mimenex Backup Server:" );
			
			if( !alertInfo.getStrServerName().equals( "" ) )
				htmlContent += getTableValue( alertInfo.getStrServerName() );
			else
				htmlContent += getTableValue( "N/A" );
			
			
			htmlContent += getTableKey( "Alert Message:" ) + getTableValue( alertInfo.getStrText() );
		}
		
		htmlContent += "\t</TABLE>";
	
		
		// Append the job log
		if( alertInfo.getListLogItems().size() > 0 )
		{	
			htmlContent += "<P/><P/><h1>Activity Log</h1>";
			htmlContent += convertLogToHtml( alertInfo.getListLogItems() );
		}
		// Close the html
		htmlContent += "</BODY>";
		htmlContent += "</HTML>";
	
		return htmlContent;
	}
	
	
	/**
	 * Loads a properties file into a plain map and closes the stream even when parsing fails. A
	 * missing file surfaces as an IOException, which sendMail catches to fall back to the default
	 * timeouts.
	 */
	private static HashMap<String, String> getAllProperties( String filePath ) throws IOException 
	{
		Properties pps = new Properties(); 
		InputStream in = new BufferedInputStream( new FileInputStream( filePath ) );
		
		try
		{
			pps.load( in );
		}
		finally
		{
			in.close();
		}
		Enumeration<?> en = pps.propertyNames(); 
		HashMap<String, String> hashMap = new HashMap<String, String>();
		
		while( en.hasMoreElements() ){ 
		  String strKey = ( String ) en.nextElement(); 
		  String strValue = pps.getProperty( strKey );
		  hashMap.put( strKey, strValue );
		} 
		return hashMap;
	}
	
	/**
	 * Returns the named timeout as a string, or the default. A parse failure leaves the sentinel
	 * -1, and that, zero and negative values all fail the positive check. Example: "15000" yields
	 * "15000", while "-5" or "abc" yields "30000" with an info log.
	 */
	private static String getTimeoutPropVal( HashMap< String, String > propMap, String sPropName )
	{
		String sTimeoutString = DEFAULT_TIMEOUT_MS_STRING;
		if( propMap.containsKey( sPropName ) )
		{
			int iTimeoutMS = -1;
			try
			{
				iTimeoutMS = Integer.parseInt( propMap.get( sPropName ) );
			}
			catch( Throwable e )
			{
			}
			if( 0 < iTimeoutMS )
			{
				sTimeoutString = String.valueOf( iTimeoutMS );
			}
			else
			{
				logger.info( "sendMailTimeOut.properties '" + sPropName + "' format error" );
			}
		}
		else
		{
			logger.info( "sendMailTimeOut.properties do not have '" + sPropName + "'" );
		}
		return sTimeoutString;
	}
		
	/**
	 * Returns true when it completes; any failure propagates as an exception. The protocol is
	 * smtps when SSL is enabled and smtp otherwise, and every property key uses that prefix so the
	 * session reads the matching set.
	 */
	private static boolean sendMail( EmailSetting emailSetting, String content, String subjectAppendx, boolean isHtml ) throws Exception{

		logger.debug( "sendEmail() - start" );

		// The proxy description is built before locking. It is registered with the shared selector
		// only when the setting enables a proxy, but the finally block below unregisters it either
		// way.
		CAProxy caProxy = new CAProxy();
		HttpProxy proxy = new HttpProxy( emailSetting.getProxyAddress(), emailSetting.getProxyPort(),emailSetting.getProxyUsername(),  emailSetting.getProxyPassword() );
        proxy.setProxyRequiresAuth( emailSetting.isProxyAuth() );
        caProxy.setTargetHost( emailSetting.getSmtp() );
        caProxy.setProxyType( Proxy.Type.SOCKS );
        caProxy.setHttpProxy( proxy );	
			
		// The class-wide lock means two sends from this class never have proxies registered or
		// connections open at the same time.
		synchronized( EmailSender.class )
		{	
			if( emailSetting.getEnableProxy() )
			{
				CAProxySelector.getInstance().registryProxy( caProxy );
			}
			// FOR SSL/TLS
			Properties props = new Properties();
			String prot = "smtp";
		         
			
			if ( emailSetting.isEnableSsl() )
			{
				 prot = "smtps";
			}
		         
			props.put( "mail." + prot + ".host", emailSetting.getSmtp() );
		    props.put( "mail." + prot + ".port", "" + emailSetting.getSmtpPort() );
		    props.put( "mail." + prot + ".sendpartial", true );
		            
		    // STARTTLS and auth keys are added only when enabled; when absent, the session uses
		    // its own defaults.
		    if ( emailSetting.isEnableTls() )
		    {
		    	props.put( "mail." + prot + ".starttls.enable", "true" );
		    }
		    
		    if ( emailSetting.isMailAuth() )
		    {
		    	 props.put( "mail." + prot + ".auth", "true" );
		    } 
		    
		    try 
		    {
				// The timeout file lives under the home path's End User Recovery/Configuration
				// folder. Any exception while reading it, not only a missing file, sets all three
				// timeouts to 30000 ms.
				String homeFolder = ContextListener.getASBUHomePath();
				String configurationFolder = homeFolder + "End User Recovery/"
						+ "Configuration/";
				String sSendMailTimeOutConfFilePath = configurationFolder + "sendMailTimeOut.properties";
				HashMap<String, String> propMap = getAllProperties( sSendMailTimeOutConfFilePath );
				
				props.put( "mail." + prot + ".connectiontimeout", getTimeoutPropVal( propMap, CONN_TIMEOUT_PROP ) );
				props.put( "mail." + prot + ".timeout", getTimeoutPropVal( propMap, TIMEOUT_PROP ) );
				props.put( "mail." + prot + ".writetimeout", getTimeoutPropVal( propMap, WRITE_TIMEOUT_PROP ) );
			} 
		    catch ( Exception e ) 
		    {
		    	logger.info( "sendMailTimeOut.properties do not exist,config sendmail time out prop as default value(30s)" );
		    	props.put( "mail." + prot + ".connectiontimeout", DEFAULT_TIMEOUT_MS_STRING );
				props.put( "mail." + prot + ".timeout", DEFAULT_TIMEOUT_MS_STRING );
				props.put( "mail." + prot + ".writetimeout", DEFAULT_TIMEOUT_MS_STRING );
			}
		    
		    // A new Session is created for each send because the properties depend on the setting
		    // passed in.
		    Session session = Session.getInstance( props, null );
		
			session.setDebug( true );
			
		    Message msg = new MimeMessage( session );
		    
		    try 
		    {
			   InternetAddress addressFrom = new InternetAddress( emailSetting.getFromAddress() );
			   
			   msg.setFrom( addressFrom );
			   
			   // An invalid sender or recipient address throws AddressException out of the method
			   // before any connection is made.
			   InternetAddress[] addressTo = new InternetAddress[ emailSetting.getRecipients().size() ];
			   
			   for( int i = 0; i < emailSetting.getRecipients().size(); i++ ) {
				   addressTo[i] = new InternetAddress( emailSetting.getRecipients().get( i ) );
			   }
			   
			   msg.setRecipients( Message.RecipientType.TO, addressTo );
			   
			   if( emailSetting.isHighPriority() )
			   {
				   msg.setHeader( "X-Priority","1" );
				   msg.setHeader( "Priority","Urgent" );
				   msg.setHeader( "Importance","high" );
			   }
			   
			   String subject = "";
			   if( emailSetting.getSubject() != null )
			   {
				   subject = emailSetting.getSubject().trim();
			   }
			   
			   // The subject is B-encoded as UTF-8 so non-ASCII text survives in the mail header.
			   msg.setSubject(  MimeUtility.encodeText( subject + subjectAppendx, "utf-8", "B" ) );
			   
			   logger.debug( "content:" + content );
				   
			   // The alternative multipart holds a single part, either the HTML or the plain-text
			   // body, as chosen by isHtml.
			   MimeMultipart multipart = new MimeMultipart( "alternative" );
			   MimeBodyPart tp = new MimeBodyPart();
			   
			   
			   if( isHtml )
			   {
			   		tp.setText( content, "utf-8", "html" );
			   }
			   else
			   {
				    tp.setContent( content, "text/plain; charset=utf-8" );
			   }
			   	   	
			   multipart.addBodyPart( tp );
			   msg.setContent( multipart );
	  
			   // Set the Date: header to the current time
			   msg.setSentDate( new Date() );
			   
			   // In JavaMail both the smtp and smtps transports are SMTPTransport instances. close
			   // runs in finally, so the connection is released even when sending fails.
			   SMTPTransport t = ( SMTPTransport ) session.getTransport( prot );
			   try{
				   if( emailSetting.isMailAuth() )
				   {
					   try
					   {
						   t.connect( emailSetting.getSmtp(), emailSetting.getMailUser(), emailSetting.getMailPassword() );
					   }
					   catch ( AuthenticationFailedException e )
					   {
						   // Fall back to an unauthenticated connection when the server does not offer AUTH
						   String auth = "AUTH";
						   // If the server advertises AUTH with a non-empty parameter list, the
						   // authentication failure is rethrown. Otherwise the transport connects
						   // again without credentials.
						   if( t.supportsExtension(auth) && 
								   t.getExtensionParameter(auth) != null &&
								   !t.getExtensionParameter(auth).isEmpty())
						   {
							   throw e;
						   }
						   else
						   {
							   props.put( "mail." + prot + ".auth", "false" );
							   t.connect();
						   }
					   }
				   }
				   else
				   {
					   t.connect();
				   }
				   
				   // Recipients are read back from the message, that is, the TO list set above.
				   t.sendMessage( msg, msg.getAllRecipients() );
			   }
			   finally
			   {
				  t.close();
			   }
			   
		    } 
			catch ( AddressException e ) 
		    {
		    	throw e;
		    }
	        catch ( Exception e ) 
	        {
	          throw e;
	        }
	        finally{
	        	// Unregistering in finally keeps a failed send from leaving its proxy registered
	        	// in the shared selector.
	        	CAProxySelector.getInstance().unRegistryProxy( caProxy );
	        }  
		 }
	   logger.debug( "sendEmail() - end" );
	   return true;
	}
}
