/*
 * Keeps one console registration record in an XML file under the service data folder. It reads the
 * file with JAXB and writes it with a Marshaller. The console UUID is stored encrypted through the
 * native facade and decrypted on every read, so callers see plain text and every writer must
 * encrypt again before calling writexml. Registration, removal and plan clearing run under one
 * static lock shared by all instances. On success they add or remove a CPM flash listener built
 * from the UUID.
 */
package com.mimenex.asbu.webservice.service;

import com.mimenex.asbu.webservice.archive2tape.ArchiveToTapeUtils;
import com.ca.arcflash.webservice.edge.d2dreg.ApplicationType;
import com.mimenex.asbu.webservice.archive2tape.udp.ConsoleRegInfo;
import com.ca.arcflash.listener.manager.ListenerManager;
import com.ca.arcflash.webservice.data.listener.FlashListenerInfo;
import com.ca.arcflash.webservice.data.listener.FlashListenerInfo.ListenerType;
import com.ca.asbu.webservice.jni.INativeFacade;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.bind.JAXB;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.log4j.Logger;

public class ConsoleRegistration  {
	private static final Logger logger = Logger.getLogger(ConsoleRegistration.class);
	/**
	 * Facade used to encrypt the UUID before it is written and to decrypt it after it is read.
	 */
	private INativeFacade nativeFacade = CommonService.getInstance().getNativeFacade();
	
	private String getRegConfigFileName()
	{
		try
		{
			// Every reader and writer builds its File from this path. On any failure it logs the
			// error and falls back to an empty path.
			return ServiceContext.getInstance().getDataFolderPath()+"/RegConfigPM.xml";
		}
		catch(Exception e)
		{
			logger.error(e.getMessage());

			return "";
		}
	}
	public ConsoleRegInfo getConsoleRegInfo()
	{		
		File cfgFile = new File(getRegConfigFileName());
		// A missing file means nothing is registered, and null is returned, which every caller
		// treats as unregistered.
		if( cfgFile.exists())
		{
			logger.debug("edge config file exist! "+getRegConfigFileName()+"\n");
			try
			{
				ConsoleRegInfo regInfo = JAXB.unmarshal(new File(getRegConfigFileName()), ConsoleRegInfo.class);
				if(regInfo != null && regInfo.getConsoleUuid() != null && regInfo.getConsoleUuid().length() > 0)
				{
					// Only a non-empty UUID is decrypted, so the returned object holds the plain
					// value; writing it back unchanged would store it unencrypted.
					regInfo.setConsoleUuid(nativeFacade.decrypt(regInfo.getConsoleUuid()));
				}
				return regInfo;
			}
			catch( Exception e)
			{
				// Any parse or decrypt failure also yields null, the same as a missing file.
				logger.error(e.getMessage());
				return null;
			}
		}
		else
		{
			logger.debug("edge config file doesn't exist! "+getRegConfigFileName()+"\n");
			return null;
		}			
	}
	
	public int getRegStatus(String uuid)
	{
		ConsoleRegInfo regInfo = getConsoleRegInfo();

		// Returns 0 when no usable UUID is stored, 2 when the stored UUID differs from the given
		// one, and 1 when they match. For example, stored "A" and uuid "B" gives 2.
		if(regInfo == null ||
		 regInfo.getConsoleUuid() == null ||
		 regInfo.getConsoleUuid().compareTo("") == 0)
		{
			logger.debug("ASBU not registered to Console yet!\n");
			return 0;
		}	
		String existingUUID = regInfo.getConsoleUuid();
		if( existingUUID.compareTo(uuid) != 0)
		{
			logger.debug("ASBU has already registered to another Console!\n");
			return 2;
		}
			
		return 1;
	}
	
	//for D2D
		public int getRegStatusByHost(String uuid, String consoleHostName)
		{
			ConsoleRegInfo regInfo = getConsoleRegInfo();

			if(regInfo == null ||
			 regInfo.getConsoleUuid() == null ||
			 regInfo.getConsoleUuid().compareTo("") == 0)
			{
				logger.debug("D2D not registered to edge server yet!!\n");
				return 0;
			}	
			String existingUUID = regInfo.getConsoleUuid();
			String existingEdgeHostName = regInfo.getConsoleHostName();
			// Returns 2 only when both the UUID and the host name differ, so matching either one
			// yields 1. For example, the same host with a new UUID gives 1.
			if( existingUUID.compareTo(uuid) != 0 &&
					existingEdgeHostName.compareTo(consoleHostName) != 0)
			{
				logger.debug("D2D has already registered to another edge server!!\n");
				return 2;
			}
				
			return 1;
		}
	
	public String getConsoleWSDL()
	{
		ConsoleRegInfo regInfo = getConsoleRegInfo();
		if( regInfo == null )
		{
			logger.debug("getConsoleWsdl(): cannot get edge wsdl from config file!\n");
			return null;
			
		}
		// Returns null when there is no record; otherwise it returns the stored WSDL, which may
		// itself be null.
		return regInfo.getConsoleWsdl();
	}
	
	public String getConsoleUUID()
	{
		ConsoleRegInfo regInfo = getConsoleRegInfo();
		if( regInfo == null )
		{
			logger.debug("getConsoleWsdl(): cannot get edge wsdl from config file!\n");
			return null;
			
		}
		// Already decrypted by getConsoleRegInfo.
		return regInfo.getConsoleUuid();
	}
	
	private ListenerType getListenerType()
	{
		return ListenerType.CPM;
	}
	
	private static void cleanPlan()
	{
		// Removes the archive-to-tape configs, then rewrites the XML without the plan UUID through
		// a fresh instance, because this method is static.
		ArchiveToTapeUtils.removeAllArchiveToTapeCfg();
		
		ConsoleRegistration agentRegToEdge = new ConsoleRegistration();
		agentRegToEdge.removePlanUuidFromXml();
		
		logger.debug("cleanPlan()");
	}
	
	//clean for CM
	public static boolean cleanRegInfo4CM(){
		ConsoleRegistration agentRegToEdge = new ConsoleRegistration();
		ConsoleRegInfo regInfo = agentRegToEdge.getConsoleRegInfo();
		if(regInfo == null)
			return false;
		// Removal is forced, so 2 cannot come back; only -1, from a failed file delete, makes this
		// return false.
		int result = agentRegToEdge.removeEdge(regInfo.getConsoleUuid(), regInfo.getConsoleHostName(), true);
		if (result == 0 || result == 1){
			return true;
		}
		else
			return false;
	}
	
	
	//clean for CM
	public static void cleanPlanInfo4CM(){
		ConsoleRegistration agentCPMInfo = new ConsoleRegistration();
		ConsoleRegInfo regInfo = agentCPMInfo.getConsoleRegInfo();
		
		// The record is read before cleanPlan so its UUID is still available for the listener;
		// cleanPlan runs even when no record exists.
		cleanPlan();
		if(regInfo == null)
			return;
		FlashListenerInfo listener = FlashListenerInfo.createListenerInfo(ListenerType.CPM, null, regInfo.getConsoleUuid(), new String[0]);
		ListenerManager.getInstance().removeFlashListener(listener);
	}
	/**
	 * Removes the registration; when registered to another console it is only removed if forceUnRegFlag is set.
	 * @param uuid
	 * @param edgeHostName
	 * @return int 0 - was not registered, 1 - removed, 2 - registered to another console and not forced, -1 - error
	 */
	public int removeEdge( String uuid, String edgeHostName, boolean forceUnRegFlag)
	{
		// Shares the static lock with saveEdgeWSDL2XML and removePlanUuidFromXml. cleanPlan below
		// takes the same lock again on another instance, which works because Java monitors are
		// reentrant.
		synchronized(getLockObj())
		{
			int status = getRegStatus(uuid);
			if(status == 0 )
			{
				logger.debug("The ASBU is not managed under a Edge server yet\n");
			}			
			else if( status == 2 )
			{
				if(forceUnRegFlag == false)
				{
					logger.debug("The ASBU is managed under another Edge server. Cannot remove it!!\n");
					return 2;
				}
				else
				{
					logger.debug("The ASBU is managed under another Edge server. Forcely remove it!!\n");
					// Forcibly removing another console's record reports 1, the same as removing
					// this console's own record.
					status = 1;
				}
			}
			// The plan UUID is cleared and the file rewritten before the file is deleted below.
			cleanPlan();
			String regConfigFilePath = getRegConfigFileName();
			File regConfigFile = new File(regConfigFilePath);
			// A missing file is not an error. Only a failed delete returns -1, and in that case
			// the listener is not removed.
			if(regConfigFile.exists() && regConfigFile.delete() == false )
			{
				return -1;
			}
			else
			{
				FlashListenerInfo listener = FlashListenerInfo.createListenerInfo(getListenerType(), null, uuid, new String[0]);
				ListenerManager.getInstance().removeFlashListener(listener);
			}
			return status;
		}
	}
	
	
	private boolean writexml(ConsoleRegInfo regInfo)
	{		
			FileOutputStream fos = null;
			
			try
			{			
				fos = new FileOutputStream(getRegConfigFileName());
				// JAXBContext.newInstance with a package name needs an ObjectFactory or jaxb.index
				// in that package.
				JAXBContext jaxbContext = JAXBContext.newInstance(getClass().getPackage().getName());
				Marshaller marsher = jaxbContext.createMarshaller();
				marsher.marshal(regInfo, fos);
				fos.close();
				return true;		
			}
			catch (FileNotFoundException e) 
			{
				logger.error(e.getMessage());
				return false;
			}
			catch (JAXBException e)
			{
				logger.error(e.getMessage());
				try 
				{
					fos.close();
				} 
				catch (IOException e1) 
				{
					logger.error(e1.getMessage());
				}
				// On a marshal failure the partly written file is deleted, so a later read does
				// not parse a truncated document.
				File file = new File(getRegConfigFileName());
		        if(file.isFile() && file.exists())
		        {
		            file.delete();
		        }	
				return false;
			}
			catch(IOException e)
			{
				logger.error(e.getMessage());
				return false;
			}
			
			
	}
	
	public static void main(String[] args)
	{
		// Writes an empty record into the given folder.
		ServiceContext.getInstance().setDataFolderPath("e:\\Temp");
		ConsoleRegistration cr = new ConsoleRegistration();
		ConsoleRegInfo info = new ConsoleRegInfo();
		cr.writexml(info);
	}
		public void removePlanUuidFromXml()
		{
			synchronized(getLockObj())
			{		
				ConsoleRegInfo regInfo = getConsoleRegInfo();			
				if(null != regInfo)
				{			
					if(null != regInfo.getConsoleUuid())
					{
						// Encrypts again the UUID that getConsoleRegInfo decrypted, so the file
						// keeps the encrypted form.
						regInfo.setConsoleUuid(nativeFacade.encrypt(regInfo.getConsoleUuid()));
					}
					// Only the plan UUID is cleared; every other field is written back as read.
					regInfo.setPlanUuid(null);
					writexml(regInfo);
				}
				else
				{
					logger.info("regInfo is null.");
				}
			}
		
		}
		/**
	 * @param uuid
	 * @param edgeHostName
	 * @param edgeWSDL
	 * @param edgeLocale
	 * @return int 0 - success (not registered before or forced), 1 - success, already registered to the same console, 2 - already registered to another console, -1 - error
	 */
	public int saveEdgeWSDL2XML(String uuid, String edgeHostName, String edgeWSDL, String edgeLocale, boolean forceRegFlag, String regHostName)
	{	
		synchronized(getLockObj())
		{
			// The forced path leaves status at 0, so forced registration reports 0 even when a
			// record already exists. The unforced path returns 0 or 1 from getRegStatusByHost.
			int status = 0;
			if(forceRegFlag == false)
			{
				status = getRegStatusByHost(uuid, edgeHostName);
				if(  status == 2 )
				{
					logger.debug("Cannot register again!!\n");
					return 2;
				}
				
			}
			else
			{
				logger.debug("Forcely register!!");
			}		

			// The existing record is reused, so fields not set here, such as the plan UUID, are
			// kept.
			ConsoleRegInfo regInfo = getConsoleRegInfo();				
			if(regInfo == null)
			{
				regInfo = new ConsoleRegInfo();
			}			
			regInfo.setConsoleHostName(edgeHostName);
			regInfo.setConsoleWsdl(edgeWSDL);
			// The caller's plain UUID is encrypted for storage, while the listener below gets the
			// plain value.
			regInfo.setConsoleUuid(nativeFacade.encrypt(uuid));
			regInfo.setConsoleLocale(edgeLocale);
			
			if(!writexml(regInfo))
				return -1;
				
			// The listener is added only after the file was written successfully.
			FlashListenerInfo listener = FlashListenerInfo.createListenerInfo(getListenerType(), edgeWSDL, uuid, new String[0]);
			ListenerManager.getInstance().addFlashListener(listener);
			return status;
		}
	}
	
	//get a target protocol, then update the config file.
	public int changeProtocol(String uuid, ApplicationType appType, int protocol)
	{
		ConsoleRegInfo regInfo = getConsoleRegInfo();
		// Returns 0 when nothing is registered, when the UUID differs, or when the WSDL is blank
		// or has no scheme. Returns 1 when the WSDL already uses the requested protocol or the
		// rewritten WSDL was saved.
		if(regInfo == null ||
				 regInfo.getConsoleUuid() == null ||
				 regInfo.getConsoleUuid().compareTo("") == 0)
				{
					logger.debug("D2D not registered to edge server yet!!\n");
					return 0;
				}	
				String existingUUID = regInfo.getConsoleUuid();
				if( existingUUID.compareTo(uuid) != 0)
				{
					logger.debug("D2D is registered to another edge server!\n");
					return 0;
				}
		String edgeWSDL = regInfo.getConsoleWsdl();
		if( edgeWSDL == null || edgeWSDL.trim().isEmpty()){
			logger.debug("Invalid WSDL!\n");
			return 0;
		}
		
		int indexOf = edgeWSDL.indexOf("://");
		if(indexOf == -1){
			logger.debug("Invalid WSDL!\n");
			return 0;
		}
		
		String targetProtocol = (protocol == 1) ? "http" : "https";
		String sourceProtocol = edgeWSDL.substring(0, indexOf);
		if(targetProtocol.equalsIgnoreCase(sourceProtocol))
			return 1;
		else{
			edgeWSDL = edgeWSDL.replaceFirst(sourceProtocol, targetProtocol);
			regInfo.setConsoleWsdl(edgeWSDL);
			
			// The save is forced, so it returns 0 on success and -1 on a write failure, which map
			// to 1 and 0. The UUID passed is the decrypted one, which the save encrypts again.
			int i = saveEdgeWSDL2XML(regInfo.getConsoleUuid(), regInfo.getConsoleHostName(), regInfo.getConsoleWsdl(), regInfo.getConsoleLocale(), true, "");
			if(i == 0)
				return 1;
			else
				return 0;
		}
	}
	
	/**
	 * One lock for all instances, because cleanPlan and the static methods each create their own
	 * instance.
	 */
	private static final Object lock = new Object();
	private Object getLockObj(){
		return lock;
	}
	
	
}
