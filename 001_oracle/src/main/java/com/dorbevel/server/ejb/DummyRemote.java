/*
 * Declares an empty interface that extends java.rmi.Remote and adds no methods.
 */
package com.dorbevel.server.ejb;

import java.rmi.Remote;

public interface DummyRemote  extends Remote {
}
