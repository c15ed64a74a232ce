/*
 * Declares the management operations for security realms, users, roles, login modules,
 * permissions, properties and assertion issuer settings. Every method declares throws Exception,
 * so callers must handle a checked exception from any call. Only signatures are given here, so
 * results and side effects depend on the implementation.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import oracle.oc4j.admin.management.mbeans.proxies.SecurityProviderManagerMBeanProxy;

public interface SecurityProviderManagerMBean extends SecurityProviderManagerMBeanProxy {
    
  /**
   * Most list methods return ArrayList. The exceptions are listUserswPerm, which returns a String;
   * the login module listings, which return a HashMap and a Vector; and listUserRoles, which
   * returns a HashMap.
   */
  ArrayList listRealms() throws Exception;
  ArrayList listUsers() throws Exception;
  /**
   * The list methods are overloaded, so a JMX invoke tells them apart only by the signature array.
   * A one-argument call must name java.lang.String to reach this form instead of listUsers().
   */
  ArrayList listUsers(String string) throws Exception;
  ArrayList listUserswRole(String string, String string2) throws Exception;
  String listUserswPerm(String string, String string2, String [] actions) throws Exception;
  ArrayList listRoles() throws Exception;
  ArrayList listRoles(String string) throws Exception;
  /**
   * The Boolean parameter is the wrapper type, so its JMX signature string is java.lang.Boolean,
   * not the primitive boolean.
   */
  ArrayList listRoles(String string, String string2, Boolean boo) throws Exception;
  ArrayList listRoleRoles(String string, String string2, Boolean boo) throws Exception;
  /**
   * The no-argument form returns a HashMap, while the one-argument overload returns a Vector.
   * Callers must cast according to which one they invoke.
   */
  HashMap listLoginModules() throws Exception;
  Vector listLoginModules(String string) throws Exception;
  String listLoginModule(String string, String string2) throws Exception;
  void addRealm(String string, String string2, String string3, String string4) throws Exception;
  void addUser(String string, String string2, String string3) throws Exception;
  void addRole(String string, String string2) throws Exception;
  void setLoginModule(String string, String string2, String string3, Map map) throws Exception;
  void remRealm(String string) throws Exception;
  void remUser(String string, String string2) throws Exception;
  void remRole(String string, String string2) throws Exception;
  void remLoginModule(String string, String string2) throws Exception;
  ArrayList listUserPerms(String string, String string2) throws Exception;
  ArrayList listRolePerms(String string, String string2) throws Exception;
  ArrayList listPrncplPerms(String string, String string2) throws Exception;
  /**
   * The grant and revoke permission methods take actions as a String[]. In a JMX invoke signature,
   * that type is named [Ljava.lang.String; which is what Class.getName returns for String[].
   */
  void grantUserPerm(String string, String string2, String string3, String [] actions) throws Exception;
  void grantRolePerm(String string, String string2, String string3, String [] actions) throws Exception;
  void grantPrncplPerm(String string, String string2, String string3, String [] actions) throws Exception;
  void grantUserRole(String string, String string2, String string3) throws Exception;
  /**
   * Takes an ArrayList as its first argument, where grantUserRole takes a single String.
   * revokeUserRoles mirrors this pair.
   */
  void grantUserRoles(ArrayList arrayList, String string, String string2) throws Exception;
  void grantRoleRole(String string, String string2, String string3) throws Exception;
  void revokeUserRole(String string, String string2, String string3) throws Exception;
  void revokeUserRoles(ArrayList arrayList, String string, String string2) throws Exception;
  void revokeRoleRole(String string, String string2, String string3) throws Exception;
  void revokeUserPerm(String string, String string2, String string3, String [] actions) throws Exception;
  void revokeRolePerm(String string, String string2, String string3, String [] actions) throws Exception;
  void revokePrncplPerm(String string, String string2, String string3, String [] actions) throws Exception;
  void setPasswd(String string, String string2, String string3, String string4) throws Exception;
  Boolean checkPwd(String string, String string2, String string3) throws Exception;
  void parseOrionXML(String string, String string2) throws Exception;
  void setProperty(String string, String string2) throws Exception;
  String getProperty(String string) throws Exception;
  void removeProperty(String string) throws Exception;
  /**
   * setproperties and getproperties handle a whole Properties object. They are separate members
   * from the single-key setProperty, getProperty and removeProperty above.
   */
  void setproperties(java.util.Properties properties) throws Exception;
  java.util.Properties getproperties() throws Exception;
  /**
   * The per-realm counts return int, while getRealmsRoleCount, getRealmsUserCount and
   * getRolesUserCount return a Map.
   */
  int getRealmRoleCount(String string) throws Exception;
  int getRealmUserCount(String string) throws Exception;
  Map getRealmsRoleCount() throws Exception;
  Map getRealmsUserCount() throws Exception;
  Map getRolesUserCount(String string) throws Exception;
  HashMap listUserRoles(String string, Boolean boo) throws Exception;
  String getJaznDataDescriptor() throws Exception;
  void setSecurityProvider(String string, java.util.Properties properties) throws Exception;
  String getsecurityProvider() throws Exception;
  Map getLDAPLoginModuleDefaultOptions(String string) throws Exception;
  String[] getLDAPLoginModuleOptions() throws Exception ;
  void validateLDAPLoginModuleOptions(Map map) throws Exception ;
  String[] getLoginModuleControlFlagTypes() throws Exception ;
  void addIndirectUser(String string, String string2) throws Exception;
  /**
   * This is the only method here that takes a Hashtable, not a Map or Properties.
   */
  void associateOC4JWithOID(Hashtable param) throws Exception;
  Boolean isOC4JAssociatedWithOID() throws Exception;
  ArrayList listOIDRealms() throws Exception;
  ArrayList listOIDRoles(String string) throws Exception;
  String getOIDDefaultRealm() throws Exception;
  String getOIDHost() throws Exception;
  String getOC4JInstanceXMLDefaultRealm() throws Exception;
  String getOC4JInstanceXMLLocationPath() throws Exception;
  String getOIDPort() throws Exception;
  /**
   * Takes five String arguments. getAssertionIssuerConfig returns the stored settings as an
   * ArrayList, and removeAssertionIssuerConfig takes one String.
   */
  void setAssertionIssuerConfig(String string, String string2, String string3, String string4, String string5) throws Exception;
  ArrayList getAssertionIssuerConfig() throws Exception ;
  void removeAssertionIssuerConfig(String string) throws Exception ;
  Boolean isConfigDirty() throws Exception ;
  Boolean isUserDeactivated(String string, String string2) throws Exception;
  void setUserDeactivation(String string, String string2, Boolean boo) throws Exception;
  String generateKey(String string) throws Exception;
  void setInstanceProperty(String string, String string2) throws Exception;
  String getInstanceProperty(String string) throws Exception;

} // end of interface
