/*
 * Stand-in for the J2EE reference implementation's logging class (com.sun.enterprise.log),
 * written from the calls in this program.
 */
package com.sun.enterprise.log;

import java.io.PrintStream;

/** The server's log streams. */
public class Log
{
	/** The error log: the process's standard error. */
	public static final PrintStream err = System.err;

	private Log()
	{
	}
}
