package oracle.oc4j.corba.iiop.security;

import java.io.Serializable;

/**
 * Public credential of a subject that calls without an identity: the caller is asserted as
 * anonymous in the CSIv2 security context.
 */
public class AnonCredential implements Serializable
{
    public AnonCredential()
    {
    }

    public boolean equals(Object other)
    {
        return other instanceof AnonCredential;
    }

    public int hashCode()
    {
        return AnonCredential.class.hashCode();
    }

    public String toString()
    {
        return "AnonCredential";
    }

    private static final long serialVersionUID = -1877620446357604622L;
}
