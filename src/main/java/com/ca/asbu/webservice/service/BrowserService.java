package com.ca.asbu.webservice.service;

/**
 * The browse service; its name is the log category of the catalog and restore services.
 */
public class BrowserService {
}
