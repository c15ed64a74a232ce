/*
 * Supplies the default English message patterns for deployment errors as a
 * java.util.ListResourceBundle, keyed by numeric code strings from 1000 to 1038. Callers use one
 * of the public constants as the key in a ResourceBundle lookup, and the bundle machinery calls
 * getContents to get the key and pattern pairs. Each pattern carries numbered placeholders such as
 * {0} and {1}, so the arguments a caller supplies must follow the numbering of the chosen pattern.
 * The _de bundle in this package uses the same key strings. When ResourceBundle.getBundle resolves
 * that bundle for a German locale, this class becomes its parent, so any key missing there falls
 * back to the text here.
 */
package com.dorbevel.server.ejb.exception.i18n;

import java.util.ListResourceBundle;

/**
 * Keeps no state of its own. ResourceBundle.getBundle creates it by class name through the
 * implicit public no-argument constructor, so the class must stay public with that constructor
 * available.
 */
public class DeploymentExceptionsMessageBundle extends ListResourceBundle
{
  // my range of message codes
  public static final String EXCEPTION_PARSING_XML                 = "1000";
  public static final String UNKNOWN_XML_TAG                       = "1001";
  /**
   * Variant of 1001 for a parent tag that accepts only one child. It takes a fourth argument, {3},
   * naming that valid child.
   */
  public static final String UNKNOWN_XML_TAG2                      = "1002";
  /**
   * Like 1002 but for a bad value rather than a tag, so its pattern prints {1} and {3} without
   * angle brackets.
   */
  public static final String UNKNOWN_XML_VALUE                     = "1003";
  public static final String UNKNOWN_XML_ATTRIBUTE                 = "1004";
  /**
   * Codes 1005 through 1014 cover persistence units, datasources and EntityManagerFactory setup.
   * Their patterns take from zero to two arguments after {0}; 1007 is the one that takes none.
   */
  public static final String MULTIPLE_PUS_WITH_SAME_NAME           = "1005";
  public static final String UNKNOWN_PERSITENCE_UNIT               = "1006";
  public static final String MISSING_PERSITENCE_UNIT_NAME          = "1007";
  public static final String EXCEPTION_CREATING_PU_ROOT            = "1008";
  public static final String EXCEPTION_CREATING_ENTITY_JAR         = "1009";
  public static final String UNABLE_TO_RESOLVE_DATASOURCE          = "1010";
  public static final String EXCEPTION_BINDING_PU                  = "1011";
  public static final String EXCEPTION_CREATING_EMF                = "1012";
  public static final String EXCEPTION_BINDING_EMF                 = "1013"; 
  public static final String EXCEPTION_TRANSFORMING_CLASS          = "1014";
  
  /**
   * Codes from 1015 on concern interceptor definitions and bindings read from ejb-jar.xml, and
   * they continue the numbering above without gaps.
   */
  public static final String DUPLICATE_INTERCEPTOR                 = "1015";
  public static final String MISSING_AROUND_INVK_OR_CLLBCK         = "1016";
  public static final String DUPLICATE_TAG                         = "1017";
  /**
   * The pattern uses {2} before {1}. With arguments (x, "interceptor", "interceptor-class") it
   * reads "[x] - Missing or null <interceptor-class> tag under <interceptor>", so callers pass the
   * parent tag as {1} and the missing child as {2}.
   */
  public static final String MISSING_OR_NULL_TAG                   = "1018";
  public static final String MISSING_BINDING_EJB_NAME              = "1019";
  public static final String MULTIPLE_DFLT_INTCPTR_BNDNGS          = "1020";
  public static final String MULTIPLE_CLASS_INTCPTR_BNDNGS         = "1021";
  public static final String MISSING_INTERCEPTOR_CLASS             = "1022";
  public static final String ERR_INSTANTIATING_INTERCEPTOR         = "1023";
  /**
   * The pattern names the method as {2}, the interceptor class as {1} and the expected argument
   * type as {3}, so the argument order differs from the order in the text.
   */
  public static final String MISSING_INTERCEPTOR_METHOD            = "1024";
  public static final String INVALID_BINDING_EJB_NAME              = "1025";
  public static final String DEFAULT_BINDING_WITH_METHOD           = "1026";
  public static final String INVALID_LIFECYCLE_CLLBCK_NAME         = "1027";
  public static final String MISSING_INTERCEPTOR_DEF               = "1028";
  /**
   * The only pattern in this bundle that uses five arguments, {0} through {4}. The two
   * declarations go in {2} and {3}, and the class goes in {4}.
   */
  public static final String DUPLICATE_INTERCEPTOR_CLLBACK         = "1029";
  public static final String INTERCEPTOR_CLASS_NOT_DEFINED         = "1030";
  public static final String EXCEPTION_GET_DOCUMENT_ROOT           = "1031";
  public static final String ILLEGAL_INTERCEPTORY_TYPE             = "1032";
  public static final String ILLEGAL_TAG_WITH_INTCPR_ORDER         = "1033";
  public static final String EXCEPTION_INSTANTIATE_DM              = "1034";
  public static final String EXCEPTION_GETTING_PU_ROOTS            = "1035";
  public static final String ERR_STATIC_FINAL_INTERCEPTOR_METHOD   = "1036";
  public static final String INVALID_CALLBACK_CLASS                = "1037";
  /**
   * The highest code is 1038, giving 39 keys in all. The German bundle defines the same 39 keys.
   */
  public static final String OVERRIDDEN_CALLBACK_METHOD            = "1038";
  
  
  /**
   * Each row pairs a key constant with its pattern. Row order does not matter, because lookups go
   * by key. The trailing comma after the last row is legal in a Java array initializer.
   */
  private static final Object [][] CONTENTS =
  {
    { EXCEPTION_PARSING_XML,           "[{0}] - Exception loading/parsing xml file: {1}" },
    { UNKNOWN_XML_TAG,                 "[{0}] - Unknown <{1}> subtag: {2}." },
    { UNKNOWN_XML_TAG2,                "[{0}] - Unknown <{1}> subtag: {2}.  Only <{3}> is valid." },
    { UNKNOWN_XML_VALUE,               "[{0}] - Unknown {1} value: {2}.  Only {3} is valid." },
    { UNKNOWN_XML_ATTRIBUTE,           "[{0}] - Unknown <{1}> attribute: {2}." },
    { MULTIPLE_PUS_WITH_SAME_NAME,     "[{0}] - Multiple persistence units with name \"{1}\" are defined at the same scope." },
    { UNKNOWN_PERSITENCE_UNIT,         "[{0}] - Unknown persistence unit with name \"{1}\"." },
    { MISSING_PERSITENCE_UNIT_NAME,    "[{0}] - Missing persistence unit name. Can only use default unit name if a single persistence unit is defined." },
    { EXCEPTION_CREATING_PU_ROOT,      "[{0}] - Exception creating URL for persistence root: {1}" },
    { EXCEPTION_CREATING_ENTITY_JAR,   "[{0}] - Exception creating URL for entity jar file: {1} in persistence root: {2}" },
    { UNABLE_TO_RESOLVE_DATASOURCE,    "[{0}] - Unable to resolve datasource: {1}" },
    { EXCEPTION_BINDING_PU,            "[{0}] - Exception binding persistence unit: {1} into the EJBContext under the name {2}." },
    { EXCEPTION_CREATING_EMF,          "[{0}] - Exception creating EntityManagerFactory using PersistenceProvider class {1} for persistence unit {2}." },
    { EXCEPTION_BINDING_EMF,           "[{0}] - Exception binding EntityManagerFactory to {1} in the application's jndi name space." }, 
    { EXCEPTION_TRANSFORMING_CLASS,    "[{0}] - Exception transforming entity class {1} using classloader {2}." }, 

    { DUPLICATE_INTERCEPTOR,           "[{0}] - Duplicate interceptor definition in the ejb-jar.xml file for {1}." },
    { MISSING_AROUND_INVK_OR_CLLBCK,   "[{0}] - No <around-invoke> or lifecycle callbacks were specified for interceptor {1}." },
    { DUPLICATE_TAG,                   "[{0}] - <{1}> subtag: <{2}> cannot be defined multiple times." },
    { MISSING_OR_NULL_TAG,             "[{0}] - Missing or null <{2}> tag under <{1}>" },
    { MISSING_BINDING_EJB_NAME,        "[{0}] - Missing or null <ejb-name> for one of the <interceptor-binding> tags." },
    { MULTIPLE_DFLT_INTCPTR_BNDNGS,    "[{0}] - Multiple default interceptor-bindings defined.  Only 1 is allowed." },
    { MULTIPLE_CLASS_INTCPTR_BNDNGS,   "[{0}] - Multiple class interceptor-bindings defined for {1}.  Only 1 is allowed per <ejb-name>." },
    { MISSING_INTERCEPTOR_CLASS,       "[{0}] - The interceptor class {1} could not be found." },
    { ERR_INSTANTIATING_INTERCEPTOR,   "[{0}] - The interceptor class {1} could not be instantiated." },
    { MISSING_INTERCEPTOR_METHOD,      "[{0}] - The method {2} on the interceptor class {1} (or one of its superclasses) does not exist or it does not have the expected argument type: {3}." },
    { INVALID_BINDING_EJB_NAME,        "[{0}] - Invalid <ejb-name> {1} for one of the <interceptor-binding> tags.  If it contains a wildcard '*', it cannot contain any other characters" },
    { DEFAULT_BINDING_WITH_METHOD,     "[{0}] - The default interceptor-binding (ejb-name == *) cannot have a <method> tag." },
    { INVALID_LIFECYCLE_CLLBCK_NAME,   "[{0}] - An EJB 2.1 lifecycle callback method ({2}), if used with any other lifecycle callbacks in the bean hierarchy, must be annotated with @{1} or declared as a callback in xml." },
    { MISSING_INTERCEPTOR_DEF,         "[{0}] - One of the interceptor bindings for this bean references an undefined interceptor {1}." },

    { DUPLICATE_INTERCEPTOR_CLLBACK,   "[{0}] The interceptor callback {1} cannot be declared more than once ({2} and {3}) on the same class: {4}." },
    { INTERCEPTOR_CLASS_NOT_DEFINED,   "[{0}] - One of the <interceptor> definitions does not have an <interceptor-class> defined." },
    { EXCEPTION_GET_DOCUMENT_ROOT,     "[{0}] - Exception getting document root: {1}" },
    { ILLEGAL_INTERCEPTORY_TYPE,       "[{0}] - Illegal interceptor-type value: {1}. Must be 'bean' (default) or 'singleton'." },
    { ILLEGAL_TAG_WITH_INTCPR_ORDER,   "[{0}] - You are not allowed to use the interceptor-binding subtag: {1} when interceptor-order is used." },
    { EXCEPTION_INSTANTIATE_DM,        "[{0}] - Exception instantiating dependency manager for interceptor class {1}." },
    { EXCEPTION_GETTING_PU_ROOTS,      "[{0}] - Exception getting persistence unit roots: {1}" },

    { ERR_STATIC_FINAL_INTERCEPTOR_METHOD,  "[{0}] - Interceptor method {1} on the interceptor class {2} must not be declared as final or static." },
    { INVALID_CALLBACK_CLASS,               "[{0}] - The callback-class {2} defined for the {3} callback does not match the interceptor class {1} or any of its superclasses." },
    { OVERRIDDEN_CALLBACK_METHOD,           "[{0}] - In the ejb-jar.xml deplyment descriptor, the lifecycle interceptor callback method {1} defined in class {2} is not visible because it is overridden in class {3}." },
    
  };

  /**
   * ListResourceBundle reads this array, each row as a key followed by its value, to answer
   * getString and getObject. If a key is not found in the bundle chain, the lookup throws
   * MissingResourceException.
   */
  protected Object[][] getContents()
  {
    // Returns the shared static array itself rather than a copy, so the same rows serve every
    // instance of this bundle.
    return CONTENTS;
  }
}
