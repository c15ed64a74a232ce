/*
 * Stand-in for the J2EE reference implementation's CMP persistence support (com.sun.ejb),
 * written from the calls in this program.
 */
package com.sun.ejb;

import javax.ejb.EJBException;

/** Helpers of the EJB container. */
public class EJBUtils
{
	private EJBUtils()
	{
	}

	/** Throws the exception as it is if it is an EJBException, otherwise wrapped in one. */
	public static void throwEJBException(Exception exception)
	{
		if (exception instanceof EJBException)
			throw (EJBException) exception;
		throw new EJBException(exception);
	}
}
