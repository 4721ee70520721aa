/*
 * Specializes the generic client cache for IEdgeVaildate clients keyed by EdgeRegInfo, using a
 * comparer that accepts every pair of keys.
 */
package com.mimenex.asbu.webservice.service.wsclientcache;

import com.ca.arcflash.webservice.edge.d2dreg.EdgeRegInfo;
import com.ca.arcflash.webservice.toedge.IEdgeVaildate;

public class ConsoleWSClientCache extends WebServiceClientCache<EdgeRegInfo, IEdgeVaildate, ConsoleWSClientKeyCompare> {

    public ConsoleWSClientCache() {
        super(ConsoleWSClientKeyCompare.class);
    }
}
