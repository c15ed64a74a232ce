/*
 * Pairs a byte array with a last-modified time in two public fields.
 */
package com.dorbevel.naming;

public class ContentInfo
{
    public byte data[];
    public long lastModified;
    
    public ContentInfo(byte data[],long lastModified) 
    {
        this.data = data;
        this.lastModified = lastModified;
    }
}
