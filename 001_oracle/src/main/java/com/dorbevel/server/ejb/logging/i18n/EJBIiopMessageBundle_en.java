package com.dorbevel.server.ejb.logging.i18n;

/**
 *  en EJB IIOP Messages
 */
public class EJBIiopMessageBundle_en extends EJBIiopMessageBundle
{
}
