package com.ca.asbu.webservice;

import com.ca.asbu.webservice.data.Machine;
import com.ca.asbu.webservice.data.VersionInfo;
import com.ca.asbu.webservice.data.browse.BrowseItem;
import com.ca.asbu.webservice.data.browse.NetWrokLocations;
import com.ca.asbu.webservice.data.catalog.ASBUCatalogItem;
import com.ca.asbu.webservice.data.restore.RestoreJob;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * The web service of the ARCserve Backup server: the end user recovery operations
 * (catalog browsing and restore) and the archive to tape operations it inherits.
 */
@WebService(name = "IASBUWebService", targetNamespace = "http://webservice.asbu.ca.com/")
public interface IASBUWebService extends IArchiveToTapeService {
	
	/**
	 * validate the user account on a node
	 * 
	 * @param username
	 * @param password
	 * @param domain
	 * @param nodeName
	 * @return the shares of the node
	 */
	public List<NetWrokLocations> validateUser(@WebParam(name = "username") String username,
			@WebParam(name = "password") String password,
			@WebParam(name = "domain") String domain,
			@WebParam(name = "nodeName") String nodeName);
	
	/**
	 * get the agent machines
	 * 
	 * @return
	 */
	public List<Machine> getMachines();
	
	/**
	 * get the version of the web service
	 * 
	 * @return
	 */
	public VersionInfo getVersionInfo();
	
	/**
	 * get the children of a catalog item
	 * 
	 * @param itemInfo
	 * @param startIndex
	 * @param size
	 * @param machineInfo
	 * @return
	 */
	public ASBUCatalogItem[] getASBUCatalogItems(@WebParam(name = "itemInfo") ASBUCatalogItem itemInfo,
			@WebParam(name = "startIndex") int startIndex,
			@WebParam(name = "size") int size,
			@WebParam(name = "machineInfo") Machine machineInfo);
	
	/**
	 * get the shares of a node
	 * 
	 * @param nodeName
	 * @param absolutePath
	 * @return
	 */
	public ASBUCatalogItem[] getShareItems(@WebParam(name = "nodeName") String nodeName,
			@WebParam(name = "absolutePath") String absolutePath);
	
	/**
	 * browse a folder of a machine
	 * 
	 * @param userName
	 * @param passWord
	 * @param domain
	 * @param machineName
	 * @param itemToBrowse
	 * @return
	 */
	public List<BrowseItem> getBrowseItems(@WebParam(name = "userName") String userName,
			@WebParam(name = "passWord") String passWord,
			@WebParam(name = "domain") String domain,
			@WebParam(name = "machineName") String machineName,
			@WebParam(name = "itemToBrowse") String itemToBrowse);
	
	/**
	 * get the offset of the server's time zone from UTC at a local date and time
	 * 
	 * @param year
	 * @param month : 1 - 12
	 * @param day
	 * @param hour
	 * @param min
	 * @return the offset in milliseconds
	 */
	public long getServerTimezoneOffset(@WebParam(name = "year") int year,
			@WebParam(name = "month") int month,
			@WebParam(name = "day") int day,
			@WebParam(name = "hour") int hour,
			@WebParam(name = "min") int min);
	
	/**
	 * get the time of the server
	 * 
	 * @return
	 */
	public Date getServerTime();
	
	/**
	 * get the calendar of the server
	 * 
	 * @return
	 */
	public Calendar getServerCalendar();
	
	/**
	 * submit a restore job
	 * 
	 * @param jobModel
	 * @return 0
	 */
	public int submitRestoreJob(@WebParam(name = "jobModel") RestoreJob jobModel);
	
	/**
	 * get the absolute path of a share on an agent node
	 * 
	 * @param shareFolderName
	 * @param domain
	 * @param userName
	 * @param password
	 * @param agentNodeName
	 * @return
	 */
	public String getAbsolutePathForShare(@WebParam(name = "shareFolderName") String shareFolderName,
			@WebParam(name = "domain") String domain,
			@WebParam(name = "userName") String userName,
			@WebParam(name = "password") String password,
			@WebParam(name = "agentNodeName") String agentNodeName);
}
