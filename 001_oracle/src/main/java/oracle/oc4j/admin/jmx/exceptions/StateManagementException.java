/*
 * Management exception for an attribute or operation used on one component while another must
 * first be stopped; the constructor builds the message and keeps all four values for the read-only
 * getters.
 */
package oracle.oc4j.admin.jmx.exceptions;

import javax.management.ObjectName;

public class StateManagementException extends ManagementException
{
  private ObjectName componentThatShouldBeStopped_ = null;
  private ObjectName componentOnWhichOperationWasInvoked_ = null;
  private String operationAttributeName_ = null;
  private boolean isAttribute_ = true;

  public StateManagementException(ObjectName componentThatShouldBeStopped, ObjectName componentOnWhichOperationWasInvoked, String operationAttributeName, boolean isAttribute)
  {
    // With isAttribute true, name "Port", invoked on X and stopped component Y, this reads
    // "Attribute Port for X can only be invoked when Y is stopped"; false gives "Operation"
    // instead.
    super((isAttribute ? "Attribute " : "Operation ") + operationAttributeName + " for " + componentOnWhichOperationWasInvoked + (" can only be invoked when " + componentThatShouldBeStopped) + " is stopped");

    componentThatShouldBeStopped_ = componentThatShouldBeStopped;
    componentOnWhichOperationWasInvoked_ = componentOnWhichOperationWasInvoked;
    operationAttributeName_ = operationAttributeName;
    isAttribute_ = isAttribute;
  }

  public final ObjectName getComponentThatShouldBeStopped()
  {
    return componentThatShouldBeStopped_;
  }

  public final ObjectName getComponentOnWhichOperationWasInvoked()
  {
    return componentOnWhichOperationWasInvoked_;
  }

  public final String getOperationAttributeName()
  {
    return operationAttributeName_;
  }

  public final boolean isAttribute()
  {
    return isAttribute_;
  }
}
