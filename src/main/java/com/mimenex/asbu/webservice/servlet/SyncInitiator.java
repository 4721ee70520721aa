/*
 * Starts and stops the sync services held by the singleton listener manager, polling service and
 * activity log syncher. start first registers listeners from Listeners-ASBU.xml, then enrolls a
 * job history syncher with the polling service before initializing it, and last initializes the
 * activity log syncher; both synchers are tagged with this node's UUID and the ASBU source.
 */
package com.mimenex.asbu.webservice.servlet;

import com.mimenex.asbu.webservice.archive2tape.udp.ListenerDaoImpl;
import com.mimenex.asbu.webservice.service.CommonService;
import com.mimenex.asbu.webservice.service.sync.ActivityLogSyncher;
import com.mimenex.asbu.webservice.service.sync.JobHistorySyncher;
import com.mimenex.asbu.webservice.service.sync.PollingService;
import com.ca.arcflash.listener.manager.IListenerDao;
import com.ca.arcflash.listener.manager.ListenerManager;
import com.ca.arcflash.listener.service.event.FlashEvent;

import org.apache.log4j.Logger;

public class SyncInitiator {

    private static final Logger logger = Logger.getLogger(SyncInitiator.class);

    void start() {
        logger.info("Starting sync...");
        initListener();

        initJobHistory();

        initActivitylog();
        logger.info("Sync is ready.");
    }

    /**
     * Stops activity log sync, then polling, then destroys the listener manager. Holds no state of
     * its own, so any instance can stop services another instance started.
     */
    void stop() {
        logger.info("Stoping sync...");
        ActivityLogSyncher.getInstance().stopSync();
        PollingService.getInstance().stopSync();
        ListenerManager.getInstance().destroy();
        logger.info("Sync stoped!");

    }

    private void initListener() {
        logger.debug("Init Listener...");
        IListenerDao listenerDao = new ListenerDaoImpl("Listeners-ASBU.xml");
        ListenerManager.getInstance().initialize(listenerDao);
        logger.debug("Listener is ready.");
    }

    private void initJobHistory() {
        logger.debug("enroll JobHistory...");

        JobHistorySyncher jobHistorySyncher = new JobHistorySyncher(
                CommonService.getInstance().getNodeUUID(), FlashEvent.Source.ASBU);
        // Enrollment comes before initialize, so the job history syncher is registered by the time
        // the polling service is initialized.
        PollingService.getInstance().enroll(jobHistorySyncher);
        PollingService.getInstance().initialize();

    }

    private void initActivitylog() {
        logger.debug("enroll Activitylog...");
        ActivityLogSyncher.getInstance().initialize(
                CommonService.getInstance().getNodeUUID(), FlashEvent.Source.ASBU);

    }

}
