/*
 * Declares the callbacks for delivering an inbound message. beforeDelivery returns a
 * MessageInflowArtifact, and the invocation hooks and afterDelivery take one back. The interface
 * also asks whether delivery is transacted and adjusts an active-handler count.
 */
package com.dorbevel.server.ejb;

import java.lang.reflect.Method;

import javax.transaction.xa.XAResource;

public interface MessageInflowContract
{

  public MessageInflowArtifact beforeDelivery(Method m,
                                              XAResource re);

  public void beforeInvocation(
    MessageInflowArtifact ar);


  public Throwable afterInvocation(
    MessageInflowArtifact ar,Method m,Throwable th);


  public void afterDelivery(
    MessageInflowArtifact ar);


public boolean isDeliveryTransacted(java.lang.reflect.Method method);
  
  public void incrementActiveHandlers(
    int m);
}
