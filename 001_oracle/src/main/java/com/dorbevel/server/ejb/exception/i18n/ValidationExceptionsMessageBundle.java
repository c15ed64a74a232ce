/*
 * Supplies English patterns for bean validation errors as a ListResourceBundle.
 * ResourceBundle.getBundle falls back to it when no locale-specific class such as the _de variant
 * matches, and it serves as the parent for keys a locale variant lacks. Public constants name the
 * string codes callers pass as keys. CONTENTS maps each code to a pattern that starts with "{0} -
 * ", with any higher slots carrying details.
 */
package com.dorbevel.server.ejb.exception.i18n;

import java.util.ListResourceBundle;

public class ValidationExceptionsMessageBundle extends ListResourceBundle
{
    /**
     * Codes are zero-padded four-digit strings matched exactly, so "0001" finds this entry while
     * "1" makes getString throw MissingResourceException.
     */
    public static final String MISSING_EJB_NAME =
            "0001";

    public static final String MISSING_EJB_CLASS =
            "0002";

    public static final String UNABLE_TO_LOAD_BEAN_CLASS =
            "0003";

    public static final String UNABLE_TO_RESOLVE_EJB_ANNOT =
            "0004";

    public static final String EJB_ANNOT_RESOLVES_TO_MULT =
            "0005";

    /**
     * The pattern quotes {1} and {2}; with arguments (tag, 5, 3) it reads: tag - min-instances "5"
     * cannot exceed max-instances "3".
     */
    public static final String MIN_EXCEEDS_MAX =
            "0006";

    public static final String UNKNOWN_JAR_IN_MESS_DEST_LINK =
            "0007";

    public static final String DEST_LINK_TARGET_MISMATCH =
            "0008";

    public static final String UNKNOWN_DEST_LINK =
            "0009";

    public static final String UNKNOWN_SEC_IDENTITY =
            "0010";

    /**
     * Codes jump from 0010 to 0018, so there is no entry for 0011 to 0017 and looking one up fails
     * with MissingResourceException.
     */
    public static final String UNEXPECTED_HOME_METHOD =
            "0018";

    public static final String STATELESS_CREATE_METHOD_ARGS =
            "0019";

    public static final String MUST_THROW_REMOTEEXCEPTION =
            "0020";

    public static final String MUST_THROW_CREATEEXCEPTION =
            "0021";

    public static final String MUST_RETURN_TYPE =
            "0022";

    public static final String MUST_HAVE_INIT_METHOD =
            "0023";

    public static final String MULTIPLE_INIT_METHOD =
            "0024";

    /**
     * SPEC_SECTION has no constant and begins with a comma, so it reads as a suffix for another
     * message. It takes a section number as {0} and a specification version as {1}. The trailing
     * comma after the last pair adds no element.
     */
    static final private Object[][] CONTENTS = {
            {
                    "SPEC_SECTION", ", see section {0} of the EJB {1} specification"
            }, {
                    MISSING_EJB_NAME, "{0} - Bean with missing ejb-name"
            }, {
                    MISSING_EJB_CLASS, "{0} - Bean with missing ejb-class"
            }, {
                    UNABLE_TO_LOAD_BEAN_CLASS, "{0} - Unable to load ejb-class {1}"
            }, {
                    UNABLE_TO_RESOLVE_EJB_ANNOT, "{0} - Unable to resolve @EJB annotation {1}"
            }, {
                    EJB_ANNOT_RESOLVES_TO_MULT, "{0} - The @EJB annotation {1} resolves to more than one possible bean"
            }, {
                    MIN_EXCEEDS_MAX, "{0} - min-instances \"{1}\" cannot exceed max-instances \"{2}\""
            }, {
                    UNKNOWN_JAR_IN_MESS_DEST_LINK, "{0} - Unknown ejb-jar \"{1}\" referenced in message-destination-link for reference \"{2}\""
            }, {
                    DEST_LINK_TARGET_MISMATCH, "{0} - Destination-link target mismatch for <message-destination-ref> \"{1}\": The target object must be type-compatible with the type declared in assembly descriptor.  The reference type is {2} but the target type is {3}"
            }, {
                    UNKNOWN_DEST_LINK, "{0} - message-destination-link {1} for reference or MDB {2} must match the name of a destination defined by a <message-destination> element in the assembly descriptor"
            }, {
                    UNKNOWN_SEC_IDENTITY, "{0} - No role named \"{1}\" as specified in <security-identity>"
            }, {
                    UNEXPECTED_HOME_METHOD, "{0} - Unexpected method {1} on home interface"
            }, {
                    STATELESS_CREATE_METHOD_ARGS, "{0} - Stateless create methods cannot declare arguments: {1}"
            }, {
                    MUST_THROW_REMOTEEXCEPTION, "{0} - Method {1} must throw java.rmi.RemoteException"
            }, {
                    MUST_THROW_CREATEEXCEPTION, "{0} - Method {1} must throw javax.ejb.CreateException"
            }, {
                    MUST_RETURN_TYPE, "{0} - Method {1} must return type {2}"
            }, {
                    MUST_HAVE_INIT_METHOD, "{0} - Method {1} must have init method or ejbCreate method in the bean class"
            }, {
                    MULTIPLE_INIT_METHOD, "{0} - Stateful session beans can not have multiple init methods: {1}"
            },

    };

    /**
     * Returns the shared static array each time; ListResourceBundle turns its pairs into the key
     * lookup for this base bundle.
     */
    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
