package com.dorbevel.transaction;

import javax.transaction.xa.XAException;

/**
 * An XAException that carries the exception that caused it, so that the
 * cause travels with it to the transaction manager.
 */
public class MarshallingXAException extends XAException
{
	public MarshallingXAException(String message, Throwable cause)
	{
		super(message);
		initCause(cause);
	}

	/**
	 * @param errorCode one of the XAException error codes
	 */
	public MarshallingXAException(int errorCode, Throwable cause)
	{
		super(errorCode);
		initCause(cause);
	}
}
