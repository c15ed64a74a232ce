package oracle.oc4j.admin.management.callbackinterfaces;

/**
 * Callback of a Servlet MBean whose servlet is a JSP page.
 */
public interface JSPCallBackIf extends ServletCallBackIf
{
}
