/*
 * Stand-in for the JAZN security library (oracle.security.jazn), written from the calls in this
 * program. Users, roles and permission grants are read from a jazn-data.xml file (see
 * oracle.security.jazn.spi.xml.XMLJAZNProvider); only the XML provider is available.
 */
package oracle.security.jazn.util;

/** Names of the JAZN configuration properties and their well-known values. */
public final class Env
{
	/** Which provider holds the users and roles; only PROVIDER_TYPE_XML is available. */
	public static final String PROVIDER_TYPE = "provider";
	public static final String PROVIDER_TYPE_XML = "XML";
	/** Location of the jazn-data.xml file, relative to the deployment or configuration directory. */
	public static final String PROP_LOCATION = "location";
	/** The realm that names without a "realm/" prefix belong to. */
	public static final String DEFAULT_REALM = "default-realm";
	/** System property: write an empty jazn-data.xml for applications that have none. */
	public static final String XML_SKELETON_AUTO_CREATE = "oracle.security.jazn.xml.skeleton.autocreate";
	public static final String XML_SKELETON_AUTO_CREATE_DEFAULT = "true";
	/** Set to "true" when an application logs in through its own login module, or through LDAP. */
	public static final String CUSTOM_LOGINMODULE_PROVIDER = "custom.loginmodule.provider";
	public static final String CUSTOM_LDAP_PROVIDER = "custom.ldap.provider";
	/** Set to "true" when roles come from the login module at login instead of from the realm. */
	public static final String ROLE_MAPPING_DYNAMIC = "role.mapping.dynamic";

	private Env()
	{
	}
}
