package com.dorbevel.server.deployment;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the class name configured for a resource provider to the class that implements it now.
 * The OJMS provider configured by its long-standing name oracle.jms.OjmsContext is served by
 * oracle.j2ee.resourceprovider.ojms.OjmsContext; other names are used as they are.
 */
public class ResourceProviderFilter {
    private static final Map PROVIDERS = new HashMap();

    static {
        PROVIDERS.put("oracle.jms.OjmsContext",
                      "oracle.j2ee.resourceprovider.ojms.OjmsContext");
    }

    private ResourceProviderFilter() {
    }

    public static String mapProvider(String className) {
        String mapped = (String)PROVIDERS.get(className);
        return mapped == null ? className : mapped;
    }
}
