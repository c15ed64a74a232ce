/*
 * Serializable holder for a numeric callback id; the package-private constructor sets it, while
 * the public no-argument one leaves it zero.
 */
package com.dorbevel.server.rmi;

import java.io.Serializable;

import oracle.oc4j.util.ClassUtils;

public class CallbackReference
  implements Serializable
{
  static final long serialVersionUID = ClassUtils.computeSerialVersionUID("com.dorbevel.server.rmi.CallbackReference");

  public long id;
  
  public CallbackReference()
  {
  }

  CallbackReference(long id)
  {
    this.id = id;
  }
}
