package com.ca.asbu.webservice.data.archive2tape.job;

import com.ca.asbu.webservice.data.archive2tape.job.constant.EnumArchiveSourceType;

/**
 * The nodes an archive-to-tape task reads from: one source of the kind
 * sourceType names. The getter of that kind never returns null (the source is
 * created on demand); the getters of the other kinds return null unless one
 * was set, as the job tells the kind of a source by the one that is present.
 */
public class ArchiveJobSourceConfig {
	private EnumArchiveSourceType sourceType;
	private ArchiveSourceAgentStandalone sourceAgentStandalone;
	private ArchiveSourceAgentToRPS sourceAgentToRPS;
	private ArchiveSourceLinuxToRPS sourceLinuxToRPS;
	private ArchiveSourceHBBUToRPS sourceHBBUToRPS;
	private ArchiveSourceHBBUToAgentProxy sourceHBBUToAgentProxy;

	public EnumArchiveSourceType getSourceType() {
		return sourceType;
	}

	/**
	 * Changing the kind does not drop a source made for the old kind; its getter still returns it.
	 */
	public void setSourceType(EnumArchiveSourceType sourceType) {
		this.sourceType = sourceType;
	}

	public ArchiveSourceAgentStandalone getSourceAgentStandalone() {
		// A source is created only when sourceType already names this kind. With sourceType null,
		// every getter returns null until a source is set.
		if (sourceAgentStandalone == null && sourceType == EnumArchiveSourceType.STANDALONE_D2D) {
			sourceAgentStandalone = new ArchiveSourceAgentStandalone();
		}
		return sourceAgentStandalone;
	}

	public void setSourceAgentStandalone(ArchiveSourceAgentStandalone sourceAgentStandalone) {
		this.sourceAgentStandalone = sourceAgentStandalone;
	}

	public ArchiveSourceAgentToRPS getSourceAgentToRPS() {
		// Same rule as above: created on demand only for the kind sourceType names.
		if (sourceAgentToRPS == null && sourceType == EnumArchiveSourceType.SOURCETYPE_RPS_BACKUP) {
			sourceAgentToRPS = new ArchiveSourceAgentToRPS();
		}
		return sourceAgentToRPS;
	}

	public void setSourceAgentToRPS(ArchiveSourceAgentToRPS sourceAgentToRPS) {
		this.sourceAgentToRPS = sourceAgentToRPS;
	}

	public ArchiveSourceLinuxToRPS getSourceLinuxToRPS() {
		if (sourceLinuxToRPS == null && sourceType == EnumArchiveSourceType.SOURCETYPE_LINUX_TO_RPS) {
			sourceLinuxToRPS = new ArchiveSourceLinuxToRPS();
		}
		return sourceLinuxToRPS;
	}

	public void setSourceLinuxToRPS(ArchiveSourceLinuxToRPS sourceLinuxToRPS) {
		this.sourceLinuxToRPS = sourceLinuxToRPS;
	}

	public ArchiveSourceHBBUToRPS getSourceHBBUToRPS() {
		if (sourceHBBUToRPS == null && sourceType == EnumArchiveSourceType.SOURCETYPE_HBBU_BACKUP_TO_RPS) {
			sourceHBBUToRPS = new ArchiveSourceHBBUToRPS();
		}
		return sourceHBBUToRPS;
	}

	public void setSourceHBBUToRPS(ArchiveSourceHBBUToRPS sourceHBBUToRPS) {
		this.sourceHBBUToRPS = sourceHBBUToRPS;
	}

	public ArchiveSourceHBBUToAgentProxy getSourceHBBUToAgentProxy() {
		// Same rule as above: created on demand only when sourceType is
		// SOURCETYPE_HBBU_BACKUP_TO_D2D_PROXY.
		if (sourceHBBUToAgentProxy == null
				&& sourceType == EnumArchiveSourceType.SOURCETYPE_HBBU_BACKUP_TO_D2D_PROXY) {
			sourceHBBUToAgentProxy = new ArchiveSourceHBBUToAgentProxy();
		}
		return sourceHBBUToAgentProxy;
	}

	public void setSourceHBBUToAgentProxy(ArchiveSourceHBBUToAgentProxy sourceHBBUToAgentProxy) {
		this.sourceHBBUToAgentProxy = sourceHBBUToAgentProxy;
	}
}
