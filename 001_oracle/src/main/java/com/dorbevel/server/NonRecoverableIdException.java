package com.dorbevel.server;

/**
 * A process id read back from a transaction log that does not name a server the recovery can
 * reach.
 */
public class NonRecoverableIdException extends Exception
{
    public NonRecoverableIdException(String message)
    {
        super(message);
    }
}
