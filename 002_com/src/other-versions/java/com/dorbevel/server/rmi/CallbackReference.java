/*
 * A serializable holder of one long id, with a serial version UID computed from the class name.
 */
package com.dorbevel.server.rmi;

import java.io.Serializable;

import oracle.oc4j.util.ClassUtils;

public class CallbackReference
  implements Serializable
{
  static final long serialVersionUID = ClassUtils.computeSerialVersionUID("com.dorbevel.server.rmi.CallbackReference");
  public long id;
}
