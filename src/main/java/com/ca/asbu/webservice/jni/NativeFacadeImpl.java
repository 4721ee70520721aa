/*
 * Adapts each INativeFacade call to a static native in ASBUJNI or WSJNI, mostly turning return
 * codes into exceptions or log entries and filled output lists into Java results. Catalog reads
 * follow one order: openCatalog gets a handle, GetChildrenCount and GetChildrenEx read children,
 * and a finally block closes the handle. Search differs: openSearchCatalogEx walks the whole tree
 * at once, parks the result in the static searchResults map under the handle and leaves the handle
 * open. Calls must therefore go openSearchCatalogEx, then searchNextEx, then closeSearchCatalog.
 */
package com.ca.asbu.webservice.jni;

import com.mimenex.asbu.webservice.service.ServiceException;
import com.ca.asbu.webservice.ASBUServiceErrorCode;
import com.ca.asbu.webservice.data.Machine;
import com.ca.asbu.webservice.data.browse.BrowseItem;
import com.ca.asbu.webservice.data.browse.NetWrokLocations;
import com.ca.asbu.webservice.data.catalog.ASBUCatalogItem;
import com.ca.asbu.webservice.data.catalog.SearchContext;
import com.ca.asbu.webservice.jni.model.JASBUAgentMachines;
import com.ca.asbu.webservice.jni.model.JASBUCatalogItem;
import com.ca.asbu.webservice.jni.model.JCatalogDetail;
import com.ca.asbu.webservice.jni.model.JPagedCatalogItem;
import com.ca.asbu.webservice.jni.model.JRWLong;
import com.ca.asbu.webservice.jni.model.JRestoreJobScript;
import com.ca.asbu.webservice.jni.model.JSearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * The native facade: each method calls the native of ASBUJNI or WSJNI that does its work.
 * The natives answer 0 for success (the catalog handle of OpenCatalog is 0 when the catalog
 * can't be opened; GetChildrenCount answers the count).
 */
public class NativeFacadeImpl implements INativeFacade {
	
	private static final Logger logger = Logger.getLogger(NativeFacadeImpl.class);
	
	/** the path ID of the root of a catalog */
	private static final long CATALOG_ROOT_PATH_ID = 0;
	
	/** the results of the open searches, by catalog handle */
	private static final Map<Long, JSearchResult> searchResults = new ConcurrentHashMap<Long, JSearchResult>();
	
	/**
	 * There is no instance state; the only shared state is the static searchResults map, so any
	 * instance can serve a search another instance opened.
	 */
	public NativeFacadeImpl() {
	}
	
	@Override
	public String encrypt(String plainText) {
		return ASBUJNI.encryptString(plainText);
	}
	
	@Override
	public String decrypt(String cipherText) {
		return ASBUJNI.decryptString(cipherText);
	}
	
	/**
	 * A non-zero return is only logged; the caller is not told that the entry failed.
	 */
	@Override
	public void addLogActivity(long activityStatus, long data, String... messages) {
		int ret = ASBUJNI.logActivity(activityStatus, data, messages);
		if (ret != 0) {
			logger.error("addLogActivity() - logActivity returned " + ret);
		}
	}
	
	@Override
	public List<NetWrokLocations> validateUser(String destinationHost, String username, String password, String domain) throws ServiceException {
		ArrayList<String> shareList = new ArrayList<String>();
		// The native fills shareList in place and returns 0 on success; any other code becomes the
		// ServiceException's error code.
		int ret = WSJNI.validate(username, domain, password, destinationHost, shareList);
		if (ret != 0) {
			logger.error("validateUser() - validate returned " + ret + ", host: " + destinationHost + ", user: " + username);
			throw new ServiceException("Failed to validate the user " + username + " on " + destinationHost, String.valueOf(ret));
		}
		
		List<NetWrokLocations> locations = new ArrayList<NetWrokLocations>();
		for (String share : shareList) {
			NetWrokLocations location = new NetWrokLocations();
			location.setName(share);
			// The Java literal "\\\\" is two backslashes, so host srv1 and share data give
			// \\srv1\data.
			location.setPath("\\\\" + destinationHost + "\\" + share);
			locations.add(location);
		}
		return locations;
	}
	
	@Override
	public int isValidMimeNexUser(String destinationHost, String username, String password, String domain) throws Throwable {
		// Returns the native's code unchanged; this native takes username before domain.
		return WSJNI.isValidMimeNexUser(username, domain, password, destinationHost);
	}
	
	@Override
	public int isValidAgentUser(String host, String username, String password, String domain) throws Throwable {
		// This native takes the domain first and then the username, unlike the one above; the code
		// is returned unchanged.
		return WSJNI.isValidAgentUser(domain, username, password, host);
	}
	
	@Override
	public long getChildCount(String sessionPath) throws ServiceException {
		// openCatalog throws before the try when the catalog can't be opened, so the finally only
		// ever closes a real handle.
		long handle = openCatalog(sessionPath);
		try {
			// Counts the root's children (path ID 0). The result is the count itself, not a
			// status, and the JRWLong output is ignored.
			return WSJNI.GetChildrenCount(handle, CATALOG_ROOT_PATH_ID, new JRWLong());
		} finally {
			WSJNI.CloseGetCatalog(handle);
		}
	}
	
	@Override
	public JPagedCatalogItem getPagedCatalogItems(String sessionPath, long parentId, int pageIndex, int pageSize) throws ServiceException {
		long handle = openCatalog(sessionPath);
		try {
			JPagedCatalogItem pagedItem = new JPagedCatalogItem();
			// total counts every child of parentId, so a client can work out the number of pages
			// from it.
			pagedItem.setTotal(WSJNI.GetChildrenCount(handle, parentId, new JRWLong()));
			// The page starts at pageIndex * pageSize; for example, page 2 of size 50 asks for up
			// to 50 children starting at index 100.
			pagedItem.setItems(getChildren(handle, parentId, pageIndex * pageSize, pageSize));
			return pagedItem;
		} catch (RuntimeException e) {
			logger.error("getPagedCatalogItems() - " + e.getMessage(), e);
			throw new ServiceException(e.getMessage(), ASBUServiceErrorCode.Common_ErrorOccursInService);
		} finally {
			WSJNI.CloseGetCatalog(handle);
		}
	}
	
	@Override
	public long getPathMaxLength() throws Throwable {
		return WSJNI.AFGetPathMaxLength();
	}
	
	/**
	 * Searches the whole catalog at once (from searchPath, into its sub folders when asked) for the
	 * names that match searchItem (wildcards * and ?); searchNextEx hands the result out.
	 */
	@Override
	public SearchContext openSearchCatalogEx(String catalogFilePath, String searchPath, boolean isSearchSubDirectories, boolean isCaseSensitive, String searchItem) throws Throwable {
		long handle = openCatalog(catalogFilePath);
		try {
			// Turns the wildcard name into a regex by quoting everything between wildcards, so
			// "a*.t?t" becomes \Qa\E.*\Q.t\E.\Qt\E and the dot stays literal. A null or empty name
			// means "*", which matches every name.
			String regex = "\\Q" + (searchItem == null || searchItem.isEmpty() ? "*" : searchItem).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q") + "\\E";
			// UNICODE_CASE goes with CASE_INSENSITIVE so that non-ASCII letters fold too; flag 0
			// keeps matching exact.
			Pattern pattern = Pattern.compile(regex, isCaseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
			List<JCatalogDetail> found = new ArrayList<JCatalogDetail>();
			// Walks from the root (ID 0, path "") with the search folder normalized the same way
			// search normalizes the paths it compares.
			search(handle, CATALOG_ROOT_PATH_ID, "", normalizePath(searchPath), isSearchSubDirectories, pattern, found);
			
			JSearchResult result = new JSearchResult();
			result.setDetails(found);
			// The whole result is gathered now, so it is marked finished and a single searchNextEx
			// call hands it all out.
			result.setFinished(true);
			// Keyed by handle; on success the handle stays open until closeSearchCatalog closes
			// it.
			searchResults.put(handle, result);
		} catch (Throwable e) {
			WSJNI.CloseGetCatalog(handle);
			throw e;
		}
		
		SearchContext searchCtx = new SearchContext();
		searchCtx.setHandle(handle);
		return searchCtx;
	}
	
	@Override
	public JSearchResult searchNextEx(SearchContext searchCtx) throws Throwable {
		// Uses remove, not get: the first call takes the result, while a second call or an unknown
		// handle gets an empty, finished result, so a caller looping until finished stops.
		JSearchResult result = searchResults.remove(searchCtx.getHandle());
		if (result == null) {
			result = new JSearchResult();
			result.setDetails(new ArrayList<JCatalogDetail>());
			result.setFinished(true);
		}
		return result;
	}
	
	@Override
	public void closeSearchCatalog(SearchContext searchCtx) throws Throwable {
		// Drops any result not yet read, then closes the handle. This call is still needed after
		// searchNextEx, which leaves the handle open.
		searchResults.remove(searchCtx.getHandle());
		WSJNI.CloseGetCatalog(searchCtx.getHandle());
	}
	
	@Override
	public boolean checkDirPathValid(String domain, String username, String password, String root) throws ServiceException {
		// Reuses the user-validation native with root as the host argument; returns true only for
		// code 0.
		return WSJNI.isValidMimeNexUser(username, domain, password, root) == 0;
	}
	
	@Override
	public List<JCatalogDetail> getCatalogItems(String utf8FilePath, long parentpathId) throws Throwable {
		long handle = openCatalog(utf8FilePath);
		try {
			// Reads every child of parentpathId in one call: first the count, then GetChildrenEx
			// from index 0 for that many.
			long count = WSJNI.GetChildrenCount(handle, parentpathId, new JRWLong());
			return getChildren(handle, parentpathId, 0, (int) count);
		} finally {
			WSJNI.CloseGetCatalog(handle);
		}
	}
	
	@Override
	public ArrayList<JASBUCatalogItem> getChildren(ASBUCatalogItem parentCatalogItem, int start, int cnt, Machine machine) {
		ArrayList<JASBUCatalogItem> children = new ArrayList<JASBUCatalogItem>();
		// The native fills children; any non-zero code becomes an unchecked RuntimeException, not
		// a ServiceException.
		long ret = WSJNI.getChildren(parentCatalogItem, start, cnt, machine, children, new JRWLong());
		if (ret != 0) {
			throw new RuntimeException("failed to getChildren, return " + ret);
		}
		return children;
	}
	
	@Override
	public List<JASBUAgentMachines> getAgentMachineNames() throws Throwable {
		ArrayList<JASBUAgentMachines> machines = new ArrayList<JASBUAgentMachines>();
		// Same pattern: the list is filled in place, and a non-zero code throws.
		int ret = WSJNI.getAgentMachineNames(machines);
		if (ret != 0) {
			throw new RuntimeException("failed to getAgentMachineNames, return " + ret);
		}
		return machines;
	}
	
	@Override
	public long submitRestoreJob(JRestoreJobScript script) throws Throwable {
		return WSJNI.submitRestoreJob(script);
	}
	
	@Override
	public List<BrowseItem> browse(String nodePath, String targetFolder, String domain, String userName, String password) {
		List<BrowseItem> items = new ArrayList<BrowseItem>();
		// This native answers a boolean; false throws, naming the folder and the node.
		if (!WSJNI.browse(nodePath, domain, userName, password, targetFolder, items)) {
			throw new RuntimeException("failed to browse " + targetFolder + " on " + nodePath);
		}
		return items;
	}
	
	/**
	 * @param share : the share name
	 * @param files : the machine that has the share
	 */
	@Override
	public String getAbsolutePathForShare(String share, String domain, String userName, String password, String files) {
		String user = (domain == null || domain.isEmpty()) ? userName : domain + "\\" + userName;
		// The machine (files) goes first, then the share.
		return WSJNI.getAbsolutePathForShare(files, share, user, password, "");
	}
	
	/**
	 * @param server : the machine
	 * @param dirPath : the folder on it (its shares when empty)
	 */
	@Override
	public ArrayList<JASBUCatalogItem> getShares(String server, String dirPath) {
		ArrayList<JASBUCatalogItem> shares = new ArrayList<JASBUCatalogItem>();
		// Fills shares or folder entries into the list in place; a non-zero code throws.
		long ret = WSJNI.browseAShare(server, dirPath, shares);
		if (ret != 0) {
			throw new RuntimeException("failed to browseAShare, return " + ret);
		}
		return shares;
	}
	
	@Override
	public List<String> getJobHistoryPaths4IncrementalSync() {
		List<String> paths = new ArrayList<String>();
		try {
			// Failure is only logged, and the list is returned as it stands, empty if the native
			// added nothing. The caught type is the native layer's own ServiceException, not the
			// imported one.
			ASBUJNI.getJobHistoryPaths4IncrementalSync(paths);
		} catch (com.ca.arcflash.webservice.service.ServiceException e) {
			logger.error("getJobHistoryPaths4IncrementalSync() - " + e.getMessage() + ", error code: " + e.getErrorCode());
		}
		return paths;
	}
	
	@Override
	public List<String> getActivityLogPaths4Sync(int type, String computerName) {
		List<String> paths = new ArrayList<String>();
		try {
			// Handled the same way as the history paths above.
			ASBUJNI.getActivityLogPaths4Sync(type, computerName, paths);
		} catch (com.ca.arcflash.webservice.service.ServiceException e) {
			logger.error("getActivityLogPaths4Sync() - " + e.getMessage() + ", error code: " + e.getErrorCode());
		}
		return paths;
	}
	
	@Override
	public int getServerStatus(StringBuffer status, StringBuffer message) throws ServiceException {
		try {
			return ASBUJNI.getServerStatus(status, message);
		} catch (com.ca.arcflash.webservice.service.ServiceException e) {
			// Rewraps the native layer's exception as the imported ServiceException, keeping its
			// message and error code; the native fills status and message in place.
			throw new ServiceException(e.getMessage(), e.getErrorCode());
		}
	}
	
	private long openCatalog(String catalogFilePath) throws ServiceException {
		// A handle of 0 means the catalog could not be opened; throwing here means no caller ever
		// holds or closes a 0 handle.
		long handle = WSJNI.OpenCatalog(catalogFilePath);
		if (handle == 0) {
			logger.error("openCatalog() - can't open the catalog " + catalogFilePath);
			throw new ServiceException("Failed to open the catalog " + catalogFilePath, ASBUServiceErrorCode.Common_ErrorOccursInService);
		}
		return handle;
	}
	
	private List<JCatalogDetail> getChildren(long handle, long parentPathID, int start, int count) {
		ArrayList<JCatalogDetail> children = new ArrayList<JCatalogDetail>();
		// Asks for count children starting at index start; the JRWLong output is ignored. A
		// non-zero code throws, which getPagedCatalogItems turns into a ServiceException and the
		// other callers pass on.
		long ret = WSJNI.GetChildrenEx(handle, parentPathID, start, count, new JRWLong(), children);
		if (ret != 0) {
			throw new RuntimeException("failed to GetChildrenEx, return " + ret);
		}
		return children;
	}
	
	private void search(long handle, long parentPathID, String parentPath, String searchPath, boolean subDirectories, Pattern pattern, List<JCatalogDetail> found) {
		// Children of this folder are collected only when the folder is the search folder, or lies
		// inside it and sub folders are wanted; an empty searchPath makes the root the search
		// folder.
		boolean inScope = parentPath.equals(searchPath) || (subDirectories && isUnder(parentPath, searchPath));
		for (JCatalogDetail detail : getChildren(handle, parentPathID, 0, (int) WSJNI.GetChildrenCount(handle, parentPathID, new JRWLong()))) {
			// Matching uses the name only, and a folder that matches is added to the results as
			// well as walked.
			if (inScope && pattern.matcher(detail.getName()).matches()) {
				found.add(detail);
			}
			if (detail.isFolder()) {
				// Each folder's full path is fetched and normalized so it compares with searchPath
				// on equal terms.
				String path = normalizePath(WSJNI.GetFullPath(handle, detail.getPathID()));
				// Descends when the folder leads to the search folder, or lies inside it with sub
				// folders wanted. For example, with searchPath data\logs and no sub folders, the
				// root goes into data and then data\logs, whose names are collected, but skips
				// data\logs\old and other.
				if (isUnder(searchPath, path) || (subDirectories && isUnder(path, searchPath))) {
					search(handle, detail.getPathID(), path, searchPath, subDirectories, pattern, found);
				}
			}
		}
	}
	
	/** whether path is the folder or in the folder (paths normalized) */
	private static boolean isUnder(String path, String folder) {
		// An empty folder stands for the root and holds every path; the added separator keeps
		// data\logs2 from counting as under data\logs.
		return folder.isEmpty() || path.equals(folder) || path.startsWith(folder + "\\");
	}
	
	/** lower case, no trailing separator, "" for the root */
	private static String normalizePath(String path) {
		// For example, " Data/Logs/ " gives data\logs and null gives "". Lower case makes folder
		// comparisons ignore case even when name matching is case-sensitive.
		String normalized = (path == null) ? "" : path.trim().replace('/', '\\').toLowerCase();
		// Loops so that several trailing separators all go, and a lone backslash becomes "".
		while (normalized.endsWith("\\")) {
			normalized = normalized.substring(0, normalized.length() - 1);
		}
		return normalized;
	}
}
