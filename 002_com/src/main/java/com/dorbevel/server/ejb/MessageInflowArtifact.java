package com.dorbevel.server.ejb;

/**
 * Opaque state returned by MessageInflowContract.beforeDelivery and
 * handed back on invocation and delivery completion.
 */
public interface MessageInflowArtifact
{

}
