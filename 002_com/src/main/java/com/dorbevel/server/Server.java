/*
 * The base server. It holds the config, the logger and a MemoryLogger. Building it with a config
 * wires up the logger and logs "Started", and destroy logs "Stopped". Role checks are resolved
 * through the config's UserManager. The class also has a static helper that makes server sockets
 * through ServerSocketFactory classes named at run time; each factory is made once and cached by
 * class name for all servers. A lazily created map holds attributes.
 */
package com.dorbevel.server;

import com.dorbevel.security.Group;
import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;
import com.dorbevel.util.AttributeContainer;
import com.dorbevel.util.CollectionLogger;
import com.dorbevel.util.LogEvent;
import com.dorbevel.util.Logger;
import com.dorbevel.util.MemoryLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import javax.net.ServerSocketFactory;

public class Server implements AttributeContainer {
    /**
     * Factory instances keyed by class name, shared by every caller of createServerSocket. The map
     * is created on the first request that names a factory.
     */
    private static Map socketFactories;
    protected ServerConfig config;
    protected Logger logger;
    protected UserManager userManager;
    /**
     * The server release; deployments record it (deployment-version) and ServerComponent.isDeployed
     * compares against it.
     */
    public static final String version = "10.0.3.0.0";
    /**
     * When the server finished starting (ms), 0 until then. ApplicationServerLauncher sets it after
     * a successful start; ApplicationServer.launchCommandline treats 0 as a failed start.
     */
    public static long startTime;
    /**
     * Feeds getLogEvents. It only receives events when the config's logger is a CollectionLogger,
     * because setConfig attaches it only in that case.
     */
    protected MemoryLogger memoryLogger = new MemoryLogger();
    private Map attributes;

    /**
     * Leaves config and logger null. The log methods then drop every message, and getName falls
     * back to toString.
     */
    public Server()
    {
    }

    public LogEvent[] getLogEvents()
    {
        return memoryLogger.getEvents();
    }

    public Server(ServerConfig serverconfig)
    {
        setConfig(serverconfig);
    }

    /**
     * The config must be non-null because it is dereferenced at once. The logger is taken before
     * startInternal so that the "Started" line has a logger to go to.
     */
    protected void setConfig(ServerConfig serverconfig)
    {
        config = serverconfig;
        logger = config.getLogger();
        if(logger instanceof CollectionLogger)
            ((CollectionLogger)logger).addLogger(memoryLogger);
        userManager = null;
        startInternal();
    }

    protected final void startInternal()
    {
        writeStarted();
    }

    /**
     * With the base getVersion returning null, the message is just "Started"; a non-null version v
     * gives "v Started".
     */
    protected void writeStarted()
    {
        String version = getVersion();
        log((version != null ? version + " " : "") + "Started");
    }

    /**
     * Hook for the log prefix; returning null leaves the prefix off both the Started and Stopped
     * lines.
     */
    protected String getVersion()
    {
        return null;
    }

    protected final void writeStopped()
        throws IOException
    {
        writeStopped(null);
    }

    /**
     * Example: with a null version, writeStopped("shutdown") logs "Stopped (shutdown)", and a null
     * reason logs just "Stopped".
     */
    protected void writeStopped(String reason)
    {
        String version = getVersion();
        log((version != null ? version + " " : "") + "Stopped" + (reason != null ? " (" + reason + ")" : ""));
    }

    public void log(LogEvent logevent)
    {
        // Events are silently dropped when no logger is set, as after the no-arg constructor.
        if(logger != null)
            logger.log(logevent);
    }

    public void log(String message)
    {
        if(logger != null)
            logger.log(new LogEvent(message));
    }

    public void log(String message, Throwable throwable)
    {
        if(logger != null)
            logger.log(new LogEvent(message, throwable));
    }

    public String getName()
    {
        if(config != null)
            return config.getName();
        else
            return toString();
    }

    /**
     * Always logs the stop; the base class does nothing else on destroy.
     */
    public void destroy(String reason)
    {
        destroy(reason, true);
    }

    public void destroy(String reason, boolean verbose)
    {
        if(verbose)
            writeStopped(reason);
    }

    /**
     * Checks are made in order: "[ALL]" in any letter case admits everyone, even a null user;
     * otherwise a null user or a missing UserManager fails. A group named by the role decides by
     * membership, and only when there is no such group does a user with that name have to equal
     * the caller. So a group and a user with the same name resolve to the group. The role must be
     * non-null.
     */
    public boolean isCallerInRole(String role, User user)
    {
        if(role.equalsIgnoreCase("[ALL]"))
            return true;
        if(user == null)
            return false;
        UserManager usermanager = config.getUserManager();
        if(usermanager == null)
            return false;
        Group group = usermanager.getGroup(role);
        if(group != null)
            return user.isMemberOf(group);
        User foundUser = usermanager.getUser(role);
        if(foundUser != null && foundUser.equals(user))
            return true;
        else
            return false;
    }

    protected Class getDynamicClass(String name)
        throws ClassNotFoundException
    {
        // Resolves through Class.forName, that is with the class loader that defined Server.
        return Class.forName(name);
    }

    public ServerConfig getServerConfig()
    {
        return config;
    }

    /**
     * A null factoryName gives a plain ServerSocket. Otherwise the named class is loaded and
     * initialized through the given loader and built with its no-arg constructor on the first
     * request. Later requests reuse the cached instance whatever loader they pass. Every load or
     * construction failure comes back as an InstantiationException that carries the class name. A
     * failed factory is not cached, so the next call tries again.
     */
    public static ServerSocket createServerSocket(int port, int backlog, InetAddress address, ClassLoader loader, String factoryName)
        throws InstantiationException, IOException
    {
        if(factoryName == null)
            return new ServerSocket(port, backlog, address);
        if(socketFactories == null)
            socketFactories = new HashMap();
        if(!socketFactories.containsKey(factoryName))
        {
            try
            {
                ServerSocketFactory serversocketfactory = (ServerSocketFactory)Class.forName(factoryName, true, loader).newInstance();
                socketFactories.put(factoryName, serversocketfactory);
            }
            catch(ClassNotFoundException e)
            {
                throw new InstantiationException("ServerSocketFactory class '" + factoryName + "' not found");
            }
            catch(IllegalAccessException e)
            {
                throw new InstantiationException("ServerSocketFactory class '" + factoryName + "' wasnt public");
            }
            catch(InstantiationException e)
            {
                throw new InstantiationException("Error initializing ServerSocketFactory '" + factoryName + "': " + e.getMessage());
            }
            catch(Throwable throwable)
            {
                throw new InstantiationException("Error initializing ServerSocketFactory '" + factoryName + "': " + throwable.getClass().getName() + " (" + throwable.getMessage() + ")");
            }
        }
        // The cached factory is cast back; any class stored under the name was already cast to
        // ServerSocketFactory when it was put in.
        return ((ServerSocketFactory)socketFactories.get(factoryName)).createServerSocket(port, backlog, address);
    }

    /**
     * The text goes both to the log (when a logger is set) and to standard output.
     */
    public void logAndPrint(String text)
    {
        log(text);
        System.out.println(text);
    }

    public void logAndPrint(String text, Throwable throwable)
    {
        log(text, throwable);
        System.out.println(text);
        // printStackTrace writes to standard error, so the text and the trace can end up on
        // different streams.
        throwable.printStackTrace();
    }

    /**
     * Created on first call. The live map is returned, so changes made by one caller are seen by
     * every later caller.
     */
    public Map getAttributes(){
    	if(attributes == null){
    			attributes = new HashMap();
    	}
    	return this.attributes;
    }
}
