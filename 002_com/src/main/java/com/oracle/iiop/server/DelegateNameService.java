package com.oracle.iiop.server;

import com.dorbevel.server.ApplicationServer;
import com.sun.corba.ee.internal.POA.POAORB;

import org.omg.CORBA.Policy;
import org.omg.PortableServer.POA;

/**
 * Name service of the server ORB: a root DelegateNamingContext activated on a POA of its own,
 * which also carries every child context. Names the root does not hold are taken as application
 * names of the server given to setAppServer.
 */
public class DelegateNameService
{
  public DelegateNameService(POAORB orb)
      throws Exception
  {
    // Default policies: transient, system-assigned ids, retained servants.
    POA rootPOA = (POA) orb.resolve_initial_references("RootPOA");
    POA nsPOA = rootPOA.create_POA("NameService", null, new Policy[0]);
    nsPOA.the_POAManager().activate();

    DelegateNamingContext root = new DelegateNamingContext(orb, null, nsPOA);
    rootContext = nsPOA.id_to_reference(nsPOA.activate_object(root));
    // The empty name resolves to the root itself.
    root.localRoot = rootContext;
  }

  public org.omg.CORBA.Object initialNamingContext()
  {
    return rootContext;
  }

  public static void setAppServer(ApplicationServer server)
  {
    DelegateNamingContext.setAppServer(server);
  }

  private org.omg.CORBA.Object rootContext;
}
