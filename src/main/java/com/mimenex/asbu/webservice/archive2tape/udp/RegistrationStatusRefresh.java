/*
 * Runs a one-shot refresh of console registration status on a daemon thread. A static flag, set
 * and cleared under the class lock, lets only one refresh run at a time; a thread started
 * meanwhile logs and exits. The refresh asks CommonService to resync settings, then cleans
 * registration or plan info according to the node status it reports.
 */
package com.mimenex.asbu.webservice.archive2tape.udp;

import com.mimenex.asbu.webservice.service.CommonService;
import com.mimenex.asbu.webservice.service.ConsoleRegistration;

import org.apache.log4j.Logger;

public class RegistrationStatusRefresh {
	private static final Logger logger = Logger
			.getLogger(RegistrationStatusRefresh.class);

	private static volatile boolean IsEdgeRegStatusRefreshThreadRunning = false;

	/**
	 * Check and set happen under one class lock, so two threads can never both pass.
	 */
	private static synchronized boolean refreshThreadStart() {
		if (IsEdgeRegStatusRefreshThreadRunning) {
			return false;
		}
		IsEdgeRegStatusRefreshThreadRunning = true;
		return true;
	}

	private static synchronized void refreshThreadStop() {
		IsEdgeRegStatusRefreshThreadRunning = false;
	}

	public void startRefreshThread() {
		// Each call starts a new thread; overlapping refreshes are rejected inside run.
		Thread t = new Thread(new RegStatusRefreshThread());
		t.setDaemon(true);
		t.start();
	}

	private class RegStatusRefreshThread implements Runnable {
		@Override
		public void run() {
			// The rejected path returns before the try, so a losing thread never clears the flag
			// owned by the running one.
			if (!refreshThreadStart()) {
				logger.error("There is another Registration Status Refresh Thread running! Exit...");
				return;
			}
			logger.info("Registration Status Refresh Thread started ...");
			try {
				update4CM();
			} catch (Exception e) {
				logger.error(e.getMessage());
				return;
			} finally {
				// Clearing the flag in finally means a failed refresh does not block later ones.
				refreshThreadStop();
			}
		}
	}

	private void update4CM() {
		try {
			logger.info("Refresh Console Registration status");
			int status = CommonService.getInstance()
					.refreshBackupConfigSettingWithEdge();
			logger.info("Console RefreshBackupConfigSettingWithEdge status is "
					+ status);
			ASBUStatus d2dStatus = CommonService.getInstance()
					.checkD2DStatusFromEdgeCM();
			logger.info("D2DStatus is " + d2dStatus.name());
			// NodeDeleted cleans both registration and plan info, NoPlan cleans only plan info,
			// and any other status changes nothing.
			switch (d2dStatus) {
			case NodeDeleted:
				logger.info("clean registration info ...");
				ConsoleRegistration.cleanRegInfo4CM();
				logger.info("clean plan info ...");
				ConsoleRegistration.cleanPlanInfo4CM();
				break;
			case NoPlan:
				logger.info("clean plan info ...");
				ConsoleRegistration.cleanPlanInfo4CM();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Failures are logged here and not rethrown, so the caller's catch sees few of them.
			logger.error(e.getMessage());
		}
	}
}
