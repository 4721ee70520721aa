/*
 * Reports every pair of EdgeRegInfo keys as equal, so any cached client matches any lookup.
 */
package com.mimenex.asbu.webservice.service.wsclientcache;

import com.ca.arcflash.webservice.edge.d2dreg.EdgeRegInfo;

class ConsoleWSClientKeyCompare implements IWSClientKeyCompare<EdgeRegInfo> {

    @Override
    public boolean Equal(EdgeRegInfo key1, EdgeRegInfo key2) {
        return true;
    }
}
