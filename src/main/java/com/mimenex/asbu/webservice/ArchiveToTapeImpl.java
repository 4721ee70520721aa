/*
 * Exposes the archive-to-tape web service operations by passing each request to the native ASBUJNI
 * layer and turning its failures into SOAP faults. login stores a connection ID in the HTTP
 * session that the owning ASBUServiceImpl provides. Every other public method first runs
 * checkConnectionID, and most then pass that stored ID to their native call. So login must succeed
 * in the same session before the rest can work, unless session checks are turned off.
 * submitArchiveJob and deleteArchiveJob also update local plan state around the native call: the
 * saved config, the schedule, the disabled-plan registry and the per-plan tape information.
 * register and unregister handle console registration through the registration service classes.
 */
package com.mimenex.asbu.webservice;

import com.mimenex.asbu.webservice.archive2tape.ArchiveToTapeService;
import com.mimenex.asbu.webservice.archive2tape.ArchiveToTapeUtils;
import com.mimenex.asbu.webservice.service.CommonService;
import com.mimenex.asbu.webservice.service.RegServiceImpl;
import com.mimenex.asbu.webservice.service.ServiceContext;
import com.mimenex.asbu.webservice.service.scheduler.ScheduleService;
import com.mimenex.asbu.webservice.service.sync.RPSJobMonitorSyncher;
import com.mimenex.asbu.webservice.servlet.ContextListener;
import com.ca.arcflash.webservice.edge.d2dreg.ApplicationType;
import com.ca.arcflash.webservice.edge.d2dreg.BaseEdgeRegistration;
import com.ca.arcflash.webservice.edge.d2dreg.D2DRegServiceImpl;
import com.ca.arcflash.webservice.edge.d2dreg.EdgeRegInfo;
import com.ca.arcflash.webservice.service.ServiceException;
import com.ca.asbu.common.ResourceBundleHolder;
import com.ca.asbu.webservice.ASBUServiceErrorCode;
import com.ca.asbu.webservice.IArchiveToTapeService;
import com.ca.asbu.webservice.SOAPFaultUtil;
import com.ca.asbu.webservice.data.AsbuServerStatus;
import com.ca.asbu.webservice.data.DisabledNodes;
import com.ca.asbu.webservice.data.DisabledPlan;
import com.ca.asbu.webservice.data.archive2tape.ASBUDeviceInfo;
import com.ca.asbu.webservice.data.archive2tape.ASBUGroupInfo;
import com.ca.asbu.webservice.data.archive2tape.ASBUMediaInfo;
import com.ca.asbu.webservice.data.archive2tape.ASBUServerInfo;
import com.ca.asbu.webservice.data.archive2tape.cfg.ArchiveConfig;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJob;
import com.ca.asbu.webservice.data.archive2tape.job.ArchiveJobTriggerAgent;
import com.ca.asbu.webservice.data.archive2tape.mediapool.ArchiveJobMediaPoolSet;
import com.ca.asbu.webservice.data.archive2tape.mediapool.ArchiveJobMediaPoolSetCheckResult;
import com.ca.asbu.webservice.jni.ASBUJNI;
import com.ca.asbu.webservice.jni.NativeFacadeImpl;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.log4j.Logger;

/**
 * Nearly every method translates failures the same way. A ServiceException becomes a fault whose
 * localized backend-error message places the exception message between two copies of
 * ContextListener.ASBUServerName and keeps the exception's own error code. Any other Throwable is
 * logged with its stack trace and replaced by the generic unhandled-exception fault carrying
 * Common_ErrorOccursInService.
 */
public class ArchiveToTapeImpl implements IArchiveToTapeService
{
    private static final Logger logger = Logger.getLogger(ArchiveToTapeImpl.class);
    /**
     * The same key is written by login, read by getConnectionID and tested for presence by
     * checkConnectionID, so all three must agree on it.
     */
    private static final String STRING_SESSION_connectionID = "com.ca.asbu.webservice.ASBUServiceImpl.connectionID";  // session key of the connection ID

    /**
     * Supplies the current HTTP session, the localCheckSession and enableSessionCheck flags, and
     * the conversion of the service-layer ServiceException into a fault.
     */
    private ASBUServiceImpl asbuServiceImpl;
    
    public ArchiveToTapeImpl(ASBUServiceImpl asbuServiceImpl)
    {
        this.asbuServiceImpl = asbuServiceImpl;
    }

    public int login(String hostName, String username, String password, int authType)
    {
        try
        {
            if(logger.isDebugEnabled())
            {
                // Only the password length is logged, never its value; with debug enabled, a null
                // password throws here and ends in the generic fault below.
                logger.debug("login, usename:" + username + ", pwdLength=" + password.length());
            } // if
            StringBuffer connectionID = new StringBuffer();
            ASBUJNI.validate(hostName, username, password, authType, connectionID);  // retrieves connection ID
            logger.debug("after ASBUJNI.validate");

            // In local-check mode the ID is not kept, and checkConnectionID skips its test in that
            // mode, so later calls read whatever the session holds, possibly null.
            if(!asbuServiceImpl.localCheckSession)
            {
                HttpSession session = asbuServiceImpl.getSession();
                session.setAttribute(STRING_SESSION_connectionID, connectionID.toString());  // store connection ID in session
            }//if

        } 
        catch (ServiceException se)
        {
            String errorMsg = ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_CppBackend_Error", new String[]{ContextListener.ASBUServerName, se.getMessage(), ContextListener.ASBUServerName});
            logger.error("login throw exception." + errorMsg);
            throw SOAPFaultUtil.creatSOAPFault(errorMsg, se.getErrorCode());
        }
        catch (Throwable e)
        {
            logger.error(e.getMessage(), e);
            throw SOAPFaultUtil.creatSOAPFault(ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_UnhandledException", null), ASBUServiceErrorCode.Common_ErrorOccursInService);
        }
        // Success always returns 0; every failure leaves as a fault rather than as a non-zero
        // return.
        return 0;
    }
    /**
     * Zero means success and returns quietly; any other code becomes a fault whose message comes
     * from the native layer and whose fault code is the number in decimal, for example 12 gives
     * "12".
     */
    private void processError(int errorCode)
    {
        if(errorCode != 0)
        {
            String message = ASBUJNI.getMessage(errorCode);
            throw SOAPFaultUtil.creatSOAPFault(message, String.valueOf(errorCode));
        }
    }

    public List<ASBUServerInfo> getServerList()
    {

        checkConnectionID();
        try
        {
            List<ASBUServerInfo> list = new ArrayList<ASBUServerInfo>();
            // The list handed to the native call is the same object returned, so it is empty when
            // the native side adds nothing.
            ASBUJNI.getServerList(this.getConnectionID(), list);
            return list;
        } 
        catch (ServiceException se)
        {
            String errorMsg = ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_CppBackend_Error", new String[]{ContextListener.ASBUServerName, se.getMessage(), ContextListener.ASBUServerName});
            throw SOAPFaultUtil.creatSOAPFault(errorMsg, se.getErrorCode());
        }
        catch (Throwable e)
        {
            logger.error(e.getMessage(), e);
            throw SOAPFaultUtil.creatSOAPFault(ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_UnhandledException", null), ASBUServiceErrorCode.Common_ErrorOccursInService);
        }
    }
    
    public int syncServerList(String user, String pwd, int authType)
    {
        checkConnectionID();
        try
        {
            List<ASBUServerInfo> list = new ArrayList<ASBUServerInfo>();
            // The list passed in is discarded; only the native integer result reaches the caller.
            return ASBUJNI.syncServerList(getConnectionID(), user, pwd, authType, list);
        } 
        catch (ServiceException se)
        {
            String errorMsg = ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_CppBackend_Error", new String[]{ContextListener.ASBUServerName, se.getMessage(), ContextListener.ASBUServerName});
            throw SOAPFaultUtil.creatSOAPFault(errorMsg, se.getErrorCode());
        }
        catch (Throwable e)
        {
            logger.error(e.getMessage(), e);
            throw SOAPFaultUtil.creatSOAPFault(ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_UnhandledException", null), ASBUServiceErrorCode.Common_ErrorOccursInService);
        }
    }

    public List<ASBUMediaInfo> getMediaList(int groupNumber)
    {
        checkConnectionID();
        try
        {
            List<ASBUMediaInfo> list = new ArrayList<ASBUMediaInfo>();
            // The list object given to the native call is returned as is, for the group number the
            // caller passes.
            ASBUJNI.getMediaList(getConnectionID(), groupNumber, list);
            return list;
        } 
        catch (ServiceException se)
        {
            String errorMsg = ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_CppBackend_Error", new String[]{ContextListener.ASBUServerName, se.getMessage(), ContextListener.ASBUServerName});
            throw SOAPFaultUtil.creatSOAPFault(errorMsg, se.getErrorCode());
        }
        catch (Throwable e)
        {
            logger.error(e.getMessage(), e);
            throw SOAPFaultUtil.creatSOAPFault(ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_UnhandledException", null), ASBUServiceErrorCode.Common_ErrorOccursInService);
        }
    }
    
    public List<ASBUDeviceInfo> getDeviceList(int groupNumber)
    {
        checkConnectionID();
        try
        {
            List<ASBUDeviceInfo> list = new ArrayList<ASBUDeviceInfo>();
            // Same pattern as getMediaList, keyed by group number and returning the list given to
            // the native call.
            ASBUJNI.getDeviceList(getConnectionID(), groupNumber, list);
            return list;
        } 
        catch (ServiceException se)
        {
            String errorMsg = ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_CppBackend_Error", new String[]{ContextListener.ASBUServerName, se.getMessage(), ContextListener.ASBUServerName});
            throw SOAPFaultUtil.creatSOAPFault(errorMsg, se.getErrorCode());
        }
        catch (Throwable e)
        {
            logger.error(e.getMessage(), e);
            throw SOAPFaultUtil.creatSOAPFault(ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_UnhandledException", null), ASBUServiceErrorCode.Common_ErrorOccursInService);
        }
    }
    
    public List<ASBUGroupInfo> getGroupList()
    {
        checkConnectionID();
        try
        {
            List<ASBUGroupInfo> listGroups = new ArrayList<ASBUGroupInfo>();
            // No filter is passed; the native call receives only the connection ID and the list to
            // return.
            ASBUJNI.getGroupList(getConnectionID(), listGroups);
            return listGroups;
        } 
        catch (ServiceException se)
        {
            String errorMsg = ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_CppBackend_Error", new String[]{ContextListener.ASBUServerName, se.getMessage(), ContextListener.ASBUServerName});
            throw SOAPFaultUtil.creatSOAPFault(errorMsg, se.getErrorCode());
        }
        catch (Throwable e)
        {
            logger.error(e.getMessage(), e);
            throw SOAPFaultUtil.creatSOAPFault(ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_UnhandledException", null), ASBUServiceErrorCode.Common_ErrorOccursInService);
        }
    }
    
    public int triggerArchiveJob(List<ArchiveJobTriggerAgent> agents, String planGlobalUUID, String planVersionUUID, String taskId)
    {
        checkConnectionID();
        try
        {
            // No connection ID is passed to this native call, and its return value is ignored, so
            // success always yields 0.
            ASBUJNI.triggerArchiveJob(agents, planGlobalUUID, planVersionUUID, taskId);
        } 
        catch (ServiceException se)
        {
            String errorMsg = ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_CppBackend_Error", new String[]{ContextListener.ASBUServerName, se.getMessage(), ContextListener.ASBUServerName});
            throw SOAPFaultUtil.creatSOAPFault(errorMsg, se.getErrorCode());
        }
        catch (Throwable e)
        {
            logger.error(e.getMessage(), e);
            throw SOAPFaultUtil.creatSOAPFault(ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_UnhandledException", null), ASBUServiceErrorCode.Common_ErrorOccursInService);
        }
        return 0;
    }
    
    public int submitArchiveJob(List<ArchiveJob> jobScriptList)
    {
          logger.info("save plan or add plan");
          checkConnectionID();
          
          // Report threads are stopped and cleared once, before any job is submitted, and this
          // happens even when the list is empty.
          RPSJobMonitorSyncher.getInstance().stopAndClearAllReportThread();
          
          // Jobs are handled in list order, and the first failure throws out of the loop. Jobs
          // before it stay submitted; jobs after it are never sent.
          for (ArchiveJob jobScript : jobScriptList) {
            try
            {
               // The plan UUIDs and job source are copied into the config before the native
               // submit, so the config saved afterwards carries them too.
               if (jobScript != null && jobScript.getArchiveConfig() != null) {
                 jobScript.getArchiveConfig().setPlanGlobalUUID(jobScript.getPlanGlobalUUID());
                 jobScript.getArchiveConfig().setPlanVersionUUID(jobScript.getPlanVersionUUID());
                 jobScript.getArchiveConfig().setSelectedNodes(jobScript.getJobSource());
               }
               
                ASBUJNI.submitArchiveJob(getConnectionID(), jobScript);
                
                // The schedule is reconfigured after every successful submit, whether or not the
                // job had a config.
                ArchiveConfig archiveToTapeConfig = jobScript.getArchiveConfig();
                if (archiveToTapeConfig != null)
                {
                    // The returned value is not used; a failure here ends the whole loop through
                    // the catch blocks below.
                    saveArchiveToTapeConfig(archiveToTapeConfig);
                }

                //Update schedule job
                ScheduleService.getInstance().configScheduleJob();   
                
                //Add disable plan info
                if(archiveToTapeConfig != null && archiveToTapeConfig.isDisabled()){
                  // A disabled config registers the plan only when no entry exists yet. The new
                  // entry marks the whole plan disabled, with an empty node list, and carries the
                  // global UUID as its plan ID. An existing entry is left untouched.
                  DisabledNodes disabledNodes = DisabledPlan.getInstance().get(jobScript.getArchiveConfig().getPlanVersionUUID());
                  if(disabledNodes == null)
                  {
                      disabledNodes = new DisabledNodes();
                      disabledNodes.setDisablePlan(true);
                      disabledNodes.setDisabledNodes(new ArrayList());
                      disabledNodes.setplanID(jobScript.getArchiveConfig().getPlanGlobalUUID());
                      DisabledPlan.getInstance().put(disabledNodes);
                  }
                } else if (archiveToTapeConfig != null) { 
                  // An enabled config clears any disabled-plan entry for the plan; a job without a
                  // config leaves the registry alone.
                  DisabledPlan.getInstance().remove(jobScript.getArchiveConfig().getPlanGlobalUUID());
                }
            } 
            catch (ServiceException se)
            {
                // Only the exception object is logged here before it is mapped to the
                // backend-error fault.
                logger.error(se);
                String errorMsg = ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_CppBackend_Error", new String[]{ContextListener.ASBUServerName, se.getMessage(), ContextListener.ASBUServerName});
                throw SOAPFaultUtil.creatSOAPFault(errorMsg, se.getErrorCode());
            }
            catch (Throwable e)
            {
                logger.error(e.getMessage(), e);
                throw SOAPFaultUtil.creatSOAPFault(ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_UnhandledException", null), ASBUServiceErrorCode.Common_ErrorOccursInService);
            }
          } // for
        return 0;
    }
    
    /**
     * This catches the service layer's own ServiceException type, not the native one handled by
     * the public methods, and asbuServiceImpl turns it into the fault.
     */
    private long saveArchiveToTapeConfig(ArchiveConfig archiveToTapeConfig)
    {
        checkConnectionID();
        try
        {
            return ArchiveToTapeService.getInstance().saveArchiveToTapeConfig(archiveToTapeConfig);
        }
        catch (com.mimenex.asbu.webservice.service.ServiceException e)
        {
            throw asbuServiceImpl.convertServiceException2SOAPFault(e);
        }
        catch (Throwable t)
        {
            logger.error(t.getMessage(), t);
            throw SOAPFaultUtil.creatSOAPFault(ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_UnhandledException", null), ASBUServiceErrorCode.Common_ErrorOccursInService);
        }
    }
    
    public ArchiveJob getArchiveJob(String planUUID)
    {
        checkConnectionID();
        try
        {
            ArchiveJob jobScript = new ArchiveJob();
            // The native call fills jobScript in place and reports success through its integer
            // result instead of throwing.
            int ret = ASBUJNI.getArchiveJob(getConnectionID(), jobScript, planUUID);
            // A non-zero result stops here, before the partly filled jobScript could be returned.
            processError(ret);
            return jobScript;
        }
        catch (SOAPFaultException se)
        {
            // Faults from processError are rethrown unchanged, so the native code and message
            // reach the caller instead of being replaced by the generic fault below.
            throw se;
        }
        catch (Throwable e)
        {
            logger.error(e.getMessage(), e);
            throw SOAPFaultUtil.creatSOAPFault(ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_UnhandledException", null), ASBUServiceErrorCode.Common_ErrorOccursInService);
        }
    }

    
    private String getConnectionID()
    {
        // Returns null when no login stored an ID in this session, which can happen when session
        // checks are off.
        return (String) asbuServiceImpl.getSession().getAttribute(STRING_SESSION_connectionID);
    }
    private void checkConnectionID() 
    {
        // Both local-check mode and a disabled session check skip the test, so callers then go on
        // even without a stored ID.
        if (asbuServiceImpl.localCheckSession) return;
        if(!asbuServiceImpl.enableSessionCheck)
            return;
        
        HttpSession session = asbuServiceImpl.getSession();
        // A missing ID is reported as a session timeout, which is also what a caller sees if login
        // never ran in this session.
        if (session.getAttribute(STRING_SESSION_connectionID) == null)  // check connectionID
        {
            throw SOAPFaultUtil.creatSOAPFault(ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_ServiceSessionTimeout", null), ASBUServiceErrorCode.Common_ServiceSessionTimeout);
        }//if
    }
    
    public int deleteArchiveJob(List<String> taskIdList)
    {
        checkConnectionID();
        try
        {
            for(String taskId : taskIdList)
            {
               // Tasks whose plan cannot be resolved are skipped with only a debug message.
               // Unknown IDs therefore do not fail the call, and the method returns 0 even when
               // nothing was deleted.
               String planId = ArchiveToTapeUtils.getPlanIdByTaskId(taskId);
               if(planId == null)
               {
                  logger.debug("No such task, task id : " + taskId);
                  continue;
               }
               
               // Native deletion runs before the local cleanup. A native failure therefore leaves
               // the local archive-to-tape information in place and stops the remaining tasks,
               // while tasks already processed stay deleted.
               ASBUJNI.deleteArchiveJob(getConnectionID(), planId, taskId);
               
               ArchiveToTapeUtils.deleteArchiveToTape4Plan(planId, taskId); //delete archive to tape information 
               logger.info("Task has been deleted, task id : " + taskId + " , plan id : " + planId);
            }
        } 
        catch (ServiceException se)
        {
            String errorMsg = ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_CppBackend_Error", new String[]{ContextListener.ASBUServerName, se.getMessage(), ContextListener.ASBUServerName});
            throw SOAPFaultUtil.creatSOAPFault(errorMsg, se.getErrorCode());
        }
        catch (Throwable e)
        {
            logger.error(e.getMessage(), e);
            throw SOAPFaultUtil.creatSOAPFault(ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_UnhandledException", null), ASBUServiceErrorCode.Common_ErrorOccursInService);
        }
        return 0;
    }
    
    public List<ArchiveJobMediaPoolSet> getArchiveJobMediaPool(String groupName)
    {
        checkConnectionID();
        try
        {
            List<ArchiveJobMediaPoolSet> list = new ArrayList<ArchiveJobMediaPoolSet>();
            // Media pools are looked up by group name here, not by the group number used for media
            // and devices.
            ASBUJNI.getArchiveJobMediaPool(getConnectionID(), groupName, list);
            return list;
        } 
        catch (ServiceException se)
        {
            String errorMsg = ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_CppBackend_Error", new String[]{ContextListener.ASBUServerName, se.getMessage(), ContextListener.ASBUServerName});
            throw SOAPFaultUtil.creatSOAPFault(errorMsg, se.getErrorCode());
        }
        catch (Throwable e)
        {
            logger.error(e.getMessage(), e);
            throw SOAPFaultUtil.creatSOAPFault(ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_UnhandledException", null), ASBUServiceErrorCode.Common_ErrorOccursInService);
        }
    }
    
    public ArchiveJobMediaPoolSetCheckResult checkArchiveJobMediaPoolSetName(String mediaPoolSetName, boolean isAutoGenerated)
    {
        checkConnectionID();
        try
        {
            ArchiveJobMediaPoolSetCheckResult result = new ArchiveJobMediaPoolSetCheckResult();
            // The result object is filled by the native call and returned as is; name problems
            // come back inside it rather than as a fault.
            ASBUJNI.checkArchiveJobMediaPoolSetName(getConnectionID(), mediaPoolSetName, isAutoGenerated, result);
            return result;
        } 
        catch (ServiceException se)
        {
            String errorMsg = ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_CppBackend_Error", new String[]{ContextListener.ASBUServerName, se.getMessage(), ContextListener.ASBUServerName});
            throw SOAPFaultUtil.creatSOAPFault(errorMsg, se.getErrorCode());
        }
        catch (Throwable e)
        {
            logger.error(e.getMessage(), e);
            throw SOAPFaultUtil.creatSOAPFault(ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_UnhandledException", null), ASBUServiceErrorCode.Common_ErrorOccursInService);
        }
    }
    
    public String register(String consoleUUID,String planUUID, String consoleHostName,
            String consoleWSDL, String consoleLocale,boolean forceRegFlag,String regHostName)
    {
        checkConnectionID();
        // The anonymous subclasses point registration storage at the service data folder and send
        // encryption and decryption through the native facade; removeConfig does nothing here.
        D2DRegServiceImpl regImpl = new D2DRegServiceImpl()
        {
            @Override
            protected BaseEdgeRegistration getEdgeRegistration() {
                return new BaseEdgeRegistration()
                {

                    @Override
                    protected String getRegConfigFileName() {
                        String dataFolder = null;
                        try{
                            // If the folder lookup fails, only the message is logged, and null is
                            // returned as the config file name.
                            dataFolder = ServiceContext.getInstance().getDataFolderPath();
                        }
                        catch(Exception e){
                            logger.error(e.getMessage());
                        }
                        return dataFolder;
                    }

                    @Override
                    protected String decrypt(String dec) {
                        // A new NativeFacadeImpl is created for each call; no instance is kept
                        // between calls.
                        return new NativeFacadeImpl().decrypt(dec);
                    }

                    @Override
                    protected String encrypt(String enc) {
                        return new NativeFacadeImpl().encrypt(enc);
                    }

                    @Override
                    protected void removeConfig() {
                        
                    }
                    
                };
            }
        };
        regImpl.setEnableSRM(false);
        String sOldConsoleUuid = null;
        String sOldEdgeHostName = null;
        // The existing registration is read before registering, so the old console UUID and host
        // name can be logged and, on rejection, named in the fault.
        EdgeRegInfo regInfo = EdgeVaildateWebServiceImpl.GetASBUEdgeRegInfo();
        if(null != regInfo)
        {
            sOldConsoleUuid = regInfo.getEdgeUUID();
            sOldEdgeHostName = regInfo.getEdgeHostName();
        }
        // Registration always uses ApplicationType.CentralManagement, whatever the caller is.
        String result = regImpl.D2DRegister4Edge(consoleUUID, planUUID, ApplicationType.CentralManagement, consoleHostName, 
               consoleWSDL, consoleLocale, forceRegFlag,regHostName);
        logger.info("D2DRegister4Edge return value is " + result + ".ASBU old console uuid is:"+sOldConsoleUuid
                +", old EdgeHostName is:"+sOldEdgeHostName+"new console uuid is:"+consoleUUID+
                ",new console HostName is:"+consoleHostName);
        // A result of "2" is the only value turned into a fault, with the old console UUID as the
        // message argument (null when no earlier registration was found); every other value is
        // returned unchanged.
        if(result.equals("2")){
           logger.warn("ASBU has already been controlled by another CPM!");
           String[] args = {sOldConsoleUuid};
           throw SOAPFaultUtil.creatSOAPFault(ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_RegisterCPMAgain", args), ASBUServiceErrorCode.Common_RegisterCPMAgain);
        }
        return result;
    }
    
    public int unregister(String consoleUUID,String consoleHostName,boolean forceUnRegFlag){
        checkConnectionID();
        // No catch surrounds this call, so failures are not translated into faults here, and the
        // console's result code is returned directly.
        RegServiceImpl regImpl = new RegServiceImpl();
        return regImpl.unregisterConsole(consoleUUID, consoleHostName, forceUnRegFlag);
    }

    public String getServerUUID()
    {
        checkConnectionID();
        try
        {
            StringBuffer serverUUID = new StringBuffer();
            // An absent or empty connection ID stops the call before it reaches the native layer.
            if(getConnectionID()==null||getConnectionID().isEmpty())
            {
                throw SOAPFaultUtil.creatSOAPFault(ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_ConnectionIdIsNull", null), "connectionID null error");
            }
            // The native call writes the UUID into the buffer, which is returned as a string.
            ASBUJNI.getServerUUID(getConnectionID(), serverUUID);
            return serverUUID.toString();
        } 
        catch (ServiceException se)
        {
            String errorMsg = ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_CppBackend_Error", new String[]{ContextListener.ASBUServerName, se.getMessage(), ContextListener.ASBUServerName});
            throw SOAPFaultUtil.creatSOAPFault(errorMsg, se.getErrorCode());
        }
        catch (Throwable e)
        {
            logger.error(e.getMessage(), e);
            throw SOAPFaultUtil.creatSOAPFault(ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_UnhandledException", null), ASBUServiceErrorCode.Common_ErrorOccursInService);
        }
        
    }

    public String getJobMonitorInfo(List<String> planIds)
    {
        checkConnectionID();
        try
        {
            StringBuffer jobMonInfo = new StringBuffer();
            // Unlike getServerUUID and cancelJob, no empty-ID test comes before this native call;
            // the buffer's text is returned as the native layer wrote it.
            ASBUJNI.getJobMonitorInfo(getConnectionID(), planIds, jobMonInfo);
            return jobMonInfo.toString();
        }
        catch (ServiceException se)
        {
            String errorMsg = ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_CppBackend_Error", new String[]{ContextListener.ASBUServerName, se.getMessage(), ContextListener.ASBUServerName});
            throw SOAPFaultUtil.creatSOAPFault(errorMsg, se.getErrorCode());
        }
        catch (Throwable e)
        {
            logger.error(e.getMessage(), e);
            throw SOAPFaultUtil.creatSOAPFault(ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_UnhandledException", null), ASBUServiceErrorCode.Common_ErrorOccursInService);
        }
    }

    public int cancelJob(String planUUID, long jobId){
        checkConnectionID();
        try{
            // The same absent-or-empty ID test as in getServerUUID runs before any native work.
            if(getConnectionID()==null||getConnectionID().isEmpty())
            {
                throw SOAPFaultUtil.creatSOAPFault(ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_ConnectionIdIsNull", null), "connectionID null error");
            }
            // The native status code goes straight back to the caller; it is not passed through
            // processError.
            return ASBUJNI.cancelJob(getConnectionID(),planUUID,jobId);
        }        
        catch (ServiceException se)
        {
            String errorMsg = ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_CppBackend_Error", new String[]{ContextListener.ASBUServerName, se.getMessage(), ContextListener.ASBUServerName});
            throw SOAPFaultUtil.creatSOAPFault(errorMsg, se.getErrorCode());
        }
        catch (Throwable e)
        {
            logger.error(e.getMessage(), e);
            throw SOAPFaultUtil.creatSOAPFault(ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_UnhandledException", null), ASBUServiceErrorCode.Common_ErrorOccursInService);
        }
    }

    public String getJobMonitorDetailInfo(String planUUID, long jobId)
    {
        checkConnectionID();
        try
        {
            // The same absent-or-empty ID test runs before the native call.
            if(getConnectionID()==null||getConnectionID().isEmpty())
            {
                throw SOAPFaultUtil.creatSOAPFault(ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_ConnectionIdIsNull", null), "connectionID null error");
            }
            StringBuffer jobMonDetailInfo = new StringBuffer();
            // The plan UUID and job ID select the job, and the native layer writes its detail text
            // into the buffer.
            ASBUJNI.getJobMonitorDetailInfo(getConnectionID(),planUUID,jobId,jobMonDetailInfo);
            return jobMonDetailInfo.toString();
        }
        catch (ServiceException se)
        {
            String errorMsg = ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_CppBackend_Error", new String[]{ContextListener.ASBUServerName, se.getMessage(), ContextListener.ASBUServerName});
            throw SOAPFaultUtil.creatSOAPFault(errorMsg, se.getErrorCode());
        }
        catch (Throwable e)
        {
            logger.error(e.getMessage(), e);
            throw SOAPFaultUtil.creatSOAPFault(ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_UnhandledException", null), ASBUServiceErrorCode.Common_ErrorOccursInService);
        }
    }
    
    public AsbuServerStatus getAsbuServerStatus(){
        logger.debug("begin call getAsbuServerStatus");
        checkConnectionID();
        AsbuServerStatus asbuServerStatus = new AsbuServerStatus();
        try{
            StringBuffer status = new StringBuffer();
            StringBuffer msg = new StringBuffer();
            logger.debug("begin call JNI getServerStatus");
            // Status is read through CommonService's native facade rather than ASBUJNI, without
            // the connection ID. The native return value is passed back inside the result instead
            // of being raised as a fault, so callers must check it.
            int iRtVal = CommonService.getInstance().getNativeFacade().getServerStatus(status, msg);
            logger.debug("JNI getServerStatus return val is "+iRtVal);
            asbuServerStatus.setReturnVal(iRtVal);
            asbuServerStatus.setStatusString(status.toString());
            asbuServerStatus.setMsgString(msg.toString());
            
            return asbuServerStatus;
            
        }catch(Throwable e){
            // Only the exception's string form is logged, without a stack trace, before the
            // generic fault is thrown.
            logger.error(e);
            throw SOAPFaultUtil.creatSOAPFault(ResourceBundleHolder.getASBUErrorMsg("ASBU_WEBSERVICE_ERROR_UnhandledException", null), ASBUServiceErrorCode.Common_ErrorOccursInService);
        }
    }

    public EdgeRegInfo getEdgeRegInfo(ApplicationType appType) {
        logger.debug("begin call getEdgeRegInfo");
        checkConnectionID();
        
        // appType is not used; this returns the same stored registration that register reads
        // before registering.
        return EdgeVaildateWebServiceImpl.GetASBUEdgeRegInfo();
    }
}
