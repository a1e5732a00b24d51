/*
 * Pairs a key with a long timestamp, which default to null and 0.
 */
package com.brinetec.app.model;

public class CacheEntry
{
    public String key;
    public long timestamp;
}
