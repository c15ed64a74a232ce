/*
 * Provides the pt_BR message table for configuration MBean exceptions as a
 * java.util.ListResourceBundle. The contents array pairs each key with a template, and
 * ListResourceBundle reads it once through getContents to build its lookup map. Numeric error
 * codes are keyed by their decimal strings and keep English templates with {n} placeholders filled
 * from caller arguments. The four named keys at the end carry localized text.
 */
package oracle.j2ee.admin.jmx.exception.config;

import java.util.ListResourceBundle;

import oracle.j2ee.admin.jmx.exception.MBeanExceptionErrorCode;

/**
 * pt_BR version of ConfigMBeanExceptionMessages
 * 
 */
public class ConfigMBeanExceptionMessages_pt_BR 
  extends    ListResourceBundle
  implements MBeanExceptionErrorCode
{
  /**
   * Integer.toString(55) yields the key "55", so a caller must ask getString for the string form,
   * never for an Integer. Row order has no effect on lookup, which is why 66 can come before 60. A
   * code with no row here, such as 57, is taken from a parent bundle when one is chained;
   * otherwise getString throws MissingResourceException.
   */
  private Object[][] contents = 
  { 
    { Integer.toString(1),
      "function is not implemented yet" },

    { Integer.toString(2), "malformed object name" },
 
    { Integer.toString(3), "register mbean failed: {0}" },

    { Integer.toString(12),
      "invalid name {0}" },

    { Integer.toString(13),
      "invalid name {0}, valid names are: {1}" },

    { Integer.toString(14),
      "invalid value type {0}" },

    { Integer.toString(15),
      "invalid value {0}" },

    { Integer.toString(16),
      "can not remove unremovable attribute {0}"},

    { Integer.toString(17),
      "invalid parameter category: {0}, comp={1}"},
 
    { Integer.toString(18),
      "invalid parameter name: {0}, category={1}, comp={2}"},

    { Integer.toString(19),
      "invalid parameter value: {0}, param={1}, category={2}, type={3}"},

    { Integer.toString(21),
      "xml parsing error: {0}"},

    { Integer.toString(22),
      "xml tag <{0}> is missing in {1}"},

    { Integer.toString(23),
      "invalid attribute name: {0} in tag <{1}>"},

    { Integer.toString(24),
      "invalid attribute value: {0} for attr {1} in tag <{2}>"},

    { Integer.toString(101),
      "file not found: {0}"},

    { Integer.toString(102),
      "file {0} write error: {1}"},

    { Integer.toString(50),
      "oc4j group already exists: {0}"},

    { Integer.toString(51),
      "oc4j group not found: {0}"},

    { Integer.toString(52),
      "invalid oc4j group name: {0}"},

    { Integer.toString(53),
      "create oc4j group fails: {0}"},

    { Integer.toString(54),
      "oc4j group not removable: {0}"},

    { Integer.toString(55),
      "oc4j instance \"{0}\" already exists in oc4j group \"{1}\""},

    { Integer.toString(56),
      "oc4j instance \"{0}\" not found in oc4j group \"{1}\""},

    { Integer.toString(58),
      "invalid oc4j instance name: {0}"},

    { Integer.toString(59),
      "create oc4j instance fails: {0}"},

    { Integer.toString(66),
      "start oc4j instance \"{0}\" fails: {1}"},

    { Integer.toString(60),
      "oc4j instance is not removable: {0}"},

    { Integer.toString(61),
      "invalid target oc4j group name: {0}"},

    { Integer.toString(62),
      "changing attribute id is not allowed: {0}"},

    { Integer.toString(67),
      "invalid jvm option: {0}"},

    { Integer.toString(68),
      "invalid jvm options: {0}"},

    { Integer.toString(69),
      "jvm option not found: {0}"},

    { Integer.toString(70),
      "can not disable, move, or remove live oc4j instance: {0}"},

    { Integer.toString(71),
      "invalid oc4j option: {0}"},

    { Integer.toString(72),
      "invalid oc4j options: {0}"},

    { Integer.toString(73),
      "oc4j option not found: {0}"},

    { Integer.toString(74),
      "can not disable or remove live oc4j group: {0}"},

    { Integer.toString(90), "optic error: {0}"},

    { Integer.toString(63),
      "remove oc4j instance fails: {0}"},

    { "OpmnIsDown", "OPMN est\u00e1 inativo" },
    { "GroupNotFound", "grupo oc4j n\u00e3o encontrado" },
    { "Oc4jNotFound", "oc4j n\u00e3o encontrado" },
    { "EmptyString", "string vazia" }

  };

  /**
   * ListResourceBundle calls this on the first lookup, and it returns the instance field itself
   * rather than a copy.
   */
  public Object[][] getContents()
  {
    // ListResourceBundle throws NullPointerException if any key or value in this array is null, so
    // every row needs both parts.
    return contents;
  }
}
