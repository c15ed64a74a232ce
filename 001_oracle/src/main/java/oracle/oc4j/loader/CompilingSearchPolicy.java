/*
 * Maps a requested class name to a source file under one directory and a class file under another,
 * and compares their modification times. When the class file is missing or older, it runs the
 * server's compiler and writes each produced class under the classes directory. Only loadClass
 * does work, and it returns null whether or not compilation succeeded. Compilation is serialized
 * per policy instance by the synchronized method and across callers by locking the compiler
 * object. I/O, compilation and instantiation errors are logged to the application, not thrown.
 */
package oracle.oc4j.loader;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.compiler.CompiledObject;
import com.dorbevel.compiler.LinkedCompiler;
import com.dorbevel.compiler.SourceObject;
import com.dorbevel.io.IOUtils;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.http.HttpApplication;
import com.dorbevel.util.ByteString;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.classloader.PolicyClassLoader;
import oracle.classloader.SearchPolicy;

/**
 * The development-mode search step of a web module loader: before a class is looked up, its
 * source in the module's source directory is compiled into WEB-INF/classes when the source is
 * newer than the class file. The step itself finds nothing; the steps after it load the fresh
 * class file.
 */
public class CompilingSearchPolicy extends SearchPolicy {

    private final ApplicationServer server;
    private final HttpApplication application;
    private final File sourceDirectory;
    private final File classesDirectory;

    public CompilingSearchPolicy(ApplicationServer server, HttpApplication application,
                                 File sourceDirectory, File classesDirectory) {
        super("compile-source");
        this.server = server;
        this.application = application;
        this.sourceDirectory = sourceDirectory;
        this.classesDirectory = classesDirectory;
    }

    /**
     * Compiles first and then returns null in every case, so this step never supplies a class
     * itself.
     */
    public Class loadClass(PolicyClassLoader loader, String className) {
        compileIfStale(loader, className);
        return null;
    }

    public URL getResource(PolicyClassLoader loader, String name) {
        return null;
    }

    /**
     * Adds nothing, leaving the caller's result list unchanged.
     */
    public void getResources(PolicyClassLoader loader, String name, List result) {
    }

    /**
     * Compiles the source of the top-level class of className when it is newer than its class
     * file. A compilation error is logged to the web module, and the class file, if any, stays as
     * it was.
     */
    private synchronized void compileIfStale(PolicyClassLoader loader, String className) {
        // If either directory is unset, the step does nothing, so a policy built without a source
        // directory costs only this check.
        if (sourceDirectory == null || classesDirectory == null)
            return;

        // Nested classes are compiled from their outer class's source, so "com.x.Outer$Inner"
        // becomes "com.x.Outer". A name whose '$' is at index 0 is left whole, because the check
        // needs an index above 0.
        String topLevel = className;
        int nested = topLevel.indexOf('$');
        if (nested > 0)
            topLevel = topLevel.substring(0, nested);

        // For example, "com.x.Outer" maps to com/x/Outer.java under the source directory and
        // com/x/Outer.class under the classes directory, with the platform separator in place of
        // '/'.
        String path = topLevel.replace('.', File.separatorChar);
        File source = new File(sourceDirectory, path + ".java");
        // A class with no source file in the source directory is never compiled here.
        if (!source.isFile())
            return;
        File classFile = new File(classesDirectory, path + ".class");
        // Equal timestamps count as up to date, so compilation runs only when the class file is
        // absent or strictly older than the source.
        if (classFile.isFile() && classFile.lastModified() >= source.lastModified())
            return;

        try {
            LinkedCompiler compiler = server.getCompiler();

            List sources = new ArrayList();
            sources.add(new SourceObject(topLevel, new ByteString(readFile(source))));

            Map properties = new HashMap();
            properties.put("classLoader", loader);
            properties.put("source.directory", sourceDirectory.getPath());
            properties.put("target.directory", classesDirectory.getPath());

            Collection binaries;
            // The compiler is obtained from the server and may be used by other callers, so
            // compile and reset run under its lock. Reset sits in finally so the compiler is
            // cleared even when compile throws.
            synchronized (compiler) {
                try {
                    binaries = compiler.compile(sources, properties);
                } finally {
                    compiler.reset();
                }
            }

            // The result may hold several binaries, for example one per nested class. Each is
            // written to the path derived from its own dotted name.
            for (Iterator i = binaries.iterator(); i.hasNext(); ) {
                CompiledObject binary = (CompiledObject)i.next();
                File target = new File(classesDirectory,
                                       binary.getName().replace('.', File.separatorChar) + ".class");
                File parent = target.getParentFile();
                // Missing package directories are created. If that fails, an IOException is thrown
                // and logged like a compile error.
                if (parent != null && !parent.isDirectory() && !parent.mkdirs())
                    throw new IOException("Cannot create directory " + parent);
                IOUtils.writeContent(target, binary.getData());
            }
        } catch (InstantiationException e) {
            application.log("Error compiling " + source + ": " + e.getMessage());
        } catch (CompilationException e) {
            application.log("Error compiling " + source + ": " + e.getMessage());
        } catch (IOException e) {
            application.log("Error compiling " + source + ": " + e.getMessage());
        }
    }

    private static byte[] readFile(File file) throws IOException {
        // The buffer is sized from the file length up front, and the int cast bounds it. The loop
        // is needed because read may return fewer bytes than asked. An end of stream before the
        // buffer fills, as when the file shrank, raises an IOException.
        byte[] data = new byte[(int)file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int pos = 0;
            while (pos < data.length) {
                int read = in.read(data, pos, data.length - pos);
                if (read < 0)
                    throw new IOException("Unexpected end of " + file);
                pos += read;
            }
        } finally {
            in.close();
        }
        return data;
    }
}
