/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

/** A log handler appending to a file; each record is flushed. */
public class LogStreamHandler extends StreamHandler
{
	private final File file;

	public LogStreamHandler(String path) throws IOException
	{
		file = new File(path);
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists())
			dir.mkdirs();
		setOutputStream(new FileOutputStream(file, true));
		setFormatter(new SimpleFormatter());
	}

	public File getFile()
	{
		return file;
	}

	public synchronized void publish(LogRecord record)
	{
		super.publish(record);
		flush();
	}

	public String toString()
	{
		return "LogStreamHandler[" + file.getPath() + "]";
	}
}
