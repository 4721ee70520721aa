/*
 * Lists the five kinds of archive source an archive-to-tape job can come from.
 */
package com.ca.asbu.webservice.data.archive2tape.job.constant;

public enum EnumArchiveSourceType {
	STANDALONE_D2D,
	SOURCETYPE_RPS_BACKUP,
	SOURCETYPE_LINUX_TO_RPS,
	SOURCETYPE_HBBU_BACKUP_TO_RPS,
	SOURCETYPE_HBBU_BACKUP_TO_D2D_PROXY
}
