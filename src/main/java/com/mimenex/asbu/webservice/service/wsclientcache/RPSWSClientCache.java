/*
 * Specializes the generic client cache so IRPSService4RPS clients are stored under RPSInfo keys
 * and matched by protocol, host and port.
 */
package com.mimenex.asbu.webservice.service.wsclientcache;

import com.ca.arcflash.rps.webservice.endpoint.IRPSService4RPS;
import com.ca.asbu.webservice.data.archive2tape.job.RPSInfo;

public class RPSWSClientCache extends WebServiceClientCache<RPSInfo, IRPSService4RPS, RPSWSClientKeyCompare> {
    public RPSWSClientCache() {
        super(RPSWSClientKeyCompare.class);
    }
}
