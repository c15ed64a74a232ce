/*
 * Stand-in for the Oracle Notification Service client (oracle.ons), written from the calls in this
 * program. No notification daemon runs here: notifications are delivered within this JVM, so a
 * Publisher's notification reaches the matching Subscribers of the same process.
 */
package oracle.ons;

/** A subscription could not be made, e.g. because its interest expression is malformed. */
public class SubscriptionException extends Exception
{
	public SubscriptionException(String message)
	{
		super(message);
	}
}
