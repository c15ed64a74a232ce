/*
 * Adds nothing, so the English locale inherits the base class's English message table unchanged.
 */
package com.dorbevel.server.ejb.logging.i18n;

public class EJBInterceptorMessageBundle_en extends EJBInterceptorMessageBundle {

}
