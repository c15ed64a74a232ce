/*
 * Holds one call's state: its id, queue position, response or exception, and whether it was
 * answered. objectId starts at -1, and the headers sit in a one-slot array.
 */
package com.dorbevel.server.rmi;

class RMICall {
  int id;
  int queuePos;
  Object response;
  Throwable exception;
  RMIContext context;
  boolean responded;
  Class type;
  Long objectId = new Long(-1);
  Object rmiHeaders[] = new Object[1];

  public RMICall() {
    super();
  }


  public String toString() {
    return "[RMICall: " + id + ", " + queuePos + ", " + (response == null ? "null" : response.getClass().getName()) + ", " + (exception == null ? "null" : exception.toString()) + "]";
  }
}
