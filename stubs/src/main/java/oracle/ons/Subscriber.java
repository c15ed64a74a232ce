/*
 * Stand-in for the Oracle Notification Service client (oracle.ons), written from the calls in this
 * program. No notification daemon runs here: notifications are delivered within this JVM, so a
 * Publisher's notification reaches the matching Subscribers of the same process.
 */
package oracle.ons;

import java.util.LinkedList;

/**
 * Receives the notifications whose properties satisfy an interest expression: quoted
 * "name=value" terms joined by &amp; (and), | (or) and ! (not), with parentheses.
 */
public class Subscriber
{
	private final Interest interest;
	private final String component;
	private final LinkedList queue = new LinkedList();

	/** The timeout bounds the wait for the service to accept the subscription; here it is immediate. */
	public Subscriber(String subscription, String component, long timeout) throws SubscriptionException
	{
		this.interest = new Interest(subscription).parse();
		this.component = component;
		ONS.register(this);
	}

	/** The next matching notification, waiting at most timeout ms (0 waits forever); null on timeout. */
	public Notification receive(long timeout)
	{
		long end = System.currentTimeMillis() + timeout;
		synchronized (queue)
		{
			try
			{
				while (queue.isEmpty())
				{
					if (timeout <= 0)
						queue.wait();
					else
					{
						long left = end - System.currentTimeMillis();
						if (left <= 0)
							return null;
						queue.wait(left);
					}
				}
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return null;
			}
			return (Notification) queue.removeFirst();
		}
	}

	void offer(Notification n)
	{
		if (!interest.matches(n))
			return;
		synchronized (queue)
		{
			queue.addLast(n);
			queue.notifyAll();
		}
	}

	public String toString()
	{
		return "Subscriber[" + component + "]";
	}

	/** A parsed interest expression. */
	private static class Interest
	{
		private final String text;
		private int pos;
		private Node root;

		Interest(String text)
		{
			this.text = text == null ? "" : text;
		}

		Interest parse() throws SubscriptionException
		{
			skip();
			if (pos == text.length())
				root = null;
			else
			{
				root = or();
				skip();
				if (pos != text.length())
					throw error();
			}
			return this;
		}

		boolean matches(Notification n)
		{
			return root == null || root.eval(n);
		}

		private Node or() throws SubscriptionException
		{
			Node left = and();
			while (peek('|'))
			{
				pos++;
				final Node a = left;
				final Node b = and();
				left = new Node() {
					boolean eval(Notification n)
					{
						return a.eval(n) || b.eval(n);
					}
				};
			}
			return left;
		}

		private Node and() throws SubscriptionException
		{
			Node left = factor();
			while (peek('&'))
			{
				pos++;
				final Node a = left;
				final Node b = factor();
				left = new Node() {
					boolean eval(Notification n)
					{
						return a.eval(n) && b.eval(n);
					}
				};
			}
			return left;
		}

		private Node factor() throws SubscriptionException
		{
			if (peek('!'))
			{
				pos++;
				final Node a = factor();
				return new Node() {
					boolean eval(Notification n)
					{
						return !a.eval(n);
					}
				};
			}
			if (peek('('))
			{
				pos++;
				Node inner = or();
				if (!peek(')'))
					throw error();
				pos++;
				return inner;
			}
			if (peek('"'))
			{
				int end = text.indexOf('"', pos + 1);
				if (end < 0)
					throw error();
				String term = text.substring(pos + 1, end);
				pos = end + 1;
				int eq = term.indexOf('=');
				if (eq <= 0)
					throw error();
				final String name = term.substring(0, eq).trim();
				final String value = term.substring(eq + 1).trim();
				return new Node() {
					boolean eval(Notification n)
					{
						return value.equals(n.getProperty(name));
					}
				};
			}
			throw error();
		}

		private boolean peek(char c)
		{
			skip();
			return pos < text.length() && text.charAt(pos) == c;
		}

		private void skip()
		{
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
				pos++;
		}

		private SubscriptionException error()
		{
			return new SubscriptionException("Malformed subscription at position " + pos + ": " + text);
		}
	}

	private abstract static class Node
	{
		abstract boolean eval(Notification n);
	}
}
