package com.dorbevel.server;

/**
 * Base of the server parts that run inside the application server and are configured, logged and
 * destroyed like a server (applications).
 */
public class ServerBase extends Server
{
    public ServerBase()
    {
        super();
    }

    public ServerBase(ServerConfig config)
    {
        super(config);
    }
}
