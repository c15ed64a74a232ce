package oracle.oc4j.admin.config;

import com.dorbevel.server.ServerConfig;
import com.dorbevel.server.http.HttpApplicationConfigContext;
import com.dorbevel.server.http.HttpSiteConfig;

import java.util.List;

/**
 * What the HTTP server reads from the server configuration: its web sites, the global web-app
 * settings and the connection limits.
 */
public interface HttpServerConfig extends ServerConfig
{
    /**
     * The web-site configs (HttpSiteConfig), in the order they were declared.
     */
    public List getSiteConfigs();

    public HttpApplicationConfigContext getDefaultHttpApplicationConfig()
        throws InstantiationException;

    public int getConnectionLimit();

    /**
     * Where clients are redirected when the connection limit is reached, or null for no redirect.
     */
    public String getConnectionLimitRedirectURL();

    /**
     * Seconds a connection over the limit waits for a free slot.
     */
    public int getConnectionLimitWaitTimeout();

    public int getSocketBacklog();

    public void removeSite(HttpSiteConfig config);
}
