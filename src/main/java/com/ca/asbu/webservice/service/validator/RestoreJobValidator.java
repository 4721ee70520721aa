package com.ca.asbu.webservice.service.validator;

/**
 * Validates the restore jobs of the restore service.
 */
public class RestoreJobValidator {
}
