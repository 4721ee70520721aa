/*
 * Result of checking a media pool set: valid and duplicated are separate flags, and both are false
 * until set.
 */
package com.ca.asbu.webservice.data.archive2tape.mediapool;

public class ArchiveJobMediaPoolSetCheckResult {
	private boolean valid;
	private boolean duplicated;

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public boolean isDuplicated() {
		return duplicated;
	}

	public void setDuplicated(boolean duplicated) {
		this.duplicated = duplicated;
	}
}
