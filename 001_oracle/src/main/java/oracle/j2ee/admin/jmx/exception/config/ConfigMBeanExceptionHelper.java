package oracle.j2ee.admin.jmx.exception.config;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Builds ConfigMBeanException instances whose message is the text of their error code, looked up
 * in ConfigMBeanExceptionMessages under the code's decimal string and formatted with the given
 * arguments, in the given locale (the default locale when none is given).
 */
public class ConfigMBeanExceptionHelper
{
    private static final String BUNDLE_NAME =
        "oracle.j2ee.admin.jmx.exception.config.ConfigMBeanExceptionMessages";

    private ConfigMBeanExceptionHelper()
    {
    }

    public static ConfigMBeanException getException(int errorCode, String arg)
    {
        return create(errorCode, new Object[] { arg }, null, null);
    }

    public static ConfigMBeanException getException(int errorCode, String arg, Locale locale)
    {
        return create(errorCode, new Object[] { arg }, null, locale);
    }

    public static ConfigMBeanException getException(int errorCode, Throwable cause, Locale locale)
    {
        return create(errorCode, new Object[] { cause == null ? null : cause.getMessage() }, cause, locale);
    }

    public static ConfigMBeanException getException(int errorCode, String arg, Throwable cause, Locale locale)
    {
        return create(errorCode, new Object[] { arg }, cause, locale);
    }

    public static ConfigMBeanException getException(int errorCode, String firstArg, String secondArg, Locale locale)
    {
        return create(errorCode, new Object[] { firstArg, secondArg }, null, locale);
    }

    public static ConfigMBeanException getException(int errorCode, String firstArg, String secondArg, Throwable cause)
    {
        return create(errorCode, new Object[] { firstArg, secondArg }, cause, null);
    }

    public static ConfigMBeanException getException(int errorCode, String firstArg, String secondArg, Throwable cause,
                                                    Locale locale)
    {
        return create(errorCode, new Object[] { firstArg, secondArg }, cause, locale);
    }

    /**
     * @return the text of the message key in the given locale, the key itself when it has no text
     */
    public static String getLocalizedMessage(String key, Locale locale)
    {
        try
        {
            return getBundle(locale).getString(key);
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }

    private static ConfigMBeanException create(int errorCode, Object[] args, Throwable cause, Locale locale)
    {
        String key = Integer.toString(errorCode);
        String message = null;
        try
        {
            message = MessageFormat.format(getBundle(locale).getString(key), args);
        }
        catch (MissingResourceException e)
        {
            // Unknown code: the code and its arguments still reach the caller.
            StringBuffer buf = new StringBuffer().append("error ").append(key);
            for (int i = 0; i < args.length; i++)
            {
                buf.append(i == 0 ? ": " : ", ").append(args[i]);
            }
            message = buf.toString();
        }
        return new ConfigMBeanException(errorCode, message, cause);
    }

    private static ResourceBundle getBundle(Locale locale)
    {
        return ResourceBundle.getBundle(BUNDLE_NAME, (locale == null) ? Locale.getDefault() : locale);
    }
}
