package com.dorbevel.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

/**
 * Test helper: a server started as a user starts it (OC4JServer in a child JVM, from a copy of the
 * shipped config/ and default-web-app/ in a home folder, free ports given with -ports, the first
 * start's administrator password welcome1 typed twice), and the archives that tests deploy to it.
 */
public class RunningServer implements AutoCloseable
{
	public final File home;
	public final int http = freePort(), rmi = freePort(), jms = freePort();
	public final File log;
	private final Process process;

	/**
	 * Copies the shipped config into home (unless already there) and starts the server on it;
	 * arguments starting with -D are options of the server's JVM, the others server switches.
	 */
	public RunningServer(File home, String... arguments) throws Exception
	{
		this.home = prepare(home);
		log = new File(home, "server-" + System.nanoTime() + ".log");
		List<String> line = new ArrayList<>(Arrays.asList(java()));
		for (String argument : arguments)
			if (argument.startsWith("-D"))
				line.add(argument);
		line.addAll(Arrays.asList("-cp", classPath(),
			OC4JServer.class.getName(), "-config", "config/server.xml",
			"-ports", "http:" + http + ",rmi:" + rmi + ",jms:" + jms));
		for (String argument : arguments)
			if (!argument.startsWith("-D"))
				line.add(argument);
		process = new ProcessBuilder(line).directory(home).redirectErrorStream(true).redirectOutput(log).start();
		OutputStream in = process.getOutputStream();
		in.write("welcome1\nwelcome1\n".getBytes());
		in.flush();
		boolean started = waitFor("initialized", 120);
		assertTrue("not started:\n" + log(), started);
	}

	/** Copies the shipped config/, default-web-app/ and connectors/ into home unless there, so a test may edit them first. */
	public static File prepare(File home) throws IOException
	{
		if (!new File(home, "connectors").exists())
			copy(shipped("connectors"), new File(home, "connectors"));
		if (!new File(home, "config").exists())
			copy(shipped("config"), new File(home, "config"));
		if (!new File(home, "default-web-app").exists())
			copy(shipped("default-web-app"), new File(home, "default-web-app"));
		return home;
	}

	public String ormiUrl()
	{
		return "ormi://127.0.0.1:" + rmi;
	}

	public URL url(String path) throws IOException
	{
		return new URL("http://127.0.0.1:" + http + path);
	}

	/** The status of a GET of path on the default web site. */
	public int status(String path) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) url(path).openConnection();
		try
		{
			return connection.getResponseCode();
		}
		finally
		{
			connection.disconnect();
		}
	}

	/** The body of a GET of path on the default web site, which must answer 200. */
	public String get(String path) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) url(path).openConnection();
		assertEquals("GET " + path + "\n" + log(), 200, connection.getResponseCode());
		try (java.io.InputStream body = connection.getInputStream())
		{
			return new String(body.readAllBytes(), "UTF-8");
		}
	}

	/** Runs a main class in a child JVM on the test class path, in home, and returns its output. */
	public String run(String mainClass, String... arguments) throws Exception
	{
		List<String> line = new ArrayList<>(Arrays.asList(java(), "-cp", classPath(), mainClass));
		line.addAll(Arrays.asList(arguments));
		Process child = new ProcessBuilder(line).directory(home).redirectErrorStream(true).start();
		child.getOutputStream().close();
		byte[] bytes = child.getInputStream().readAllBytes();
		assertTrue(mainClass + " hangs", child.waitFor(60, TimeUnit.SECONDS));
		return new String(bytes);
	}

	/** Runs the admin command line (Oc4jAdminConsole) as oc4jadmin against this server. */
	public String admin(String... command) throws Exception
	{
		List<String> line = new ArrayList<>(Arrays.asList(ormiUrl(), "oc4jadmin", "welcome1"));
		line.addAll(Arrays.asList(command));
		return run("com.dorbevel.client.orion.Oc4jAdminConsole", line.toArray(new String[0]));
	}

	public String log() throws IOException
	{
		return log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
	}

	/** Waits until the server's output holds text. */
	public boolean waitFor(String text, int seconds) throws IOException, InterruptedException
	{
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end)
		{
			if (log().contains(text))
				return true;
			if (!process.isAlive())
				return log().contains(text);
			Thread.sleep(100);
		}
		return false;
	}

	/** Stops the server as Ctrl-C does (SIGTERM runs the shutdown hook). */
	@Override
	public void close() throws Exception
	{
		process.toHandle().destroy();
		if (!process.waitFor(60, TimeUnit.SECONDS))
			process.destroyForcibly();
	}

	/**
	 * Compiles the given sources (name, code, name, code …; names like "demo/Hello.java") against
	 * the test class path into dir/classes and returns that folder.
	 */
	public static File compile(File dir, String... namesAndCode) throws IOException
	{
		File classes = new File(dir, "classes");
		classes.mkdirs();
		List<String> arguments = new ArrayList<>(Arrays.asList("-proc:none", "-cp",
			System.getProperty("java.class.path"), "-d", classes.getPath()));
		for (int i = 0; i < namesAndCode.length; i += 2)
		{
			File source = new File(dir, "src/" + namesAndCode[i]);
			source.getParentFile().mkdirs();
			Files.write(source.toPath(), namesAndCode[i + 1].getBytes("UTF-8"));
			arguments.add(source.getPath());
		}
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, arguments.toArray(new String[0])));
		return classes;
	}

	/**
	 * Writes a zip archive of entries given as (name, content) pairs: content is a String, a byte[]
	 * or a File; a folder is added whole under the name as prefix ("WEB-INF/classes/").
	 */
	public static File zip(File file, Object... namesAndContents) throws IOException
	{
		file.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file)))
		{
			for (int i = 0; i < namesAndContents.length; i += 2)
			{
				String name = (String) namesAndContents[i];
				Object content = namesAndContents[i + 1];
				if (content instanceof File && ((File) content).isDirectory())
				{
					Path root = ((File) content).toPath();
					try (Stream<Path> files = Files.walk(root))
					{
						for (Path path : (Iterable<Path>) files::iterator)
							if (Files.isRegularFile(path))
								entry(zip, name + root.relativize(path).toString().replace(File.separatorChar, '/'),
									Files.readAllBytes(path));
					}
				}
				else
					entry(zip, name, content instanceof File ? Files.readAllBytes(((File) content).toPath())
						: content instanceof byte[] ? (byte[]) content : ((String) content).getBytes("UTF-8"));
			}
		}
		return file;
	}

	private static void entry(ZipOutputStream zip, String name, byte[] bytes) throws IOException
	{
		zip.putNextEntry(new ZipEntry(name));
		zip.write(bytes);
		zip.closeEntry();
	}

	private static File shipped(String name)
	{
		return new File("../" + name).exists() ? new File("../" + name) : new File(name);
	}

	/**
	 * The test class path without empty entries: surefire ends it with a separator, which would put
	 * the child's working directory on its class path.
	 */
	public static String classPath()
	{
		return String.join(File.pathSeparator, Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
			.filter(entry -> !entry.isEmpty()).toArray(String[]::new));
	}

	private static String java()
	{
		return new File(System.getProperty("java.home"), "bin/java").getPath();
	}

	/**
	 * A port free now, below the kernel's ephemeral range (32768 and up), from which outgoing
	 * connections could take it before the server binds it.
	 */
	public static int freePort()
	{
		while (true)
		{
			try (ServerSocket socket = new ServerSocket(20000 + (int) (Math.random() * 12000)))
			{
				return socket.getLocalPort();
			}
			catch (IOException taken)
			{
			}
		}
	}

	private static void copy(File from, File to) throws IOException
	{
		Path source = from.toPath();
		try (Stream<Path> files = Files.walk(source))
		{
			for (Path path : (Iterable<Path>) files::iterator)
			{
				Path target = to.toPath().resolve(source.relativize(path).toString());
				if (Files.isDirectory(path))
					Files.createDirectories(target);
				else
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
