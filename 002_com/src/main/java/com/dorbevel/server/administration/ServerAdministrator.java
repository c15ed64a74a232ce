package com.dorbevel.server.administration;

import java.rmi.Remote;

/**
 * Common type of the remote administrators of the servers inside an application server (RMI,
 * JMS, ...).
 */
public interface ServerAdministrator extends Remote {
}
