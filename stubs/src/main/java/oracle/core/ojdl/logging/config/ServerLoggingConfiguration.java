/*
 * Stand-in for the diagnostic log library (oracle.core.ojdl), written from the calls in this program.
 * Log records are written as XML messages to size-limited files, on top of java.util.logging.
 */
package oracle.core.ojdl.logging.config;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.core.ojdl.logging.LoggingConfigurationException;
import oracle.core.ojdl.logging.ODLHandler;
import oracle.core.ojdl.logging.ODLLevel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Applies a logging configuration file to java.util.logging:
 * <pre>
 * &lt;logging_configuration&gt;
 *   &lt;log_handlers&gt;
 *     &lt;log_handler name="h" class="..." level="..."&gt;&lt;property name="path" value="..."/&gt;...&lt;/log_handler&gt;
 *   &lt;/log_handlers&gt;
 *   &lt;loggers&gt;
 *     &lt;logger name="a.b" level="..." useParentHandlers="false"&gt;&lt;handler name="h"/&gt;&lt;/logger&gt;
 *   &lt;/loggers&gt;
 * &lt;/logging_configuration&gt;
 * </pre>
 * A handler class of ODLHandler is built from the properties path, maxFileSize, maxLogSize
 * (kilobytes), encoding and componentId; any other class must be a Handler with a public no-argument
 * constructor. A relative path is resolved against the directory of the configuration file.
 */
public class ServerLoggingConfiguration
{
	private ServerLoggingConfiguration()
	{
	}

	public static void readConfiguration(String path) throws LoggingConfigurationException
	{
		File file = new File(path);
		Document doc;
		try
		{
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		}
		catch (Exception e)
		{
			throw new LoggingConfigurationException("cannot read logging configuration " + path, e);
		}
		Map handlers = new HashMap();
		NodeList list = doc.getDocumentElement().getElementsByTagName("log_handler");
		for (int i = 0; i < list.getLength(); i++)
		{
			Element e = (Element) list.item(i);
			handlers.put(e.getAttribute("name"), createHandler(e, file.getAbsoluteFile().getParentFile()));
		}
		list = doc.getDocumentElement().getElementsByTagName("logger");
		for (int i = 0; i < list.getLength(); i++)
		{
			Element e = (Element) list.item(i);
			Logger logger = Logger.getLogger(e.getAttribute("name"));
			String level = e.getAttribute("level");
			if (level.length() > 0)
				logger.setLevel(parseLevel(level));
			String useParent = e.getAttribute("useParentHandlers");
			if (useParent.length() > 0)
				logger.setUseParentHandlers(Boolean.valueOf(useParent).booleanValue());
			NodeList refs = e.getElementsByTagName("handler");
			for (int j = 0; j < refs.getLength(); j++)
			{
				String name = ((Element) refs.item(j)).getAttribute("name");
				Handler h = (Handler) handlers.get(name);
				if (h == null)
					throw new LoggingConfigurationException("logger " + logger.getName() + " names unknown handler " + name);
				logger.addHandler(h);
			}
		}
	}

	private static Handler createHandler(Element e, File baseDir) throws LoggingConfigurationException
	{
		String name = e.getAttribute("name");
		String className = e.getAttribute("class");
		Properties props = new Properties();
		NodeList list = e.getElementsByTagName("property");
		for (int i = 0; i < list.getLength(); i++)
		{
			Element p = (Element) list.item(i);
			props.setProperty(p.getAttribute("name"), p.getAttribute("value"));
		}
		Handler handler;
		try
		{
			if (className.length() == 0 || className.startsWith(ODLHandler.class.getName()))
			{
				String path = props.getProperty("path");
				if (path == null)
					throw new LoggingConfigurationException("handler " + name + " has no path");
				File dir = new File(path);
				if (!dir.isAbsolute())
					dir = new File(baseDir, path);
				handler = new ODLHandler(dir.getPath(),
					Integer.parseInt(props.getProperty("maxFileSize", "0")),
					Integer.parseInt(props.getProperty("maxLogSize", "0")),
					props.getProperty("encoding"), props.getProperty("componentId"));
			}
			else
			{
				handler = (Handler) Class.forName(className, true, Thread.currentThread().getContextClassLoader()).newInstance();
			}
		}
		catch (LoggingConfigurationException x)
		{
			throw x;
		}
		catch (Exception x)
		{
			throw new LoggingConfigurationException("cannot create handler " + name, x);
		}
		String level = e.getAttribute("level");
		if (level.length() > 0)
			handler.setLevel(parseLevel(level));
		return handler;
	}

	private static Level parseLevel(String level) throws LoggingConfigurationException
	{
		try
		{
			return ODLLevel.parse(level.toUpperCase());
		}
		catch (IllegalArgumentException x)
		{
			throw new LoggingConfigurationException("bad level " + level, x);
		}
	}
}
