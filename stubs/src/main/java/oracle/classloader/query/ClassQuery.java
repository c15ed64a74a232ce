/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.query;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.PolicyClassLoader;
import oracle.classloader.RecoverableByteBuffer;
import oracle.classloader.SharedCodeSource;
import oracle.classloader.util.ClassLoadEnvironment;

/**
 * A query that visits the class files of code sources. The arguments are passed to visitArgument,
 * except a last one naming a loader: then the code sources that loader sees are searched;
 * otherwise those of every loader below the extension loader. Subclasses record hits and errors
 * in the lists, and write the report in buildReport.
 */
public abstract class ClassQuery extends ReportQuery
{
	/** Hit descriptions (String). */
	protected List hits = new ArrayList();
	/** The hits sorted, set before buildReport. */
	protected String[] sortedHits;
	/** Error descriptions (String). */
	protected List errors = new ArrayList();
	protected int codeSourcesCount;
	protected int classesCount;
	protected long totalClassSize;
	protected int maxClassSize;
	protected String maxClassName = "";
	protected long startTime;
	/** The class being visited and its code source. */
	protected String currentClassName;
	protected SharedCodeSource currentSource;

	/** Takes one argument (not a trailing loader name). */
	protected abstract void visitArgument(String arg);

	/** Called after the arguments, before any class is visited. */
	protected abstract void prepare();

	protected abstract boolean shouldVisitClass(String className);

	protected abstract void visitClass(String className, byte[] classData, int classSize) throws Exception;

	protected abstract void buildReport();

	public void createQueryReport(String[] args) throws Exception
	{
		hits.clear();
		errors.clear();
		codeSourcesCount = classesCount = maxClassSize = 0;
		totalClassSize = 0;
		startTime = System.currentTimeMillis();

		int count = args.length;
		PolicyClassLoader loader = null;
		if (count > 1)
		{
			loader = ClassLoaderQuery.findLoader(args[count - 1]);
			if (loader != null)
				count--;
		}
		for (int i = 0; i < count; i++)
			visitArgument(args[i]);
		if (count == 0)
			throw new IllegalArgumentException("No arguments given.");
		prepare();

		Set sources = new LinkedHashSet();
		List loaders;
		if (loader != null)
			loaders = ClassLoaderQuery.findLoadersVisitedBy(loader);
		else
		{
			loaders = ClassLoaderQuery.getAllLoaders();
			loaders.remove(ClassLoaderQuery.getRootLoader());
			loaders.remove(ClassLoaderQuery.findLoader(ClassLoadEnvironment.getExtensionLoaderName()));
		}
		for (Iterator i = loaders.iterator(); i.hasNext();)
		{
			SharedCodeSource[] s = ((PolicyClassLoader) i.next()).getCodeSources(false);
			for (int j = 0; j < s.length; j++)
				sources.add(s[j]);
		}

		RecoverableByteBuffer buffer = new RecoverableByteBuffer(32 * 1024);
		for (Iterator i = sources.iterator(); i.hasNext();)
		{
			currentSource = (SharedCodeSource) i.next();
			codeSourcesCount++;
			String[] paths = currentSource.listFilePaths();
			for (int j = 0; j < paths.length; j++)
			{
				String path = paths[j];
				if (!path.endsWith(".class"))
					continue;
				String className = path.substring(0, path.length() - 6).replace('/', '.');
				if (!shouldVisitClass(className))
					continue;
				currentClassName = className;
				try
				{
					RecoverableByteBuffer buf = currentSource.getResourceBytes(path, buffer);
					if (buf == null)
						continue;
					buffer = buf;
					int size = buf.getBytesUsed();
					classesCount++;
					totalClassSize += size;
					if (size > maxClassSize)
					{
						maxClassSize = size;
						maxClassName = className;
					}
					visitClass(className, buf.getArray(), size);
				}
				catch (IOException e)
				{
					errors.add(className + " in " + getDisplayPath(currentSource) + ": " + e);
				}
				catch (Exception e)
				{
					errors.add(className + " in " + getDisplayPath(currentSource) + ": " + e);
				}
			}
		}
		sortedHits = (String[]) sort(hits).toArray(new String[hits.size()]);
		buildReport();
	}
}
