/*
 * Settings a Server reads: name, address, port, development flag, logger, log paths and mails,
 * user managers and a server socket factory class name. Server.setConfig takes the logger from
 * here, getName passes on the name, and isCallerInRole looks up groups and users through
 * getUserManager.
 */
package com.dorbevel.server;

import com.dorbevel.security.UserManager;
import com.dorbevel.util.Config;
import com.dorbevel.util.Logger;

import java.net.InetAddress;
import java.util.List;

public interface ServerConfig extends Config {
    public abstract boolean isDevelopment();

    public abstract InetAddress getAddress();

    public abstract int getPort();

    public abstract Logger getLogger();

    public abstract String getName();

    public abstract List getLogPaths();

    public abstract List getLogMails();

    public abstract void setPort(int port);

    public abstract void setLogPaths(List logPaths);

    public abstract void setLogMails(List logMails);

    /**
     * The manager Server.isCallerInRole consults; a null here makes every role check fail except
     * "[ALL]".
     */
    public abstract UserManager getUserManager();

    public abstract UserManager getSensitiveManager();

    public abstract String getServerSocketFactory();
}
