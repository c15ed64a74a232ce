package com.dorbevel.net;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * MulticastClient sends over the multicast group with two senders and receives each sender's
 * writes as one message: 4000 + 3000 bytes from sender 5 and 2000 + 7000 from sender 8.
 */
public class MulticastClientTest
{
	@Test(timeout = 60000)
	public void receivesEachSendersWritesAsOneMessage() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try
		{
			MulticastClient.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
		}
		String printed = bytes.toString();
		assertTrue(printed, printed.contains("Received: A TestMessage from 5\n"
			+ "Received: a 7000 long message from 5\nReceived: a 9000 long message from 8\n"));
	}
}
