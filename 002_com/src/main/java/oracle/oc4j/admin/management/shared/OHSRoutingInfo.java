package oracle.oc4j.admin.management.shared;

import java.io.Serializable;

/**
 * Whether requests for a web module are routed to it from the Oracle HTTP Server.
 */
public class OHSRoutingInfo implements Serializable {

    private String webModule_ = null;
    private boolean ohsRouting_ = false;

    /**
     * @param webModule object name of the WebModule MBean
     * @param ohsRouting whether the module is reached through the HTTP server
     */
    public OHSRoutingInfo(String webModule, boolean ohsRouting) {
        webModule_ = webModule;
        ohsRouting_ = ohsRouting;
    }

    public String getWebModule() {
        return webModule_;
    }

    public boolean getOHSRouting() {
        return ohsRouting_;
    }

    public String toString() {
        return webModule_ + ": " + ohsRouting_;
    }

}
