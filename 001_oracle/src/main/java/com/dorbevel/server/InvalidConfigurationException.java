package com.dorbevel.server;

/**
 * A configuration value, or a missing configuration, that the server cannot work with.
 */
public class InvalidConfigurationException extends Exception
{
    public InvalidConfigurationException()
    {
        super();
    }

    public InvalidConfigurationException(String message)
    {
        super(message);
    }

    public InvalidConfigurationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
