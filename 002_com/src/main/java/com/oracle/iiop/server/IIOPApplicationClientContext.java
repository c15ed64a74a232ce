/*
 * Application-client JNDI context built on SubFilterContext; it answers java:comp/HandleDelegate
 * itself with a new HandleDelegateImpl on each call and hands every other lookup to the
 * superclass.
 */
package com.oracle.iiop.server;

import com.dorbevel.naming.SubFilterContext;
import com.oracle.ejb.HandleDelegateImpl;

import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public class IIOPApplicationClientContext
  extends SubFilterContext
{
    /**
     * Set only when the root context is an IIOPContext; otherwise it stays null.
     */
    private IIOPContext iiopContext;
    public IIOPApplicationClientContext(Context root, Context child) throws InvalidNameException{
        super(root, child);
        if (root instanceof IIOPContext)
            iiopContext = (IIOPContext) root;
    }
    public Object lookup(String name)
        throws NamingException{

        // The name is matched exactly before delegation, so no binding under this name is ever
        // consulted.
        if (name.equals("java:comp/HandleDelegate")) {
          return new HandleDelegateImpl();
        }

        try {
            return super.lookup(name);
        }
        catch (NamingException ne) {
            throw ne;
        }
        catch (Exception e) {
            NameNotFoundException nne = new NameNotFoundException(name +
                                                                  " was not found.");
            nne.setRootCause(e);
            throw nne;
        }
    }


}
