package com.dorbevel.server.ejb.exception.i18n;

import java.util.ListResourceBundle;

/**
 * <p>Title: Deployment Exceptions Message Bundle_ja</p>
 * <p>Description: Japanese descriptions of Deployment Exceptions for ejb3 containers.</p>
 */
public class DeploymentExceptionsMessageBundle_ja extends ListResourceBundle {

  //Exceptions parsing XML deployment descriptor.
  public static final String EXCEPTION_PARSING_XML = "1000";
  //Invalid XML file structure encountered.
  public static final String UNKNOWN_XML_TAG = "1001";
  //Invalid XML tag encountered.
  public static final String UNKNOWN_XML_TAG2 = "1002";
  //Invalid XML value encountered.
  public static final String UNKNOWN_XML_VALUE = "1003";
  //Invalid XML tag attribute encountered.
  public static final String UNKNOWN_XML_ATTRIBUTE = "1004";
  //Multiple persistence units with same name defined.
  public static final String MULTIPLE_PUS_WITH_SAME_NAME = "1005";
  //Unknown persistence unit name.
  public static final String UNKNOWN_PERSITENCE_UNIT = "1006";
  //Missing persistence unit name.
  public static final String MISSING_PERSITENCE_UNIT_NAME = "1007";
  //Exception encountered creating PU root url root.
  public static final String EXCEPTION_CREATING_PU_ROOT = "1008";
  //Exception encountered creating PU jar file url.
  public static final String EXCEPTION_CREATING_ENTITY_JAR = "1009";
  //No datasource resolved.
  public static final String UNABLE_TO_RESOLVE_DATASOURCE = "1010";
  //Exception binding persistence unit in jndi namespace.
  public static final String EXCEPTION_BINDING_PU = "1011";
  //Exception instantiating EntityManagerFactory.
  public static final String EXCEPTION_CREATING_EMF ="1012";
  //Exception encountered binding EntityManagerFactory reference.
  public static final String EXCEPTION_BINDING_EMF = "1013";
  //Exception encountered transforming class file.
  public static final String EXCEPTION_TRANSFORMING_CLASS = "1014";
  //Duplicate interceptor definition in ejb-jar.xml file
  public static final String DUPLICATE_INTERCEPTOR = "1015";
  //No around-invoke defined and no lifecycle callback methods defined
  public static final String MISSING_AROUND_INVK_OR_CLLBCK = "1016";
  //Tag: could not be defined twice.
  public static final String DUPLICATE_TAG = "1017";
  //Missing or null tag.
  public static final String MISSING_OR_NULL_TAG = "1018";
  //No binding EJB name defined.
  public static final String MISSING_BINDING_EJB_NAME = "1019";
  //Multiple default interceptor bindings defined, only 1 is allowed.
  public static final String MULTIPLE_DFLT_INTCPTR_BNDNGS = "1020";
  //Multiple class interceptor bindings defined, only 1 per ejb-name is allowed.
  public static final String MULTIPLE_CLASS_INTCPTR_BNDNGS = "1021";
  //Interceptor class not found.
  public static final String MISSING_INTERCEPTOR_CLASS = "1022";
  //Error instantiating interceptor class.
  public static final String ERR_INSTANTIATING_INTERCEPTOR = "1023";
  //Interceptor method not found.
  public static final String MISSING_INTERCEPTOR_METHOD = "1024";
  //binding ejb name is invalid.
  public static final String INVALID_BINDING_EJB_NAME = "1025";
  //method tag is forbidden in default bindings
  public static final String DEFAULT_BINDING_WITH_METHOD = "1026";
  //EJB 2.1 lifecycle callback method neither annotated nor declared as callback.
  public static final String INVALID_LIFECYCLE_CLLBCK_NAME = "1027";
  //Unknown Interceptor bean definition.
  public static final String MISSING_INTERCEPTOR_DEF = "1028";
  //Interceptor callback defined more than once.
  public static final String DUPLICATE_INTERCEPTOR_CLLBACK = "1029";
  //Definition of interceptor without interceptor-class element.
  public static final String INTERCEPTOR_CLASS_NOT_DEFINED = "1030";
  //Encountered exception while getting document root.
  public static final String EXCEPTION_GET_DOCUMENT_ROOT = "1031";
  //Illegal interceptor-type value.
  public static final String ILLEGAL_INTERCEPTORY_TYPE = "1032";
  //Interceptor order used with wrong interceptor-binding.
  public static final String ILLEGAL_TAG_WITH_INTCPR_ORDER = "1033";
  //Exception instantiating dependency manager.
  public static final String EXCEPTION_INSTANTIATE_DM = "1034";
  //Exception getting persistence unit roots.
  public static final String EXCEPTION_GETTING_PU_ROOTS = "1035";
  //Interceptor method can not be final or static.
  public static final String ERR_STATIC_FINAL_INTERCEPTOR_METHOD = "1036";
  //Invalid callback class defined for lifecycle callback method.
  public static final String INVALID_CALLBACK_CLASS = "1037";
  //Overriding interceptor callback method defined in external deployment descriptor.
  public static final String OVERRIDDEN_CALLBACK_METHOD = "1038";
  
  private static final Object[][] CONTENTS = {
    //Exceptions parsing XML deployment descriptor.
    {EXCEPTION_PARSING_XML, "[{0}] - XML\u30D5\u30A1\u30A4\u30EB\u306E\u30ED\u30FC\u30C9\u4E2D/\u89E3\u6790\u4E2D\u306E\u4F8B\u5916: {1}"},
    //Invalid XML file structure encountered.
    {UNKNOWN_XML_TAG, "[{0}] - \u4E0D\u660E\u306A<{1}>\u30B5\u30D6\u30BF\u30B0\u3067\u3059: {2}\u3002"},
    //Invalid XML tag encountered.
    {UNKNOWN_XML_TAG2, "[{0}] - \u4E0D\u660E\u306A<{1}>\u30B5\u30D6\u30BF\u30B0\u3067\u3059: {2}\u3002<{3}>\u306E\u307F\u6709\u52B9\u3067\u3059\u3002"},
    //Invalid XML value encountered.
    {UNKNOWN_XML_VALUE, "[{0}] - {1}\u306E\u5024\u304C\u4E0D\u660E\u3067\u3059: {2}\u3002{3}\u306E\u307F\u6709\u52B9\u3067\u3059\u3002"},
    //Invalid XML tag attribute encountered.
    {UNKNOWN_XML_ATTRIBUTE, "[{0}] - \u4E0D\u660E\u306A<{1}>\u5C5E\u6027\u3067\u3059: {2}\u3002"},
    //Multiple persistence units with same name defined.
    {MULTIPLE_PUS_WITH_SAME_NAME, "[{0}] - \u8907\u6570\u306E\u540D\u524D\"{1}\"\u306E\u6C38\u7D9A\u6027\u30E6\u30CB\u30C3\u30C8\u304C\u540C\u3058\u6709\u52B9\u7BC4\u56F2\u306B\u5B9A\u7FA9\u3055\u308C\u3066\u3044\u307E\u3059\u3002"},
    //Unknown persistence unit name.
    {UNKNOWN_PERSITENCE_UNIT,"[{0}] - \u4E0D\u660E\u306A\u540D\u524D\"{1}\"\u306E\u6C38\u7D9A\u6027\u30E6\u30CB\u30C3\u30C8\u3067\u3059\u3002"},
    //Missing persistence unit name.
    {MISSING_PERSITENCE_UNIT_NAME, "[{0}] - \u6C38\u7D9A\u6027\u30E6\u30CB\u30C3\u30C8\u540D\u304C\u6B20\u843D\u3057\u3066\u3044\u307E\u3059\u3002\u5358\u4E00\u306E\u6C38\u7D9A\u6027\u30E6\u30CB\u30C3\u30C8\u304C\u5B9A\u7FA9\u3055\u308C\u3066\u3044\u308B\u5834\u5408\u3001\u30C7\u30D5\u30A9\u30EB\u30C8\u306E\u30E6\u30CB\u30C3\u30C8\u540D\u306E\u307F\u4F7F\u7528\u3067\u304D\u307E\u3059\u3002"},
    //Exception encountered creating PU root url root.
    {EXCEPTION_CREATING_PU_ROOT, "[{0}] - \u6C38\u7D9A\u6027\u30EB\u30FC\u30C8: {1}\u306EURL\u3092\u4F5C\u6210\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F"},
    //Exception encountered creating PU jar file url.
    {EXCEPTION_CREATING_ENTITY_JAR, "[{0}] - \u6C38\u7D9A\u6027\u30EB\u30FC\u30C8: {2}\u306B\u30A8\u30F3\u30C6\u30A3\u30C6\u30A3\u306Ejar\u30D5\u30A1\u30A4\u30EB: {1}\u306EURL\u3092\u4F5C\u6210\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F"},
    //No datasource resolved.
    {UNABLE_TO_RESOLVE_DATASOURCE,"[{0}] - \u30C7\u30FC\u30BF\u30BD\u30FC\u30B9: {1}\u3092\u89E3\u6C7A\u3067\u304D\u307E\u305B\u3093"},
    //Exception binding persistence unit in jndi namespace.
    {EXCEPTION_BINDING_PU,"[{0}] - \u6C38\u7D9A\u6027\u30E6\u30CB\u30C3\u30C8: {1}\u3092\u540D\u524D{2}\u306EEJBContext\u306B\u30D0\u30A4\u30F3\u30C9\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002"},
    //Exception instantiating EntityManagerFactory.
    {EXCEPTION_CREATING_EMF,"[{0}] - \u6C38\u7D9A\u6027\u30E6\u30CB\u30C3\u30C8{2}\u306EPersistenceProvider\u30AF\u30E9\u30B9{1}\u3092\u4F7F\u7528\u3057\u3066EntityManagerFactory\u3092\u4F5C\u6210\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002"},
    //Exception encountered binding EntityManagerFactory reference.
    {EXCEPTION_BINDING_EMF,"[{0}] - \u30A2\u30D7\u30EA\u30B1\u30FC\u30B7\u30E7\u30F3\u306EJNDI\u30CD\u30FC\u30E0\u30B9\u30DA\u30FC\u30B9\u3067\u3001EntityManagerFactory\u3092{1}\u306B\u30D0\u30A4\u30F3\u30C9\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002"},
    //Exception encountered transforming class file.
    {EXCEPTION_TRANSFORMING_CLASS,"[{0}] - \u30AF\u30E9\u30B9\u30FB\u30ED\u30FC\u30C0\u30FC{2}\u3092\u4F7F\u7528\u3057\u3066\u30A8\u30F3\u30C6\u30A3\u30C6\u30A3\u30FB\u30AF\u30E9\u30B9{1}\u3092\u5909\u63DB\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002"},
    //Duplicate interceptor definition in ejb-jar.xml file
    {DUPLICATE_INTERCEPTOR,"[{0}] - {1}\u306Eejb-jar.xml\u30D5\u30A1\u30A4\u30EB\u3067\u30A4\u30F3\u30BF\u30FC\u30BB\u30D7\u30BF\u5B9A\u7FA9\u304C\u91CD\u8907\u3057\u3066\u3044\u307E\u3059\u3002"},
    //No around-invoke defined and no lifecycle callback methods defined
    {MISSING_AROUND_INVK_OR_CLLBCK,"[{0}] - \u30A4\u30F3\u30BF\u30FC\u30BB\u30D7\u30BF{1}\u306B<around-invoke>\u304C\u306A\u3044\u304B\u3001\u30E9\u30A4\u30D5\u30B5\u30A4\u30AF\u30EB\u30FB\u30B3\u30FC\u30EB\u30D0\u30C3\u30AF\u304C\u6307\u5B9A\u3055\u308C\u307E\u3057\u305F\u3002"},
    //Tag: could not be defined twice.
    {DUPLICATE_TAG,"[{0}] - <{1}>\u30B5\u30D6\u30BF\u30B0: <{2}>\u306F\u8907\u6570\u56DE\u5B9A\u7FA9\u3067\u304D\u307E\u305B\u3093\u3002"},
    //Missing or null tag.
    {MISSING_OR_NULL_TAG,"[{0}] - <{1}>\u306E<{2}>\u30BF\u30B0\u304C\u6B20\u843D\u3057\u3066\u3044\u308B\u304BNULL\u3067\u3059"},
    //No binding EJB name defined.
    {MISSING_BINDING_EJB_NAME,"[{0}] - <interceptor-binding>\u30BF\u30B0\u306E1\u3064\u3067<ejb-name>\u304C\u6B20\u843D\u3057\u3066\u3044\u308B\u304BNULL\u3067\u3059\u3002"},
    //Multiple default interceptor bindings defined, only 1 is allowed.
    {MULTIPLE_DFLT_INTCPTR_BNDNGS,"[{0}] - \u8907\u6570\u306E\u30C7\u30D5\u30A9\u30EB\u30C8\u306Einterceptor-binding\u304C\u5B9A\u7FA9\u3055\u308C\u307E\u3057\u305F\u30021\u3064\u306E\u307F\u8A31\u53EF\u3055\u308C\u307E\u3059\u3002"},
    //Multiple class interceptor bindings defined, only 1 per ejb-name is allowed.
    {MULTIPLE_CLASS_INTCPTR_BNDNGS,"[{0}] - \u8907\u6570\u306E\u30AF\u30E9\u30B9\u306Einterceptor-binding\u304C{1}\u306B\u5B9A\u7FA9\u3055\u308C\u307E\u3057\u305F\u3002<ejb-name>\u3054\u3068\u306B1\u3064\u306E\u307F\u8A31\u53EF\u3055\u308C\u307E\u3059\u3002"},
    //Interceptor class not found.
    {MISSING_INTERCEPTOR_CLASS,"[{0}] - \u30A4\u30F3\u30BF\u30FC\u30BB\u30D7\u30BF\u30FB\u30AF\u30E9\u30B9{1}\u304C\u898B\u3064\u304B\u308A\u307E\u305B\u3093\u3067\u3057\u305F\u3002"},
    //Error instantiating interceptor class.
    {ERR_INSTANTIATING_INTERCEPTOR,"[{0}] - \u30A4\u30F3\u30BF\u30FC\u30BB\u30D7\u30BF\u30FB\u30AF\u30E9\u30B9{1}\u306F\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\u5316\u3067\u304D\u307E\u305B\u3093\u3067\u3057\u305F\u3002"},
    //Interceptor method not found.
    {MISSING_INTERCEPTOR_METHOD,"[{0}] - \u30E1\u30BD\u30C3\u30C9{2}\u304C\u30A4\u30F3\u30BF\u30FC\u30BB\u30D7\u30BF\u30FB\u30AF\u30E9\u30B9{1} (\u307E\u305F\u306F\u305D\u306E\u30B9\u30FC\u30D1\u30FC\u30AF\u30E9\u30B9\u306E1\u3064)\u306B\u5B58\u5728\u3057\u306A\u3044\u304B\u3001\u9069\u5207\u306A\u5F15\u6570\u30BF\u30A4\u30D7\u3092\u6301\u3063\u3066\u3044\u307E\u305B\u3093: {3}\u3002"},
    //binding ejb name is invalid.
    {INVALID_BINDING_EJB_NAME,"[{0}] - <interceptor-binding>\u30BF\u30B0\u306E1\u3064\u306E<ejb-name> {1}\u304C\u7121\u52B9\u3067\u3059\u3002\u30EF\u30A4\u30EB\u30C9\u30AB\u30FC\u30C9''*''\u304C\u542B\u307E\u308C\u3066\u3044\u308B\u3068\u3001\u4ED6\u306E\u6587\u5B57\u3092\u542B\u3081\u308B\u3053\u3068\u306F\u3067\u304D\u307E\u305B\u3093"},
    //method tag is forbidden in default bindings
    {DEFAULT_BINDING_WITH_METHOD,"[{0}] - \u30C7\u30D5\u30A9\u30EB\u30C8\u306Einterceptor-binding (ejb-name == *)\u306B\u306F<method>\u30BF\u30B0\u3092\u542B\u3081\u308B\u3053\u3068\u306F\u3067\u304D\u307E\u305B\u3093\u3002"},
    //EJB 2.1 lifecycle callback method neither annotated nor declared as callback.
    {INVALID_LIFECYCLE_CLLBCK_NAME,"[{0}] - Bean\u968E\u5C64\u5185\u306E\u4ED6\u306E\u30E9\u30A4\u30D5\u30B5\u30A4\u30AF\u30EB\u30FB\u30B3\u30FC\u30EB\u30D0\u30C3\u30AF\u3067\u4F7F\u7528\u3055\u308C\u308B\u5834\u5408\u3001EJB 2.1\u306E\u30E9\u30A4\u30D5\u30B5\u30A4\u30AF\u30EB\u30FB\u30B3\u30FC\u30EB\u30D0\u30C3\u30AF\u30FB\u30E1\u30BD\u30C3\u30C9({2})\u306F\u3001@{1}\u3092\u4F7F\u7528\u3057\u3066\u30A2\u30CE\u30C6\u30FC\u30B7\u30E7\u30F3\u3092\u4ED8\u3051\u308B\u304B\u3001XML\u306B\u30B3\u30FC\u30EB\u30D0\u30C3\u30AF\u3068\u3057\u3066\u5BA3\u8A00\u3055\u308C\u308B\u5FC5\u8981\u304C\u3042\u308A\u307E\u3059\u3002"},
    //Unknown Interceptor bean definition.
    {MISSING_INTERCEPTOR_DEF, "[{0}] - \u3053\u306EBean\u306E\u30A4\u30F3\u30BF\u30FC\u30BB\u30D7\u30BF\u30FB\u30D0\u30A4\u30F3\u30C7\u30A3\u30F3\u30B0\u306E1\u3064\u304C\u672A\u5B9A\u7FA9\u306E\u30A4\u30F3\u30BF\u30FC\u30BB\u30D7\u30BF{1}\u3092\u53C2\u7167\u3057\u3066\u3044\u307E\u3059\u3002"},
    //Interceptor callback defined more than once.
    {DUPLICATE_INTERCEPTOR_CLLBACK, "[{0}] \u30A4\u30F3\u30BF\u30FC\u30BB\u30D7\u30BF\u30FB\u30B3\u30FC\u30EB\u30D0\u30C3\u30AF{1}\u306F\u3001\u540C\u3058\u30AF\u30E9\u30B9\u30671\u56DE\u4EE5\u4E0A({2}\u304A\u3088\u3073{3})\u5BA3\u8A00\u3067\u304D\u307E\u305B\u3093: {4}\u3002"},
    //Definition of interceptor without interceptor-class element.
    {INTERCEPTOR_CLASS_NOT_DEFINED, "[{0}] - <interceptor>\u5B9A\u7FA9\u306E1\u3064\u306B<interceptor-class>\u306E\u5B9A\u7FA9\u304C\u3042\u308A\u307E\u305B\u3093\u3002"},
    //Encountered exception while getting document root.
    {EXCEPTION_GET_DOCUMENT_ROOT,"[{0}] - \u30C9\u30AD\u30E5\u30E1\u30F3\u30C8\u30FB\u30EB\u30FC\u30C8\u3092\u53D6\u5F97\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F: {1}"},
    //Illegal interceptor-type value.
    {ILLEGAL_INTERCEPTORY_TYPE, "[{0}] - interceptor-type\u306E\u5024\u304C\u7121\u52B9\u3067\u3059: {1}\u3002''bean'' (\u30C7\u30D5\u30A9\u30EB\u30C8)\u307E\u305F\u306F''singleton''\u306B\u3059\u308B\u5FC5\u8981\u304C\u3042\u308A\u307E\u3059\u3002"},
    //Interceptor order used with wrong interceptor-binding.
    {ILLEGAL_TAG_WITH_INTCPR_ORDER, "[{0}] - interceptor-order\u304C\u4F7F\u7528\u3055\u308C\u3066\u3044\u308B\u5834\u5408\u3001interceptor-binding\u30B5\u30D6\u30BF\u30B0: {1}\u306E\u4F7F\u7528\u306F\u8A31\u53EF\u3055\u308C\u307E\u305B\u3093\u3002"},
    //Exception instantiating dependency manager.
    {EXCEPTION_INSTANTIATE_DM,"[{0}] - \u30A4\u30F3\u30BF\u30FC\u30BB\u30D7\u30BF\u30FB\u30AF\u30E9\u30B9{1}\u306E\u4F9D\u5B58\u6027\u30DE\u30CD\u30FC\u30B8\u30E3\u3092\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\u5316\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002"},
    //Exception getting persistence unit roots.
    {EXCEPTION_GETTING_PU_ROOTS,"[{0}] - \u6C38\u7D9A\u6027\u30E6\u30CB\u30C3\u30C8\u306E\u30EB\u30FC\u30C8\u3092\u53D6\u5F97\u4E2D\u306B\u4F8B\u5916\u304C\u767A\u751F\u3057\u307E\u3057\u305F: {1}"},
    //Interceptor method can not be final or static.
    {ERR_STATIC_FINAL_INTERCEPTOR_METHOD, "[{0}] - \u30A4\u30F3\u30BF\u30FC\u30BB\u30D7\u30BF\u30FB\u30AF\u30E9\u30B9{2}\u306E\u30A4\u30F3\u30BF\u30FC\u30BB\u30D7\u30BF\u30FB\u30E1\u30BD\u30C3\u30C9{1}\u306F\u3001final\u307E\u305F\u306Fstatic\u3068\u3057\u3066\u5BA3\u8A00\u3067\u304D\u307E\u305B\u3093\u3002"},
    //Invalid callback class defined for lifecycle callback method.
    {INVALID_CALLBACK_CLASS, "[{0}] - {3}\u30B3\u30FC\u30EB\u30D0\u30C3\u30AF\u306B\u5B9A\u7FA9\u3055\u308C\u305Fcallback-class {2}\u304C\u3001\u30A4\u30F3\u30BF\u30FC\u30BB\u30D7\u30BF\u30FB\u30AF\u30E9\u30B9{1}\u307E\u305F\u306F\u305D\u306E\u30B9\u30FC\u30D1\u30FC\u30AF\u30E9\u30B9\u306E\u3044\u305A\u308C\u304B\u3068\u4E00\u81F4\u3057\u3066\u3044\u307E\u305B\u3093\u3002"},
    //Overriding interceptor callback method defined in external deployment descriptor.
    {OVERRIDDEN_CALLBACK_METHOD, "[{0}] - ejb-jar.xml\u30C7\u30D7\u30ED\u30A4\u30E1\u30F3\u30C8\u30FB\u30C7\u30A3\u30B9\u30AF\u30EA\u30D7\u30BF\u3067\u306F\u3001\u30AF\u30E9\u30B9{3}\u3067\u4E0A\u66F8\u304D\u3055\u308C\u308B\u305F\u3081\u3001\u30AF\u30E9\u30B9{2}\u306B\u5B9A\u7FA9\u3055\u308C\u305F\u30E9\u30A4\u30D5\u30B5\u30A4\u30AF\u30EB\u30FB\u30A4\u30F3\u30BF\u30FC\u30BB\u30D7\u30BF\u30FB\u30B3\u30FC\u30EB\u30D0\u30C3\u30AF\u30FB\u30E1\u30BD\u30C3\u30C9{1}\u306F\u8868\u793A\u3055\u308C\u307E\u305B\u3093\u3002"},
  };
  
  
  /**
   * ResourceBundle calls this to fill its lookup table, and the table is built from this shared
   * static array rather than from a fresh copy. Any change to CONTENTS at run time would reach
   * every later instance of this class that has not yet built its table. Bundle instances are
   * usually cached by ResourceBundle.getBundle, so such a change may also go unseen by an instance
   * that was already loaded. This bundle is picked for the Japanese locale by its _ja name suffix.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }  
}
