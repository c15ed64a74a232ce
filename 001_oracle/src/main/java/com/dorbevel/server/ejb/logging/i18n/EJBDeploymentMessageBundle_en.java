/*
 * Gives the en locale the default deployment messages by inheriting that table unchanged.
 */
package com.dorbevel.server.ejb.logging.i18n;

public class EJBDeploymentMessageBundle_en
extends EJBDeploymentMessageBundle
{

}
