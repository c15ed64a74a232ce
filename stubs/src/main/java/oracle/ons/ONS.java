/*
 * Stand-in for the Oracle Notification Service client (oracle.ons), written from the calls in this
 * program. No notification daemon runs here: notifications are delivered within this JVM, so a
 * Publisher's notification reaches the matching Subscribers of the same process.
 */
package oracle.ons;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The notification service of this process: the subscriber registry and the OPMN form factor. */
public class ONS
{
	private static final List subscribers = new ArrayList();

	private ONS()
	{
	}

	/**
	 * Reads the form factor (the shared secret that OPMN writes for its processes) from
	 * opmn/conf/.formfactor under the Oracle home.
	 */
	public static String readFormFactor(String oracleHome)
	{
		File file = new File(oracleHome, "opmn" + File.separator + "conf" + File.separator + ".formfactor");
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(file);
			byte[] buffer = new byte[48];
			int len = in.read(buffer);
			if (len <= 0)
				throw new ONSException("No entry found in formfactor file " + file);
			return new String(buffer, 0, len, "ISO-8859-1");
		}
		catch (IOException e)
		{
			throw new ONSException("Unable to read formfactor file " + file, e);
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	static void register(Subscriber subscriber)
	{
		synchronized (subscribers)
		{
			subscribers.add(new WeakReference(subscriber));
		}
	}

	/** Hands the notification to every live subscriber whose interest it matches. */
	static void deliver(Notification n)
	{
		List targets = new ArrayList();
		synchronized (subscribers)
		{
			for (Iterator i = subscribers.iterator(); i.hasNext();)
			{
				Subscriber s = (Subscriber) ((WeakReference) i.next()).get();
				if (s == null)
					i.remove();
				else
					targets.add(s);
			}
		}
		for (int i = 0; i < targets.size(); i++)
			((Subscriber) targets.get(i)).offer(n);
	}
}
