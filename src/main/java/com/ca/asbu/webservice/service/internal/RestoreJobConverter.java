/*
 * Translates a RestoreJob into the JRestoreJobScript used for the native restore. It copies the
 * items, host, comments and credentials, then encodes the location and directory-creation choice
 * as bit flags in fOptions and the file-conflict choice as a numeric code. Location and folder
 * options are checked as else-if chains, so only the first match sets fOptions. If none of them
 * match, fOptions is left unset.
 */
package com.ca.asbu.webservice.service.internal;

import com.ca.asbu.webservice.data.catalog.RestoreOptions;
import com.ca.asbu.webservice.data.restore.FileSystemOption;
import com.ca.asbu.webservice.data.restore.RestoreJob;
import com.ca.asbu.webservice.jni.model.JRestoreJobScript;

public class RestoreJobConverter {
	
	/**
	 * Single-bit flags that are OR-ed together into fOptions.
	 */
	public final static int QJDTO_R_CREATEEMPTYDIR = 0x00200000;  /* create empty directories */
	public final static int QJDTO_R_CREATEWHOLEPATH = 0x00400000;  /* create whole directory path */
	public final static int QJDTO_R_CREATETOPDIRS = 0x00800000;  /* create the top path only */
	
	public final static int QJDTO_R_ORGLOCATION = 0x20000000;  // original location

	/**
	 * Conflict codes; one of them is stored as the on-conflict method.
	 */
	public final static int ONCONFLICT_SKIP					= 1;	// skip file if target exists
	public final static int ONCONFLICT_RENAME	   		= 2;	// rename target file if target exists
	public final static int ONCONFLICT_REPLACE	   		= 3;	// replace target file no matter existing or not
	public final static int ONCONFLICT_REPLNEW      	= 4;	// only replace target file that is older than source
	public final static int ONCONFLICT_REPLCONFIRM   = 5;	// ask confirmation before replacing file
	
	
	
	public  JRestoreJobScript convert2JobScript(RestoreJob job) {
		JRestoreJobScript targetJobScript = new JRestoreJobScript();
		targetJobScript.setCatalogItems(job.getCatalogItemsList().getCatalogItems());
		RestoreOptions restoreScript = job.getRestoreOptions();
		targetJobScript.setComments(restoreScript.getComments());
		targetJobScript.setHostName(job.getAgentMachineName());
		targetJobScript.setNoOfSelectedItems(restoreScript.getNoOfSelectedItems());
		targetJobScript.setOwner(restoreScript.getOwner());
		targetJobScript.setPassWord(restoreScript.getPassWord());
		targetJobScript.setUserName(restoreScript.getUserName());
		targetJobScript.setUserDomain(restoreScript.getUserDomain());
		FileSystemOption options = restoreScript.getFileSystemOptions();
		// For the original location with create base, the flags are 0x20000000 | 0x00200000 |
		// 0x00800000 = 0x20A00000.
		if(restoreScript.isRestoreToOriginalLocation()){
			if(options.isDoNotCreateBase()){				
				targetJobScript.setfOptions(QJDTO_R_ORGLOCATION
	                    | QJDTO_R_CREATEEMPTYDIR);
			}
			else if(options.isCreateBase()){
				targetJobScript.setfOptions(QJDTO_R_ORGLOCATION
	                    | QJDTO_R_CREATEEMPTYDIR | QJDTO_R_CREATETOPDIRS);				
			}
			else if(options.isCreateEntirePath()){
				targetJobScript.setfOptions(QJDTO_R_ORGLOCATION
	                    | QJDTO_R_CREATEWHOLEPATH | QJDTO_R_CREATETOPDIRS);
			}			
		}
		else if(restoreScript.isRestoreToAlternateLocation()){
			targetJobScript.setDestinationPath(restoreScript.getDestinationPath());
			if(options.isDoNotCreateBase()){				
				targetJobScript.setfOptions(QJDTO_R_CREATEEMPTYDIR);
			}
			else if(options.isCreateBase()){
				targetJobScript.setfOptions(QJDTO_R_CREATEEMPTYDIR | QJDTO_R_CREATETOPDIRS);
			}
			else if(options.isCreateEntirePath()){
				targetJobScript.setfOptions(QJDTO_R_CREATEWHOLEPATH | QJDTO_R_CREATETOPDIRS);
			}
		}
		// These checks are not exclusive: a later true option overwrites an earlier one, so skip
		// wins over rename, which wins over replace. If all three are false, the method is left
		// unset.
		if(options.isOverWriteFiles()){
			targetJobScript.setOnConflictMethod(ONCONFLICT_REPLACE);
		}
		if(options.isRenameFiles()){
			targetJobScript.setOnConflictMethod(ONCONFLICT_RENAME);
		}
		if(options.isSkipExistingFiles()){
			targetJobScript.setOnConflictMethod(ONCONFLICT_SKIP);
		}
		
		return targetJobScript;
	}

}
