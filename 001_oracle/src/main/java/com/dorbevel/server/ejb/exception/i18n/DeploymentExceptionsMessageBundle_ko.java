/*
 * Supplies Korean-locale message templates for deployment errors as a ListResourceBundle. Each
 * public constant names a numeric string key, CONTENTS pairs every key with one template, and
 * getContents hands that table to the ResourceBundle machinery, which builds its key map from it.
 * Callers look a template up by key and then fill its numbered placeholders by argument index.
 * Every template opens with the {0} slot inside square brackets, so each caller passes at least
 * that leading argument.
 */
package com.dorbevel.server.ejb.exception.i18n;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle selects this class by the _ko suffix on the base name when a Korean
 * locale is requested; keys missing here are then looked up in the parent bundle chain.
 */
public class DeploymentExceptionsMessageBundle_ko extends ListResourceBundle {
  /**
   * Keys run as consecutive strings from 1000 to 1038, one per constant, and each appears exactly
   * once in CONTENTS. Lookups match the key string, not the field name, so a new message needs an
   * unused number here and a matching row below; asking for a key found in neither this bundle nor
   * its parents throws MissingResourceException.
   */
  public final static String EXCEPTION_PARSING_XML = "1000";
  /**
   * The UNKNOWN_XML_TAG template already wraps {1} in angle brackets, so callers pass the bare
   * parent tag name.
   */
  public final static String UNKNOWN_XML_TAG = "1001";
  public final static String UNKNOWN_XML_TAG2 = "1002";
  public final static String UNKNOWN_XML_VALUE = "1003";
  public final static String UNKNOWN_XML_ATTRIBUTE = "1004";
  public final static String MULTIPLE_PUS_WITH_SAME_NAME = "1005";
  public final static String UNKNOWN_PERSITENCE_UNIT = "1006";
  public final static String MISSING_PERSITENCE_UNIT_NAME = "1007";
  public final static String EXCEPTION_CREATING_PU_ROOT = "1008";
  public final static String EXCEPTION_CREATING_ENTITY_JAR = "1009";
  public final static String UNABLE_TO_RESOLVE_DATASOURCE = "1010";
  public final static String EXCEPTION_BINDING_PU = "1011";
  /**
   * The EXCEPTION_CREATING_EMF template places {2} before {1}: the index, not the position in the
   * text, decides which argument lands where. Rewording a template for grammar must therefore keep
   * each index tied to its argument.
   */
  public final static String EXCEPTION_CREATING_EMF = "1012";
  public final static String EXCEPTION_BINDING_EMF = "1013";
  public final static String EXCEPTION_TRANSFORMING_CLASS = "1014";
  public final static String DUPLICATE_INTERCEPTOR = "1015";
  public final static String MISSING_AROUND_INVK_OR_CLLBCK = "1016";
  /**
   * DUPLICATE_TAG and MISSING_OR_NULL_TAG both supply the angle brackets around {1} and {2}
   * themselves, so callers pass plain tag names.
   */
  public final static String DUPLICATE_TAG = "1017";
  public final static String MISSING_OR_NULL_TAG = "1018";
  public final static String MISSING_BINDING_EJB_NAME = "1019";
  /**
   * The MULTIPLE_DFLT_INTCPTR_BNDNGS template uses only {0}, so any further arguments a caller
   * passes are simply not shown.
   */
  public final static String MULTIPLE_DFLT_INTCPTR_BNDNGS = "1020";
  public final static String MULTIPLE_CLASS_INTCPTR_BNDNGS = "1021";
  public final static String MISSING_INTERCEPTOR_CLASS = "1022";
  public final static String ERR_INSTANTIATING_INTERCEPTOR = "1023";
  public final static String MISSING_INTERCEPTOR_METHOD = "1024";
  /**
   * The INVALID_BINDING_EJB_NAME template writes the asterisk as ''*''. Under MessageFormat rules
   * a doubled apostrophe prints one apostrophe, so the output shows '*' in quotes. A single
   * apostrophe would instead open a quoted run and stop later placeholders from being replaced;
   * ILLEGAL_INTERCEPTORY_TYPE relies on the same doubling.
   */
  public final static String INVALID_BINDING_EJB_NAME = "1025";
  public final static String DEFAULT_BINDING_WITH_METHOD = "1026";
  /**
   * The INVALID_LIFECYCLE_CLLBCK_NAME template uses {2} first and then writes @{1}, so the caller
   * passes the annotation name without the @ sign.
   */
  public final static String INVALID_LIFECYCLE_CLLBCK_NAME = "1027";
  public final static String MISSING_INTERCEPTOR_DEF = "1028";
  /**
   * The DUPLICATE_INTERCEPTOR_CLLBACK template uses {0} through {4}, five arguments, which is the
   * most of any entry. It is also the only template that omits the dash after the bracketed {0}.
   */
  public final static String DUPLICATE_INTERCEPTOR_CLLBACK = "1029";
  public final static String INTERCEPTOR_CLASS_NOT_DEFINED = "1030";
  public final static String EXCEPTION_GET_DOCUMENT_ROOT = "1031";
  public final static String ILLEGAL_INTERCEPTORY_TYPE = "1032";
  public final static String ILLEGAL_TAG_WITH_INTCPR_ORDER = "1033";
  public final static String EXCEPTION_INSTANTIATE_DM = "1034";
  public final static String EXCEPTION_GETTING_PU_ROOTS = "1035";
  public final static String ERR_STATIC_FINAL_INTERCEPTOR_METHOD="1036";
  /**
   * The INVALID_CALLBACK_CLASS template reads its placeholders in the order {3}, {2}, {1}.
   * OVERRIDDEN_CALLBACK_METHOD uses {2}, {1}, {3}. Callers still pass arguments in index order,
   * for example {0}, the interceptor class as {1}, the callback class as {2} and the callback kind
   * as {3} for INVALID_CALLBACK_CLASS.
   */
  public final static String INVALID_CALLBACK_CLASS ="1037";
  public final static String OVERRIDDEN_CALLBACK_METHOD="1038";
  /**
   * Each row is a {key, template} pair whose key is one of the constants above. ListResourceBundle
   * requires every key to be a String and forbids a null key or value; either would make building
   * the key map throw. The array is private and reached only through getContents, so the templates
   * are read only through bundle lookups.
   */
  private final static Object[][] CONTENTS =
  {
     {EXCEPTION_PARSING_XML,
      "[{0}] - xml \uD30C\uC77C \uB85C\uB4DC/\uAD6C\uBB38 \uBD84\uC11D \uC911 \uC608\uC678 \uC0AC\uD56D \uBC1C\uC0DD: {1}"},
     {UNKNOWN_XML_TAG,
      "[{0}] - \uC54C \uC218 \uC5C6\uB294 <{1}> \uD558\uC704 \uD0DC\uADF8: {2}."},
     {UNKNOWN_XML_TAG2,
      "[{0}] - \uC54C \uC218 \uC5C6\uB294 <{1}> \uD558\uC704 \uD0DC\uADF8: {2}. <{3}>\uB9CC \uC801\uD569\uD569\uB2C8\uB2E4."},
     {UNKNOWN_XML_VALUE,
      "[{0}] - \uC54C \uC218 \uC5C6\uB294 {1} \uAC12: {2}. {3}\uB9CC \uC801\uD569\uD569\uB2C8\uB2E4."},
     {UNKNOWN_XML_ATTRIBUTE,
      "[{0}] - \uC54C \uC218 \uC5C6\uB294 <{1}> \uC18D\uC131: {2}."},
     {MULTIPLE_PUS_WITH_SAME_NAME,
      "[{0}] - \uC774\uB984\uC774 \"{1}\"\uC778 \uB2E4\uC911 \uC0C1\uC8FC \uB2E8\uC704\uAC00 \uB3D9\uC77C\uD55C \uBC94\uC704\uC5D0 \uC815\uC758\uB418\uC5C8\uC2B5\uB2C8\uB2E4."},
     {UNKNOWN_PERSITENCE_UNIT,
      "[{0}] - \uC774\uB984\uC774 \"{1}\"\uC778 \uC54C \uC218 \uC5C6\uB294 \uC0C1\uC8FC \uB2E8\uC704\uC785\uB2C8\uB2E4."},
     {MISSING_PERSITENCE_UNIT_NAME,
      "[{0}] - \uC0C1\uC8FC \uB2E8\uC704 \uC774\uB984\uC774 \uB204\uB77D\uB418\uC5C8\uC2B5\uB2C8\uB2E4. \uB2E8\uC77C \uC0C1\uC8FC \uB2E8\uC704\uAC00 \uC815\uC758\uB41C \uACBD\uC6B0 \uAE30\uBCF8 \uB2E8\uC704 \uC774\uB984\uB9CC \uC0AC\uC6A9\uD560 \uC218 \uC788\uC2B5\uB2C8\uB2E4."},  
     {EXCEPTION_CREATING_PU_ROOT,
      "[{0}] - \uC0C1\uC8FC \uB8E8\uD2B8\uC5D0 \uB300\uD55C URL\uC744 \uC0DD\uC131\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D \uBC1C\uC0DD: {1}"},
     {EXCEPTION_CREATING_ENTITY_JAR,
      "[{0}] - \uC0C1\uC8FC \uB8E8\uD2B8\uC5D0 \uC5D4\uD2F0\uD2F0 jar \uD30C\uC77C {1}\uC5D0 \uB300\uD55C URL\uC744 \uC0DD\uC131\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D \uBC1C\uC0DD: {2}"},
     {UNABLE_TO_RESOLVE_DATASOURCE,
      "[{0}] - \uB370\uC774\uD130 \uC18C\uC2A4\uB97C \uBD84\uC11D\uD560 \uC218 \uC5C6\uC74C: {1}"},
     {EXCEPTION_BINDING_PU,
      "[{0}] - \uC0C1\uC8FC \uB2E8\uC704 {1}\uC744(\uB97C) {2}(\uC774)\uB77C\uB294 \uC774\uB984\uC73C\uB85C EJBContext\uC5D0 \uBC14\uC778\uB4DC\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4."},
     {EXCEPTION_CREATING_EMF,
      "[{0}] - \uC0C1\uC8FC \uB2E8\uC704 {2}\uC5D0 \uB300\uD55C PersistenceProvider \uD074\uB798\uC2A4 {1}\uC744(\uB97C) \uC0AC\uC6A9\uD558\uC5EC EntityManagerFactory\uB97C \uC0DD\uC131\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4."},
     {EXCEPTION_BINDING_EMF,
      "[{0}] - EntityManagerFactory\uB97C \uC751\uC6A9 \uD504\uB85C\uADF8\uB7A8\uC758 JNDI \uB124\uC784\uC2A4\uD398\uC774\uC2A4\uC5D0 \uC788\uB294 {1}\uC5D0 \uBC14\uC778\uB4DC\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4."},
     {EXCEPTION_TRANSFORMING_CLASS,
      "[{0}] - classloader {2}\uC744(\uB97C) \uC0AC\uC6A9\uD558\uC5EC \uC5D4\uD2F0\uD2F0 \uD074\uB798\uC2A4 {1}\uC744(\uB97C) \uBCC0\uD658\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4."},
     {DUPLICATE_INTERCEPTOR,
      "[{0}] - {1}\uC5D0 \uB300\uD55C ejb-jar.xml \uD30C\uC77C\uC5D0 \uC911\uBCF5\uB41C \uC778\uD130\uC149\uD130 \uC815\uC758\uAC00 \uC788\uC2B5\uB2C8\uB2E4."},
     {MISSING_AROUND_INVK_OR_CLLBCK,
      "[{0}] - {1} \uC778\uD130\uC149\uD130\uC5D0 \uB300\uD574 \uC9C0\uC815\uB41C <around-invoke> \uB610\uB294 \uC218\uBA85 \uC8FC\uAE30 \uCF5C\uBC31\uC774 \uC5C6\uC2B5\uB2C8\uB2E4."},
     {DUPLICATE_TAG,
      "[{0}] - <{1}> \uD558\uC704 \uD0DC\uADF8: <{2}>\uC740(\uB294) \uC5EC\uB7EC \uBC88 \uC815\uC758\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."},
     {MISSING_OR_NULL_TAG,
      "[{0}] - <{1}> \uC544\uB798\uC758 <{2}> \uD0DC\uADF8\uAC00 \uB204\uB77D\uB418\uC5C8\uAC70\uB098 \uB110\uC785\uB2C8\uB2E4."},
     {MISSING_BINDING_EJB_NAME,
      "[{0}] - <interceptor-binding> \uD0DC\uADF8 \uC911 \uD558\uB098\uC5D0 \uB300\uD55C <ejb-name>\uC774 \uB204\uB77D\uB418\uC5C8\uAC70\uB098 \uB110\uC785\uB2C8\uB2E4."},
     {MULTIPLE_DFLT_INTCPTR_BNDNGS,
      "[{0}] - \uB2E4\uC911 \uAE30\uBCF8 \uC778\uD130\uC149\uD130 \uBC14\uC778\uB529\uC774 \uC815\uC758\uB418\uC5C8\uC2B5\uB2C8\uB2E4. 1\uAC1C\uB9CC \uD5C8\uC6A9\uB429\uB2C8\uB2E4."},
     {MULTIPLE_CLASS_INTCPTR_BNDNGS,
      "[{0}] - {1}\uC5D0 \uB300\uD574 \uB2E4\uC911 \uD074\uB798\uC2A4 \uC778\uD130\uC149\uD130 \uBC14\uC778\uB529\uC774 \uC815\uC758\uB418\uC5C8\uC2B5\uB2C8\uB2E4. <ejb-name>\uB2F9 1\uAC1C\uB9CC \uD5C8\uC6A9\uB429\uB2C8\uB2E4."},
     {MISSING_INTERCEPTOR_CLASS,
      "[{0}] - \uC778\uD130\uC149\uD130 \uD074\uB798\uC2A4 {1}\uC744(\uB97C) \uCC3E\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."},
     {ERR_INSTANTIATING_INTERCEPTOR,
      "[{0}] - \uC778\uD130\uC149\uD130 \uD074\uB798\uC2A4 {1}\uC744(\uB97C) \uC778\uC2A4\uD134\uC2A4\uD654\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."},
     {MISSING_INTERCEPTOR_METHOD,
      "[{0}] - \uC778\uD130\uC149\uD130 \uD074\uB798\uC2A4 {1}(\uB610\uB294 \uD574\uB2F9 \uC218\uD37C \uD074\uB798\uC2A4 \uC911 \uD558\uB098)\uC5D0 {2} \uBA54\uC18C\uB4DC\uAC00 \uC874\uC7AC\uD558\uC9C0 \uC54A\uAC70\uB098 \uD544\uC694\uD55C \uC778\uC218 \uC720\uD615 {3}\uC774(\uAC00) \uC5C6\uC2B5\uB2C8\uB2E4."},
     {INVALID_BINDING_EJB_NAME,
      "[{0}] - <interceptor-binding> \uD0DC\uADF8 \uC911 \uD558\uB098\uC5D0 \uB300\uD574 <ejb-name> {1}\uC774(\uAC00) \uBD80\uC801\uD569\uD569\uB2C8\uB2E4. \uC640\uC77C\uB4DC \uCE74\uB4DC \uBB38\uC790 ''*''\uB97C \uD3EC\uD568\uD558\uB294 \uACBD\uC6B0\uC5D0\uB294 \uB2E4\uB978 \uBB38\uC790\uB97C \uD3EC\uD568\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."},
     {DEFAULT_BINDING_WITH_METHOD,
      "[{0}] - \uAE30\uBCF8 \uC778\uD130\uC149\uD130 \uBC14\uC778\uB529(ejb-name == *)\uC5D0\uB294 <method> \uD0DC\uADF8\uAC00 \uC788\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."},
     {INVALID_LIFECYCLE_CLLBCK_NAME,
      "[{0}] - EJB 2.1 \uC218\uBA85 \uC8FC\uAE30 \uCF5C\uBC31 \uBA54\uC18C\uB4DC({2})\uB294 Bean \uACC4\uCE35\uC5D0\uC11C \uB2E4\uB978 \uC218\uBA85 \uC8FC\uAE30 \uCF5C\uBC31\uACFC \uD568\uAED8 \uC0AC\uC6A9\uB41C \uACBD\uC6B0 xml\uC5D0\uC11C \uCF5C\uBC31\uC73C\uB85C \uC120\uC5B8\uD558\uAC70\uB098 @{1}(\uC73C)\uB85C \uC8FC\uC11D\uC744 \uB2EC\uC544\uC57C \uD569\uB2C8\uB2E4."},
     {MISSING_INTERCEPTOR_DEF,
      "[{0}] - \uC774 Bean\uC5D0 \uB300\uD55C \uC778\uD130\uC149\uD130 \uBC14\uC778\uB529 \uC911 \uD558\uB098\uAC00 \uC815\uC758\uB418\uC9C0 \uC54A\uC740 \uC778\uD130\uC149\uD130 {1}\uC744(\uB97C) \uCC38\uC870\uD569\uB2C8\uB2E4."},
     {DUPLICATE_INTERCEPTOR_CLLBACK,
      "[{0}] \uC778\uD130\uC149\uD130 \uCF5C\uBC31 {1}\uC740(\uB294) \uB3D9\uC77C\uD55C \uD074\uB798\uC2A4 {4}\uC5D0\uC11C \uB450 \uBC88 \uC774\uC0C1({2} \uBC0F {3}) \uC120\uC5B8\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."},
     {INTERCEPTOR_CLASS_NOT_DEFINED,
      "[{0}] - <interceptor> \uC815\uC758 \uC911 \uD558\uB098\uC5D0 <interceptor-class>\uAC00 \uC815\uC758\uB418\uC5B4 \uC788\uC9C0 \uC54A\uC2B5\uB2C8\uB2E4."},
     {EXCEPTION_GET_DOCUMENT_ROOT,
      "[{0}] - \uBB38\uC11C \uB8E8\uD2B8\uB97C \uAC00\uC838\uC624\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D \uBC1C\uC0DD: {1}"},
    {ILLEGAL_INTERCEPTORY_TYPE, "[{0}] - \uC798\uBABB\uB41C \uC778\uD130\uC149\uD130 \uC720\uD615 \uAC12: {1}. ''bean''(\uAE30\uBCF8\uAC12) \uB610\uB294 ''singleton''\uC774\uC5B4\uC57C \uD569\uB2C8\uB2E4."},
    {ILLEGAL_TAG_WITH_INTCPR_ORDER, 
     "[{0}] - \uC778\uD130\uC149\uD130 \uC21C\uC11C\uAC00 \uC0AC\uC6A9\uB420 \uB54C \uC778\uD130\uC149\uD130 \uBC14\uC778\uB529 \uD558\uC704 \uD0DC\uADF8 {1}\uC744(\uB97C) \uC0AC\uC6A9\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."},
    {EXCEPTION_INSTANTIATE_DM, 
     "[{0}] - \uC778\uD130\uC149\uD130 \uD074\uB798\uC2A4 {1}\uC5D0 \uB300\uD55C \uC885\uC18D\uC131 \uAD00\uB9AC\uC790\uB97C \uC778\uC2A4\uD134\uC2A4\uD654\uD558\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D\uC774 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4."},
    {EXCEPTION_GETTING_PU_ROOTS,
     "[{0}] - \uC0C1\uC8FC \uB2E8\uC704 \uB8E8\uD2B8\uB97C \uAC00\uC838\uC624\uB294 \uC911 \uC608\uC678 \uC0AC\uD56D \uBC1C\uC0DD: {1}"},
    {ERR_STATIC_FINAL_INTERCEPTOR_METHOD, 
     "[{0}] - \uC778\uD130\uC149\uD130 \uD074\uB798\uC2A4 {2}\uC758 \uC778\uD130\uC149\uD130 \uBA54\uC18C\uB4DC {1}\uC740(\uB294) \uCD5C\uC885 \uB610\uB294 \uC815\uC801\uC73C\uB85C \uC120\uC5B8\uD558\uBA74 \uC548\uB429\uB2C8\uB2E4."},
    {INVALID_CALLBACK_CLASS, 
     "[{0}] - {3} \uCF5C\uBC31\uC5D0 \uB300\uD574 \uC815\uC758\uB41C \uCF5C\uBC31 \uD074\uB798\uC2A4 {2}\uC774(\uAC00) \uC778\uD130\uC149\uD130 \uD074\uB798\uC2A4 {1} \uB610\uB294 \uD574\uB2F9 \uC218\uD37C \uD074\uB798\uC2A4\uC640 \uC77C\uCE58\uD558\uC9C0 \uC54A\uC2B5\uB2C8\uB2E4."},
    {OVERRIDDEN_CALLBACK_METHOD, "[{0}] - ejb-jar.xml \uBC30\uCE58 \uAE30\uC220\uC790\uC5D0\uC11C {2} \uD074\uB798\uC2A4\uC5D0 \uC815\uC758\uB41C \uC218\uBA85 \uC8FC\uAE30 \uC778\uD130\uC149\uD130 \uCF5C\uBC31 \uBA54\uC18C\uB4DC {1}\uC740(\uB294) {3} \uD074\uB798\uC2A4\uC5D0\uC11C \uBB34\uD6A8\uD654\uB418\uC5C8\uC73C\uBBC0\uB85C \uD45C\uC2DC\uB418\uC9C0 \uC54A\uC2B5\uB2C8\uB2E4."},
   };
/**
 * getBundle creates the bundle reflectively through this public no-argument constructor, so it
 * must stay public and take no parameters. super() only sets up the ListResourceBundle state, and
 * the table is read later through getContents.
 */
public DeploymentExceptionsMessageBundle_ko() {
  super();
}
/**
 * ListResourceBundle calls this to build its key map and then answers lookups from that map.
 * Example: a lookup of "1010" returns the UNABLE_TO_RESOLVE_DATASOURCE template, whose {0} and {1}
 * the caller then fills. The same array reference is returned on every call, so its rows must not
 * be changed after loading.
 */
protected Object[][] getContents() {
  return CONTENTS;
}
}
