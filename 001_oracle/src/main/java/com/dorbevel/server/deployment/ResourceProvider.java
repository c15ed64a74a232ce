package com.dorbevel.server.deployment;

import java.util.Map;
import java.util.Set;

/**
 * Supplies outside resources (data sources, JMS destinations and factories, ...) to an
 * application. A provider is configured by a &lt;resource-provider&gt; element, created with its
 * no-argument constructor, named, and initialized with the element's properties. Its resources
 * are looked up under java:comp/resource/provider-name/resource-name.
 */
public interface ResourceProvider {

    public String getName();

    public void setName(String name);

    public String getDisplayName();

    public String getDescription();

    /**
     * The properties init reads, or null when none are described.
     */
    public EnvironmentPropertyDescription[] getPropertyDescriptions();

    /**
     * Prepares the provider. The map may be changed by the provider.
     */
    public void init(Map properties) throws InstantiationException;

    /**
     * The names of the interfaces (such as javax.sql.DataSource) of the resources offered.
     */
    public Set getHandledTypes();

    /**
     * The resource used for a reference of the given interface name when none is named, or null.
     */
    public ResourceInfo getDefaultResource(String type);

    /**
     * The resources (ResourceInfo) offered for the given interface name.
     */
    public Set getResources(String type);

    /**
     * The resource of the given name.
     */
    public Object getResource(String name) throws InstantiationException;
}
