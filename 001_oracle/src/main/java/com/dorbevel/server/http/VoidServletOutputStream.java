package com.dorbevel.server.http;

/**
 * This class provides an OutputStream that only throws away its data
 * and is used to satisfy several cancel() methods
 */
class VoidServletOutputStream extends DorbevelServletOutputStream {

    /**
     * The response is ignored; writes of any length are discarded without error.
     */
    public VoidServletOutputStream(DorbevelHttpServletResponse r)
    {
    }

    public void write(int i)
    {
    }

    public void write(byte[] array,int pos,int length)
    {
    }
}
