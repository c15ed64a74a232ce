/*
 * Runs rmic in-process by reflection. The constructor loads sun.rmi.rmic.Main through a
 * child-first class loader built from the jars that hold rmic and its ASM, creates an instance
 * writing to System.err, and looks up its compile(String[]) method. Each later compile call
 * invokes that method on the one stored instance with the given arguments. A false result or any
 * reflective failure becomes a CompilationException.
 */
package com.oracle.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * This class is responsible for rmic compilation.
 *
 */
public class RmicCompiler {

    /**
     * The compile(String[]) method of the loaded rmic main class, found once by initCompiler and
     * reused for every compile call.
     */
    private Method m_comp;

    private Object m_compObj;


    private static final String RMIC_MAIN_CLASS = "sun.rmi.rmic.Main";
    // only the ASM that rmic reads class files with has it, not the program's older ASM
    private static final String RMIC_ASM_CLASS = "org.objectweb.asm.RecordComponentVisitor";


    public RmicCompiler() throws CompilationException {
        initCompiler();
    }

    private void initCompiler() throws CompilationException {
        try {
            m_compObj = getRmicCompilerObject();
            m_comp = m_compObj.getClass().getMethod("compile", new String[0].getClass());
        } catch (Throwable t) {
            t.printStackTrace();
            System.err.println("Could not initialize rmic compiler.");
            throw new CompilationException("Could not invoke rmic");
        }
    }

    private Object getRmicCompilerObject() throws MalformedURLException, ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException, CompilationException {
        // rmic and its ASM are loaded from their jars in a separate class loader, ahead of the
        // program's older ASM, which comes first on the class path; other classes come from the
        // parent, this class's loader.
        URLClassLoader rmicLoader = new URLClassLoader(new URL[] {getJarURL(RMIC_MAIN_CLASS), getJarURL(RMIC_ASM_CLASS)},
                getClass().getClassLoader()) {
            protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Names outside the rmic and ASM packages go parent-first as usual. Names inside
                // them are looked up only in this loader's jars, so the parent's older ASM classes
                // are never picked. A class missing from those jars fails with
                // ClassNotFoundException instead of falling back to the parent.
                if (!name.startsWith("sun.rmi.rmic.") && !name.startsWith("org.glassfish.rmic.") && !name.startsWith("org.objectweb.asm."))
                    return super.loadClass(name, resolve);
                // Taking the per-name lock and checking findLoadedClass first keeps two threads
                // from defining the same class twice in this loader.
                synchronized (getClassLoadingLock(name)) {
                    Class loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
            }
        };

        Class rmicMainClass = Class.forName(RMIC_MAIN_CLASS, true, rmicLoader);

        // The parameter classes are resolved on first use and cached in the static fields, so the
        // constructor looked up is Main(OutputStream, String).
        Constructor rmicConstructor = rmicMainClass.getConstructor(outputStreamClass == null ? outputStreamClass = classForName("java.io.OutputStream") : outputStreamClass,
                stringClass == null ? stringClass = classForName("java.lang.String") : stringClass);

        Object compObj = rmicConstructor.newInstance(System.err, "rmic");

        return compObj;
    }

    /**
     * Returns the jar on the class path that holds the class, e.g. file:/x/lib/rmic-4.2.4.jar
     * for sun.rmi.rmic.Main.
     */
    private URL getJarURL(String _className) throws MalformedURLException, CompilationException {
        URL url = getClass().getClassLoader().getResource(_className.replace('.', '/') + ".class");
        if (url == null || !"jar".equals(url.getProtocol()))
            throw new CompilationException("Can not find the jar of " + _className + " on the class path");
        // For a jar URL the path is the nested URL, then !/ and the entry, e.g.
        // file:/x/lib/a.jar!/org/objectweb/asm/RecordComponentVisitor.class; cutting at the first
        // !/ leaves file:/x/lib/a.jar.
        return new URL(url.getPath().substring(0, url.getPath().indexOf("!/")));
    }

    public void compile(String[] _rmicargs) throws CompilationException {
        try {
            // invoke returns rmic's boolean result boxed, and a false result is turned into a
            // CompilationException.
            if (m_comp.invoke(m_compObj, new Object[] {_rmicargs}) == Boolean.FALSE) {
                System.err.println("rmic compilation failed...");
                throw new CompilationException("rmic compilation failed.");
            }
        } catch (IllegalAccessException e) {
            throw new CompilationException(e.toString());
        } catch (IllegalArgumentException e) {
            throw new CompilationException(e.toString());
        } catch (InvocationTargetException e) {
            throw new CompilationException(e.toString());
        } catch (com.dorbevel.compiler.CompilationException ce) {
            throw ce;
        }
    }

    /*
     * Class.forName() throws ClassNotFoundException, this is converted to
     * NoClassDefFoundError.
     */
    static Class classForName(String _className) {
        try {
            return Class.forName(_className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    static Class outputStreamClass;
    static Class stringClass;
}
