package oracle.j2ee.xml;

import oracle.j2ee.logging.XMLMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The resource bundle that maps XMLMessageIDs to English texts. The localized bundles
 * XMLMessageBundle_xx fall back to this one for any key they lack.
 */
public class XMLMessageBundle extends LogMessageBundle
    implements XMLMessageIDs
{
    /**
     * Each row pairs a message ID with its text; {n} markers are filled from the message arguments
     * by position.
     */
    private static final Object[][] CONTENTS = {
        { KEY_MISSING_ENTITY_RESOLVER_CONFIG_FILE, "Entity resolver configuration file not found: {0}" },
        { KEY_IOE_ENTITY_RESOLVER_CONFIG_FILE, "I/O error reading the entity resolver configuration file {0}" },
        { KEY_REGISTER_ENTITY_PUBLIC_ID, "Registered entity with public ID {0} at {1}" },
        { KEY_REGISTER_ENTITY_SYSTEM_ID, "Registered entity with system ID {0} at {1}" },
        { KEY_XML_EXCEPTION, "XML exception" },
        { KEY_RESOLVE_SUCCESS, "Resolved entity (public ID {0}, system ID {1}) to {2}" },
        { KEY_NOT_FOUND_AS_FILE_CHECK_CLASSPATH, "{0} not found as a file; checking the classpath" },
        { KEY_FOUND_AS_FILE, "{0} found as a file" },
        { KEY_FOUND_IN_CLASSPATH, "{0} found in the classpath" },
        { KEY_NOT_FOUND_IN_CLASSPATH, "{0} not found in the classpath" },
        { KEY_CREATED_ENTITY_RESOLVER_WITH_FILE, "Created the entity resolver from file {0}" },
        { KEY_CREATED_ENTITY_RESOLVER_WITH_URL, "Created the entity resolver from URL {0}" },
        { KEY_IOE_ENTITY_RESOLVER_CONFIG, "I/O error reading the entity resolver configuration {0}: {1}" },
        { KEY_SAXE_ENTITY_RESOLVER_CONFIG, "Parse error in the entity resolver configuration {0}: {1}" },
        { KEY_IOE_CLOSING_ENTITY_RESOLVER_CONFIG_STREAM, "I/O error closing the entity resolver configuration stream {0}: {1}" },
    };

    /**
     * Returns the shared array itself, not a copy.
     */
    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
