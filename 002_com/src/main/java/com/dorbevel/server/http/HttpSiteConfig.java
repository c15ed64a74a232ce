package com.dorbevel.server.http;

import com.dorbevel.server.ServerConfig;
import com.dorbevel.ssl.SSLConfig;

import java.util.List;

/**
 * This class represents a site configuration, which may consists of one or
 * more deployed web-applications.
 */
public interface HttpSiteConfig extends ServerConfig {
	/**
	 * Protocol codes are bytes. Comparing one with the int from getProtocol widens it without
	 * loss.
	 */
	public static final byte PROTOCOL_HTTP  = 1;
	public static final byte PROTOCOL_AJP13 = 2;
	public static final byte PROTOCOL_JNI  =  3;

	public String getID();

	public List getHostNameHeaders();

	public boolean isSecure();

	public SSLConfig getSSLConfig();

	public String getName();

	public String getDescription();

	public HttpApplicationReference getDefaultApplication();

	/**
	 * Looks up the application that belongs to one user. Failure to create it is reported as
	 * InstantiationException, not as a null result.
	 */
	public HttpApplicationConfigContext getUserApplication(String userName)
		throws InstantiationException;

	/**
	 * Return the list of application references that one can use within this site.
	 */
	public List getApplications()
		throws InstantiationException;

	public RequestLogger getRequestLogger();

	public long getUserApplicationMaxInactivityTime();

	public boolean getLogRequestInfo();

	public void addApplication(HttpApplicationReference fileName);

	/**
	 * Takes the application's name rather than a reference, and reports through its boolean result
	 * whether anything was unbound.
	 */
	public boolean unBindApplication(String appName);

    void     setDisplayName(String name);
    int      getIslandID();
    String   getPosingAsHostname();
    int      getPosingAsPort();
    int      getProtocol();
    void     setSecure(boolean sec);
    void     setIslandID(int id);
    int getRequestMaxSize();
    
    boolean getUseKeepAlives();

    /**
     * Reads the configuration again from where it was read.
     */
    void update() throws InstantiationException;

    /**
     * Marks the configuration as no longer describing the running site, so that the next
     * rebuild of the sites treats the site as removed and added again.
     */
    void invalidate();
}
