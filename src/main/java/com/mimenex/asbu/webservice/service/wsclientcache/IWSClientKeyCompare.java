/*
 * Defines the equality test the client cache uses to match a lookup key against stored keys.
 */
package com.mimenex.asbu.webservice.service.wsclientcache;

interface IWSClientKeyCompare<Key> {
    public boolean Equal(Key key1, Key key2);
}
