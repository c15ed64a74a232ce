/*
 * Supplies the Traditional Chinese (zh_TW) texts for EJB deployment log messages, keyed by IDs of
 * the form J2EE EJB-030nn. Every text sits in one static two-column table built once when the
 * class is loaded. getContents hands out that table, so all instances share it and a lookup builds
 * nothing. There is no logic here: changing a message means editing its string, and adding one
 * means adding a row whose key matches the ID the logging code asks for. Inside each text,
 * numbered placeholders such as {0} and {1} mark where the message arguments go, by position, and
 * most texts open with a bracketed {0} or {0}:{1} prefix.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 *  zh_TW EJB Application Deployment Messages
 */
public class EJBDeploymentMessageBundle_zh_TW extends LogMessageBundle 
  implements EJBMessageIDs {

  /**
   * Each row pairs column 0, the message ID, with column 1, its text. Long texts are joined from
   * several literals with +, which adds no separator, so any space between the parts must sit
   * inside a literal, as at the end of the first part of 03002. The Chinese is spelled as Java
   * Unicode escape sequences, which the compiler turns into single characters, so the file stays
   * ASCII and the runtime strings do not depend on the source encoding. Keys run from J2EE
   * EJB-03001 to 03047, then 03049. Example: with arguments app and ejb/Home, 03014 becomes "[app]
   * " followed by the text and ending with ejb/Home and a period. 03036 places {2} ahead of {1},
   * because the argument order is fixed by the caller while the word order follows the
   * translation. A text that holds a placeholder writes a literal apostrophe doubled, as in 03005,
   * while 03006 and 03033, which have none, keep single ones.
   */
  private static final Object[][] CONTENTS = new Object[][] 
  { 
    // 3000 Deployment
    { "J2EE EJB-03001", "[{0}: EJB \u6A21\u7D44\u672A\u5305\u542B\u4EFB\u4F55 Bean." },
    { "J2EE EJB-03002", "[{0}] \u4E0D\u652F\u63F4\u5B9A\u7FA9\u591A\u500B\u4FDD\u5B58\u7BA1\u7406\u7A0B\u5F0F\u9805\u76EE. "
        + "\u4FDD\u5B58\u7BA1\u7406\u7A0B\u5F0F\u5DF2\u7D93\u8A2D\u6210 {1}." },
    { "J2EE EJB-03003", "[{0}] \u901A\u77E5\u4FDD\u5B58\u7BA1\u7406\u7A0B\u5F0F\u6642\u767C\u751F\u7570\u5E38\u72C0\u6CC1 "
        + "(\u4F5C\u696D {1}): {2}." },
    { "J2EE EJB-03004", "[{0}] \u53D6\u5F97\u9810\u8A2D\u7684\u8CC7\u6599\u4F86\u6E90\u540D\u7A31\u6642\u767C\u751F\u7570\u5E38\u72C0\u6CC1: {1}." },
    { "J2EE EJB-03005", "[{0}] \u4E0D\u652F\u63F4\u4F7F\u7528 pm-name. \u8ACB\u6539\u7528 "
        + "<persistence-manager> ''name'' \u6307\u5B9A pm \u7528\u6CD5." },
    { "J2EE EJB-03006", "\u5DF2\u4E0D\u518D\u4F7F\u7528 'native_cmp' \u7684\u503C, \u5C07\u81EA\u4EE5\u5F8C\u7684\u7248\u672C\u79FB\u9664. "
        + "\u8ACB\u6539\u7528 'orion'." },
    { "J2EE EJB-03007", "[{0}] {1} \u6A19\u8A18\u50C5\u9069\u7528\u65BC\u72C0\u614B\u6027\u968E\u6BB5\u4F5C\u696D Bean." },
    { "J2EE EJB-03008", "[{0}:{1}] \u5EFA\u7F6E\u6A21\u7D44 {2}: {3}." },
    { "J2EE EJB-03009", "[{0}:{1}] \u8F09\u5165\u6A21\u7D44 {2} \u6642\u767C\u751F\u932F\u8AA4: {3}." },
    { "J2EE EJB-03010", "\u7121\u6CD5\u8F09\u5165\u4FDD\u5B58\u7BA1\u7406\u7A0B\u5F0F\u985E\u5225 {0}." },
    { "J2EE EJB-03011", "\u7121\u6CD5\u5B58\u53D6\u5EFA\u7ACB\u4FDD\u5B58\u7BA1\u7406\u7A0B\u5F0F\u985E\u5225: {0}." },
    { "J2EE EJB-03012", "PM \u985E\u5225\u672A\u5BE6\u884C PersistenceManager \u4ECB\u9762: {0}." },
    { "J2EE EJB-03013", "[{0}] \u5EFA\u7ACB\u8A0A\u606F\u5C0E\u5411\u672C\u4F4D\u76EE\u9304." },
    { "J2EE EJB-03014", "[{0}] \u6B63\u5728\u5C07\u9060\u7AEF\u672C\u4F4D\u76EE\u9304\u9023\u7D50\u81F3 JNDI \u4F4D\u7F6E {1}." },
    { "J2EE EJB-03015", "[{0}] \u6B63\u5728\u5C07\u9060\u7AEF Bean \u8655\u7406\u7AD9\u9023\u7D50\u81F3 JNDI \u4F4D\u7F6E {1}." },
    { "J2EE EJB-03016", "[{0}] \u6B63\u5728\u5C07\u672C\u6A5F\u672C\u4F4D\u76EE\u9304\u9023\u7D50\u81F3 JNDI \u4F4D\u7F6E: {1}." },
    { "J2EE EJB-03017", "[{0}] \u6B63\u5728\u5C07\u672C\u6A5F Bean \u8655\u7406\u7AD9\u9023\u7D50\u81F3 JNDI \u4F4D\u7F6E {1}." },
    { "J2EE EJB-03018", "[{0}] \u6B63\u5728\u53D6\u6D88\u9023\u7D50 {1}." },
    { "J2EE EJB-03019", "[{0}] \u901A\u77E5\u4FDD\u5B58\u7BA1\u7406\u7A0B\u5F0F (\u4F5C\u696D {1})." },
    { "J2EE EJB-03020", "[{0}] \u7121\u6CD5\u8F09\u5165\u985E\u5225\u6A94\u6848: {1}." },
    { "J2EE EJB-03021", "[{0}] \u7C3D\u7AE0\u5DF2\u77E5, \u56E0\u6B64 {1} \u6A19\u8A18\u76EE\u524D\u5FFD\u7565 <method-params> \u6A19\u8A18." },
    { "J2EE EJB-03022", "[{0}:{1}] ejbTimeout \u50C5\u652F\u63F4 NOTSUPPORTED "
        + "\u548C REQUIRESNEW \u4EA4\u6613\u985E\u578B. "
        + "\u9810\u8A2D\u70BA NOTSUPPORTED." },
    { "J2EE EJB-03023", "[{0}:{1}] \u5FFD\u7565\u968E\u6BB5\u4F5C\u696D\u672C\u4F4D\u76EE\u9304"
        + "\u5EFA\u7ACB\u65B9\u6CD5\u7684\u4EA4\u6613\u5C6C\u6027." },
    { "J2EE EJB-03024", "[{0}] \u4E0D\u652F\u63F4\u4F7F\u7528 old_pessimistic \u9396\u5B9A\u6A21\u5F0F. "
        + "\u5C07\u6539\u7528\u9810\u8A2D\u9396\u5B9A\u6A21\u5F0F." },
    { "J2EE EJB-03025", "[{0}] Jar \u672A\u5305\u542B CMP \u500B\u9AD4 Bean. \u5C07\u5FFD\u7565\u6307\u5B9A\u7684 <persistence-manager> \u7BC0\u9EDE." },
    { "J2EE EJB-03026", "[{0}:] \u5DF2\u4E0D\u652F\u63F4 ejbdeploy.batch \u7CFB\u7D71\u7279\u6027. "
        + "\u60A8\u53EF\u4EE5\u4F7F\u7528 orion-application.xml \u4E2D\u7684 batch-comple \u5C6C\u6027, \u6307\u5B9A\u500B\u5225\u61C9\u7528\u7A0B\u5F0F\u7684\u6279\u6B21\u7DE8\u8B6F\u6A21\u5F0F." },
    { "J2EE EJB-03027", "[{0}] \u5EFA\u7F6E EJB \u6A21\u7D44\u6642\u767C\u751F\u932F\u8AA4: {1}" },
    { "J2EE EJB-03028", "[{0}] \u9078\u53D6\u4FDD\u5B58\u7BA1\u7406\u7A0B\u5F0F\u8986\u5BEB {1}. "
        + "\u5DF2\u555F\u7528\u6E2C\u8A66\u6A21\u5F0F. "
        + "\u8ACB\u52FF\u7528\u65BC\u751F\u7522\u74B0\u5883\u4E2D." },
    { "J2EE EJB-03029", "[{0}] \u9078\u53D6\u4FDD\u5B58\u7BA1\u7406\u7A0B\u5F0F\u8986\u5BEB. \u5FFD\u7565 {1} \u7D44\u614B." },
    { "J2EE EJB-03030", "Orion \u6E2C\u8A66\u6A21\u5F0F: \u5FFD\u7565\u4E0D\u652F\u63F4\u6216\u7121\u6548\u7684 EJQ-QL \u5B57\u4E32: {0}." },
    { "J2EE EJB-03031", "[{0}] Orion \u6E2C\u8A66\u6A21\u5F0F: \u505C\u7528\u641C\u5C0B\u5668 {1}." },
    { "J2EE EJB-03032", "[{0}] Orion \u6E2C\u8A66\u6A21\u5F0F: \u505C\u7528\u9078\u53D6\u65B9\u6CD5 {1}." },
    { "J2EE EJB-03033", "[{0}] \u5DF2\u4E0D\u518D\u4F7F\u7528 USE_JAAS \u65D7\u6A19. "
        + "\u8ACB\u4F7F\u7528 orion-application.xml \u4E2D\u7684 <jazn> \u6A19\u8A18\u4F86\u8A2D\u5B9A JAAS \u652F\u63F4." },
    { "J2EE EJB-03034", "[{0}] \u6B63\u5728\u8D77\u59CB PersistenceUnitManager." },
    { "J2EE EJB-03035", "[{0}] \u5256\u6790\u4FDD\u5B58\u6839\u76EE\u9304 {1} \u7684 META-INF/persistence.xml." },
    { "J2EE EJB-03036", "[{0}] \u6B63\u5728\u8D77\u59CB\u4FDD\u5B58\u63D0\u4F9B\u8005 {2} \u4E4B\u540D\u7A31\u70BA {1} \u7684 EntityManagerFactory." },
    { "J2EE EJB-03037", "[{0}] \u6B63\u5728\u6BC0\u68C4 PersistenceUnitManager." },
    { "J2EE EJB-03038", "[{0}] \u6B63\u5728\u95DC\u9589\u540D\u7A31\u70BA {1} \u7684 EntityManagerFactory." },
    { "J2EE EJB-03039", "TopLink \u9810\u89BD\u4FDD\u5B58\u63D0\u4F9B\u8005\u5DF2\u7D93\u555F\u7528, \u4F46\u4E0D\u652F\u63F4 persistence.xml." },
    { "J2EE EJB-03040", "[{0}] \u6B63\u5728\u5C07\u540D\u7A31\u70BA {1} \u7684 EntityManagerFactory \u9023\u7D50\u81F3 {2} \u7684\u61C9\u7528\u7A0B\u5F0F\u7684 JNDI \u547D\u540D\u7A7A\u9593." },
    { "J2EE EJB-03041", "[{0}] \u5DF2\u4E0D\u518D\u4F7F\u7528 @Interceptor \u8A3B\u89E3. \u8ACB\u6539\u7528 @Interceptors." },
    { "J2EE EJB-03042", "[{0}] - \u6B64\u7248\u672C\u4E0D\u652F\u63F4 <{1}> \u5B50\u6A19\u8A18: <{2}>, \u56E0\u6B64\u5047\u8A2D\u662F\u5143\u4EF6\u985E\u5225." },
    { "J2EE EJB-03043", "\u4E0D\u652F\u63F4 <{0}> \u5B50\u6A19\u8A18: <{1}>, \u5DF2\u5FFD\u7565." },
    { "J2EE EJB-03044", "[{0}] - Bean {1} \u907A\u6F0F\u5BA3\u544A\u968E\u6BB5\u4F5C\u696D Bean \u985E\u578B (\u7121\u72C0\u614B\u6216\u72C0\u614B\u6027)" },
    { "J2EE EJB-03045", "[{0}] - {1} \u4E2D\u4E0D\u6B63\u78BA\u7684\u5C07 Bean \u985E\u578B\u91CD\u65B0\u5B9A\u7FA9\u70BA {2}." },
    { "J2EE EJB-03046", "[{0}] - \u968E\u6BB5\u4F5C\u696D Bean \u672A\u5B9A\u7FA9\u5F9E\u5C6C\u7AEF\u5B58\u53D6\u7684\u5546\u696D\u4ECB\u9762. \u7121\u6CD5\u5728\u7A0B\u5F0F\u5BE6\u969B\u57F7\u884C\u6642\u5B58\u53D6\u53CA\u4F7F\u7528 Bean." },
    { "J2EE EJB-03047", "[{0}] - XML \u4E2D \u4E4B Bean \u7684\u4EA4\u6613\u7BA1\u7406\u985E\u578B\u88AB\u932F\u8AA4\u7684\u8986\u5BEB\u70BA {1}. "
        + "\u56E0\u6B64, \u672A\u5B9A\u7FA9 Bean \u7684\u7A0B\u5F0F\u5BE6\u969B\u57F7\u884C\u884C\u70BA." },
    { "J2EE EJB-03049",    "\u5C07\u8907\u88FD\u89F8\u767C\u7A0B\u5F0F\u5F9E {0} \u91CD\u8A2D\u70BA {1}." },

    
  };
  
  /**
   * Public no-argument constructor that does nothing beyond the superclass constructor, so the
   * bundle can be created by class name alone; none of the texts depend on instance state.
   */
  public EJBDeploymentMessageBundle_zh_TW() {
    super();
  }
  
  /**
   * Returns the static CONTENTS array itself, not a copy, so every call on every instance yields
   * the same object; arrays are mutable, so a write into the returned rows would show up in all
   * later lookups.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
