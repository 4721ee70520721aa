package com.ca.asbu.webservice.jni;

import com.mimenex.asbu.webservice.service.ServiceException;
import com.ca.asbu.webservice.data.Machine;
import com.ca.asbu.webservice.data.browse.BrowseItem;
import com.ca.asbu.webservice.data.browse.NetWrokLocations;
import com.ca.asbu.webservice.data.catalog.ASBUCatalogItem;
import com.ca.asbu.webservice.data.catalog.SearchContext;
import com.ca.asbu.webservice.jni.model.JASBUAgentMachines;
import com.ca.asbu.webservice.jni.model.JASBUCatalogItem;
import com.ca.asbu.webservice.jni.model.JCatalogDetail;
import com.ca.asbu.webservice.jni.model.JPagedCatalogItem;
import com.ca.asbu.webservice.jni.model.JRestoreJobScript;
import com.ca.asbu.webservice.jni.model.JSearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Native interface
 * 
 */
public interface INativeFacade {
	
	/**
	 * encrypt one plain text
	 * 
	 * @param plainText : plain text
	 * @return cipher text
	 */
	public String encrypt(String plainText);
	
	/**
	 * decrypt one cipher text
	 * 
	 * @param cipherText : cipher text
	 * @return plain text
	 */
	public String decrypt(String cipherText);
	
	/**
	 * add the activity log
	 * 
	 * @param activityStatus
	 * @param data
	 * @param messages
	 */
	public void addLogActivity(long activityStatus, long data, String... messages);
	
	/**
	 * validate the user account
	 * 
	 * @param destinationHost
	 * @param username
	 * @param password
	 * @param domain
	 * @return
	 * @throws ServiceException
	 */
	public List<NetWrokLocations> validateUser(String destinationHost, String username, String password, String domain) throws ServiceException;
	
	/**
	 * validate the MimeNex user
	 * 
	 * @param destinationHost
	 * @param username
	 * @param password
	 * @param domain
	 * @return
	 * @throws Throwable
	 */
	public int isValidMimeNexUser(String destinationHost, String username, String password, String domain) throws Throwable;
	
	/**
	 * validate the Agent user
	 * 
	 * @param host
	 * @param username
	 * @param password
	 * @param domain
	 * @return
	 * @throws Throwable
	 */
	public int isValidAgentUser(String host, String username, String password, String domain) throws Throwable;
	
	/**
	 * get the child count of the session
	 * 
	 * @param sessionPath
	 * @return
	 * @throws ServiceException
	 */
	public long getChildCount(String sessionPath) throws ServiceException;
	
	/**
	 * get the paged catalog items
	 * 
	 * @param sessionPath
	 * @param parentId
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws ServiceException
	 */
	public JPagedCatalogItem getPagedCatalogItems(String sessionPath, long parentId, int pageIndex, int pageSize) throws ServiceException;
	
	/**
	 * get the max length of the path
	 * 
	 * @return
	 * @throws Throwable
	 */
	public long getPathMaxLength() throws Throwable ;
	
	/**
	 * open the search catalog
	 *  
	 * @param catalogFilePath
	 * @param searchPath
	 * @param isSearchSubDirectories
	 * @param isCaseSensitive
	 * @param searchItem
	 * @return
	 * @throws Throwable
	 */
	public SearchContext openSearchCatalogEx(String catalogFilePath, String searchPath, boolean isSearchSubDirectories, boolean isCaseSensitive, String searchItem) throws Throwable;
	
	/**
	 * search the next catalog
	 * 
	 * @param searchCtx
	 * @return
	 * @throws Throwable
	 */
	public JSearchResult searchNextEx(SearchContext searchCtx) throws Throwable;
	
	/**
	 * close the search catalog
	 * 
	 * @param searchCtx
	 * @throws Throwable
	 */
	public void closeSearchCatalog(SearchContext searchCtx) throws Throwable;
	
	/**
	 * check the path is valid
	 * 
	 * @param domain
	 * @param username
	 * @param password
	 * @param root
	 * @return
	 * @throws ServiceException
	 */
	public boolean checkDirPathValid(String domain, String username, String password, String root) throws ServiceException;
	
	/**
	 * get the catalog items
	 * 
	 * @param utf8FilePath
	 * @param parentpathId
	 * @return
	 * @throws Throwable
	 */
	public List<JCatalogDetail> getCatalogItems(String utf8FilePath, long parentpathId) throws Throwable;
	
	/**
	 * get the children of the catalog item
	 * 
	 * @param parentCatalogItem
	 * @param start
	 * @param cnt
	 * @param machine
	 * @return
	 */
	public ArrayList<JASBUCatalogItem> getChildren(ASBUCatalogItem parentCatalogItem, int start, int cnt, Machine machine);
	
	/**
	 * get the agent machine names
	 * 
	 * @return
	 * @throws Throwable
	 */
	public List<JASBUAgentMachines> getAgentMachineNames() throws Throwable;
	
	/**
	 * submit the restore job
	 * 
	 * @param script
	 * @return
	 * @throws Throwable
	 */
	public long submitRestoreJob(JRestoreJobScript script) throws Throwable;
	
	/**
	 * browse the item in the path
	 * 
	 * @param nodePath
	 * @param targetFolder
	 * @param domain
	 * @param userName
	 * @param password
	 * @return
	 */
	public List<BrowseItem> browse(String nodePath, String targetFolder, String domain, String userName, String password);
	
	/**
	 * get the absolute path for share
	 * 
	 * @param share
	 * @param domain
	 * @param userName
	 * @param password
	 * @param files
	 * @return
	 */
	public String getAbsolutePathForShare(String share, String domain, String userName, String password, String files);
	
	/**
	 * get the share list
	 * 
	 * @param server
	 * @param dirPath
	 * @return
	 */
	public ArrayList<JASBUCatalogItem> getShares(String server, String dirPath);
	
	/**
	 * get job history path list
	 * 
	 * @return
	 */
	public List<String> getJobHistoryPaths4IncrementalSync();
	
	/**
	 * get activity log path list
	 * 
	 * @param type
	 * @param computerName
	 * @return
	 */
	public List<String> getActivityLogPaths4Sync(int type, String computerName);

	/**
	 * get the ASBUServer status
	 * 
	 * @param status
	 * @param message
	 * @return
	 * @throws ServiceException
	 */
	public int getServerStatus(StringBuffer status, StringBuffer message) throws ServiceException;
	
	
}
