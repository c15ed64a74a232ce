package oracle.oc4j.admin;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class MessageLocalizationHelper
{

  /**
   * Constructor that will use the specified bundle location name
   * resolved with the specified locale.
   *
   * @param resourceBundleLocation bundle location name
   * @param loc locale to resolve bundle
   */

  public MessageLocalizationHelper(String resourceBundleLocation,
                                   Locale loc)
  {
    locale_  = loc;
    resourceBundle_ = ResourceBundle.getBundle(resourceBundleLocation, loc);
  }

  /**
   * Constructor that will use the specified bundle
   * resolved with the specified locale.
   *
   * @param resourceBundle resource bundle
   * @param loc locale to resolve bundle
   */
  public MessageLocalizationHelper(ResourceBundle resourceBundle,
                                   Locale loc)
  {
    locale_  = loc;
    resourceBundle_ = resourceBundle;
  }

  /**
   * Return the locale used by this helper.
   *
   * @return locale
   */
  public Locale getLocale()
  {
    return locale_;
  }

  /**
   * Return localized message corresponding to the specified name.
   *
   * @param name key identifying valid bundled message
   * @return localized string
   */
  public final String getLocalizedMessage(String name)
  {
      return resourceBundle_.getString(name);
  }

  /**
   * Return localized message corresponding to the specified name,
   * substituting the specified parameter.
   *
   * @param name key identifying valid bundled message
   * @param param parameter
   * @return localized string
   */
  public final String getLocalizedMessage(String name,
                                          String param)
  {
    String[] params = {param};
    return getLocalizedMessage(name, params);
  }

  /**
   * Return localized message corresponding to the specified name,
   * substituting the specified parameters.
   *
   * @param name key identifying valid bundled message
   * @param param1 first parameter
   * @param param2 second parameter
   * @return localized string
   */
  public final String getLocalizedMessage(String name,
                                          String param1,
                                          String param2)
  {
    String[] params = {param1, param2};
    return getLocalizedMessage(name, params);
  }

  /**
   * Return localized message corresponding to the specified name,
   * substituting the specified parameters.
   *
   * @param name key identifying valid bundled message
   * @param param1 first parameter
   * @param param2 second parameter
   * @param param3 third parameter
   * @return localized string
   */
  public final String getLocalizedMessage(String name,
                                          String param1,
                                          String param2,
                                          String param3)
  {
    String[] params = {param1, param2, param3};
    return getLocalizedMessage(name, params);
  }

  /**
   * Return localized message corresponding to the specified name,
   * substituting the specified parameters.
   *
   * @param name key identifying valid bundled message
   * @param params parameter array
   * @return localized string
   */
  public final String getLocalizedMessage(String name,
                                          String[] params)
  {

    String message = resourceBundle_.getString(name);
    return MessageFormat.format(message, params);
  }

  /** Locale instance */
  private Locale         locale_   = null;

  
  /** ResourceBundle instance */
  private ResourceBundle resourceBundle_   = null;
}
