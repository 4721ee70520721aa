/*
 * Runs StartASBUProxy on a separate thread and logs once that call returns.
 */
package com.mimenex.asbu.webservice.servlet;

import com.ca.asbu.webservice.jni.ASBUJNI;

import org.apache.log4j.Logger;

public class JNID2DThread extends Thread {
    private static final Logger logger = Logger.getLogger(JNID2DThread.class);

    @Override
    public void run() {
        ASBUJNI.StartASBUProxy();
        logger.debug("D2D thread stop...");
    }
}
