/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

import java.io.Serializable;

/** The mail settings of a javax.mail.Session resource reference. */
public class MailConfiguration implements Serializable
{
	private final String username;
	private final String mailFrom;
	private final String mailHost;

	public MailConfiguration(String username, String mailFrom, String mailHost)
	{
		this.username = username;
		this.mailFrom = mailFrom;
		this.mailHost = mailHost;
	}

	public String getUsername()
	{
		return username;
	}

	public String getMailFrom()
	{
		return mailFrom;
	}

	public String getMailHost()
	{
		return mailHost;
	}
}
