/*
 * Stand-in for the JAZN security library (oracle.security.jazn), written from the calls in this
 * program. Users, roles and permission grants are read from a jazn-data.xml file (see
 * oracle.security.jazn.spi.xml.XMLJAZNProvider); only the XML provider is available.
 */
package oracle.security.jazn.realm;

import java.security.Principal;

/** A role of a realm; getName() is "realm/role". */
public interface RealmRole extends Principal
{
}
