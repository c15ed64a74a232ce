/*
 * Writes each logged request line as a structured log message through a BusStopLogWriter that is
 * set up lazily. The constructor only stores the path, the log type and the sizes. The first
 * writeLog runs init, which initializes the shared LogManager from the init properties, resolves
 * the log type, opens the writer and builds a Properties template of fixed message fields. Each
 * writeLog then rewrites the per-message fields of that one template and writes it. mPath drives
 * equality, toString and the XML form.
 */
package com.dorbevel.server.http;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

import oracle.core.ojdl.BusStopLogWriter;
import oracle.core.ojdl.BusStopLogWriterException;
import oracle.core.ojdl.LogManager;
import oracle.core.ojdl.LogManagerInitException;
import oracle.core.ojdl.LogMessage;
import oracle.dms.instrument.CorrelationContext;

public class ODLRequestLogger extends StandardRequestLogger
{
	protected String mPath = null;
	protected String mCanonicalPath = null;
	/**
	 * Both size limits are held as the megabyte argument times 1000; the getters divide by 1000,
	 * so setting 10 stores 10000 and reads back as 10.
	 */
	protected int mMaxSegmentSize;

	protected int mMaxSize;
	private boolean mInitialized;
	/**
	 * One template is reused for every message. init fills the fixed fields once, and writeLog
	 * overwrites the execution id and text on each call.
	 */
	protected Properties messageProperties;
    
	//This property has oc4j.ODLLogger.logType info
	protected Properties mInitProperties;
        
  protected LogManager mLogManager;
	protected BusStopLogWriter mLogWriter;

public ODLRequestLogger (String p_path, String p_canonicalPath, int p_maxFileSizeMB, int p_maxDirectorySizeMB, Properties initProperties) throws InstantiationException
{
	// Equal limits are accepted; only a file limit strictly above the directory limit, such as 10
	// against 5, is rejected.
	if (p_maxFileSizeMB > p_maxDirectorySizeMB)
		throw new InstantiationException("max-file-size must be less then the total size allowed in the log folder");

	mPath = p_path;
	mCanonicalPath = p_canonicalPath;
	mInitProperties = initProperties;
	// Nothing is opened here. The log manager and writer are created on the first writeLog, so a
	// bad configuration only surfaces then, as an IOException.
	mInitialized = false;

	setMaxFileSize(p_maxFileSizeMB);
	setMaxDirectorySize(p_maxDirectorySizeMB);
}

protected void init() throws IOException
{
	if (!mInitialized)
	{
		mLogManager = LogManager.getLogManager();
		try {
			mLogManager.init(mInitProperties);
		}
		catch (LogManagerInitException e) {
                e.printStackTrace ();
				throw new IOException(e.getMessage());
        }
		
		// A log type passed to the constructor wins; the init property is read only when it is
		// null.
		if(mCanonicalPath == null)
			mCanonicalPath = mInitProperties.getProperty("oc4j.ODLLogger.logType");

		if(mCanonicalPath == null)
		{
			System.out.println("ODLLogger: logType not supplied");
			throw new IOException("ODLLogger: logType not supplied");
		}
        
		try
		{
			// The writer gets the scaled sizes, so a 10 MB file limit is passed as 10000.
			mLogWriter = BusStopLogWriter.create(mCanonicalPath
														   , mMaxSegmentSize
														   , mMaxSize
														   ,null
														   );			
		
		}
		catch (BusStopLogWriterException e)
		{
			System.err.println("Error: cannot create BusStopLogWriter instance");
			e.printStackTrace();
			throw new IOException(e.getMessage());
		}

		messageProperties = new Properties();
		messageProperties.setProperty("COMPONENT_ID","OC4J");
		messageProperties.setProperty("MSG_TYPE","NOTIFICATION");
		messageProperties.setProperty("MSG_LEVEL","1");
		
		// The flag is set only after every step has succeeded. A failure at any step leaves it
		// false, and the next writeLog repeats the whole of init, including LogManager.init.
		mInitialized = true;
	}
}

public int writeLog (int pos, byte[] buffer) throws IOException
{
	if (!mInitialized)
		init();

	// With no execution context, the id key is removed so that the previous message's id is not
	// carried into this one.
	LogMessage.InstanceId instanceId = CorrelationContext.getExecContextId();
	if(instanceId!=null)
	{
		messageProperties.setProperty("EXEC_CONTEXT_UNIQUE_ID"
								, instanceId.getUniqueId());
	}
	else
	{
		messageProperties.remove("EXEC_CONTEXT_UNIQUE_ID");
	}
	
	// Only the first pos bytes of buffer are the text, decoded with the platform default charset;
	// pos 5 takes bytes 0 to 4.
	messageProperties.setProperty("MSG_TEXT"
								, new String(buffer, 0, pos));
	LogMessage message = new LogMessage(messageProperties);
	mLogWriter.write(message,true);
	// Returns 0 on success whatever the length written.
	return 0;
}

public boolean equals (Object obj)
{
	if (obj instanceof ODLRequestLogger)
	{
		ODLRequestLogger logger = (ODLRequestLogger) obj;
		// Loggers with the same path are equal even when their sizes or log types differ.
		if (logger.mPath.equals(this.mPath))
		{
			return true;
		}
	}

	return false;
}

public void setMaxFileSize (int p_mb)
{
	this.mMaxSegmentSize = p_mb * 1000;
}

public void setMaxDirectorySize (int p_mb)
{
	this.mMaxSize = p_mb * 1000;
}

public int getMaxFileSize ()
{
	return this.mMaxSegmentSize / 1000;
}

public int getMaxDirectorySize ()
{
	return this.mMaxSize / 1000;
}

public void writeXML (PrintWriter out, String indent) throws IOException
{
	// Emits one self-closing element, indented one tab deeper than indent, with the sizes in
	// megabytes.
	out.write (indent + "\t<odl-access-log path=\"" + this.mPath + "\"");
	out.write (" max-file-size=\"" + this.getMaxFileSize() + "\"");
	out.write (" max-directory-size=\"" + this.getMaxDirectorySize() + "\"");
	out.println (" />");
}

  public String toString (){
    StringBuffer sb = new StringBuffer();
    sb.append("ODLLogger path: ");
    sb.append(mPath);
    sb.append(" maxFileSize: ");
    sb.append(getMaxFileSize());
    sb.append(" maxDirectorySize: ");
    sb.append(getMaxDirectorySize());
    return(sb.toString());
  }
}
