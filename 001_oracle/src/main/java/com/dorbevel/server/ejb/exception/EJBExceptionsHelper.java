package com.dorbevel.server.ejb.exception;

import com.dorbevel.server.ejb.deployment.BeanDescriptor;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Formats the messages of the EJB exception factories from their resource bundles.
 */
public class EJBExceptionsHelper {

    /**
     * Key of the text appended when a specification section is referenced; {0} is the section and
     * {1} the specification version.
     */
    static final String SPEC_SECTION = "SPEC_SECTION";

    /**
     * The sections the factories reference (7.11, 20.7, 21.3, 23.2) are numbered as in the EJB 2.1
     * specification.
     */
    static final String SPEC_VERSION = "2.1";

    private EJBExceptionsHelper() {
    }

    /**
     * The bundle text under the key, with {n} replaced by params[n].
     */
    public static String buildMessage(ResourceBundle bundle, Object[] params, String key)
    {
        String pattern;
        try
        {
            pattern = bundle.getString( key);
        }
        catch (MissingResourceException e)
        {
            // An unknown key still yields the key and the arguments, so the failure being
            // reported is not hidden by a second one.
            StringBuffer text = new StringBuffer( key);
            if ( params != null)
                for ( int i = 0; i < params.length; i++)
                    text.append( i == 0 ? ": " : ", ").append( params[i]);
            return ( text.toString());
        }

        return ( MessageFormat.format( pattern, params));
    }

    /**
     * As above, followed by the bundle's reference to the specification section, when one is
     * given and the bundle has the SPEC_SECTION text.
     */
    public static String buildMessage(ResourceBundle bundle, Object[] params, String key,
                                      String specRef)
    {
        String message = buildMessage( bundle, params, key);

        if ( specRef == null)
            return ( message);

        try
        {
            return ( message + MessageFormat.format( bundle.getString( SPEC_SECTION),
                                                     new Object[]{ specRef, SPEC_VERSION}));
        }
        catch (MissingResourceException e)
        {
            return ( message);
        }
    }

    /**
     * The bracketed context id of the bean, put in front of every message about it.
     */
    public static String buildMessagePrefix(BeanDescriptor bean)
    {
        return ( "[" + ( bean == null ? "" : bean.getContextId()) + "]");
    }
}
