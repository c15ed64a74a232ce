package com.dorbevel.server.http.deployment;

// Marker interface for synthetic web module descriptors.
public interface SyntheticWebModuleDescriptor {
}
