/*
 * Sends the activity log files written by the native layer to the listener through FlashSyncher,
 * and deletes each file once the report succeeds. initialize stores the server UUID and source,
 * records any VM UUIDs and starts a background thread. Every 60 seconds that thread syncs the logs
 * with a null VM UUID and then those of each registered VM. sync(String) runs a one-off pass on a
 * new thread. Every pass goes through one synchronized method, so only one runs at a time.
 * stopSync sets a flag and interrupts the background thread.
 */
package com.mimenex.asbu.webservice.service.sync;

import com.mimenex.asbu.webservice.service.CommonService;
import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.webservice.data.listener.FlashListenerInfo;
import com.ca.asbu.common.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class ActivityLogSyncher {

	private static final Logger logger = Logger.getLogger(ActivityLogSyncher.class);
	private String serverUUID;
	private FlashEvent.Source source;
	/**
	 * The VM instances the background thread sweeps each cycle. addVM, removeVM and the loop all
	 * lock on this set.
	 */
	private Set<String> vmInstanceUUIDs = new HashSet<String>();
	/**
	 * Volatile so the loop sees the write made in stopSync.
	 */
	private volatile boolean stopped = false;
	/**
	 * Pause between background passes, in milliseconds.
	 */
	private static final int SYNCH_INTERVAL = 60000;
	private static final int RPS_SYNC_INTERVAL = 30000;
	private volatile boolean initialized = false;
	
	private Thread syncThread;
	
	/**
	 * Holder idiom: the instance is created on the first getInstance call, and class
	 * initialization makes that thread-safe.
	 */
	private static class SingletonInstance {
		public static ActivityLogSyncher INSTANCE = new ActivityLogSyncher();
	}
	
	private ActivityLogSyncher() {
		
	}
	public static ActivityLogSyncher getInstance() {
		return SingletonInstance.INSTANCE;
	}
	
	public void initialize(String serverUUID, FlashEvent.Source logSource) {
		initialize(serverUUID, logSource, null);
	}

	/**
	 * A null set leaves the VM list unchanged. The background thread then syncs only the null-VM
	 * logs plus any VMs added later.
	 */
	public void initialize(String serverUUID, FlashEvent.Source logSource, Set<String> vmInstanceUUID) {
		logger.info("Initialize activity log syncher");
		this.serverUUID = serverUUID;
		this.source = logSource;
		if (vmInstanceUUID != null) {
			this.vmInstanceUUIDs.addAll(vmInstanceUUID);
		}
		startSyncThread();
		initialized = true;
		logger.info("Activity log syncher initialized.");
	}
	
	public void sync(final String vmInstanceUUID) {
		logger.debug("Sync activity log for " + vmInstanceUUID);
		// A missing initialize is only logged. The pass still runs, using null for the server UUID
		// and the source.
		if (!initialized) {
			logger.error("The instance is not initialized");
		}
		
		try {
			// A new thread per call keeps callers such as FlashSyncher.reportJobMonitor from
			// waiting on file I/O.
			Thread t = new Thread(new Runnable() {
				
				@Override
				public void run() {
					doSync(vmInstanceUUID);
				}
			});
			t.start();
		} catch (Throwable t) {
			logger.error("Failed to sync activity log for " + vmInstanceUUID);
		}
		
	}
	
	private void doSync(String vmInstanceUUID) {
		// Every pass uses log type 1 and the CPM listener type.
		sync(vmInstanceUUID, FlashListenerInfo.ListenerType.CPM, 1);
	}
	
	/**
	 * Synchronized on the instance, so background and on-demand passes never read or delete the
	 * same files at the same time.
	 */
	private synchronized void sync(String vmInstanceUUID, FlashListenerInfo.ListenerType type, int logType) {
		List<String> logs = CommonService.getInstance().getNativeFacade().getActivityLogPaths4Sync(logType, vmInstanceUUID);
		
		for (String path : logs) {
			File file = new File(path);
				if (file.exists()) {
					String log = readFile(path);
					
					// ret is -1 when reading failed and 0 otherwise. A non-empty log takes the
					// listener's result instead. An empty file keeps 0, so it is deleted without
					// being reported.
					int ret = (log == null) ? -1 : 0;
					if (!StringUtil.isEmptyOrNull(log)) {
						logger.debug("Sync log for " + vmInstanceUUID);
						ret = FlashSyncher.getInstance().reportActivityLog(log, vmInstanceUUID, serverUUID, source, type);
						
						if (logger.isDebugEnabled()) {
							logger.debug("Sync following log succeed!");
							logger.debug(log);
						}
						if (logger.isDebugEnabled()) {
							writeDebugFile(path, log);
						}
					}
					// Only a zero result deletes the file. Any other value leaves it for the next
					// pass to retry.
					if (ret == 0) {
						if (!file.delete()) {
							logger.error("Failed to remove file " + path);
						}
					} else {
						if (logger.isDebugEnabled()) {
							logger.debug("Sync log failed " + path + " return " + ret);
						}
					}
				
			}

		}
	}
	
	/**
	 * Copies the log three directories up, under a sibling named ActlogDebug. Example:
	 * a/b/c/d/e.log gives parent a/b and sub-folder c/d, so the copy goes to
	 * a/ActlogDebug/c/d/e.log in UTF-16. Every error is swallowed.
	 */
	private void writeDebugFile(String path, String log) {
		try {
			Path file= FileSystems.getDefault().getPath(path);
			Path parent = file.getParent().getParent().getParent();
			Path subFolder = parent.relativize(file).getParent();
			
			File debugPath = parent.resolveSibling("ActlogDebug").resolve(subFolder).toFile();
			if (!debugPath.exists()) {
				debugPath.mkdirs();
			}
			
			
			
			BufferedWriter writer = null;
			String fileName = debugPath.getAbsolutePath() + FileSystems.getDefault().getSeparator() + file.getFileName().toString();
			try {
				writer = Files.newBufferedWriter(FileSystems.getDefault().getPath(fileName), Charset.forName("UTF-16"));
				writer.write(log);
			} catch (Exception e) {
				return;
			} finally {
				if (writer != null) {
					writer.flush();
					writer.close();
				}
			}
		} catch (Throwable t) {
			
		}
	}
	
	/**
	 * Reads the file as UTF-16 and joins the lines with no separator. A newline is added only
	 * after a line that ends in "$$$". Example: lines "a$$$", "b", "c$$$" give "a$$$\nbc$$$\n". An
	 * IOException returns null, which makes the caller keep the file.
	 */
	private String readFile(String path) {
		
		Path file= FileSystems.getDefault().getPath(path);
		
		BufferedReader reader = null;
		try {
			reader = Files.newBufferedReader(file, Charset.forName("UTF-16"));
			StringBuffer sb = new StringBuffer();
			while(reader.ready()) {
				String line = reader.readLine();
				if (line != null) {
					sb.append(line);
					if (line.endsWith("$$$")) {
						sb.append("\n");
					}
				}
			}
			
			return sb.toString();
		} catch (IOException ioe) {
			logger.error("Failed to read " + path, ioe);
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {

				}
			}
		}
	}

	
	private void startSyncThread() {
		logger.info("Start sync log thread");
		syncThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (!stopped) {
					try {
						// The null VM UUID covers logs that belong to no VM instance.
						doSync(null);
						synchronized (vmInstanceUUIDs) {
							if (!vmInstanceUUIDs.isEmpty()) {
								for (String vmInstanceUUID : vmInstanceUUIDs) {
									doSync(vmInstanceUUID);
								}
							}
						}
					} catch (Throwable t) {
						logger.error("Failed to sync log", t);
					}
					
					try {
						Thread.sleep(SYNCH_INTERVAL);
					} catch (InterruptedException e) {
						logger.error("Thread.sleep exception", e);
					}
				}
			}
		});
		syncThread.start();
	}
	
	public void addVM(String vmInstanceUUID) {
		synchronized (vmInstanceUUIDs) {
			if (!vmInstanceUUIDs.contains(vmInstanceUUID)) {
				vmInstanceUUIDs.add(vmInstanceUUID);
			}
		}
	}
	
	public void removeVM(String vmInstanceUUID) {
		synchronized (vmInstanceUUIDs) {
			vmInstanceUUIDs.remove(vmInstanceUUID);
		}
	}
	
	public void stopSync() {
		logger.info("Stop sync log thread");
		stopped = true;
		// Setting the flag before the interrupt lets the woken thread exit. A pass already in
		// progress still finishes first.
		syncThread.interrupt();
	}
	
}
