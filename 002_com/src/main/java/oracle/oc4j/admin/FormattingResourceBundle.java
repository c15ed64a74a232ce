/*
 * Looks up messages in the Messages resource bundle, loaded once for the default locale when the
 * class initializes, and fills their numbered placeholders with MessageFormat; the one- and
 * two-argument forms pack their arguments into an array and pass it to the array form.
 */
package oracle.oc4j.admin;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class FormattingResourceBundle
{
     private static ResourceBundle resourceBundle =
          ResourceBundle.getBundle("oracle/oc4j/admin/Messages");

     public static final String getLocalizedMessage(String key)
     {
          // Throws MissingResourceException when the bundle has no entry for the key.
          return resourceBundle.getString(key);
     }

     public static final String getLocalizedMessage(String key,
                                                    String p0)
     {
          String[] params = new String[1];
          params[0] = p0;
          return getLocalizedMessage(key, params);
     }

     public static final String getLocalizedMessage(String key,
                                                    String p0,
                                                    String p1)
     {
          String[] params = new String[2];
          params[0] = p0;
          params[1] = p1;
          return getLocalizedMessage(key, params);
     }

     public static final String getLocalizedMessage(String key, String[] params)
     {
          String message = getLocalizedMessage(key);
          // params[0] fills {0} and params[1] fills {1} in the looked-up pattern.
          return MessageFormat.format(message, params);
     }
}
