/*
 * Stand-in for the Windows host and the backup server's catalogs behind the native library
 * ASBUNativeFacade (the WSJNI natives), which can't be had here. stubs/native/ASBUNativeFacade.c
 * hands each WSJNI call to the static method of the same name and signature below. It answers
 * from the folder tree under the folder that the setting asbu.host.root (system property) names:
 *
 *   <root>/<machine>                 an agent machine (a subfolder of root)
 *   <root>/<machine>/<share>/...     a share of that machine (a top folder under it), its folders
 *                                    and files
 *
 * A catalog is a folder (its path absolute, or relative to root) whose tree is the catalog's
 * content. Path IDs are handed out here: the top (a catalog's folder, a machine's folder) is path
 * ID 0, each folder or file met afterwards gets the next ID. They are kept per catalog folder and
 * per machine folder, so they stay valid when a catalog is closed and opened again. Submitted
 * restore job scripts are kept in memory.
 */
package standin;

import com.ca.asbu.webservice.data.Machine;
import com.ca.asbu.webservice.data.browse.BrowseItem;
import com.ca.asbu.webservice.data.catalog.ASBUCatalogItem;
import com.ca.asbu.webservice.jni.model.JASBUAgentMachines;
import com.ca.asbu.webservice.jni.model.JASBUCatalogItem;
import com.ca.asbu.webservice.jni.model.JCatalogContext;
import com.ca.asbu.webservice.jni.model.JCatalogDate;
import com.ca.asbu.webservice.jni.model.JCatalogDetail;
import com.ca.asbu.webservice.jni.model.JMachineContext;
import com.ca.asbu.webservice.jni.model.JRWLong;
import com.ca.asbu.webservice.jni.model.JRestoreJobScript;

import org.apache.log4j.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class WindowsHost {

	private static final Logger logger = Logger.getLogger(WindowsHost.class);

	/** the setting (system property) that names the folder the answers come from */
	public static final String SETTING_ROOT = "asbu.host.root";

	/** the data type of a folder (JCatalogContext.dataType; JASBUCatalogItem.type holds the same value) */
	public static final char TYPE_FOLDER = 'D';
	/** the data type of a file (JCatalogContext.dataType; JASBUCatalogItem.type holds the same value) */
	public static final char TYPE_FILE = 'F';

	/** the path ID of the top: a catalog's folder, a machine's folder */
	public static final long ROOT_PATH_ID = 0;

	public static final int OK = 0;
	/** the user name is empty */
	public static final int ERR_NO_USER = 1;
	/** the setting, the machine, the folder or the catalog is not there */
	public static final int ERR_NOT_FOUND = 2;
	/** the catalog handle or the path ID was not handed out here */
	public static final int ERR_UNKNOWN_ID = 3;

	/** PATH_MAX of Linux (limits.h), this host's limit for a path */
	private static final long PATH_MAX = 4096;

	/** path IDs by the canonical path of a machine's folder */
	private static final Map<String, PathIds> machinePathIds = new ConcurrentHashMap<String, PathIds>();
	/** path IDs by the canonical path of a catalog's folder */
	private static final Map<String, PathIds> catalogPathIds = new ConcurrentHashMap<String, PathIds>();
	/** the open catalogs by handle */
	private static final Map<Long, PathIds> openCatalogs = new ConcurrentHashMap<Long, PathIds>();
	private static final AtomicLong lastHandle = new AtomicLong();

	/** the submitted restore job scripts by job number */
	private static final Map<Long, JRestoreJobScript> restoreJobs = new ConcurrentHashMap<Long, JRestoreJobScript>();
	private static final AtomicLong lastJobNumber = new AtomicLong();

	private WindowsHost() {
	}

	/** the path IDs of one folder tree: a path ID is the index of its path ('/'-separated, relative to the top) */
	private static final class PathIds {
		private final File top;
		private final List<String> paths = new ArrayList<String>();
		private final Map<String, Long> ids = new HashMap<String, Long>();

		PathIds(File top) {
			this.top = top;
			idOf("");
		}

		synchronized long idOf(String path) {
			Long id = ids.get(path);
			if (id == null) {
				id = Long.valueOf(paths.size());
				paths.add(path);
				ids.put(path, id);
			}
			return id.longValue();
		}

		synchronized String pathOf(long id) {
			return (id >= 0 && id < paths.size()) ? paths.get((int) id) : null;
		}

		File file(String path) {
			return path.isEmpty() ? top : new File(top, path);
		}
	}

	// ---- users and machines ----

	public static int validate(String username, String domain, String password, String destinationServer, ArrayList<String> shareList) {
		logger.debug("validate() - user: " + username + ", domain: " + domain + ", server: " + destinationServer);
		if (isEmpty(username)) {
			logger.warn("validate() - empty user name");
			return ERR_NO_USER;
		}
		File machineDir = machineDir(destinationServer);
		if (machineDir == null) {
			return ERR_NOT_FOUND;
		}
		for (File share : list(machineDir, true)) {
			shareList.add(share.getName());
		}
		return OK;
	}

	/** netdir: a machine, or a folder under root (relative, \\machine\share\..., or its absolute path) */
	public static int isValidMimeNexUser(String username, String domain, String password, String netdir) {
		logger.debug("isValidMimeNexUser() - user: " + username + ", domain: " + domain + ", dir: " + netdir);
		if (isEmpty(username)) {
			logger.warn("isValidMimeNexUser() - empty user name");
			return ERR_NO_USER;
		}
		if (isEmpty(netdir)) {
			return OK;
		}
		File root = root();
		String path = (root == null) ? null : relativePath(root, netdir);
		if (path == null || !new File(root, path).exists()) {
			logger.warn("isValidMimeNexUser() - no folder " + netdir);
			return ERR_NOT_FOUND;
		}
		return OK;
	}

	public static int isValidAgentUser(String domain, String username, String password, String machine) {
		logger.debug("isValidAgentUser() - user: " + username + ", domain: " + domain + ", machine: " + machine);
		if (isEmpty(username)) {
			logger.warn("isValidAgentUser() - empty user name");
			return ERR_NO_USER;
		}
		if (isEmpty(machine)) {
			return OK;
		}
		return machineDir(machine) == null ? ERR_NOT_FOUND : OK;
	}

	public static long AFGetPathMaxLength() {
		return PATH_MAX;
	}

	/** one JASBUAgentMachines per subfolder of root; answers 0, non-zero when root is not there */
	public static int getAgentMachineNames(ArrayList<JASBUAgentMachines> agentMachineNames) {
		File root = root();
		if (root == null) {
			return ERR_NOT_FOUND;
		}
		for (File machineDir : list(root, true)) {
			JMachineContext context = new JMachineContext();
			context.setComputerName(machineDir.getName());
			JASBUAgentMachines machine = new JASBUAgentMachines();
			machine.setMachineName(machineDir.getName());
			machine.setMachineContext(context);
			agentMachineNames.add(machine);
		}
		logger.debug("getAgentMachineNames() - " + agentMachineNames.size() + " machines");
		return OK;
	}

	// ---- a machine's shares and folders ----

	/**
	 * the children of the catalog item on the machine: the machine's shares when parent (or its
	 * context) is null, else the children of the folder whose path ID is the context's pathID;
	 * the page of cnt items from start. moreinfo gets the number of all the children.
	 * Answers 0, non-zero for an unknown machine or path ID.
	 */
	public static long getChildren(ASBUCatalogItem parent, int start, int cnt, Machine machine, ArrayList<JASBUCatalogItem> drives, JRWLong moreinfo) {
		File machineDir = (machine == null) ? null : machineDir(machine.getName());
		if (machineDir == null) {
			return ERR_NOT_FOUND;
		}
		PathIds ids = pathIds(machinePathIds, machineDir);
		long parentID = (parent == null || parent.getContext() == null) ? ROOT_PATH_ID : parent.getContext().getPathID();
		String parentPath = ids.pathOf(parentID);
		if (parentPath == null) {
			logger.warn("getChildren() - unknown path ID " + parentID + " on " + machine);
			return ERR_UNKNOWN_ID;
		}
		File folder = ids.file(parentPath);
		if (!folder.exists()) {
			logger.warn("getChildren() - no folder " + parentPath + " on " + machine);
			return ERR_NOT_FOUND;
		}
		List<File> children = list(folder, parentPath.isEmpty());
		if (moreinfo != null) {
			moreinfo.setValue(children.size());
		}
		for (File child : page(children, start, cnt)) {
			drives.add(catalogItem(child, ids.idOf(childPath(parentPath, child.getName()))));
		}
		logger.debug("getChildren() - " + drives.size() + " of " + children.size() + " items under '" + parentPath + "' on " + machine);
		return OK;
	}

	/**
	 * the folders and files in dirPath on the machine (its shares when dirPath is empty), with the
	 * machine's path IDs. Answers 0, non-zero when the machine or the folder is not there.
	 */
	public static long browseAShare(String ipAddress, String dirPath, ArrayList<JASBUCatalogItem> shares) {
		File machineDir = machineDir(ipAddress);
		if (machineDir == null) {
			return ERR_NOT_FOUND;
		}
		String path = machinePath(machineDir, dirPath);
		if (path == null || !new File(machineDir, path).isDirectory()) {
			logger.warn("browseAShare() - no folder " + dirPath + " on " + ipAddress);
			return ERR_NOT_FOUND;
		}
		PathIds ids = pathIds(machinePathIds, machineDir);
		for (File child : list(ids.file(path), path.isEmpty())) {
			shares.add(catalogItem(child, ids.idOf(childPath(path, child.getName()))));
		}
		logger.debug("browseAShare() - " + shares.size() + " items in '" + path + "' on " + ipAddress);
		return OK;
	}

	/**
	 * the folders and files in folder on the node (its shares when folder is empty); a BrowseItem's
	 * path is relative to the machine, '/'-separated. false for an empty user name or a missing folder.
	 */
	public static boolean browse(String nodeAddr, String domain, String username, String password, String folder, List<BrowseItem> out) {
		logger.debug("browse() - node: " + nodeAddr + ", user: " + username + ", domain: " + domain + ", folder: " + folder);
		if (isEmpty(username)) {
			logger.warn("browse() - empty user name");
			return false;
		}
		File machineDir = machineDir(nodeAddr);
		if (machineDir == null) {
			return false;
		}
		String path = machinePath(machineDir, folder);
		if (path == null || !new File(machineDir, path).isDirectory()) {
			logger.warn("browse() - no folder " + folder + " on " + nodeAddr);
			return false;
		}
		for (File child : list(path.isEmpty() ? machineDir : new File(machineDir, path), path.isEmpty())) {
			BrowseItem item = new BrowseItem();
			item.setName(child.getName());
			item.setPath(childPath(path, child.getName()));
			item.setFolder(child.isDirectory());
			out.add(item);
		}
		return true;
	}

	/** the absolute path on this host of the share (and the folder in it), null when it is not there */
	public static String getAbsolutePathForShare(String server, String sharePath, String username, String password, String folder) {
		logger.debug("getAbsolutePathForShare() - server: " + server + ", share: " + sharePath + ", folder: " + folder);
		File machineDir = machineDir(server);
		if (machineDir == null || isEmpty(sharePath)) {
			return null;
		}
		String path = machinePath(machineDir, isEmpty(folder) ? sharePath : sharePath + "/" + folder);
		if (path == null || path.isEmpty() || !new File(machineDir, path).exists()) {
			logger.warn("getAbsolutePathForShare() - no share " + sharePath + (isEmpty(folder) ? "" : ", folder " + folder) + " on " + server);
			return null;
		}
		return new File(machineDir, path).getAbsolutePath();
	}

	// ---- catalogs ----

	/** a catalog: a folder, absolute or relative to root. Answers its handle (> 0), 0 when it is not there */
	public static long OpenCatalogFile(String name) {
		File folder = catalogFolder(name);
		if (folder == null || !folder.isDirectory()) {
			logger.warn("OpenCatalogFile() - no catalog " + name);
			return 0;
		}
		long handle = lastHandle.incrementAndGet();
		openCatalogs.put(handle, pathIds(catalogPathIds, folder));
		logger.debug("OpenCatalogFile() - " + name + ": handle " + handle);
		return handle;
	}

	/** the number of children of the path ID (0 for a file), -1 for an unknown handle or path ID */
	public static long GetChildrenCount(long hCatalog, long parentPathID, JRWLong seqnum) {
		PathIds ids = openCatalogs.get(hCatalog);
		String path = (ids == null) ? null : ids.pathOf(parentPathID);
		if (path == null) {
			logger.warn("GetChildrenCount() - unknown handle " + hCatalog + " or path ID " + parentPathID);
			return -1;
		}
		return list(ids.file(path), false).size();
	}

	/** the page of count children of the path ID from start; answers 0, non-zero for an unknown handle or path ID */
	public static long GetChildrenEx(long hCatalog, long parentPathID, int start, int count, JRWLong seqnum, ArrayList<JCatalogDetail> childCatalogs) {
		PathIds ids = openCatalogs.get(hCatalog);
		String path = (ids == null) ? null : ids.pathOf(parentPathID);
		if (path == null) {
			logger.warn("GetChildrenEx() - unknown handle " + hCatalog + " or path ID " + parentPathID);
			return ERR_UNKNOWN_ID;
		}
		for (File child : page(list(ids.file(path), false), start, count)) {
			boolean folder = child.isDirectory();
			JCatalogDetail detail = new JCatalogDetail();
			detail.setName(child.getName());
			detail.setPathID(ids.idOf(childPath(path, child.getName())));
			detail.setChildrenCount(folder ? list(child, false).size() : 0);
			detail.setSize(folder ? 0 : child.length());
			detail.setModifiedDate(child.lastModified());
			detail.setFolder(folder);
			childCatalogs.add(detail);
		}
		return OK;
	}

	/** adds the path of the path ID ('/'-separated, relative to the catalog's folder; "" for 0); answers 0, non-zero when unknown */
	public static int GetFullPath(long hCatalog, long pathID, ArrayList<String> path) {
		PathIds ids = openCatalogs.get(hCatalog);
		String fullPath = (ids == null) ? null : ids.pathOf(pathID);
		if (fullPath == null) {
			logger.warn("GetFullPath() - unknown handle " + hCatalog + " or path ID " + pathID);
			return ERR_UNKNOWN_ID;
		}
		path.add(fullPath);
		return OK;
	}

	/** forgets the handle (the catalog's path IDs stay) */
	public static void CloseCatalogFile(long h) {
		openCatalogs.remove(h);
		logger.debug("CloseCatalogFile() - handle " + h);
	}

	// ---- restore ----

	/** keeps the script, answers its job number (from 1); 0 for no script */
	public static long submitRestoreJob(JRestoreJobScript jScript) {
		if (jScript == null) {
			logger.error("submitRestoreJob() - no job script");
			return 0;
		}
		long jobNumber = lastJobNumber.incrementAndGet();
		restoreJobs.put(jobNumber, jScript);
		logger.info("submitRestoreJob() - job " + jobNumber + ": host " + jScript.getHostName()
				+ ", destination " + jScript.getDestinationPath() + ", options " + jScript.getfOptions()
				+ ", on conflict " + jScript.getOnConflictMethod() + ", items " + jScript.getCatalogItems().size());
		return jobNumber;
	}

	/** the restore job scripts submitted so far */
	public static List<JRestoreJobScript> getRestoreJobs() {
		return new ArrayList<JRestoreJobScript>(restoreJobs.values());
	}

	// ---- helpers ----

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** the folder the setting names, null when it is not set or not a folder */
	private static File root() {
		String setting = System.getProperty(SETTING_ROOT);
		if (isEmpty(setting) || !new File(setting).isDirectory()) {
			logger.warn("The setting " + SETTING_ROOT + " names no folder: " + setting);
			return null;
		}
		return new File(setting);
	}

	/** the machine's folder (its name without case; leading backslashes ignored), null when there is none */
	private static File machineDir(String machine) {
		File root = root();
		String name = (machine == null) ? "" : machine.trim().replaceAll("^[\\\\/]+", "");
		if (root == null || name.isEmpty() || name.contains("/") || name.contains("\\") || name.equals(".") || name.equals("..")) {
			logger.warn("No machine " + machine);
			return null;
		}
		File dir = new File(root, name);
		if (dir.isDirectory()) {
			return dir;
		}
		for (File other : list(root, true)) {
			if (other.getName().equalsIgnoreCase(name)) {
				return other;
			}
		}
		logger.warn("No machine " + machine);
		return null;
	}

	/**
	 * the relative path, '/'-separated, that path names ('\\' or '/' separated, empty names
	 * skipped, a drive "C:" names the folder "C"); null when it has a ".." (it would leave its base)
	 */
	private static String relativeNames(String path) {
		StringBuilder relative = new StringBuilder();
		for (String name : (path == null ? "" : path).replace('\\', '/').split("/")) {
			if (name.isEmpty() || name.equals(".")) {
				continue;
			}
			if (name.equals("..")) {
				return null;
			}
			if (name.length() == 2 && name.charAt(1) == ':') {
				name = name.substring(0, 1);
			}
			relative.append(relative.length() == 0 ? "" : "/").append(name);
		}
		return relative.toString();
	}

	/** path relative to base, or base's absolute path followed by the path in it */
	private static String relativePath(File base, String path) {
		String p = (path == null) ? "" : path.replace('\\', '/');
		String prefix = base.getAbsolutePath();
		if (p.equals(prefix) || p.startsWith(prefix + "/")) {
			p = p.substring(prefix.length());
		}
		return relativeNames(p);
	}

	/** a path on the machine: relative to its folder, \\machine\share\..., or the absolute path on this host */
	private static String machinePath(File machineDir, String path) {
		String p = (path == null) ? "" : path.replace('\\', '/');
		if (p.startsWith("//")) {
			int end = p.indexOf('/', 2);
			p = (end < 0) ? "" : p.substring(end);
		}
		return relativePath(machineDir, p);
	}

	private static File catalogFolder(String name) {
		if (isEmpty(name)) {
			return null;
		}
		File file = new File(name.replace('\\', '/'));
		if (file.isAbsolute()) {
			return file;
		}
		File root = root();
		String path = (root == null) ? null : relativeNames(name);
		return (path == null) ? null : new File(root, path);
	}

	private static PathIds pathIds(Map<String, PathIds> tables, File top) {
		String key;
		try {
			key = top.getCanonicalPath();
		} catch (IOException e) {
			key = top.getAbsolutePath();
		}
		return tables.computeIfAbsent(key, k -> new PathIds(top));
	}

	private static String childPath(String parentPath, String name) {
		return parentPath.isEmpty() ? name : parentPath + "/" + name;
	}

	/** the folders (and files unless foldersOnly) in dir by name; none when dir is no folder */
	private static List<File> list(File dir, boolean foldersOnly) {
		File[] files = dir.listFiles();
		if (files == null) {
			return Collections.emptyList();
		}
		List<File> result = new ArrayList<File>();
		for (File file : files) {
			if (!foldersOnly || file.isDirectory()) {
				result.add(file);
			}
		}
		Collections.sort(result, (a, b) -> a.getName().compareTo(b.getName()));
		return result;
	}

	private static List<File> page(List<File> files, int start, int count) {
		int from = Math.min(Math.max(start, 0), files.size());
		int to = (count <= 0) ? from : (int) Math.min((long) from + count, files.size());
		return files.subList(from, to);
	}

	private static JASBUCatalogItem catalogItem(File file, long pathID) {
		boolean folder = file.isDirectory();
		char type = folder ? TYPE_FOLDER : TYPE_FILE;
		long size = folder ? 0 : file.length();
		long modified = file.lastModified();

		JCatalogContext context = new JCatalogContext();
		context.setDataType(type);
		context.setPathID(pathID);
		context.setModifiedDate(modified);
		context.setFileSizeHigh(size >>> 32);
		context.setFileSizeLow(size & 0xFFFFFFFFL);

		JASBUCatalogItem item = new JASBUCatalogItem();
		item.setName(file.getName());
		item.setType(type);
		item.setChildrenCount(folder ? list(file, false).size() : 0);
		item.setFileDate(modified);
		item.setContext(context);
		item.setCatalogDate(catalogDate(modified));
		return item;
	}

	/** the local date and time of ms (month 1 - 12) */
	private static JCatalogDate catalogDate(long ms) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(ms);
		JCatalogDate date = new JCatalogDate();
		date.setYear(calendar.get(Calendar.YEAR));
		date.setMonth(calendar.get(Calendar.MONTH) + 1);
		date.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		date.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		date.setMin(calendar.get(Calendar.MINUTE));
		date.setSec(calendar.get(Calendar.SECOND));
		return date;
	}
}
