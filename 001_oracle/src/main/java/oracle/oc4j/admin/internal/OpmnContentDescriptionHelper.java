package oracle.oc4j.admin.internal;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class OpmnContentDescriptionHelper
{
    /**
     * Base name passed to ResourceBundle.getBundle. The _de, _es, _es_ES and _fr classes in this
     * package are found by adding the locale suffix to this name.
     */
    private static String resourceBundleLocation_ =
      "oracle.oc4j.admin.internal.OpmnContentDescription";

    /*
     * Get the resource bundle for localizing the input locale string.
     */
    private static final ResourceBundle getResourceBundle
        (Locale locale)
    {
        ResourceBundle contentDesc = null;

        // A null locale gives no bundle, and the callers then return the key unchanged.
        if (resourceBundleLocation_ != null && locale != null)
        {
          contentDesc =
              ResourceBundle.getBundle(resourceBundleLocation_, locale);
        }

        return contentDesc;
    }

    /*
     * Get a locatlized description of an input string in
     * the default locale.
     */
    final static public String getLocalizedDescription
        (String input)
    {
        return getLocalizedDescription (input, Locale.getDefault ());
    }

    /*
     * Get a locatlized description of an input string in
     * the given locale.
     */
    final static public String getLocalizedDescription
        (String input, Locale locale)
    {
        ResourceBundle contentDesc  = getResourceBundle (locale);
        if (contentDesc == null)
        {
          return input;
        }

        try
        {
            // A key with no entry in this bundle or its parents throws MissingResourceException,
            // which leads to the fallback text below.
            return contentDesc.getString(input);
        }
        catch (MissingResourceException ex)
        {
            // This guard stops endless recursion, because the fallback below looks up
            // "description" itself.
            if ("description".equals(input))
            {
                return "description";
            }

            // A key with no entry is shown with the localized word added, so "foo" in German gives
            // "foo Beschreibung".
            return input + " " + getLocalizedDescription("description", locale);
        }
    }

    /*
     * Get a locatlized description of an input string in the
     * default locale.
     */
    final static public String getLocalizedDescription
        (String input1, String input2)
    {
        return getLocalizedDescription (input1, input2,
          Locale.getDefault ());
    }

    /*
     * Get a locatlized description of an input string in a
     * particular locale.
     */
    final static public String getLocalizedDescription
        (String input1, String input2, Locale locale)
    {
        // Parts are joined with '-', so ("oc4j-start-parameters", "java-options") looks up
        // "oc4j-start-parameters-java-options".
        String newInput = new StringBuffer (input1).append ('-').append (input2).toString ();

        return getLocalizedDescription (newInput, locale);
    }

    /*
     * Get a locatlized description of an input string in the
     * default locale.
     */
    final static public String getLocalizedDescription
        (String input1, String input2, String input3)
    {
        return getLocalizedDescription (input1, input2, input3,
          Locale.getDefault ());
    }

    /*
     * Get a locatlized description of an input string in a
     * particular locale.
     */
    final static public String getLocalizedDescription
        (String input1, String input2, String input3, Locale locale)
    {
        String newInput = new StringBuffer (input1).append ('-').append (input2).append ('-').append (input3).toString ();

        return getLocalizedDescription (newInput, locale);

    }

    /*
     * Get a locatlized description of an input string list in
     * the default locale.
     */
    final static public String getLocalizedDescription
        (String[] input)
    {
        return getLocalizedDescription (input, Locale.getDefault ());
    }

    /*
     * Get a locatlized description of an input string list in
     * a particular locale.
     */
    final static public String getLocalizedDescription
        (String[] input, Locale locale)
    {

        // Unlike the single-string forms, a null or empty list gives null rather than echoing the
        // input.
        if (input == null || input.length == 0)
        {
          return null;
        }

        // A one-element array is looked up as that element alone, with no separator.
        StringBuffer buf = new StringBuffer (input[0]);

        for (int i = 1; i < input.length; i++)
        {
          buf.append ('-').append (input[i]);
        }

        return getLocalizedDescription (buf.toString(), locale);

    }

}
