package com.ca.asbu.webservice.service;

import com.mimenex.asbu.webservice.service.ServiceException;
import com.mimenex.asbu.webservice.service.ServiceUtil;
import com.ca.asbu.webservice.jni.INativeFacade;
import com.ca.asbu.webservice.jni.NativeFacadeImpl;

/**
 * The base of the services: the native facade and the internal error.
 */
public class BaseService {
	
	/**
	 * One facade, made when the class loads, shared by every subclass. getNativeFacade() of any
	 * instance returns this same object.
	 */
	private static final INativeFacade nativeFacade = new NativeFacadeImpl();
	
	/**
	 * get the native facade
	 * 
	 * @return
	 */
	public INativeFacade getNativeFacade() {
		return nativeFacade;
	}
	
	/**
	 * the exception for an unexpected error
	 * 
	 * @return
	 */
	protected ServiceException generateInternalErrorAxisFault() {
		return ServiceUtil.createInternalError();
	}
}
