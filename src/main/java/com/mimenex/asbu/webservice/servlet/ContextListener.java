/*
 * Starts and stops the web service's background machinery with the servlet context. Start loads
 * the native library, reads the install folder from the Windows registry, derives the log file and
 * data folder from it (falling back to WEB-INF paths), configures log4j and the shared service
 * context, then starts the scheduler, sync services, a registration refresh thread and the native
 * proxy thread. Shutdown stops the scheduler, sync threads, native parts and thread pool, ending
 * with log level monitoring. The install path and server name are kept in public static fields
 * filled during start.
 */
package com.mimenex.asbu.webservice.servlet;

import com.mimenex.asbu.webservice.ASBUServiceImpl;
import com.mimenex.asbu.webservice.archive2tape.udp.RegistrationStatusRefresh;
import com.mimenex.asbu.webservice.service.ServiceContext;
import com.mimenex.asbu.webservice.service.scheduler.ArchiveToTapeJob;
import com.mimenex.asbu.webservice.service.scheduler.ScheduleService;
import com.mimenex.asbu.webservice.service.sync.RPSJobMonitorSyncher;
import com.ca.arcflash.service.util.LogLevelMonitor;
import com.ca.asbu.common.CommonUtil;
import com.ca.asbu.common.StringUtil;
import com.ca.asbu.common.WindowsRegistry;
import com.ca.asbu.common.WindowsRegistryUtil;
import com.ca.asbu.webservice.data.DisabledPlan;
import com.ca.asbu.webservice.jni.ASBUJNI;
import com.ca.asbu.webservice.util.ServiceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class ContextListener implements ServletContextListener {
    /**
     * Both start empty and are set by prepareEnvironment; configLog4J and configServiceContext
     * read them, so prepareEnvironment must run first.
     */
    private static String dataFolderPath = "";
    private static String logFilePath = "";
    /**
     * Holds whatever the last registry read returned; stays at its previous value, empty at first,
     * if the read throws.
     */
    public static String strASBUHomePath = "";
    private static final Logger logger = Logger.getLogger(ContextListener.class);

    /**
     * Host name exactly as the platform reports it, not upper-cased; stays empty if the lookup
     * fails.
     */
    public static String ASBUServerName = "";

    /**
     * Only the scheduler stop is guarded by a catch; an exception from any later step ends the
     * teardown at that point.
     */
    public void contextDestroyed(ServletContextEvent sce) {
        logger.info("begin contextDestroyed");

        try {
            ScheduleService.getInstance().stopSchedule();
        } catch (Exception e) {
            logger.error("ScheduleService.getInstance().stopSchedule() - error, Fail to stop Quartz Scheduler: "
                    + e.getMessage());
        }
        logger.info("end Quartz Scheduler");

        RPSJobMonitorSyncher.getInstance().stopAndClearAllReportThread();
        logger.info("end job monitor sync thread");

        ASBUJNI.cleanup();
        logger.info("end ASBUJNI.cleanup()");

        ArchiveToTapeJob.getSchedThreadPool().shutdownNow();
        logger.info("end ArchiveToTapeJob.getSchedThreadPool().shutdownNow()");

        // A fresh SyncInitiator can stop the sync started by another instance, because its stop
        // works only through singleton services.
        new SyncInitiator().stop();

        logger.info("begin ASBUJNI.StopASBUProxy()");
        ASBUJNI.StopASBUProxy();
        logger.info("end ASBUJNI.StopASBUProxy()");

        new JNID2DThread().stop();

        logger.info("End log level thread...");
        LogLevelMonitor.endMonitorLogLevel();

        logger.info("end contextDestroyed");
    }

    /**
     * Loads the native library first; if it cannot be found, UnsatisfiedLinkError propagates and
     * nothing after it runs. prepareEnvironment must precede configLog4J and configServiceContext,
     * which read the paths it sets.
     */
    public void contextInitialized(ServletContextEvent sce) {

        logger.info("Loading Nativefacade library ...");
        System.loadLibrary("ASBUNativeFacade");
        prepareEnvironment(sce);
        try {
            // On failure the error is only printed and ASBUServerName stays empty.
            ASBUServerName = InetAddress.getLocalHost().getHostName();
        } catch (java.net.UnknownHostException e1) {
            e1.printStackTrace();
        }
        configLog4J(sce);
        configServiceContext(sce);

        try {
            CommonUtil.prepareTrustAllSSLEnv();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ScheduleService.getInstance().configScheduleJob();

        new SyncInitiator().start();
        new RegistrationStatusRefresh().startRefreshThread();

        logger.debug("D2D thread start...");
        // Runs the native proxy on its own thread so contextInitialized does not wait for
        // StartASBUProxy to return.
        new JNID2DThread().start();

    }

    /**
     * Called by both prepareEnvironment and configLog4J, so the registry is read twice; each call
     * overwrites strASBUHomePath and CommonUtil.ASBUInstallPath. On failure it logs and returns
     * the earlier value.
     */
    private String getAsbuHomePath() {

        try {
            WindowsRegistry registry = new WindowsRegistry();
            int handle = registry.openKey(WindowsRegistryUtil.getRegistryInstallPath());
            strASBUHomePath = registry.getValue(handle, "MimeNex");
        } catch (Exception ex) {
            logger.error("getAsbuHomePath() - end " + ex.getMessage(), ex);
        }

        CommonUtil.ASBUInstallPath = strASBUHomePath;
        return strASBUHomePath;
    }

    public static String getASBUHomePath() {
        return strASBUHomePath;
    }

    private void prepareEnvironment(ServletContextEvent sce) {
        try {
            String enableSessionCheck = sce.getServletContext().getInitParameter("enableSessionCheck");
            // Only the text false, in any letter case, disables the session check; a missing or
            // other value keeps the default.
            if (enableSessionCheck != null && enableSessionCheck.toLowerCase().equals("false")) {
                ASBUServiceImpl.setEnableSessionCheck(false);
            }

            // WEB-INF fallbacks, kept only when the registry yields no install folder.
            dataFolderPath = sce.getServletContext().getRealPath("/WEB-INF");
            logFilePath = sce.getServletContext().getRealPath("/WEB-INF/WebService.log");

            String homeFolder = getAsbuHomePath();
            if (!StringUtil.isEmptyOrNull(homeFolder)) {
                // homeFolder is joined directly, so it must end with a separator: C:\X\ gives
                // C:/X/Log/WebService.log. Only the log path has backslashes turned into slashes;
                // the data folder keeps them.
                logFilePath = (homeFolder + "Log/WebService.log").replace('\\', '/');
                dataFolderPath = homeFolder + "End User Recovery/" + "Configuration";
            }

            File file = new File(dataFolderPath);

            // mkdir creates only the last folder level, so a missing parent leaves the folder
            // absent.
            if (!file.exists()) {
                file.mkdir();
            }

            // different from dataFolderPath, it not need "Configuration"
            DisabledPlan.getInstance().setPath(homeFolder + "End User Recovery/");
            DisabledPlan.getInstance().recoverFromDisk();

        } catch (Exception e) {
            // An exception leaves the paths at whatever was set before it, and startup continues.
            e.printStackTrace();

        }
    }

    /**
     * Loads log4j settings from the install's configuration folder, replacing the logout
     * appender's file with logFilePath so logs follow the path chosen in prepareEnvironment, then
     * watches that file for level changes. If the file cannot be read, this method configures
     * nothing and only prints the error.
     */
    private void configLog4J(ServletContextEvent sce) {

        InputStream input = null;

        try {
            String homeFolder = getAsbuHomePath();
            String configurationFolder = homeFolder + "End User Recovery/" + "Configuration/";
            String log4jFile = configurationFolder + "log4j-webservice.properties";
            input = new FileInputStream(log4jFile);
            Properties props = new Properties();
            props.load(input);
            props.setProperty("log4j.appender.logout.File", logFilePath);

            PropertyConfigurator.configure(props);
            LogLevelMonitor.startMonitor(configurationFolder, "log4j-webservice.properties");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not loading succeeded; input is still null if the file could not be
            // opened.
            ServiceUtils.closeResource(input);
        }
    }

    /**
     * The archive-to-tape path is dataFolderPath plus /archtotape. Unlike ASBUServerName, the
     * machine name here is upper-cased, and becomes localhost when the host cannot be resolved.
     */
    private void configServiceContext(ServletContextEvent sce) {
        ServiceContext.getInstance().setDataFolderPath(dataFolderPath);
        ServiceContext.getInstance().setArchiveToTapeFilePath(dataFolderPath + "/archtotape");
        try {
            ServiceContext.getInstance().setLocalMachineName(InetAddress.getLocalHost().getHostName().toUpperCase());
        } catch (java.net.UnknownHostException e) {
            logger.error("get local host error, set it to localhost", e);
            ServiceContext.getInstance().setLocalMachineName("localhost");
        }
    }
}
