package oracle.oc4j.loader.config;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A class-loader configuration error. The message is looked up by key in ConfigurationText and
 * its placeholders are filled with the arguments given to create.
 */
public class ConfigurationException extends RuntimeException {

    private static final String TEXT_BUNDLE =
        "oracle.oc4j.loader.config.ConfigurationText";

    private String key;
    private Object[] arguments;

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(Throwable cause) {
        super(cause == null ? null : cause.toString());
        initCause(cause);
    }

    private ConfigurationException(String key, Object[] arguments) {
        super(format(key, arguments));
        this.key = key;
        this.arguments = arguments;
    }

    public static ConfigurationException create(String key) {
        return new ConfigurationException(key, new Object[0]);
    }

    public static ConfigurationException create(String key, Object firstArg) {
        return new ConfigurationException(key, new Object[] { firstArg });
    }

    public static ConfigurationException create(String key, Object firstArg,
                                                Object secondArg) {
        return new ConfigurationException(key, new Object[] { firstArg, secondArg });
    }

    public static ConfigurationException create(String key, Object firstArg,
                                                Object secondArg, Object thirdArg) {
        return new ConfigurationException(key,
                                          new Object[] { firstArg, secondArg, thirdArg });
    }

    public static ConfigurationException create(String key, Object firstArg,
                                                Object secondArg, Object thirdArg,
                                                Object fourthArg) {
        return new ConfigurationException(key,
                                          new Object[] { firstArg, secondArg, thirdArg, fourthArg });
    }

    /**
     * The message key, or null when the exception was made from a plain message or a cause.
     */
    public String getKey() {
        return key;
    }

    public Object[] getArguments() {
        return arguments == null ? new Object[0] : arguments.clone();
    }

    /**
     * Looks the key up in ConfigurationText; a key that is not there is used as the text itself.
     */
    private static String format(String key, Object[] arguments) {
        String text;
        try {
            text = ResourceBundle.getBundle(TEXT_BUNDLE).getString(key);
        } catch (MissingResourceException e) {
            text = key;
        }
        if (arguments == null || arguments.length == 0)
            return text;
        return MessageFormat.format(text, arguments);
    }
}
