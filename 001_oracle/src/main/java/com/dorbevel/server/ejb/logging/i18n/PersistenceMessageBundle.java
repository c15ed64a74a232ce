/*
 * English log text for fourteen persistence messages, J2EE JPA-00001 to 00014. They cover the
 * persistence unit manager, EntityManagerFactory startup and closing, JNDI binding, and
 * persistence context creation, propagation and sharing. getContents returns the static
 * key-and-pattern table as it is, and in most rows {0} fills a bracketed prefix ahead of the
 * message.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.PersistenceMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class PersistenceMessageBundle extends LogMessageBundle implements
		PersistenceMessageIDs {

	/**
	 * In JPA-00007 and 00008 the apostrophe is doubled. Under java.text.MessageFormat quoting, a
	 * single quote opens a quoted span and would stop the later {2} from being replaced; written
	 * doubled, application''s prints as application's.
	 */
	private static final Object[][] CONTENTS = new Object[][] {
			{ "J2EE JPA-00001", "[{0}] Initializing PersistenceUnitManager." },
			{
					"J2EE JPA-00002",
					"[{0}] Parsing META-INF/persistence.xml file from persistence root {1}." },
			{
					"J2EE JPA-00003",
					"[{0}] Initializing EntityManagerFactory named {1} with persistence provider {2}." },
			{ "J2EE JPA-00004", "[{0}] Destroying PersistenceUnitManager." },
			{ "J2EE JPA-00005", "[{0}] Closing EntityManagerFactory named {1}." },
			{ "J2EE JPA-00006",
					"TopLink preview persistence provider is enable and persistence.xml is not supported." },
			{
					"J2EE JPA-00007",
					"[{0}] Binding EntityManagerFactory named {1} into application''s JNDI namespace at {2}." },
			{
					"J2EE JPA-00008",
					"[{0}] Exception Unbinding EntityManagerFactory named {1} from application''s JNDI namespace at {2}." },
			{ "J2EE JPA-00009",
					"Created persistence context (persistence unit: {0}): {1}" },
			{ "J2EE JPA-00010",
					"Closing persistence context (persistence unit: {0}): {1}" },
			{ "J2EE JPA-00011",
					"Propagating persistence context (persistence unit: {0}): {1}" },
			{ "J2EE JPA-00012",
					"Sharing persistence context (persistence unit: {0}): {1}" },
			{
					"J2EE JPA-00013",
					"[{0}] Using persistence.xml file from WEB-INF for persistence root {1}" },
			{
					"J2EE JPA-00014",
					"[{0}] Creating default persistence unit for ejb-jar file that does not contain a persistence.xml file but does have annotated entities." } };

	protected Object[][] getContents() {
		return CONTENTS;
	}
}
