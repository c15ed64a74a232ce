/*
 * Supplies the zh_CN counterpart of the deployment-error message bundle: the same public code
 * constants, "1000" through "1038", paired in CONTENTS with templates that keep the shared {n}
 * argument slots around localized text. ResourceBundle.getBundle constructs the class for that
 * locale. On the first key lookup, ListResourceBundle calls getContents and builds its internal
 * map from the rows. The localized text is written as Java Unicode escapes, so the source stays
 * plain ASCII while the strings hold the intended characters at run time.
 */
package com.dorbevel.server.ejb.exception.i18n;

import java.util.ListResourceBundle;

/**
 * Found by ResourceBundle lookup through its base name plus the _zh_CN suffix. When a key is
 * absent here, getString falls back to a parent bundle if one is available and otherwise throws
 * MissingResourceException.
 */
public class DeploymentExceptionsMessageBundle_zh_CN extends ListResourceBundle {

    /**
     * These codes must equal those in the pt_BR class, name for name, because a caller formats a
     * message by code and expects every locale to resolve the same code to the same error.
     */
    public static final String EXCEPTION_PARSING_XML="1000";
    public static final String UNKNOWN_XML_TAG="1001";
    public static final String UNKNOWN_XML_TAG2="1002";
    public static final String UNKNOWN_XML_VALUE="1003";
    public static final String UNKNOWN_XML_ATTRIBUTE="1004";
    public static final String MULTIPLE_PUS_WITH_SAME_NAME="1005";
    public static final String UNKNOWN_PERSITENCE_UNIT="1006";
    public static final String MISSING_PERSITENCE_UNIT_NAME="1007";
    public static final String EXCEPTION_CREATING_PU_ROOT="1008";
    /**
     * In this locale the template places {2}, the persistence root, before {1}, the jar file,
     * whereas the pt_BR text shows them in the other order. Arguments are bound by index, so
     * callers pass the same array for both locales.
     */
    public static final String EXCEPTION_CREATING_ENTITY_JAR="1009";
    public static final String UNABLE_TO_RESOLVE_DATASOURCE="1010";
    /**
     * Here too {2}, the binding name, comes before {1}, the persistence unit, in the text, with no
     * change to the argument order.
     */
    public static final String EXCEPTION_BINDING_PU="1011";
    public static final String EXCEPTION_CREATING_EMF="1012";
    public static final String EXCEPTION_BINDING_EMF="1013";
    public static final String EXCEPTION_TRANSFORMING_CLASS="1014";
    public static final String DUPLICATE_INTERCEPTOR="1015";
    public static final String MISSING_AROUND_INVK_OR_CLLBCK="1016";
    public static final String DUPLICATE_TAG="1017";
    /**
     * Unlike the pt_BR template, which prints {2} first, this one prints <{1}> before <{2}>. The
     * same two arguments fill both correctly because slots are matched by number.
     */
    public static final String MISSING_OR_NULL_TAG="1018";
    public static final String MISSING_BINDING_EJB_NAME="1019";
    public static final String MULTIPLE_DFLT_INTCPTR_BNDNGS="1020";
    public static final String MULTIPLE_CLASS_INTCPTR_BNDNGS="1021";
    public static final String MISSING_INTERCEPTOR_CLASS="1022";
    public static final String ERR_INSTANTIATING_INTERCEPTOR="1023";
    public static final String MISSING_INTERCEPTOR_METHOD="1024";
    /**
     * Its template writes ''*'' with doubled quotes, which MessageFormat turns into '*'. A single
     * quote there would instead open a quoted run and hide the text that follows, including any
     * later {n} slots.
     */
    public static final String INVALID_BINDING_EJB_NAME="1025";
    public static final String DEFAULT_BINDING_WITH_METHOD="1026";
    public static final String INVALID_LIFECYCLE_CLLBCK_NAME="1027";
    public static final String MISSING_INTERCEPTOR_DEF="1028";
    /**
     * The template for this code uses five slots and prints {4}, the class, first, then {1}, {2}
     * and {3}. Callers still pass the arguments in index order.
     */
    public static final String DUPLICATE_INTERCEPTOR_CLLBACK="1029";
	public static final String INTERCEPTOR_CLASS_NOT_DEFINED = "1030";
    public static final String EXCEPTION_GET_DOCUMENT_ROOT= "1031";
	public static final String ILLEGAL_INTERCEPTORY_TYPE = "1032";
	public static final String ILLEGAL_TAG_WITH_INTCPR_ORDER = "1033";
	public static final String EXCEPTION_INSTANTIATE_DM = "1034";
	public static final String EXCEPTION_GETTING_PU_ROOTS= "1035";
	/**
	 * Its template prints {2}, the interceptor class, before {1}, the method.
	 */
	public static final String ERR_STATIC_FINAL_INTERCEPTOR_METHOD= "1036";
	/**
	 * Its template runs the slots in the order {3}, {2}, {1}, so reading the text left to right
	 * does not give the argument order.
	 */
	public static final String INVALID_CALLBACK_CLASS= "1037";
	/**
	 * Slots appear as {2}, {1}, {3} in this text. The caller still supplies the method, the
	 * defining class and the overriding class as arguments 1, 2 and 3.
	 */
	public static final String OVERRIDDEN_CALLBACK_METHOD= "1038";
	
    private static final Object[][] CONTENTS = {
        {
            EXCEPTION_PARSING_XML,
            "[{0}] - \u52a0\u8f7d xml \u6587\u4ef6/\u5bf9 xml \u6587\u4ef6\u8fdb\u884c\u8bed\u6cd5\u5206\u6790\u65f6\u51fa\u73b0\u5f02\u5e38\u9519\u8bef: {1}"
        },
        {
            UNKNOWN_XML_TAG,
            "[{0}] - \u672a\u77e5\u7684 <{1}> \u5b50\u6807\u8bb0: {2}\u3002"
        },
        {
            UNKNOWN_XML_TAG2,
            "[{0}] - \u672a\u77e5\u7684 <{1}> \u5b50\u6807\u8bb0: {2}\u3002\u4ec5 <{3}> \u6709\u6548\u3002"
        },
        {
            UNKNOWN_XML_VALUE,
            "[{0}] - \u672a\u77e5\u7684 {1} \u503c: {2}\u3002\u4ec5 {3} \u6709\u6548\u3002"
        },
        {
            UNKNOWN_XML_ATTRIBUTE,
            "[{0}] - \u672a\u77e5\u7684 <{1}> \u5c5e\u6027: {2}\u3002"
        },
        {
            MULTIPLE_PUS_WITH_SAME_NAME,
            "[{0}] - \u5728\u540c\u4e00\u4e2a\u4f5c\u7528\u57df\u4e2d\u5b9a\u4e49\u4e86\u591a\u4e2a\u540d\u4e3a \"{1}\" \u7684\u6301\u4e45\u6027\u5355\u5143\u3002"
        },
        {
            UNKNOWN_PERSITENCE_UNIT,
            "[{0}] - \u540d\u4e3a \"{1}\" \u7684\u6301\u4e45\u6027\u5355\u5143\u672a\u77e5\u3002"
        },
        {
            MISSING_PERSITENCE_UNIT_NAME,
            "[{0}] - \u7f3a\u5931\u6301\u4e45\u6027\u5355\u5143\u540d\u79f0\u3002\u4ec5\u5f53\u5b9a\u4e49\u4e86\u4e00\u4e2a\u6301\u4e45\u6027\u5355\u5143\u65f6, \u624d\u80fd\u4f7f\u7528\u9ed8\u8ba4\u5355\u5143\u540d\u3002"
        },
        {
            EXCEPTION_CREATING_PU_ROOT,
            "[{0}] - \u4e3a\u6301\u4e45\u6027\u6839\u521b\u5efa URL \u65f6\u51fa\u73b0\u5f02\u5e38\u9519\u8bef: {1}"
        },
        {
            EXCEPTION_CREATING_ENTITY_JAR,
            "[{0}] - \u4e3a\u6301\u4e45\u6027\u6839: {2} \u4e2d\u7684\u5b9e\u4f53 jar \u6587\u4ef6: {1} \u521b\u5efa URL \u65f6\u51fa\u73b0\u5f02\u5e38\u9519\u8bef"
        },
        {
            UNABLE_TO_RESOLVE_DATASOURCE,
            "[{0}] - \u65e0\u6cd5\u89e3\u6790\u6570\u636e\u6e90: {1}"
        },{
            EXCEPTION_BINDING_PU,
            "[{0}] - \u5728\u540d\u79f0 {2} \u4e0b\u5c06\u6301\u4e45\u6027\u5355\u5143: {1} \u7ed1\u5b9a\u5230 EJBContext \u65f6\u51fa\u73b0\u5f02\u5e38\u9519\u8bef\u3002"
		},
		{
            EXCEPTION_CREATING_EMF,
			"[{0}] - \u4f7f\u7528 PersistenceProvider \u7c7b {1} \u4e3a\u6301\u4e45\u6027\u5355\u5143 {2} \u521b\u5efa EntityManagerFactory \u65f6\u51fa\u73b0\u5f02\u5e38\u9519\u8bef\u3002"
		},
		{
            EXCEPTION_BINDING_EMF,
			"[{0}] - \u5c06 EntityManagerFactory \u7ed1\u5b9a\u5230\u5e94\u7528\u7a0b\u5e8f\u7684 jndi \u540d\u79f0\u7a7a\u95f4\u4e2d\u7684 {1} \u65f6\u51fa\u73b0\u5f02\u5e38\u9519\u8bef\u3002"
		},
		{
            EXCEPTION_TRANSFORMING_CLASS,
			"[{0}] - \u4f7f\u7528\u7c7b\u52a0\u8f7d\u7a0b\u5e8f {2} \u8f6c\u6362\u5b9e\u4f53\u7c7b {1} \u65f6\u51fa\u73b0\u5f02\u5e38\u9519\u8bef\u3002"
		},
		{
            DUPLICATE_INTERCEPTOR,
			"[{0}] - ejb-jar.xml \u6587\u4ef6\u4e2d {1} \u7684\u62e6\u622a\u7a0b\u5e8f\u5b9a\u4e49\u91cd\u590d\u3002"
		},
		{
            MISSING_AROUND_INVK_OR_CLLBCK,
			"[{0}] - \u6ca1\u6709\u4e3a\u62e6\u622a\u7a0b\u5e8f {1} \u6307\u5b9a <around-invoke> \u6216\u751f\u547d\u5468\u671f\u56de\u8c03\u3002"
		},
		{
            DUPLICATE_TAG,
			"[{0}] - <{1}> \u5b50\u6807\u8bb0: <{2}> \u4e0d\u80fd\u5b9a\u4e49\u591a\u6b21\u3002"
		},
		{
            MISSING_OR_NULL_TAG,
			"[{0}] - <{1}> \u4e0b\u7f3a\u5931 <{2}> \u6807\u8bb0\u6216\u8be5\u6807\u8bb0\u4e3a\u7a7a\u503c"
		},
		{
            MISSING_BINDING_EJB_NAME,
			"[{0}] - \u5176\u4e2d\u4e00\u4e2a <interceptor-binding> \u6807\u8bb0\u4e2d\u7f3a\u5931 <ejb-name> \u6216\u540e\u8005\u4e3a\u7a7a\u503c\u3002"
		},
		{
            MULTIPLE_DFLT_INTCPTR_BNDNGS,
			"[{0}] - \u5b9a\u4e49\u4e86\u591a\u4e2a\u9ed8\u8ba4\u7684 interceptor-binding, \u4f46\u53ea\u5141\u8bb8\u5b9a\u4e49\u4e00\u4e2a\u3002"
		},
		{
            MULTIPLE_CLASS_INTCPTR_BNDNGS,
			"[{0}] - \u4e3a {1} \u5b9a\u4e49\u4e86\u591a\u4e2a\u7c7b interceptor-binding, \u4f46\u6bcf\u4e2a <ejb-name> \u53ea\u5141\u8bb8\u5b9a\u4e49\u4e00\u4e2a\u3002"
		},
		{
            MISSING_INTERCEPTOR_CLASS,
			"[{0}] - \u627e\u4e0d\u5230\u62e6\u622a\u7a0b\u5e8f\u7c7b {1}\u3002"
		},
		{
            ERR_INSTANTIATING_INTERCEPTOR,
			"[{0}] - \u65e0\u6cd5\u5b9e\u4f8b\u5316\u62e6\u622a\u7a0b\u5e8f\u7c7b {1}\u3002"
		},
		{
            MISSING_INTERCEPTOR_METHOD,
			"[{0}] - \u62e6\u622a\u7a0b\u5e8f\u7c7b {1} (\u6216\u5b83\u7684\u4e00\u4e2a\u8d85\u7c7b) \u4e0a\u7684\u65b9\u6cd5 {2} \u4e0d\u5b58\u5728, \u6216\u8005\u6ca1\u6709\u9884\u671f\u7684\u53c2\u6570\u7c7b\u578b: {3}\u3002"
		},
		{
            INVALID_BINDING_EJB_NAME,
			"[{0}] - \u5176\u4e2d\u4e00\u4e2a <interceptor-binding> \u6807\u8bb0\u7684 <ejb-name> {1} \u65e0\u6548\u3002\u5982\u679c\u5b83\u5305\u542b\u901a\u914d\u7b26 ''*'', \u5219\u4e0d\u80fd\u5305\u542b\u4efb\u4f55\u5176\u4ed6\u5b57\u7b26"
		},
		{
            DEFAULT_BINDING_WITH_METHOD,
			"[{0}] - \u9ed8\u8ba4\u7684 interceptor-binding (ejb-name == *) \u4e0d\u80fd\u5177\u6709 <method> \u6807\u8bb0\u3002"
		},
		{
            INVALID_LIFECYCLE_CLLBCK_NAME,
			"[{0}] - \u8fd9\u662f\u4e00\u4e2a EJB 2.1 \u751f\u547d\u5468\u671f\u56de\u8c03\u65b9\u6cd5 ({2}), \u5982\u679c\u5c06\u5b83\u4e0e Bean \u5c42\u6b21\u4e2d\u7684\u4efb\u4f55\u5176\u4ed6\u751f\u547d\u5468\u671f\u56de\u8c03\u4e00\u8d77\u4f7f\u7528, \u5b83\u5fc5\u987b\u7528 @{1} \u6ce8\u91ca, \u6216\u8005\u5728 XML \u4e2d\u58f0\u660e\u4e3a\u56de\u8c03\u3002"
		},
		{
            MISSING_INTERCEPTOR_DEF,
			"[{0}] - \u6b64 Bean \u7684\u5176\u4e2d\u4e00\u4e2a\u62e6\u622a\u7a0b\u5e8f\u7ed1\u5b9a\u5f15\u7528\u4e86\u672a\u5b9a\u4e49\u7684\u62e6\u622a\u7a0b\u5e8f {1}\u3002"
		},
		{
            DUPLICATE_INTERCEPTOR_CLLBACK,
            "[{0}] \u5bf9\u540c\u4e00\u4e2a\u7c7b: {4}, \u62e6\u622a\u7a0b\u5e8f\u56de\u8c03 {1} \u4e0d\u80fd\u591a\u6b21\u58f0\u660e"+
			" ({2} \u548c {3})\u3002"
		},
		{
            INTERCEPTOR_CLASS_NOT_DEFINED,
			"[{0}] - \u5176\u4e2d\u4e00\u4e2a <interceptor> \u5b9a\u4e49\u4e2d\u6ca1\u6709\u5b9a\u4e49 <interceptor-class>\u3002"
		},
		{
            EXCEPTION_GET_DOCUMENT_ROOT,
			"[{0}] - \u83b7\u53d6\u6587\u6863\u6839\u65f6\u51fa\u73b0\u5f02\u5e38\u9519\u8bef: {1}"
		},
		{
            ILLEGAL_INTERCEPTORY_TYPE,
			"[{0}] - interceptor-type \u503c\u975e\u6cd5: {1}\u3002\u5b83\u5fc5\u987b\u662f ''bean'' (\u9ed8\u8ba4\u503c) \u6216 ''singleton''\u3002"
		},
		{
            ILLEGAL_TAG_WITH_INTCPR_ORDER,
			"[{0}] - \u5728\u4f7f\u7528 interceptor-order \u7684\u540c\u65f6\u4e0d\u5141\u8bb8\u4f7f\u7528 interceptor-binding \u5b50\u6807\u8bb0: {1}\u3002"
		},
		{
            EXCEPTION_INSTANTIATE_DM,
			"[{0}] - \u5b9e\u4f8b\u5316\u62e6\u622a\u7a0b\u5e8f\u7c7b {1} \u7684\u76f8\u5173\u6027\u7ba1\u7406\u5668\u65f6\u51fa\u73b0\u5f02\u5e38\u9519\u8bef\u3002"
		},
		{
            EXCEPTION_GETTING_PU_ROOTS,
			"[{0}] - \u83b7\u53d6\u6301\u4e45\u6027\u5355\u5143\u6839\u65f6\u51fa\u73b0\u5f02\u5e38\u9519\u8bef: {1}"
		},
		{
            ERR_STATIC_FINAL_INTERCEPTOR_METHOD,
            "[{0}] - \u62e6\u622a\u7a0b\u5e8f\u7c7b {2} \u4e0a\u7684\u62e6\u622a\u7a0b\u5e8f\u65b9\u6cd5 {1}"+
			" \u4e0d\u80fd\u58f0\u660e\u4e3a final \u6216 static\u3002"
		},
		{
            INVALID_CALLBACK_CLASS,
            "[{0}] - \u4e3a {3} \u56de\u8c03\u5b9a\u4e49\u7684\u56de\u8c03\u7c7b {2} \u4e0e"+
			"\u62e6\u622a\u7a0b\u5e8f\u7c7b {1} \u6216\u5176\u4efb\u4f55\u8d85\u7c7b\u90fd\u4e0d\u5339\u914d\u3002"
		},
		{
            OVERRIDDEN_CALLBACK_METHOD,
            "[{0}] - \u5728 ejb-jar.xml \u90e8\u7f72\u63cf\u8ff0\u7b26\u4e2d, \u7531\u4e8e\u7c7b {2} \u4e2d\u5b9a\u4e49\u7684\u751f\u547d\u5468\u671f"+
			"\u62e6\u622a\u7a0b\u5e8f\u56de\u8c03\u65b9\u6cd5 {1} \u5728\u7c7b {3} \u4e2d\u88ab\u8986\u76d6, \u56e0\u6b64\u5b83\u662f\u4e0d\u53ef\u89c1\u7684\u3002"
		},
    };

    /**
     * Must stay public and take no arguments, because ResourceBundle.getBundle creates class-based
     * bundles reflectively through such a constructor.
     */
    public DeploymentExceptionsMessageBundle_zh_CN() {
        super();
    }
    

    /**
     * Hands ListResourceBundle the static table directly. The table is read once per bundle
     * instance when the lookup map is first built, and that map then answers getString and
     * getKeys.
     */
    protected Object[][] getContents() {
        return CONTENTS;
    }
}
