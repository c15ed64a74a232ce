/*
 * Tests the JMS file store in three ways. The first runs the diagnostic mains of PersistentSet and
 * ServerFile, captures their console output through run, and searches it for expected lines. The
 * second serializes a set and a map, changes them, and checks that the copies report what their
 * files now hold. The third opens a file that is not a store twice. Each test makes its own temp
 * directory, so no file carries over between tests.
 */
package com.dorbevel.server.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Test;

/**
 * The JMS store's diagnostic mains on one file: PersistentSet's self-test keeps its values in the
 * file across reopening, with no warning on its output, and ServerFile dumps that file's pages and
 * records.
 */
public class PersistentSetServerFileTest
{
	@Test
	public void persistentSetKeepsValuesInTheFileThatServerFileDumps() throws Exception
	{
		String file = new File(Files.createTempDirectory("pset").toFile(), "set.dat").getPath();

		// The self-test writes into the fresh file and leaves it there; the
		// IllegalArgumentException text is looked for in the output, not caught as a throw.
		String selfTest = run(() -> PersistentSet.main(new String[] { file }));
		assertFalse(selfTest, selfTest.contains("WARNING"));
		assertTrue(selfTest, selfTest.contains("iteratorTests\nstart: [ (2) ]"));
		assertTrue(selfTest, selfTest.contains("add: java.lang.IllegalArgumentException: value is not Serializable"));
		assertTrue(selfTest, selfTest.contains("new: [ (null) ]"));
		assertTrue(selfTest, selfTest.contains("after: [ (null) ]"));

		// Reopening the file the self-test left adds hello beside its null record, which is why
		// the dump below expects both "null [" and "hello [".
		PersistentSet set = new PersistentSet(file);
		set.add("hello");
		// The set is closed before ServerFile.main reads the same file.
		set.close();
		String dump = run(() -> ServerFile.main(new String[] { file }));
		assertTrue(dump, dump.contains("page[0]: (3=queue) 512 20 PersistentSet"));
		assertTrue(dump, dump.contains("    null ["));
		assertTrue(dump, dump.contains("    hello ["));
	}

	@Test
	public void deserializedSetAndMapHoldWhatTheirFilesHold() throws Exception
	{
		File dir = Files.createTempDirectory("pset").toFile();
		PersistentSet set = new PersistentSet(new File(dir, "set.dat").getPath());
		set.add("kept");
		set.add("gone");
		// The bytes are taken while both values are present; after gone is removed and the set
		// closed, the deserialized copy must hold only {kept}, so it reflects the file and not the
		// snapshot.
		byte[] data = JMSUtils.toBytes(set);
		set.remove("gone");
		set.close();
		set = (PersistentSet) JMSUtils.toSerializable(data);
		assertEquals(Collections.singleton("kept"), new HashSet(set));
		set.close();

		PersistentMap map = new PersistentMap(new File(dir, "map.dat").getPath(), true, true, false);
		map.put("kept", "1");
		map.put("gone", "2");
		data = JMSUtils.toBytes(map);
		map.remove("gone");
		map.close();
		map = (PersistentMap) JMSUtils.toSerializable(data);
		assertEquals(Collections.singletonMap("kept", "1"), new HashMap(map));
		map.close();
	}

	@Test
	public void aFileThatIsNoStoreIsRefusedAgainWithoutALockLeftBehind() throws Exception
	{
		File file = new File(Files.createTempDirectory("pset").toFile(), "text.dat");
		Files.write(file.toPath(), "not a store".getBytes("UTF-8"));
		// Two attempts: if the first refusal left its lock behind, the second would fail with a
		// message containing "locked".
		for (int i = 0; i < 2; i++)
		{
			try
			{
				new PersistentSet(file.getPath()).close();
				fail("opened");
			}
			catch (IOException ex)
			{
				assertFalse(ex.getMessage(), ex.getMessage().contains("locked"));
			}
		}
		assertFalse(new File(file.getPath() + ".lock").exists());
	}

	private interface Main
	{
		void run() throws Exception;
	}

	/**
	 * Sends System.err into the same autoflushing buffer as System.out, so warnings and results
	 * interleave in one string. The finally block restores both streams even if main throws, but
	 * the text is returned only when main completes.
	 */
	private static String run(Main main) throws Exception
	{
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		System.setErr(System.out);
		try
		{
			main.run();
		}
		finally
		{
			System.setOut(out);
			System.setErr(err);
		}
		return bytes.toString();
	}
}
