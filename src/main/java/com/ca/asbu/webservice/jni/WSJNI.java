/*
 * Declares the Java side of native calls for logins, catalog browsing, backup items, recovery
 * points, share browsing and restore job submission. Every method marked native has its body
 * outside Java and needs its library linked before the first call, or the call fails with
 * UnsatisfiedLinkError. Several native calls take a list argument, and the GetFullPath wrapper
 * shows the pattern: it passes an empty list and reads the result from it afterwards. Catalog
 * calls share a long handle, opened through OpenCatalog, passed to GetChildrenCount, GetChildrenEx
 * or GetFullPath, and released with CloseGetCatalog.
 */
package com.ca.asbu.webservice.jni;

import com.ca.asbu.webservice.data.Machine;
import com.ca.asbu.webservice.data.browse.BrowseItem;
import com.ca.asbu.webservice.data.catalog.ASBUCatalogItem;
import com.ca.asbu.webservice.jni.model.JASBUAgentMachines;
import com.ca.asbu.webservice.jni.model.JASBUCatalogItem;
import com.ca.asbu.webservice.jni.model.JBackupItem;
import com.ca.asbu.webservice.jni.model.JCatalogDetail;
import com.ca.asbu.webservice.jni.model.JRWLong;
import com.ca.asbu.webservice.jni.model.JRestoreJobScript;
import com.ca.asbu.webservice.jni.model.JRestorePoint;

import java.util.ArrayList;
import java.util.List;

public class WSJNI {
	
	public static native int validate(String username, String domain, String password, String destinationServer, ArrayList<String> shareList);
	public static native int isValidMimeNexUser(String username, String domain, String password, String netdir);
	public static native int isValidAgentUser(String domain, String username, String password, String machine);
	public static native long AFGetPathMaxLength();
	
	public static native long getChildren(ASBUCatalogItem parent, int start, int cnt, Machine machine, ArrayList<JASBUCatalogItem> drives, JRWLong moreinfo);
	
	private static native long OpenCatalogFile(String name);
	/**
	 * Public entry for the private native open; the returned handle is the hCatalog that the other
	 * catalog calls take.
	 */
	public static long OpenCatalog(String filePath) {
		return OpenCatalogFile(filePath);
	}
	
	public static native long GetChildrenCount(long hCatalog, long parentPathID, JRWLong seqnum);
	
	private static native void CloseCatalogFile(long h);
	/**
	 * A handle of 0 is skipped, so an unset handle never reaches native code; any other value is
	 * passed to the native close.
	 */
	public static void CloseGetCatalog( long h ) {
		if( h != 0 ) {
			CloseCatalogFile(h);
		}
	}
	
	public static native long GetBackupItem(String machine, 
		String userName, String password, String domain,
		String validPath,
		List<JBackupItem> backupItems);
	
	public static native int GetRecoveryPoint( String computerName, 
	String userName, String password, String domain, String guid, String dataDestination, List<JRestorePoint> jRestorePoints, boolean includeMinJobs); 
	
	/**
	 * Uses the same hCatalog as GetChildrenCount, with start and count choosing a window of
	 * children under parentPathID and childCatalogs as the list to hold them.
	 */
	public static native long GetChildrenEx(long hCatalog, long parentPathID, int start, int count, JRWLong seqnum, ArrayList<JCatalogDetail> childCatalogs);
	
	/**
	 * Wraps the native overload below. A non-zero status throws RuntimeException. On status 0 it
	 * returns the first list entry, or "" if the list stayed empty. For example, status 0 with
	 * output ["D:\\data"] returns "D:\\data".
	 */
	public static String GetFullPath( long hCatalog, long pathID ) {		
		// Capacity 1 because only the first element is ever read.
		ArrayList<String> output = new ArrayList<String>(1);
		int iRet = GetFullPath(hCatalog, pathID, output);
		if( iRet != 0 ) {
			throw new RuntimeException("failed to GetFullPath!");
		}
		
		if( output.size() > 0  ) {
			return output.get(0);
		} else {
			return "";
		}
	}
	
	public static native int GetFullPath(long hCatalog,long pathID, ArrayList<String> path );
	
	//agent module
	public static native long browseAShare(String ipAddress, String dirPath, ArrayList<JASBUCatalogItem> shares);
	
	public static native int getAgentMachineNames(ArrayList<JASBUAgentMachines> agentMachineNames);


	public static native long submitRestoreJob(JRestoreJobScript jScript);
	
	public static native boolean browse(String nodeAddr, String domain, String username, String password, String folder, List<BrowseItem> out);
	
	public static native String getAbsolutePathForShare( String server, String sharePath, String username, String password, String folder);
}
