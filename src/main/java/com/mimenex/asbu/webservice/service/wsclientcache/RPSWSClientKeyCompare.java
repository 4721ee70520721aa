package com.mimenex.asbu.webservice.service.wsclientcache;

import com.ca.asbu.webservice.data.archive2tape.job.RPSInfo;

class RPSWSClientKeyCompare implements IWSClientKeyCompare<RPSInfo> {

    @Override
    public boolean Equal(RPSInfo key1, RPSInfo key2) {
        // Protocol and host name match ignoring case, the port must match exactly. A null protocol
        // or host name on key1 throws NullPointerException.
        if (key1.getProtocol().equalsIgnoreCase(key2.getProtocol())
                && key1.getHostName().equalsIgnoreCase(key2.getHostName()) && key1.getPort() == key2.getPort()) {
            return true;
        } else {
            return false;
        }
    }
}
