/*
 * Accepts restore requests and runs them in the background through a Quartz scheduler, and answers
 * path-length and child-count queries through the native facade. submitRestoreJob first writes the
 * job as XML to a per-machine script file under the home path. It then schedules an
 * ASBURestoreJob, carrying the job and the facade, to fire at once. The scheduler is started when
 * the single instance is built, so submissions depend on that startup having succeeded. Native and
 * I/O failures are logged and replaced by the exception from generateInternalErrorAxisFault.
 */
package com.ca.asbu.webservice.service;

import com.mimenex.asbu.webservice.scheduler.ASBURestoreJob;
import com.mimenex.asbu.webservice.service.ServiceException;
import com.mimenex.asbu.webservice.servlet.ContextListener;
import com.ca.asbu.webservice.data.restore.RestoreJob;
import com.ca.asbu.webservice.jni.INativeFacade;
import com.ca.asbu.webservice.jni.NativeFacadeImpl;
import com.ca.asbu.webservice.service.internal.RecoveryPointConverter;
import com.ca.asbu.webservice.service.validator.RestoreJobValidator;

import java.io.File;
import java.util.UUID;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.JobDetailImpl;
import org.quartz.impl.StdSchedulerFactory;

public class RestoreService extends BaseService {
	private final static Logger logger = Logger.getLogger(RestoreService.class);
	
	/**
	 * Static fields initialize in source order, so this instance is constructed before the static
	 * block below assigns nativeFacade. The constructor therefore must not use the facade.
	 */
	private final static RestoreService instance = new RestoreService();
	
	private static INativeFacade nativeFacade = null;
	
	private RecoveryPointConverter recoveryPointConverter = new RecoveryPointConverter();
	
	private RestoreJobValidator restoreJobValidator = new RestoreJobValidator();
	
	private Scheduler scheduler;
	
	static {
		nativeFacade = new NativeFacadeImpl();		
	}
	
	/**
	 * Returns the one facade created in the static block, shared by every caller and every
	 * scheduled job.
	 */
	@Override
	public INativeFacade getNativeFacade(){
		return nativeFacade;
	}
	
	private RestoreService() {
		try {
			scheduler = StdSchedulerFactory.getDefaultScheduler();
			scheduler.start();
		} catch (SchedulerException e) {
			// A startup failure is only logged, so building the instance still succeeds.
			logger.error(e.getMessage() == null ? e : e.getMessage());
		}
	}
	
	public static RestoreService getInstance() {
		return instance;
	}
	
	public long getPathMaxLength() throws ServiceException {
		logger.debug("getPathMaxLength - started");
	    // -1 is only the initial value; a failed native call throws instead of returning it.
	    long maxLength = -1;
	    try {
	    	maxLength = getNativeFacade().getPathMaxLength();
	    } catch (Throwable e) {	    	
	    	throw generateInternalErrorAxisFault();
	    }
		return maxLength;
	}
	
	public long getRecoveryPointItemsChildCount(String catalogPath) throws ServiceException {
		try {			
			return getNativeFacade().getChildCount(catalogPath);
		} catch (ServiceException se) {
			
			throw se;
		} catch (Throwable e) {
			logger.error("getRecoveryPoints()", e);
			throw generateInternalErrorAxisFault();
		}
			
	}
	
	
	public int submitRestoreJob(RestoreJob job) throws ServiceException{
		
	try{
		String  jobScriptFolderPath = ContextListener.strASBUHomePath + "End User Recovery/" + "JobScript/" ;
		String machineName = "";
        if(job.getAgentMachineName() != null)
        	machineName = job.getAgentMachineName();
        // For agent "host1" the file is "host1-jobScript.xml". A null name gives "-jobScript.xml",
        // and each submit for the same machine reuses the same file.
        String jobScriptFileName = machineName +"-"+ "jobScript" + ".xml";
        
       
        File f = new File(jobScriptFolderPath);
        if (!f.exists())  
        {
        	logger.info("Creating Directory "+ jobScriptFolderPath);
        	// mkdir creates only the last folder. If it fails, the later file creation throws and
        	// the catch reports an internal error.
        	boolean result = f.mkdir();  
        	if(result)    
        	  logger.info(jobScriptFolderPath + " created");
        }
        
        File file = new File(jobScriptFolderPath + jobScriptFileName);
        String folderCanonicalPath = f.getCanonicalPath();
        // Canonical paths resolve ".." and similar parts, so a machine name that would place the
        // file outside the script folder is rejected. The IllegalArgumentException is caught below
        // like any other failure.
        if (!file.getCanonicalPath().startsWith(folderCanonicalPath + File.separator)) {
        	throw new IllegalArgumentException("Invalid agent machine name: " + machineName);
        }
	     
	
		// createNewFile returns false when the file already exists; marshal then overwrites its
		// contents.
		file.createNewFile();
		JAXBContext jaxbContext = JAXBContext.newInstance(RestoreJob.class);
        Marshaller m = jaxbContext.createMarshaller();
        m.marshal( job, file);
        
        // A random UUID gives each job a distinct name, so repeated submissions don't collide in
        // the scheduler.
        JobDetail jobDetail = new JobDetailImpl("RestoreJob-" + UUID.randomUUID(), null, ASBURestoreJob.class);
        // ASBURestoreJob reads these entries from the job data map when it runs.
        jobDetail.getJobDataMap().put("Job", job);
        jobDetail.getJobDataMap().put("NativeFacade", getNativeFacade());
        Trigger trigger = TriggerBuilder.newTrigger()
                .withIdentity(jobDetail.getKey().getName()+"Trigger")
                .startNow()
                .build();
        scheduler.scheduleJob(jobDetail, trigger);
        logger.debug("submitRestoreJob - end");
        // 0 is returned as soon as the job is scheduled; it does not reflect the outcome of the
        // restore.
        return 0;
	}
	catch(Exception e){
		logger.error("submitRestoreJob()", e);
        throw generateInternalErrorAxisFault();
	}
	
	}
}
