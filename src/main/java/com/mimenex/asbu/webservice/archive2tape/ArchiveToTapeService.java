package com.mimenex.asbu.webservice.archive2tape;

import com.mimenex.asbu.webservice.service.ServiceException;
import com.mimenex.asbu.webservice.service.ServiceUtil;
import com.ca.asbu.webservice.ASBUServiceErrorCode;
import com.ca.asbu.webservice.data.archive2tape.cfg.ArchiveConfig;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * The archive to tape settings of the plans, kept by ArchiveToTapeUtils.
 */
public class ArchiveToTapeService {

	private static final Logger logger = Logger.getLogger(ArchiveToTapeService.class);

	/**
	 * Made when the class loads; the private constructor keeps it the only instance.
	 */
	private static ArchiveToTapeService instance = new ArchiveToTapeService();

	private ArchiveToTapeService() {

	}

	public static ArchiveToTapeService getInstance() {
		return instance;
	}

	/**
	 * The settings of all plans, read from disk the first time.
	 * @return
	 */
	public List<ArchiveConfig> getArchiveToTapeConfig() {
		return ArchiveToTapeUtils.loadAllArchiveToTape(false);
	}

	/**
	 * Saves the settings of one plan's archive to tape task.
	 * @param archiveConfig
	 * @return 0 when saved
	 * @throws ServiceException when they can't be saved
	 */
	public long saveArchiveToTapeConfig(ArchiveConfig archiveConfig) throws ServiceException {
		logger.debug("saveArchiveToTapeConfig() - start");
		try {
			ArchiveToTapeUtils.saveArchiveToTape(archiveConfig);
		} catch (Exception e) {
			logger.error("saveArchiveToTapeConfig() failed", e);
			// Any failure becomes a ServiceException with the generic service code. A null message
			// becomes "", so the exception always has text.
			throw ServiceUtil.createServiceException(e.getMessage() == null ? "" : e.getMessage(),
					ASBUServiceErrorCode.Common_ErrorOccursInService);
		}
		logger.debug("saveArchiveToTapeConfig() - end");
		// Always 0; failure shows only as the exception.
		return 0;
	}
}
