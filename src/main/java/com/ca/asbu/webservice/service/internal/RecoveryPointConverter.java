package com.ca.asbu.webservice.service.internal;

/**
 * Converts the recovery points of the restore service.
 */
public class RecoveryPointConverter {
}
