/*
 * Supplies the Hungarian message texts for shared-library import, version and code-source
 * configuration errors, found by ResourceBundle for the hu locale. Each row pairs a key with a
 * pattern whose numbered placeholders are filled by position from the caller's arguments.
 * Hungarian word order can differ from the other languages while each index keeps its meaning. The
 * static array is the class's only state.
 */
package oracle.oc4j.loader.config;

import java.util.ListResourceBundle;

public class ConfigurationText_hu extends ListResourceBundle {
    /**
     * Placeholder indexes mean the same in each of these bundles: in
     * shared.library.sub.element.required, {0} is the library name and {1} its location, even
     * though Hungarian puts the location in parentheses after the name. In the range message, {2}
     * and {3} are the bounds and {4} is the version found. For example, the arguments (app, lib,
     * 1.0, 2.0, 3.0) read as a range 1.0 - 2.0 with 3.0 reported as found.
     */
    private static final Object[][] text = new Object[][] {
        { "code.source.root.not.found",
          "A k\u00f3dforr\u00e1s gy\u00f6k\u00e9r\u00fatvonala (\"{0}\") nem l\u00e9tezik." },
        { "code.source.not.found",
          "A megosztott \"{1}\" k\u00f6nyvt\u00e1rhoz tartoz\u00f3 \"{0}\" k\u00f3dforr\u00e1s nem tal\u00e1lhat\u00f3 a k\u00f6vetkez\u0151 helyen: "
          + "{2}." },
        { "code.source.star.not.allowed",
          "A k\u00f3dforr\u00e1s el\u00e9r\u00e9si \u00fatvonalak\u00e9nt \"*\" nem adhat\u00f3 meg, ha "
          + "a library-compatible \u00e9rt\u00e9ke \"true\"." },
        { "parent.not.found",
          "\"{0}:{1}\" sz\u00fcl\u0151bet\u00f6lt\u0151 nem tal\u00e1lhat\u00f3." },
        { "library.name.required",
          "A megosztott k\u00f6nyvt\u00e1rn\u00e9v nincs defini\u00e1lva." },
        { "version.number.required",
          "A megosztott k\u00f6nyvt\u00e1r verzi\u00f3sz\u00e1ma nincs defini\u00e1lva." },
        { "shared.library.sub.element.required",
          "A megosztott \"{0}\" k\u00f6nyvt\u00e1rhoz (helye: {1}) legal\u00e1bb egy \u00e9rv\u00e9nyes code-source "
          + "vagy import-shared-library elem sz\u00fcks\u00e9ges." },
        { "duplicate.import",
          "A megosztott \"{0}\" k\u00f6nyvt\u00e1r t\u00f6bbsz\u00f6r lett import\u00e1lva." },
        { "shared.library.not.found",
          "Az import\u00e1l\u00e1s felold\u00e1sa nem t\u00f6rt\u00e9nt meg a k\u00f6vetkez\u0151h\u00f6z: {0}. "
          + "A(z) \"{1}\" megosztott k\u00f6nyvt\u00e1r nem tal\u00e1lhat\u00f3." },
        { "shared.library.version.min.not.found",
          "Az import\u00e1l\u00e1s felold\u00e1sa nem t\u00f6rt\u00e9nt meg a k\u00f6vetkez\u0151h\u00f6z: {0}. "
          + "A(z) {2} minim\u00e1lis verzi\u00f3val rendelkez\u0151 \"{1}\" megosztott k\u00f6nyvt\u00e1r nem tal\u00e1lhat\u00f3. "
          + "A rendszer a k\u00f6vetkez\u0151t tal\u00e1lta: {3}." },
        { "shared.library.version.max.not.found",
          "Az import\u00e1l\u00e1s felold\u00e1sa nem t\u00f6rt\u00e9nt meg a k\u00f6vetkez\u0151h\u00f6z: {0}. "
          + "A(z) {2} maxim\u00e1lis verzi\u00f3val rendelkez\u0151 \"{1}\" megosztott k\u00f6nyvt\u00e1r nem tal\u00e1lhat\u00f3. "
          + "A rendszer a k\u00f6vetkez\u0151t tal\u00e1lta: {3}." },
        { "shared.library.version.not.found",
          "Az import\u00e1l\u00e1s felold\u00e1sa nem t\u00f6rt\u00e9nt meg a k\u00f6vetkez\u0151h\u00f6z: {0}. "
          + "A meghat\u00e1rozott \u00e9rt\u00e9khat\u00e1rok ({2} - {3}) k\u00f6z\u00f6tti verzi\u00f3val rendelkez\u0151 \"{1}\" "
          + "megosztott k\u00f6nyvt\u00e1r nem tal\u00e1lhat\u00f3. A rendszer a k\u00f6vetkez\u0151t tal\u00e1lta: {4}." },
    };

    /**
     * Returns the shared static array itself, and ListResourceBundle builds its key lookup from
     * these pairs.
     */
    public Object[][] getContents() {
        return text;
    }
}
