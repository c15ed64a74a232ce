package com.dorbevel.server.ejb;

import java.lang.reflect.Method;

import javax.ejb.MessageDrivenBean;
import javax.transaction.xa.XAResource;

/**
 * Represents the delivery of a message into a MDB and the contract that must be maintained.
 */
public interface MessageInflowContract
{
	/**
	 * Called before a message is delivered to a MDB
	 */
	 public MessageInflowArtifact beforeDelivery(Method method, XAResource xaResource);
	
	/**
	 * Called before a message is to be delivered
	 */
	 public MessageDrivenBean beforeInvocation();
	
	/**
	 * Cleanup after delivery, called as final after robust message
	 * delivery
	 */
	 public void afterDelivery(MessageInflowArtifact artifact, MessageDrivenBean bean);
	
	/**
	 * Cleanup after delivery call, allows know of either
	 * success or failure with RuntimeException parameter.
	 */
	 public void afterInvocation(MessageInflowArtifact artifact, MessageDrivenBean bean, Method method, RuntimeException exception);
	
	 /**
	  * Reports whether delivery through the given method runs in a transaction. Takes the same
	  * Method that beforeDelivery receives together with its XAResource.
	  */
	 public boolean isDeliveryTransacted(Method method);
}
