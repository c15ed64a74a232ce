/*
 * Stand-in for the diagnostic log library (oracle.core.ojdl), written from the calls in this program.
 * Log records are written as XML messages to size-limited files, on top of java.util.logging.
 */
package oracle.core.ojdl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Writes log messages into a directory as a series of files: log.xml is the current one; when it
 * passes the segment size it is renamed log1.xml, log2.xml ..., and the oldest are deleted while the
 * directory passes the total size. Sizes are in kilobytes; 0 means no limit.
 */
public class BusStopLogWriter
{
	private static final String CURRENT = "log.xml";

	private final File m_dir;
	private final String m_canonicalPath;
	private final long m_maxSegmentSize;
	private final long m_maxSize;
	private final String m_encoding;
	private OutputStream m_out;
	private long m_written;

	private BusStopLogWriter(File dir, long maxSegmentSize, long maxSize, String encoding) throws IOException
	{
		m_dir = dir;
		m_canonicalPath = dir.getCanonicalPath();
		m_maxSegmentSize = maxSegmentSize * 1024;
		m_maxSize = maxSize * 1024;
		m_encoding = encoding == null ? "UTF-8" : encoding;
	}

	/** Opens a writer on the directory, creating it when missing. */
	public static BusStopLogWriter create(String path, int maxSegmentSize, int maxSize, String encoding)
		throws BusStopLogWriterException
	{
		if (path == null)
			throw new BusStopLogWriterException("no log path");
		if (maxSegmentSize < 0 || maxSize < 0)
			throw new BusStopLogWriterException("negative log size");
		File dir = new File(path);
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new BusStopLogWriterException("cannot create log directory " + path);
		try
		{
			return new BusStopLogWriter(dir, maxSegmentSize, maxSize, encoding);
		}
		catch (IOException e)
		{
			throw new BusStopLogWriterException(e.getMessage(), e);
		}
	}

	public String getCanonicalPath()
	{
		return m_canonicalPath;
	}

	public synchronized void write(LogMessage message, boolean flush) throws IOException
	{
		byte[] bytes = (message.toXML() + System.getProperty("line.separator")).getBytes(m_encoding);
		if (m_out == null)
		{
			File current = new File(m_dir, CURRENT);
			m_written = current.length();
			m_out = new FileOutputStream(current, true);
		}
		m_out.write(bytes);
		m_written += bytes.length;
		if (flush)
			m_out.flush();
		if (m_maxSegmentSize > 0 && m_written >= m_maxSegmentSize)
			rotate();
	}

	public synchronized void flush() throws IOException
	{
		if (m_out != null)
			m_out.flush();
	}

	public synchronized void close() throws IOException
	{
		if (m_out != null)
		{
			m_out.close();
			m_out = null;
		}
	}

	private void rotate() throws IOException
	{
		close();
		int n = 1;
		while (new File(m_dir, "log" + n + ".xml").exists())
			n++;
		new File(m_dir, CURRENT).renameTo(new File(m_dir, "log" + n + ".xml"));
		if (m_maxSize <= 0)
			return;
		File[] files = m_dir.listFiles();
		if (files == null)
			return;
		Arrays.sort(files, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				long d = ((File) a).lastModified() - ((File) b).lastModified();
				return d < 0 ? -1 : d > 0 ? 1 : 0;
			}
		});
		long total = 0;
		for (int i = 0; i < files.length; i++)
			total += files[i].length();
		for (int i = 0; i < files.length && total > m_maxSize; i++)
		{
			String name = files[i].getName();
			if (name.startsWith("log") && name.endsWith(".xml") && !name.equals(CURRENT))
			{
				total -= files[i].length();
				files[i].delete();
			}
		}
	}
}
