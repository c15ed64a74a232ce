package com.dorbevel.server;

/**
 * Reading a configuration failed because its descriptor file does not exist, as opposed to a
 * descriptor that exists but is broken. Callers that can start from an empty configuration catch
 * it and go on.
 */
public class ConfigFileNotFoundException extends InstantiationException
{
    public ConfigFileNotFoundException()
    {
        super();
    }

    public ConfigFileNotFoundException(String message)
    {
        super(message);
    }
}
