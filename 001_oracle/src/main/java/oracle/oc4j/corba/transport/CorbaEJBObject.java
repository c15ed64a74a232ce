package oracle.oc4j.corba.transport;

import javax.ejb.EJBObject;

/**
 * An EJB object as seen by the CORBA transport: its home and the CORBA reference (stub)
 * the transport created for it.
 */
public interface CorbaEJBObject
{
    public CorbaEJBHome getCorbaHome();

    public EJBObject getCorbaReference();

    public void setCorbaReference(EJBObject ref);
}
