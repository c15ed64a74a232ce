/*
 * Stand-in for the naming context servant base of the old J2EE reference implementation ORB
 * (com.sun.corba.ee.internal.CosNaming.NamingContextImpl), which no registry serves. The
 * glassfish-corba NamingContextImpl does the CosNaming work (compound names, bind, resolve, list,
 * destroy); this class hands its single-component calls on to the old-named operations of
 * NamingContextDataStore that the subclass implements. A single name is bound straight through
 * Bind, which reports a name already bound itself, and rebound through Unbind and Bind, since
 * Resolve may raise for a name that is not bound. It has no POA of its own, so compound names go
 * on through the resolved context's reference.
 */
package com.sun.corba.ee.internal.CosNaming;

import com.sun.corba.ee.internal.POA.POAORB;

import org.omg.CosNaming.BindingIteratorHolder;
import org.omg.CosNaming.BindingListHolder;
import org.omg.CosNaming.BindingType;
import org.omg.CosNaming.BindingTypeHolder;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextPackage.AlreadyBound;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;

public abstract class NamingContextImpl
	extends com.sun.corba.ee.impl.naming.cosnaming.NamingContextImpl
	implements NamingContextDataStore
{
	public NamingContextImpl(POAORB orb)
		throws Exception
	{
		super(orb, null);
	}

	public void bind(NameComponent[] n, org.omg.CORBA.Object obj)
		throws NotFound, CannotProceed, InvalidName, AlreadyBound
	{
		if (n.length == 1)
			Bind(n[0], obj, BindingType.nobject);
		else
			super.bind(n, obj);
	}

	public void bind_context(NameComponent[] n, NamingContext nc)
		throws NotFound, CannotProceed, InvalidName, AlreadyBound
	{
		if (n.length == 1)
			Bind(n[0], nc, BindingType.ncontext);
		else
			super.bind_context(n, nc);
	}

	public void rebind(NameComponent[] n, org.omg.CORBA.Object obj)
		throws NotFound, CannotProceed, InvalidName
	{
		if (n.length != 1)
		{
			super.rebind(n, obj);
			return;
		}
		Unbind(n[0]);
		Bind(n[0], obj, BindingType.nobject);
	}

	public void rebind_context(NameComponent[] n, NamingContext nc)
		throws NotFound, CannotProceed, InvalidName
	{
		if (n.length != 1)
		{
			super.rebind_context(n, nc);
			return;
		}
		Unbind(n[0]);
		Bind(n[0], nc, BindingType.ncontext);
	}

	public void bindImpl(NameComponent n, org.omg.CORBA.Object obj, BindingType bt)
	{
		Bind(n, obj, bt);
	}

	public org.omg.CORBA.Object resolveImpl(NameComponent n, BindingTypeHolder bth)
	{
		return Resolve(n, bth);
	}

	public org.omg.CORBA.Object unbindImpl(NameComponent n)
	{
		return Unbind(n);
	}

	public void listImpl(int how_many, BindingListHolder bl, BindingIteratorHolder bi)
	{
		List(how_many, bl, bi);
	}

	public NamingContext newContextImpl()
	{
		return NewContext();
	}

	public void destroyImpl()
	{
		Destroy();
	}

	public boolean isEmptyImpl()
	{
		return IsEmpty();
	}
}
