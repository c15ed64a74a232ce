package com.dorbevel.server.http.deployment;

/**
 * Something that holds servlet descriptors, as the administration panels see it.
 */
public interface ServletDescriptorContainer
{
}
