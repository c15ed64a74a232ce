package com.dorbevel.server.deployment;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * A descriptor that declares resource references (resource-ref).
 */
public interface ResourceReferenceContainer {

    /** The references, as ResourceReference. */
    public List getResourceReferences();

    public void addResourceReference(ResourceReference reference);

    public void removeResourceReference(ResourceReference reference);

    public void addPropertyChangeListener(PropertyChangeListener listener);
}
