/*
 * Specializes the generic client cache so IAgentService_V6 clients are stored under NodeInfo keys
 * and matched by protocol, host and port.
 */
package com.mimenex.asbu.webservice.service.wsclientcache;

import com.mimenex.asbu.webservice.archive2tape.agent.to.IAgentService_V6;
import com.ca.asbu.webservice.data.archive2tape.job.NodeInfo;

public class AgentWSClientCache extends WebServiceClientCache<NodeInfo, IAgentService_V6, AgentWSClientKeyCompare> {
    public AgentWSClientCache() {
        super(AgentWSClientKeyCompare.class);
    }
}
