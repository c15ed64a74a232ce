/*
 * Holds the default English text for the EJB deployment log messages as a two-column table of
 * message key and pattern, and returns it through getContents. The locale bundles, such as the
 * German one, reuse these J2EE EJB-03xxx keys with their own text, and
 * EJBDeploymentMessageBundle_en extends this class to reuse this table as it is. Patterns carry
 * numbered {n} placeholders that the caller fills with arguments. The caller picks the message by
 * key, so a key and its placeholder count must stay the same in every locale.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * EJBDeploymentMessageBundle_en subclasses this class, so any change to this table also changes
 * what the en locale shows.
 */
public class EJBDeploymentMessageBundle
	extends LogMessageBundle
	implements EJBMessageIDs
{

	/**
	 * Each row is {key, pattern}, and placeholders are numbered from zero per message: 03008 takes
	 * four arguments, {0} to {3}, while 03001 takes one. A doubled apostrophe, as in doesn''t, is
	 * how a java.text.MessageFormat pattern writes one literal quote, because a single quote opens
	 * a quoted run in which placeholders are not replaced. Rows joined with + are compile-time
	 * constants. The space at the join ("ignored " + "for") keeps the two words apart. The
	 * trailing comma after the last row is legal Java, so a new row can be appended without
	 * editing the one before it.
	 */
	private static final Object CONTENTS[][] = {
	 { "J2EE EJB-03001", "[{0}] EJB module contains no beans." }, 
	 { "J2EE EJB-03002", "[{0}] Defining multiple persistence-manager entries is unsupported. Persistence manager has already been set to {1}." }, 
	 { "J2EE EJB-03003", "[{0}] Exception occurred notifying persistence manager (operation {1}): {2}." }, 
	 { "J2EE EJB-03004", "[{0}] Exception occurred getting the default datasource name: {1}." }, 
	 { "J2EE EJB-03005", "[{0}] Use of pm-name is unsupported.  Specify pm usage using <persistence-manager> 'name' instead." }, 
	 { "J2EE EJB-03006", "Value of 'native_cmp' is deprecated and will be removed in a future release. Please use 'orion' instead." }, 
	 { "J2EE EJB-03007", "[{0}] {1} tag is only valid for Stateful session beans." }, 
	 { "J2EE EJB-03008", "[{0}:{1}] Deploying module {2}: {3}." }, 
	 { "J2EE EJB-03009", "[{0}:{1}] Error loading module {2}: {3}." }, 
	 { "J2EE EJB-03010", "Unable to load persistence manager class {0}." }, 
	 { "J2EE EJB-03011", "Illegal access instantiating persistence manager class: {0}." }, 
	 { "J2EE EJB-03012", "The PM class doesn''t implement PersistenceManager interface: {0}." }, 
	 { "J2EE EJB-03013", "[{0}] Creating message driven home." }, 
	 { "J2EE EJB-03014", "[{0}] Binding remote home into JNDI location {1}." }, 
	 { "J2EE EJB-03015", "[{0}] Binding remote bean factory into JNDI location {1}." }, 
	 { "J2EE EJB-03016", "[{0}] Binding local home into JNDI location: {1}." }, 
	 { "J2EE EJB-03017", "[{0}] Binding local bean factory into JNDI location {1}." }, 
	 { "J2EE EJB-03018", "[{0}] Unbinding {1}." }, 
	 { "J2EE EJB-03019", "[{0}] Notifying persistence manager (operation {1})." }, 
	 { "J2EE EJB-03020", "[{0}] Unable to load class file: {1}." }, 
	 { "J2EE EJB-03021", "[{0}] The <method-params> tag is currently ignored " +
"for the {1} tag because the signature is well-known." }, 
	 { "J2EE EJB-03022", "[{0}:{1}] ejbTimeout only supports transaction types NOTSUPPORTED and REQUIRESNEW. Defaulting to NOTSUPPORTED." }, 
	 { "J2EE EJB-03023", "[{0}:{1}] Ignoring transaction attribute for session home create method." }, 
	 { "J2EE EJB-03024", "[{0}] Use of old_pessimistic locking-mode is unsupported. The default locking mode will be used instead." }, 
	 { "J2EE EJB-03025", "[{0}] The jar contains no CMP entity beans. The specified <persistence-manager> node will be ignored." }, 
	 { "J2EE EJB-03026", "[{0}:] The ejbdeploy.batch system property has been de-supported. You can specify batch compile mode on a per applcation basis using the batch-compile attribute in orion-application.xml." }, 
	 { "J2EE EJB-03027", "[{0}] An error occured deploying EJB module: {1}" }, 
	 { "J2EE EJB-03028", "[{0}] Persistence manager override {1} selected. Test mode enabled. Do not use in production." }, 
	 { "J2EE EJB-03029", "[{0}] Persistence manager override selected. Ignoring {1} configuration." }, 
	 { "J2EE EJB-03030", "Orion test mode: Ignoring unsupported or invalid EJQ-QL string: {0}." }, 
	 { "J2EE EJB-03031", "[{0}] Orion test mode: disabling finder {1}." }, 
	 { "J2EE EJB-03032", "[{0}] Orion test mode: disabling select method {1}." }, 
	 { "J2EE EJB-03033", "[{0}] The USE_JAAS flag has been deprecated. Please use the <jazn> tag in orion-application.xml to configure JAAS support." }, 
	 { "J2EE EJB-03034", "[{0}] Initializing PersistenceUnitManager." }, 
	 { "J2EE EJB-03035", "[{0}] Parsing META-INF/persistence.xml file from persistence root {1}." }, 
	 { "J2EE EJB-03036", "[{0}] Initializing EntityManagerFactory named {1} with persistence provider {2}." }, 
	 { "J2EE EJB-03037", "[{0}] Destroying PersistenceUnitManager." }, 
	 { "J2EE EJB-03038", "[{0}] Closing EntityManagerFactory named {1}." }, 
	 { "J2EE EJB-03039", "TopLink preview persistence provider is enable and persistence.xml is not supported." }, 
	 { "J2EE EJB-03040", "[{0}] Binding EntityManagerFactory named {1} into application''s JNDI namespace at {2}." }, 
	 { "J2EE EJB-03041", "[{0}] The @Interceptor annotation has been deprecated.  Please use @Interceptors instead." }, 
	 { "J2EE EJB-03042", "[{0}] - <{1}> subtag: <{2}> is not supported in this release and is assumed to be component class." }, 
	 { "J2EE EJB-03043", "<{0}> subtag: <{1}> is not supported and is ignored." }, 
	 { "J2EE EJB-03044", "[{0}] - The bean, {1}, is missing declare the session bean type (Stateless or Stateful)" }, 
	 { "J2EE EJB-03045", "[{0}] - The bean type has improperly redefined in {1} as {2}." }, 
	 { "J2EE EJB-03046", "[{0}] - The session bean does not has at least one business interface defined for client access. The bean is not accessiable and usable at runtime." }, 
	 { "J2EE EJB-03047", "[{0}] - The bean''s transaction management type has been improperly overridden in xml with {1}. The runtime behavior of the bean is therefore undefined." }, 
	 { "J2EE EJB-03049", "Replication trigger reset from {0} to {1}." }, 
	};

	/**
	 * Returns the shared static array itself, not a copy, so every call and every instance sees
	 * one table. That table is built once, when the class is initialized.
	 */
	protected Object[][] getContents()
	{
		return CONTENTS;
	}
}
