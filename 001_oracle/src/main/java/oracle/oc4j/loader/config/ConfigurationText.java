/*
 * Maps the message keys that ConfigurationConsumer passes to ConfigurationException.create onto
 * English message patterns with numbered placeholders {0}, {1} and so on. As a ListResourceBundle,
 * it supplies the key/pattern pairs through getContents.
 */
package oracle.oc4j.loader.config;

import java.util.ListResourceBundle;

public class ConfigurationText extends ListResourceBundle {
    
    /**
     * Each row is a key and a pattern whose placeholders are filled by argument position. For
     * code.source.not.found, ConfigurationConsumer passes the file, the library name and the
     * origin description, in that order.
     */
    private static final Object[][] text =
    {
        { "code.source.root.not.found" ,
            "Code-source root path \"{0}\" does not exist."},
        { "code.source.not.found" ,
            "Code-source \"{0}\" could not be found for shared-library \"{1}\" in {2}."},
        { "code.source.star.not.allowed" ,
            "Code-source path=\"*\" not allowed when library-compatible=\"true\"."},
        {
          "parent.not.found" ,
          "Parent loader \"{0}:{1}\" not found." },
        {
          "library.name.required" ,
          "Shared library name not defined." },
        {
          "version.number.required" ,
          "Shared library version number not defined." },
        {
          "shared.library.sub.element.required" , 
          "At least one valid code-source or import-shared-library element is required for shared-library \"{0}\" in {1}." },
        {
          "duplicate.import" ,
          "Shared library \"{0}\" imported more than once." },
        {
          "shared.library.not.found" ,
          "Import was not resolved for {0}: shared library \"{1}\" could not be found." },
        {
          "shared.library.version.min.not.found" ,
          "Import was not resolved for {0}: shared library \"{1}\" could not be found with a minimum version of {2}. Found {3}." },
        {
          "shared.library.version.max.not.found" ,
          "Import was not resolved for {0}: shared library \"{1}\" could not be found with a maximum version of {2}. Found {3}." },
        {
          "shared.library.version.not.found" ,
          "Import was not resolved for {0}: shared library \"{1}\" could not be found with a version in the specified range: {2} to {3}. Found {4}." }
    };

    /**
     * Returns the same array every time; ListResourceBundle reads it to build its key lookup.
     */
    public Object[][] getContents() {
        return text;
    }

}
