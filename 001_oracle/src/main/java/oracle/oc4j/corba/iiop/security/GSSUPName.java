package oracle.oc4j.corba.iiop.security;

import java.io.Serializable;

/**
 * Public credential naming a caller by a user name in a realm, as carried by the CSIv2 GSSUP
 * mechanism (the scoped name "user@realm").
 */
public class GSSUPName implements Serializable
{
    private final String m_user;
    private final String m_realm;

    public GSSUPName(String user, String realm)
    {
        m_user = user;
        m_realm = realm;
    }

    public String getUser()
    {
        return m_user;
    }

    public String getRealm()
    {
        return m_realm;
    }

    public boolean equals(Object other)
    {
        return other instanceof GSSUPName && toString().equals(other.toString());
    }

    public int hashCode()
    {
        return toString().hashCode();
    }

    /** the scoped user name, "user@realm", or the user alone without a realm */
    public String toString()
    {
        return (m_realm == null || m_realm.length() == 0) ? m_user : m_user + "@" + m_realm;
    }

    private static final long serialVersionUID = 4473102585339460418L;
}
