/*
 * Serves CORBA naming lookups for an application client by resolving names against a JNDI Context
 * supplied at construction. Only resolve does real work: it looks up the first name component's id
 * in that context and turns EJB home wrappers into their CORBA home reference. The bind,
 * bind_context, rebind_context, unbind and bind_new_context operations raise CannotProceed and do
 * not change the namespace.
 */
package oracle.oc4j.corba.naming;

import com.dorbevel.server.ejb.AbstractEJBHome;

import javax.naming.Context;
import javax.naming.NamingException;

import org.omg.CosNaming.BindingIteratorHolder;
import org.omg.CosNaming.BindingListHolder;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextPackage.AlreadyBound;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotEmpty;
import org.omg.CosNaming.NamingContextPackage.NotFound;
import org.omg.CosNaming.NamingContextPackage.NotFoundReason;
import org.omg.CosNaming._NamingContextImplBase;

public class ApplicationClientNamingContext extends _NamingContextImplBase
{
    /**
     * Backing JNDI context that every resolve call reads from; nothing in this class writes to it.
     */
    Context m_ctx = null;

    public ApplicationClientNamingContext(Context ctx)
    {
	m_ctx = ctx;
    }

    public void bind(NameComponent[] n, 
		     org.omg.CORBA.Object obj) 
	throws NotFound, CannotProceed, InvalidName, AlreadyBound 
    {
	throw new CannotProceed(this, n);
    }

    public void bind_context(NameComponent[] n, 
			     NamingContext nc ) 
	throws NotFound, CannotProceed, InvalidName, AlreadyBound
    {
	throw new CannotProceed(this, n);
    }

    public void rebind( NameComponent[] n, 
			org.omg.CORBA.Object obj) 
	throws NotFound, CannotProceed, InvalidName
    {
    }

    public void rebind_context(NameComponent[] n, 
			       NamingContext nc) 
	throws NotFound, CannotProceed, InvalidName
    {
	throw new CannotProceed(this, n);
    }

    public org.omg.CORBA.Object resolve(NameComponent[] n) 
	throws NotFound, CannotProceed, InvalidName
    {
	org.omg.CORBA.Object response = null;
	
	try 
	{
	    // The client sends us a ReferenceData stub name, which we lookup in the
	    // local namespace.  The object in that namespace has an accessible CORBA ref.
	    // from the bean container. 

	    Object obj = m_ctx.lookup(n[0].id);

	    // A bound object that is neither an AbstractEJBHome nor a CORBA object leaves response
	    // null, so the caller gets a null reference rather than NotFound.
	    if (obj instanceof AbstractEJBHome) 
	    {
		AbstractEJBHome home = (AbstractEJBHome) obj;
		response = (org.omg.CORBA.Object) home.getHomeReference();
	    }
	    else if (obj instanceof org.omg.CORBA.Object) 
	    {
		response = (org.omg.CORBA.Object) obj;
	    }
	    return response;
	} 
	catch (javax.naming.NamingException e) 
	{
	    // Any JNDI failure, not only a missing name, is reported as missing_node and carries the
	    // whole requested name.
	    throw new NotFound(NotFoundReason.missing_node, n);
	}
    }

    public void unbind(NameComponent[] n) 
	throws NotFound, CannotProceed, InvalidName
    {
	throw new CannotProceed(this, n);
    }

    public void list(int how_many,
		     BindingListHolder bl,
		     BindingIteratorHolder bi)
    {
    }

    public NamingContext new_context ()
    {
	return null;
    }

    public NamingContext bind_new_context(NameComponent[] n)
	throws NotFound, AlreadyBound, CannotProceed, InvalidName
    {
	throw new CannotProceed(this, n);
    }

    public void destroy() throws NotEmpty
    {
    }
}
