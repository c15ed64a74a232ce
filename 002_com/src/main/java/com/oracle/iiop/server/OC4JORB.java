/*
 * ORB class that IIOPUtil names for server-side ORBs; it fixes a persistent server id at
 * construction and holds a server config. initializeRootNamingContext builds the root naming
 * context through DelegateNameService and turns any failure into a CORBA INITIALIZE exception
 * carrying a naming minor code.
 */
package com.oracle.iiop.server;

import com.sun.corba.ee.internal.CosNaming.NamingUtils;
import com.sun.corba.ee.internal.POA.POAORB;
import com.sun.enterprise.iiop.POAEJBORB;

import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.INITIALIZE;
import org.omg.CORBA.SystemException;
import org.omg.IOP.Codec;

public class OC4JORB extends POAEJBORB
{
  public static final int DEFAULT_SERVER_PERSISTENT_ID = 2000000;
  public static final int DEFAULT_CLIENT_PERSISTENT_ID = 3000000;

  private static final String RMI_TAG = "RMI:";

  public OC4JORB()
  {
    // getPersistentId is overridable, so a subclass picks the id; its override runs before the
    // subclass's field initializers, so fields read there still hold defaults.
    setPersistentServerId(getPersistentId());
  }

  /**
   * Get a reference to the root naming context.
   */
  static org.omg.CORBA.Object initializeRootNamingContext(POAORB theOrb)
  {
    org.omg.CORBA.Object rootContext = null;
    try
    {
      DelegateNameService ns = new DelegateNameService(theOrb);
      return ns.initialNamingContext();
    }
    catch (SystemException e)
    {
      // SystemException is caught before the general Exception so each gets its own minor code;
      // both report the operation as not completed.
      NamingUtils.printException(e);
      throw new INITIALIZE(MinorCodes.DELEGATE_NS_CANNOT_CREATE_INITIAL_NC_SYS,
                           CompletionStatus.COMPLETED_NO);
    }
    catch (Exception e)
    {
      NamingUtils.printException(e);
      throw new INITIALIZE(MinorCodes.DELEGATE_NS_CANNOT_CREATE_INITIAL_NC,
                           CompletionStatus.COMPLETED_NO);
    }
  }

  protected int getPersistentId()
  {
    return DEFAULT_SERVER_PERSISTENT_ID;
  }

  /**
   * Sets the codec
   */
  public static void setCodec(Codec c)
  {
     // Assigns a static field, so the codec is shared by every instance.
     codec = c;
  }

  protected void setConfig(IIOPServerConfig config)
  {
      _config = config;
  }

  public IIOPServerConfig getConfig()
  {
      return _config;
  }
  /**
   * Null until setConfig is called, so getConfig returns null before that.
   */
  IIOPServerConfig _config = null;
}
