package oracle.oc4j.admin.config;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the instance creation and removal tools, from the administration message bundle in
 * the default locale. {0} and {1} in a text are replaced by the arguments.
 */
public class LocalizationHelper
{
    static final String BUNDLE = "oracle.oc4j.admin.Messages";

    private ResourceBundle bundle;

    public LocalizationHelper()
    {
        bundle = ResourceBundle.getBundle(BUNDLE, Locale.getDefault());
    }

    /**
     * The text of the key; the key itself when the bundle has no such text.
     */
    public String getMessage(String key)
    {
        try
        {
            return bundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }

    public String getMessage(String key, String param)
    {
        return MessageFormat.format(getMessage(key), new Object[] { param });
    }

    public String getMessage(String key, String param1, String param2)
    {
        return MessageFormat.format(getMessage(key), new Object[] { param1, param2 });
    }
}
