package com.dorbevel.server;

/**
 * A management operation that the target (for example an application in its current state, or a
 * configuration that cannot be changed at runtime) does not support.
 */
public class UnSupportedMBeanOperationException extends Exception
{
    public UnSupportedMBeanOperationException()
    {
        super();
    }

    public UnSupportedMBeanOperationException(String message)
    {
        super(message);
    }
}
