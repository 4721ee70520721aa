/*
 * Runs one background thread that, once initialize starts it, calls doSync on each enrolled
 * ISyncher in turn and then sleeps for a minute, repeating until stopSync sets the stop flag and
 * interrupts the sleep. A Throwable from any syncher is logged and skips the remaining synchers
 * for that round, but the loop keeps going.
 */
package com.mimenex.asbu.webservice.service.sync;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class PollingService {
	/**
	 * Created eagerly, and with the private constructor it is the only instance.
	 */
	private static PollingService instance = new PollingService();
	private static final Logger logger = Logger.getLogger(PollingService.class);
	private boolean initialized = false;
	private Thread syncThread;
	/**
	 * Volatile so that the worker thread sees the value written by stopSync from another thread.
	 */
	private volatile boolean stopped = false;

	/**
	 * 1000 * 60 = 60000 ms, the pause after each round.
	 */
	private static final int SYNCH_INTERVAL = 1000 * 60;
	private List<ISyncher> synchers = new ArrayList<ISyncher>();

	private PollingService() {
	}

	public static PollingService getInstance() {
		return instance;
	}

	public void enroll(ISyncher syncher) {
		synchers.add(syncher);
	}

	/**
	 * Synchronized together with the initialized flag, so repeated or concurrent calls start only
	 * one thread.
	 */
	public synchronized void initialize() {
		if (initialized == true) {
			return;
		}
		logger.info("Polling service initialized...");

		startSyncThread();

		initialized = true;
		logger.info("Polling service initialized finish...");
	}

	private void startSyncThread() {
		syncThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					if (!stopped) {
						try {
							for (ISyncher syncher : synchers) {
								syncher.doSync();
							}
						} catch (Throwable e) {
							logger.error("Polling service got exception ... : " + e.getMessage());
						}

						try {
							Thread.sleep(SYNCH_INTERVAL);
						} catch (InterruptedException e) {
							logger.info("Polling service thread stop...");
							break;
						}
					} else {
						break;
					}
				}
			}
		});
		syncThread.start();
	}

	public void stopSync() {
		logger.info("Stop sync log thread");
		stopped = true;
		syncThread.interrupt();
	}
}
