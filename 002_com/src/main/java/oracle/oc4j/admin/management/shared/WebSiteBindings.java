package oracle.oc4j.admin.management.shared;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Converts the web site bindings of an application (the J2EEApplication attribute
 * "webSiteBindings": web site name to a map of web module name to WebBinding) into the
 * "webSiteBindings" deployment parameter, "module1:site1,site2;module2:site3".
 */
public class WebSiteBindings {

    private WebSiteBindings() {
    }

    /**
     * @return web module name to the Vector of the names of the web sites it is bound to; empty
     * for a null map
     */
    public static Hashtable translateWebSites(Map webSiteBindings) {
        Hashtable modules = new Hashtable();
        if (webSiteBindings == null) {
            return modules;
        }
        Iterator sites = webSiteBindings.entrySet().iterator();
        while (sites.hasNext()) {
            Map.Entry site = (Map.Entry) sites.next();
            if (!(site.getValue() instanceof Map)) {
                continue;
            }
            Iterator bindings = ((Map) site.getValue()).keySet().iterator();
            while (bindings.hasNext()) {
                Object module = bindings.next();
                if (module == null) {
                    continue;
                }
                Vector siteNames = (Vector) modules.get(module);
                if (siteNames == null) {
                    siteNames = new Vector();
                    modules.put(module, siteNames);
                }
                if (!siteNames.contains(site.getKey())) {
                    siteNames.add(site.getKey());
                }
            }
        }
        return modules;
    }

    /**
     * @param moduleSites web module name to the collection of its web site names, as made by
     * translateWebSites
     * @return "module:site,site;module:site", or null when there is no binding
     */
    public static String formatWebSiteBindings(Hashtable moduleSites) {
        if (moduleSites == null || moduleSites.isEmpty()) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        Iterator modules = moduleSites.entrySet().iterator();
        while (modules.hasNext()) {
            Map.Entry module = (Map.Entry) modules.next();
            if (buf.length() > 0) {
                buf.append(';');
            }
            buf.append(module.getKey()).append(':');
            Iterator sites = ((java.util.Collection) module.getValue()).iterator();
            boolean first = true;
            while (sites.hasNext()) {
                if (!first) {
                    buf.append(',');
                }
                buf.append(sites.next());
                first = false;
            }
        }
        return buf.toString();
    }

}
