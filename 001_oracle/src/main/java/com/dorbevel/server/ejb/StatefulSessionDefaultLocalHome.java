/*
 * Local home whose only method, create(), returns the new session as a plain Object.
 */
package com.dorbevel.server.ejb;

public abstract interface StatefulSessionDefaultLocalHome extends javax.ejb.EJBLocalHome
{
   public java.lang.Object create() throws javax.ejb.CreateException ;
}
