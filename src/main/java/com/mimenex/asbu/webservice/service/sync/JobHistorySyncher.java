/*
 * Sends each job history file listed by the native layer to the listener and deletes it once
 * accepted. A history that was reported successfully and is non-empty is also passed to
 * RPSJobMonitorSyncher. The server UUID and source are fixed when the object is built.
 */
package com.mimenex.asbu.webservice.service.sync;

import com.mimenex.asbu.webservice.service.CommonService;
import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.webservice.data.listener.FlashListenerInfo;
import com.ca.asbu.common.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.log4j.Logger;

public class JobHistorySyncher implements ISyncher {

	private static final Logger logger = Logger.getLogger(JobHistorySyncher.class);
	private String serverUUID;
	private FlashEvent.Source  source;
	
	public JobHistorySyncher(String serverUUID, FlashEvent.Source jobHistorySource) {
		this.serverUUID = serverUUID;
		this.source = jobHistorySource;
	}

	@Override
	public void doSync() {
		List<String> syncFiles = CommonService.getInstance().getNativeFacade().getJobHistoryPaths4IncrementalSync();
		for (String path : syncFiles) {
			File file = new File(path);
				if (file.exists()) {
					String jobHistory = readFile(path);
					
					// ret is -1 when reading failed and 0 otherwise. A non-empty history takes the
					// listener's result. An empty file keeps 0, so it is deleted without being
					// reported.
					int ret = (jobHistory == null) ? -1 : 0;
					if (!StringUtil.isEmptyOrNull(jobHistory)) {
						ret = FlashSyncher.getInstance().reportJobHistory(jobHistory, serverUUID, source, FlashListenerInfo.ListenerType.CPM);
						
						if (logger.isDebugEnabled()) {
							logger.debug("Sync following job history succeed!");
							logger.debug(jobHistory);
						}
						
					}
					if (ret == 0) {
						// An empty history is not passed on, though its file is still deleted.
						if (jobHistory != null && jobHistory.length() > 0) {
							RPSJobMonitorSyncher.getInstance().addMiniJobHistory(jobHistory);
						}
						
						if (!file.delete()) {
							logger.error("Failed to remove file " + path);
						}
					} else {
						
						// The file stays in place so a later pass can retry it.
						logger.error("Sync job history failed " + path + " return " + ret);
					}
				
			}
				
		}

	}
	
	/**
	 * Unlike ActivityLogSyncher, this adds a newline after every line: lines "a", "b" give
	 * "a\nb\n". An IOException returns null.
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
					sb.append("\n");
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

}
