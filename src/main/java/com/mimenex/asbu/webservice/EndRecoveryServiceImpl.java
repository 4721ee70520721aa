/*
 * Exposes the end-user recovery operations by delegating to the native facade, CatalogService and
 * RestoreService, and turns each failure into a SOAPFaultException. A ServiceException goes to the
 * owning ASBUServiceImpl for conversion, so its code and message reach the caller. Any other
 * Throwable is logged and replaced by one generic unhandled-exception fault. Methods with only a
 * Throwable branch (getMachines, getBrowseItems, getAbsolutePathForShare) give even a
 * ServiceException that generic fault. getServerTime and getServerCalendar have no error handling.
 */
package com.mimenex.asbu.webservice;

import com.mimenex.asbu.webservice.service.ServiceException;
import com.ca.asbu.common.ResourceBundleHolder;
import com.ca.asbu.webservice.ASBUServiceErrorCode;
import com.ca.asbu.webservice.SOAPFaultUtil;
import com.ca.asbu.webservice.data.Machine;
import com.ca.asbu.webservice.data.browse.BrowseItem;
import com.ca.asbu.webservice.data.browse.NetWrokLocations;
import com.ca.asbu.webservice.data.catalog.ASBUCatalogItem;
import com.ca.asbu.webservice.data.restore.RestoreJob;
import com.ca.asbu.webservice.jni.INativeFacade;
import com.ca.asbu.webservice.jni.model.JASBUAgentMachines;
import com.ca.asbu.webservice.service.CatalogService;
import com.ca.asbu.webservice.service.RestoreService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.ws.soap.SOAPFaultException;

import org.apache.log4j.Logger;

/**
 * The End User Recovery operations of the web service: the user and the machines,
 * the catalog and share browsing, the server time and the restore job.
 */
public class EndRecoveryServiceImpl
{
	private static final Logger logger = Logger.getLogger(EndRecoveryServiceImpl.class);

	/**
	 * Used only to convert a ServiceException into a fault, so it must be non-null whenever such
	 * an exception is caught.
	 */
	private ASBUServiceImpl asbuService;

	public EndRecoveryServiceImpl(ASBUServiceImpl asbuService)
	{
		this.asbuService = asbuService;
	}

	/**
	 * Fetched from the CatalogService singleton on each call rather than kept in a field.
	 */
	private INativeFacade getNativeFacade()
	{
		return CatalogService.getInstance().getNativeFacade();
	}

	/**
	 * Logs the full stack trace under the operation name, then returns a fault with a fixed
	 * localized message and the common error code, so the original exception text never reaches
	 * the caller.
	 */
	private SOAPFaultException convertThrowable2SOAPFault(String operation, Throwable e)
	{
		logger.error(operation + " - " + e.getMessage(), e);
		return SOAPFaultUtil.creatSOAPFault(ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_UnhandledException", null), ASBUServiceErrorCode.Common_ErrorOccursInService);
	}

	public List<NetWrokLocations> validateUser(String username, String password, String domain, String nodeName)
	{
		try
		{
			// The facade takes the node name first, unlike this method's own parameter order.
			return getNativeFacade().validateUser(nodeName, username, password, domain);
		}
		catch (ServiceException e)
		{
			throw asbuService.convertServiceException2SOAPFault(e);
		}
		catch (Throwable e)
		{
			throw convertThrowable2SOAPFault("validateUser()", e);
		}
	}

	public List<Machine> getMachines()
	{
		try
		{
			List<Machine> machines = new ArrayList<Machine>();
			// Only the machine name of each agent entry is copied; an empty list from the facade
			// gives an empty result.
			for (JASBUAgentMachines agentMachine : getNativeFacade().getAgentMachineNames())
			{
				Machine machine = new Machine();
				machine.setName(agentMachine.getMachineName());
				machines.add(machine);
			}
			return machines;
		}
		catch (Throwable e)
		{
			throw convertThrowable2SOAPFault("getMachines()", e);
		}
	}

	public ASBUCatalogItem[] getASBUCatalogItems(ASBUCatalogItem itemInfo, int startIndex, int size, Machine machineInfo)
	{
		try
		{
			return CatalogService.getInstance().getCatalogItems(itemInfo, startIndex, size, machineInfo);
		}
		catch (ServiceException e)
		{
			throw asbuService.convertServiceException2SOAPFault(e);
		}
		catch (Throwable e)
		{
			throw convertThrowable2SOAPFault("getASBUCatalogItems()", e);
		}
	}

	public ASBUCatalogItem[] getShareItems(String nodeName, String absolutePath)
	{
		try
		{
			return CatalogService.getInstance().getSharedItems(nodeName, absolutePath);
		}
		catch (ServiceException e)
		{
			throw asbuService.convertServiceException2SOAPFault(e);
		}
		catch (Throwable e)
		{
			throw convertThrowable2SOAPFault("getShareItems()", e);
		}
	}

	public List<BrowseItem> getBrowseItems(String userName, String passWord, String domain, String machineName, String itemToBrowse)
	{
		try
		{
			// The facade's argument order is machine, item, domain, user name, password.
			return getNativeFacade().browse(machineName, itemToBrowse, domain, userName, passWord);
		}
		catch (Throwable e)
		{
			throw convertThrowable2SOAPFault("getBrowseItems()", e);
		}
	}

	/**
	 * the offset of this server's time zone from UTC at a local date and time
	 * 
	 * @param year
	 * @param month : 1 - 12
	 * @param day
	 * @param hour
	 * @param min
	 * @return the offset in milliseconds (daylight saving time included)
	 */
	public long getServerTimezoneOffset(int year, int month, int day, int hour, int min)
	{
		try
		{
			// The instance uses the server's default time zone. clear() drops the current seconds
			// and milliseconds so they do not carry into the result. The month is shifted because
			// Calendar months start at 0, so month 1 becomes Calendar.JANUARY. The calendar is
			// lenient, so month 13 rolls over to January of the next year. In a zone one hour
			// ahead of UTC that adds an hour of daylight saving, a summer time gives 7200000 and a
			// winter time 3600000.
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(year, month - 1, day, hour, min);
			return calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
		}
		catch (Throwable e)
		{
			throw convertThrowable2SOAPFault("getServerTimezoneOffset()", e);
		}
	}

	public Date getServerTime()
	{
		return new Date();
	}

	/**
	 * Returns a calendar set to the current moment in the server's default time zone and locale.
	 */
	public Calendar getServerCalendar()
	{
		return Calendar.getInstance();
	}

	public int submitRestoreJob(RestoreJob jobModel)
	{
		try
		{
			return RestoreService.getInstance().submitRestoreJob(jobModel);
		}
		catch (ServiceException e)
		{
			throw asbuService.convertServiceException2SOAPFault(e);
		}
		catch (Throwable e)
		{
			throw convertThrowable2SOAPFault("submitRestoreJob()", e);
		}
	}

	public String getAbsolutePathForShare(String shareFolderName, String domain, String userName, String password, String agentNodeName)
	{
		try
		{
			// Any exception from the facade, including a ServiceException, becomes the generic
			// fault.
			return getNativeFacade().getAbsolutePathForShare(shareFolderName, domain, userName, password, agentNodeName);
		}
		catch (Throwable e)
		{
			throw convertThrowable2SOAPFault("getAbsolutePathForShare()", e);
		}
	}
}
