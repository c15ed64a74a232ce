package com.dorbevel.server.ejb;

/**
 * Opaque state returned by MessageInflowContract.beforeDelivery and
 * handed back on invocation and delivery completion.
 */
public interface MessageInflowArtifact
{
  /**
   * The context of the bean instance the message is delivered to.
   */
  public MessageDrivenContextImpl getMessageDrivenContext();

  public void setMessageDrivenContext(MessageDrivenContextImpl context);
}
