/*
 * Stand-in for the naming context store interface of the old J2EE reference implementation ORB
 * (com.sun.corba.ee.internal.CosNaming.NamingContextDataStore), which no registry serves: the
 * single-component operations a naming context keeps its bindings with, under their old names.
 * com.sun.corba.ee.internal.CosNaming.NamingContextImpl hands the glassfish-corba calls of the
 * same operations on to them.
 */
package com.sun.corba.ee.internal.CosNaming;

import org.omg.CORBA.SystemException;
import org.omg.CosNaming.BindingIteratorHolder;
import org.omg.CosNaming.BindingListHolder;
import org.omg.CosNaming.BindingType;
import org.omg.CosNaming.BindingTypeHolder;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;

public interface NamingContextDataStore
{
	void Bind(NameComponent n, org.omg.CORBA.Object obj, BindingType bt) throws SystemException;

	org.omg.CORBA.Object Resolve(NameComponent n, BindingTypeHolder bth) throws SystemException;

	org.omg.CORBA.Object Unbind(NameComponent n) throws SystemException;

	void List(int how_many, BindingListHolder bl, BindingIteratorHolder bi) throws SystemException;

	NamingContext NewContext() throws SystemException;

	void Destroy() throws SystemException;

	boolean IsEmpty();
}
