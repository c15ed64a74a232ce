package com.dorbevel.server.ejb;

import com.dorbevel.server.rmi.OrionRemoteException;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * The handle of an entity: the binding path of its home and its primary key are serialized, the
 * EJB object is not. After deserialization getEJBObject looks up the home in JNDI and calls its
 * findByPrimaryKey.
 */
public class EntityHandle implements Handle, java.io.Serializable
{
  protected String bindingPath;
  protected Object primaryKey;
  private transient EJBObject object;

  public EntityHandle(RemoteDBEntityEJBObject object) throws RemoteException
  {
    this.object = object;
    this.bindingPath = object.getMyHome().OC4J_getBindingPath();
    this.primaryKey = object.getPrimaryKey();
  }

  public EJBObject getEJBObject() throws RemoteException
  {
    if (object != null)
      return object;

    try
    {
      EJBHome home = (EJBHome) (new InitialContext().lookup(bindingPath));
      // The home class differs per bean, so findByPrimaryKey is found and called reflectively.
      java.lang.reflect.Method method = null;
      java.lang.reflect.Method[] methods = home.getClass().getMethods();
      for (int i = 0; i < methods.length && method == null; i++)
      {
        if (methods[i].getName().equals("findByPrimaryKey") && methods[i].getParameterTypes().length == 1
            && methods[i].getParameterTypes()[0].isInstance(primaryKey))
          method = methods[i];
      }
      if (method == null)
        throw new OrionRemoteException("Invalid entity EJBHome at '" + bindingPath + "', no findByPrimaryKey for " + primaryKey);

      object = (EJBObject) method.invoke(home, new Object[] { primaryKey });
      return object;
    }
    catch (NameNotFoundException e)
    {
      throw new OrionRemoteException("The EJBHome could not be found at location '" + bindingPath + "'", e);
    }
    catch (NamingException e)
    {
      throw new OrionRemoteException("Error looking up EJBHome at location '" + bindingPath + "'", e);
    }
    catch (ClassCastException e)
    {
      throw new OrionRemoteException("Invalid JNDI path", e);
    }
    catch (IllegalAccessException e)
    {
      throw new OrionRemoteException("Invalid entity EJBHome, no valid findByPrimaryKey method", e);
    }
    catch (java.lang.reflect.InvocationTargetException e)
    {
      // Unwraps the exception thrown inside the finder so the caller sees the real cause.
      throw new OrionRemoteException("Error finding entity " + primaryKey + ": " + e.getTargetException(), e.getTargetException());
    }
  }

  public String toString()
  {
    return "[Entity handle " + bindingPath + " " + primaryKey + "]";
  }
}
