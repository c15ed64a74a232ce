/*
 * Stand-in for the Oracle Notification Service client (oracle.ons), written from the calls in this
 * program. No notification daemon runs here: notifications are delivered within this JVM, so a
 * Publisher's notification reaches the matching Subscribers of the same process.
 */
package oracle.ons;

/** A failure of the notification service. */
public class ONSException extends RuntimeException
{
	public ONSException(String message)
	{
		super(message);
	}

	public ONSException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
