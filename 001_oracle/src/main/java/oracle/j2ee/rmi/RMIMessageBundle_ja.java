package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Messages resource bundle for RMI (Japanese)
 *
 * @see <code>RMIMessageBundle</code>
 */
 public class RMIMessageBundle_ja extends LogMessageBundle implements RMIMessageIDs {
     /**
      * The contents of the message bundle.
      *
      * {@codenotranslate} Do not translate the parameter identifiers (e.g. {0}) in the message text
      */
     private static final Object [][] CONTENTS = {
        { "J2EE RMI-00001", "\u63a5\u7d9a\u304c\u30c0\u30a6\u30f3\u3057\u305f\u3068\u304d\u306b\u30aa\u30d6\u30b8\u30a7\u30af\u30c8\u3092\u89e3\u653e\u3057\u3088\u3046\u3068\u3057\u3066\u4f8b\u5916\u3092\u88dc\u8db3\u3057\u307e\u3057\u305f: {0}" },
        { "J2EE RMI-00002", "ORMI\u30b5\u30fc\u30d0\u30fc{0}\u306e\u8d77\u52d5\u4e2d\u306b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002\u30dd\u30fc\u30c8{1}: {2}" },
        { "J2EE RMI-00003", "{0}\u306e\u30e6\u30fc\u30b6\u30fc\u540d\u307e\u305f\u306f\u30d1\u30b9\u30ef\u30fc\u30c9\u304c\u7121\u52b9\u3067\u3059({1})\u3002\u8a8d\u8a3c\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002" },
        { "J2EE RMI-00004", "{0}\u306e\u30e6\u30fc\u30b6\u30fc\u540d\u307e\u305f\u306f\u30d1\u30b9\u30ef\u30fc\u30c9\u304c\u7121\u52b9\u3067\u3059({1})\u3002\u8a8d\u8a3c\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002" },
        { "J2EE RMI-00005", "{0}\u306b\u30ed\u30b0\u30a4\u30f3\u6a29\u9650\u304c\u4ed8\u4e0e\u3055\u308c\u3066\u3044\u307e\u305b\u3093({1})" },
        { "J2EE RMI-00006", "\u5024''{1}''\u3067{0}\u3092\u30d0\u30a4\u30f3\u30c9\u3067\u304d\u307e\u305b\u3093: {2}" },
        { "J2EE RMI-00007", "{0}, {1}" },
        { "J2EE RMI-00008", "{0}" },
        { "J2EE RMI-00009", "\u30ea\u30e2\u30fc\u30c8\u30fb\u30b5\u30fc\u30d0\u30fc\u304b\u3089\u4f8b\u5916\u304c\u8fd4\u3055\u308c\u307e\u3057\u305f: {0}" },

        { "J2EE RMI-01001", "\u30c8\u30f3\u30cd\u30ea\u30f3\u30b0\u3055\u308c\u305fRMI\u30ea\u30af\u30a8\u30b9\u30c8\u3092{0}\u306b\u9001\u4fe1\u3057\u3066\u3044\u307e\u3059" },
        { "J2EE RMI-01002", "\u30c8\u30f3\u30cd\u30ea\u30f3\u30b0\u3055\u308c\u305fRMI\u30ea\u30af\u30a8\u30b9\u30c8\u3092{0}\u306b\u9001\u4fe1\u3057\u3066\u3044\u307e\u3059\n{1}" },

        { "J2EE RMI-01003", "\u30c8\u30f3\u30cd\u30ea\u30f3\u30b0\u3055\u308c\u305fRMI\u8fd4\u4fe1\u3092{0}\u304b\u3089\u53d7\u4fe1\u3057\u307e\u3057\u305f" },
        { "J2EE RMI-01004", "\u30c8\u30f3\u30cd\u30ea\u30f3\u30b0\u3055\u308c\u305fRMI\u8fd4\u4fe1\u3092{0}\u304b\u3089\u53d7\u4fe1\u3057\u307e\u3057\u305f\n{1}" },
        { "J2EE RMI-01005", "\u30c8\u30f3\u30cd\u30ea\u30f3\u30b0\u3055\u308c\u305fRMI\u8a8d\u53ef\u3092\u9001\u4fe1\u3057\u3066\u3044\u307e\u3059: {0}" },
        { "J2EE RMI-01006", "\u30c8\u30f3\u30cd\u30ea\u30f3\u30b0\u7528\u306eSSL\u69cb\u6210\u3092\u8a2d\u5b9a\u3067\u304d\u307e\u305b\u3093: {0}" },
    };

     /**
      * @return the contents of the message bundle
      */
    protected Object[][] getContents() {
        // In row 00006 the {1} slot comes before {0}. Slots are matched by index, not by where
        // they sit in the text, so a translation may reorder them while callers keep passing the
        // arguments in the same order. Rows 01002 and 01004 put {1} after a \n escape, so the
        // second argument starts on its own line. The same static array is returned on each call.
        return CONTENTS;
    }
}
