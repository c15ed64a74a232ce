/*
 * Supplies the zh_TW locale text for deployment error messages through the ListResourceBundle
 * mechanism. ResourceBundle.getBundle, asked for this bundle's base name and the zh_TW locale,
 * selects this class by its suffix and calls getContents to build its key lookup. Public constants
 * hold the four-digit string codes, 1000 to 1038, that callers pass as keys. CONTENTS pairs each
 * code with a pattern whose {n} placeholders are filled from the caller's arguments. Every pattern
 * begins with a bracketed {0}, and the other slots differ from code to code.
 */
package com.dorbevel.server.ejb.exception.i18n;

import java.util.ListResourceBundle;

/**
 * Holds no state beyond the static table; ListResourceBundle does the lookup, so the class only
 * has to answer getContents.
 */
public class DeploymentExceptionsMessageBundle_zh_TW extends ListResourceBundle
{
    /**
     * Keys are compared as exact strings, so a caller must pass this constant's value "1000", not
     * an integer or an unpadded form; its pattern fills {0} and {1}.
     */
    public static final String EXCEPTION_PARSING_XML =
            "1000";
    /**
     * UNKNOWN_XML_TAG takes {0} to {2}, while UNKNOWN_XML_TAG2 below adds a fourth slot, {3},
     * inside angle brackets, so the two codes need different argument counts.
     */
    public static final String UNKNOWN_XML_TAG =
            "1001";
    public static final String UNKNOWN_XML_TAG2 =
            "1002";
    /**
     * Takes four arguments, {0} to {3}; unlike the tag messages, {1} and {3} are not wrapped in
     * angle brackets.
     */
    public static final String UNKNOWN_XML_VALUE =
            "1003";
    public static final String UNKNOWN_XML_ATTRIBUTE =
            "1004";
    /**
     * The pattern puts {1} in double quotes; UNKNOWN_PERSITENCE_UNIT does the same, and both take
     * two arguments.
     */
    public static final String MULTIPLE_PUS_WITH_SAME_NAME =
            "1005";
    public static final String UNKNOWN_PERSITENCE_UNIT =
            "1006";
    /**
     * The pattern has only {0}, so any extra arguments a caller passes are not shown when it is
     * formatted with MessageFormat.
     */
    public static final String MISSING_PERSITENCE_UNIT_NAME =
            "1007";

    public static final String EXCEPTION_CREATING_PU_ROOT =
            "1008";

    /**
     * The pattern places {2} before {1}, so with arguments (a, b, c), c appears before b in the
     * text; callers must keep each index's meaning, not its position.
     */
    public static final String EXCEPTION_CREATING_ENTITY_JAR =
            "1009";

    public static final String UNABLE_TO_RESOLVE_DATASOURCE =
            "1010";

    public static final String EXCEPTION_BINDING_PU =
            "1011";

    public static final String EXCEPTION_CREATING_EMF =
            "1012";

    public static final String EXCEPTION_BINDING_EMF =
            "1013";

    /**
     * Also prints {2} ahead of {1}, with three arguments in all.
     */
    public static final String EXCEPTION_TRANSFORMING_CLASS =
            "1014";

    public static final String DUPLICATE_INTERCEPTOR =
            "1015";

    public static final String MISSING_AROUND_INVK_OR_CLLBCK =
            "1016";

    public static final String DUPLICATE_TAG =
            "1017";

    public static final String MISSING_OR_NULL_TAG =
            "1018";

    public static final String MISSING_BINDING_EJB_NAME =
            "1019";

    /**
     * Needs only {0}, while MULTIPLE_CLASS_INTCPTR_BNDNGS below also fills {1}.
     */
    public static final String MULTIPLE_DFLT_INTCPTR_BNDNGS =
            "1020";

    public static final String MULTIPLE_CLASS_INTCPTR_BNDNGS =
            "1021";

    public static final String MISSING_INTERCEPTOR_CLASS =
            "1022";

    public static final String ERR_INSTANTIATING_INTERCEPTOR =
            "1023";

    public static final String MISSING_INTERCEPTOR_METHOD =
            "1024";

    /**
     * The pattern has a doubled single quote around the asterisk. Under MessageFormat, '' prints
     * one quote, while a lone quote would open a quoted section and hide the placeholders after
     * it. ILLEGAL_INTERCEPTORY_TYPE depends on the same rule.
     */
    public static final String INVALID_BINDING_EJB_NAME =
            "1025";

    public static final String DEFAULT_BINDING_WITH_METHOD =
            "1026";

    public static final String INVALID_LIFECYCLE_CLLBCK_NAME =
            "1027";

    public static final String MISSING_INTERCEPTOR_DEF =
            "1028";

    /**
     * Takes five arguments, {0} to {4}, the most of any code here. Its [{0}] prefix is followed by
     * the text directly, without the " - " separator the other patterns use.
     */
    public static final String DUPLICATE_INTERCEPTOR_CLLBACK =
            "1029";

    public static final String INTERCEPTOR_CLASS_NOT_DEFINED =
            "1030";

    public static final String EXCEPTION_GET_DOCUMENT_ROOT =
            "1031";

    public static final String ILLEGAL_INTERCEPTORY_TYPE =
            "1032";

    public static final String ILLEGAL_TAG_WITH_INTCPR_ORDER =
            "1033";

    public static final String EXCEPTION_INSTANTIATE_DM =
            "1034";

    public static final String EXCEPTION_GETTING_PU_ROOTS =
            "1035";

    /**
     * {2} is printed before {1}, so the second and third arguments appear in reverse order.
     */
    public static final String ERR_STATIC_FINAL_INTERCEPTOR_METHOD =
            "1036";

    /**
     * Uses {0} to {3}, with {3}, {2} and {1} appearing in that reverse order after the prefix.
     */
    public static final String INVALID_CALLBACK_CLASS =
            "1037";

    /**
     * Uses four arguments, printed in the order {0}, {2}, {1}, {3}.
     */
    public static final String OVERRIDDEN_CALLBACK_METHOD =
            "1038";

    /**
     * Each inner array is a key and pattern pair, and each constant above appears as a key exactly
     * once. The order of pairs does not affect lookup, and keys must be Strings for
     * ListResourceBundle to accept them.
     */
    static final private Object[][] CONTENTS = {
            {
                    EXCEPTION_PARSING_XML,
                    "[{0}] - \u8f09\u5165/\u5256\u6790 xml \u6a94\u6848\u6642\u767c\u751f\u7570\u5e38\u72c0\u6cc1: {1}"
            }, {
                    UNKNOWN_XML_TAG,
                    "[{0}] - \u4e0d\u660e\u7684 <{1}> \u5b50\u6a19\u8a18: {2}."
            }, {
                    UNKNOWN_XML_TAG2,
                    "[{0}] - \u4e0d\u660e\u7684 <{1}> \u5b50\u6a19\u8a18: {2}.  \u50c5 <{3}> \u6709\u6548."
            }, {
                    UNKNOWN_XML_VALUE,
                    "[{0}] - \u4e0d\u660e\u7684 {1} \u503c: {2}.  \u50c5 {3} \u6709\u6548."
            }, {
                    UNKNOWN_XML_ATTRIBUTE,
                    "[{0}] - \u4e0d\u660e\u7684 <{1}> \u5c6c\u6027: {2}."
            }, {
                    MULTIPLE_PUS_WITH_SAME_NAME,
                    "[{0}] - \u5728\u76f8\u540c\u7bc4\u570d\u5b9a\u7fa9\u591a\u500b\u540d\u7a31\u70ba \"{1}\" \u7684\u4fdd\u5b58\u55ae\u4f4d."
            }, {
                    UNKNOWN_PERSITENCE_UNIT,
                    "[{0}] - \u540d\u7a31\u70ba \"{1}\" \u7684\u4fdd\u5b58\u55ae\u4f4d\u4e0d\u660e."
            }, {
                    MISSING_PERSITENCE_UNIT_NAME,
                    "[{0}] - \u907a\u6f0f\u4fdd\u5b58\u55ae\u4f4d\u540d\u7a31. \u5982\u679c\u5b9a\u7fa9\u55ae\u4e00\u4fdd\u5b58\u55ae\u4f4d, \u5247\u53ea\u80fd\u4f7f\u7528\u9810\u8a2d\u7684\u55ae\u4f4d\u540d\u7a31."
            }, {
                    EXCEPTION_CREATING_PU_ROOT, "[{0}] - \u5efa\u7acb\u4fdd\u5b58\u6839\u76ee\u9304\u7684 URL \u6642\u767c\u751f\u7570\u5e38\u72c0\u6cc1: {1}"
            }, {
                    EXCEPTION_CREATING_ENTITY_JAR,
                    "[{0}] - \u5efa\u7acb\u4fdd\u5b58\u6839\u76ee\u9304 {2} \u4e2d\u4e4b\u500b\u9ad4 Jar \u6a94\u6848 {1} \u7684 URL \u6642\u767c\u751f\u7570\u5e38\u72c0\u6cc1"
            }, {
                    UNABLE_TO_RESOLVE_DATASOURCE,
                    "[{0}] - \u7121\u6cd5\u89e3\u6790\u8cc7\u6599\u4f86\u6e90: {1}"
            }, {
                    EXCEPTION_BINDING_PU,
                    "[{0}] - \u5c07\u4fdd\u5b58\u55ae\u4f4d {1} \u9023\u7d50\u81f3\u540d\u7a31\u70ba {2} \u7684 EJBContext \u6642\u767c\u751f\u7570\u5e38\u72c0\u6cc1."
            }, {
                    EXCEPTION_CREATING_EMF,
                    "[{0}] - \u4f7f\u7528 PersistenceProvider \u985e\u5225 {1} \u5efa\u7acb\u4fdd\u5b58\u55ae\u4f4d {2} \u7684 EntityManagerFactory \u6642\u767c\u751f\u7570\u5e38\u72c0\u6cc1."
            }, {
                    EXCEPTION_BINDING_EMF,
                    "[{0}] - \u5c07 EntityManagerFactory \u9023\u7d50\u81f3\u61c9\u7528\u7a0b\u5f0f\u4e4b JNDI \u547d\u540d\u7a7a\u9593\u4e2d\u7684 {1} \u6642\u767c\u751f\u7570\u5e38\u72c0\u6cc1."
            }, {
                    EXCEPTION_TRANSFORMING_CLASS,
                    "[{0}] - \u4f7f\u7528 Classloader {2} \u8f49\u63db\u500b\u9ad4\u985e\u5225 {1} \u6642\u767c\u751f\u7570\u5e38\u72c0\u6cc1."
            }, {
                    DUPLICATE_INTERCEPTOR,
                    "[{0}] - ejb-jar.xml \u6a94\u6848\u4e2d\u7684 {1} \u6709\u91cd\u8907\u7684\u6514\u622a\u5668\u5b9a\u7fa9."
            }, {
                    MISSING_AROUND_INVK_OR_CLLBCK,
                    "[{0}] - \u672a\u6307\u5b9a\u6514\u622a\u5668 {1} \u7684 <around-invoke> \u6216\u9031\u671f\u56de\u547c."
            }, {
                    DUPLICATE_TAG, "[{0}] - <{1}> \u5b50\u6a19\u8a18: <{2}> \u7121\u6cd5\u5b9a\u7fa9\u591a\u6b21."
            }, {
                    MISSING_OR_NULL_TAG, "[{0}] - <{1}> \u907a\u6f0f <{2}> \u6a19\u8a18, \u6216\u6a19\u8a18\u70ba\u7a7a\u503c"
            }, {
                    MISSING_BINDING_EJB_NAME,
                    "[{0}] - \u5176\u4e2d\u4e00\u500b <interceptor-binding> \u907a\u6f0f <ejb-name> \u6a19\u8a18, \u6216\u6a19\u8a18\u70ba\u7a7a\u503c."
            }, {
                    MULTIPLE_DFLT_INTCPTR_BNDNGS,
                    "[{0}] - \u5b9a\u7fa9\u591a\u500b\u9810\u8a2d\u7684 interceptor-binding. \u53ea\u5141\u8a31\u5b9a\u7fa9 1 \u500b."
            }, {
                    MULTIPLE_CLASS_INTCPTR_BNDNGS,
                    "[{0}] - \u70ba {1} \u5b9a\u7fa9\u591a\u500b\u985e\u5225 interceptor-binding. \u6bcf\u500b <ejb-name> \u53ea\u5141\u8a31 1 \u500b."
            }, {
                    MISSING_INTERCEPTOR_CLASS, "[{0}] - \u627e\u4e0d\u5230\u6514\u622a\u5668\u985e\u5225 {1}."
            }, {
                    ERR_INSTANTIATING_INTERCEPTOR, "[{0}] - \u7121\u6cd5\u5efa\u7acb\u6514\u622a\u5668\u985e\u5225 {1}."
            }, {
                    MISSING_INTERCEPTOR_METHOD,
                    "[{0}] - \u6514\u622a\u5668\u985e\u5225 {1} (\u6216\u5b83\u7684\u5176\u4e2d\u4e00\u500b\u8d85\u7d1a\u985e\u5225) \u6c92\u6709\u65b9\u6cd5 {2} \u6216\u6c92\u6709\u9810\u671f\u7684\u5f15\u6578\u985e\u578b: {3}."
            }, {
                    INVALID_BINDING_EJB_NAME,
                    "[{0}] - \u5176\u4e2d\u4e00\u500b <interceptor-binding> \u6a19\u8a18\u7684 <ejb-name> {1} \u7121\u6548. \u5982\u679c\u5b83\u5305\u542b\u842c\u7528\u5b57\u5143 ''*'', \u5247\u7121\u6cd5\u5305\u542b\u4efb\u4f55\u5176\u4ed6\u5b57\u5143."
            }, {
                    DEFAULT_BINDING_WITH_METHOD,
                    "[{0}] - \u9810\u8a2d\u7684 interceptor-binding (ejb-name == *) \u4e0d\u80fd\u6709 <method> \u6a19\u8a18."
            }, {
                    INVALID_LIFECYCLE_CLLBCK_NAME,
                    "[{0}] - \u5982\u679c EJB 2.1 \u9031\u671f\u56de\u547c\u65b9\u6cd5 ({2}) \u642d\u914d Bean \u968e\u5c64\u4e2d\u7684\u5176\u4ed6\u9031\u671f\u56de\u547c\u4f7f\u7528, \u5247\u5fc5\u9808\u5728 xml \u4e2d\u6a19\u8a3b @{1} \u6216\u5ba3\u544a\u70ba\u56de\u547c."
            }, {
                    MISSING_INTERCEPTOR_DEF,
                    "[{0}] - \u6b64 Bean \u7684\u5176\u4e2d\u4e00\u500b\u6514\u622a\u5668\u9023\u7d50\u53c3\u7167\u672a\u5b9a\u7fa9\u7684\u6514\u622a\u5668 {1}."
            }, {
                    DUPLICATE_INTERCEPTOR_CLLBACK,
                    "[{0}] \u5728\u76f8\u540c\u7684\u985e\u5225 {4} \u4e2d, \u6514\u622a\u5668\u56de\u547c {1} \u4e0d\u80fd\u5ba3\u544a 1 \u6b21\u4ee5\u4e0a ({2} \u548c {3}) ."
            }, {
                    INTERCEPTOR_CLASS_NOT_DEFINED,
                    "[{0}] - \u5176\u4e2d\u4e00\u500b <interceptor> \u5b9a\u7fa9\u672a\u5b9a\u7fa9 <interceptor-class>."
            }, {
                    EXCEPTION_GET_DOCUMENT_ROOT,
                    "[{0}] - \u53d6\u5f97\u6587\u4ef6\u6839\u76ee\u9304\u6642\u767c\u751f\u7570\u5e38\u72c0\u6cc1: {1}"
            }, {
                    ILLEGAL_INTERCEPTORY_TYPE,
                    "[{0}] - \u7121\u6548\u7684 interceptor-type \u503c: {1}. \u5fc5\u9808\u662f ''bean'' (\u9810\u8a2d) \u6216 ''singleton''."
            }, {
                    ILLEGAL_TAG_WITH_INTCPR_ORDER,
                    "[{0}] - \u4f7f\u7528 interceptor-order \u6642, \u7121\u6cd5\u4f7f\u7528 interceptor-binding \u5b50\u6a19\u8a18 {1}."
            }, {
                    EXCEPTION_INSTANTIATE_DM,
                    "[{0}] - \u5efa\u7acb\u6514\u622a\u5668\u985e\u5225 {1} \u7684\u76f8\u4f9d\u6027\u7ba1\u7406\u7a0b\u5f0f\u6642\u767c\u751f\u7570\u5e38\u72c0\u6cc1."
            }, {
                    EXCEPTION_GETTING_PU_ROOTS,
                    "[{0}] - \u53d6\u5f97\u4fdd\u5b58\u55ae\u4f4d\u6839\u6642\u767c\u751f\u7570\u5e38\u72c0\u6cc1: {1}"
            }, {
                    ERR_STATIC_FINAL_INTERCEPTOR_METHOD,
                    "[{0}] - \u6514\u622a\u5668\u985e\u5225 {2} \u7684\u6514\u622a\u5668\u65b9\u6cd5 {1} \u4e0d\u80fd\u5ba3\u544a\u70ba final \u6216 static."
            }, {
                    INVALID_CALLBACK_CLASS,
                    "[{0}] - \u70ba {3} \u56de\u547c\u5b9a\u7fa9\u7684 callback-class {2} \u4e0d\u7b26\u5408\u6514\u622a\u5668\u985e\u5225 {1} \u6216\u5176\u4efb\u4f55\u7684\u8d85\u7d1a\u985e\u5225."
            }, {
                    OVERRIDDEN_CALLBACK_METHOD,
                    "[{0}] - \u5728 ejb-jar.xml \u5efa\u7f6e\u63cf\u8ff0\u5340\u4e2d, \u770b\u4e0d\u5230\u985e\u5225 {2} \u4e2d\u5b9a\u7fa9\u7684\u9031\u671f\u6514\u622a\u5668\u56de\u547c\u65b9\u6cd5 {1}, \u56e0\u70ba\u5b83\u5df2\u5728\u985e\u5225 {3} \u8986\u5beb."
            }
    };

    /**
     * Returns the static array itself rather than a copy, so every instance shares one table.
     * ListResourceBundle reads it to build the lookup that getString and getObject use.
     */
    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
