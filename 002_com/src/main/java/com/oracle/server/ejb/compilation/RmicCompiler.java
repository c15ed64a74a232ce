package com.oracle.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * This class is responsible for rmic compilation.
 *
 */
public class RmicCompiler {

    private final static String DEFAULT_COLOC_JAR = "oc4j.jar";

    private String m_colocJar;

    private Method m_comp;

    private Object m_compObj;


    private static final String OC4J_TOOLS_JAR_PATH = "oc4j.tools.jar.path";
    private static final String JAVA_HOME = "java.home";
    private static final String IIOP_RMIC_JAR = "iiop_rmic.jar";
    private static final String J2EE_HOME = "oracle.j2ee.home";
    private static final String ONS_ORACLE_HOME = "oracle.ons.oraclehome";
    private static final String ORACLE_HOME = "oracle.home";
    private static final String USER_DIR = "user.dir";
    private static final String JAVA_CLASS_PATH = "java.class.path";
    private static final String TOOLS_JAR = "tools.jar";
    private static final String RMIC_MAIN_CLASS = "sun.rmi.rmic.Main";


    public RmicCompiler() throws CompilationException {
        this(DEFAULT_COLOC_JAR);
    }

    public RmicCompiler(String _colocJar) throws CompilationException {
        m_colocJar = _colocJar;
        initCompiler();
    }

    private void initCompiler() throws CompilationException {
        try {
            m_compObj = getRmicCompilerObject();
            // compile(String[]) is looked up once and invoked reflectively, because the rmic class
            // is only reachable through the separate loader.
            m_comp = m_compObj.getClass().getMethod("compile", new String[0].getClass());
        } catch (Throwable t) {
            t.printStackTrace();
            System.err.println("Could not initialize rmic compiler.");
            throw new CompilationException("Could not invoke rmic");
        }
    }

    private Object getRmicCompilerObject() throws MalformedURLException, ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException, CompilationException {
        // rmic is loaded from iiop_rmic.jar and tools.jar in a separate class loader
        URLClassLoader rmicLoader = new URLClassLoader(new URL[] {getIIOPRmicJarPathURL(), getToolsJarPathURL()},
                getClass().getClassLoader());

        // The parent is this class's loader, so URLClassLoader's parent-first delegation lets
        // classes already visible there win over the two jars.
        Class rmicMainClass = Class.forName(RMIC_MAIN_CLASS, true, rmicLoader);

        // Resolves the (OutputStream, String) constructor; both Class objects are looked up on
        // first use and cached in the static fields.
        Constructor rmicConstructor = rmicMainClass.getConstructor(outputStreamClass == null ? outputStreamClass = classForName("java.io.OutputStream") : outputStreamClass,
                stringClass == null ? stringClass = classForName("java.lang.String") : stringClass);

        // rmic writes its diagnostics to System.err and gets "rmic" as its program name.
        Object compObj = rmicConstructor.newInstance(System.err, "rmic");

        return compObj;
    }

    /**
     * Returns the path to tools.jar
     *
     * @return URL of tools.jar
     * @throws MalformedURLException
     * @throws CompilationException
     */
    private URL getToolsJarPathURL() throws MalformedURLException, CompilationException {
        // -Doc4j.tools.jar.path takes precedence; otherwise java.home/../lib is searched, e.g.
        // java.home /opt/jdk/jre gives /opt/jdk/jre/../lib/tools.jar.
        String toolsPath = System.getProperty(OC4J_TOOLS_JAR_PATH);
        if (toolsPath == null) {
            File toolsJarDir = new File(new StringBuffer().append(System.getProperty(JAVA_HOME)).append(File.separator).append("..").append(File.separator).append("lib").toString());
            if (isJarFound(toolsJarDir, TOOLS_JAR)) {
                toolsPath = new StringBuffer().append(toolsJarDir.getAbsolutePath()).append(File.separator).append(TOOLS_JAR).toString();
            }
        }
        if (toolsPath == null) {
            throw new CompilationException("Unable to find tools.jar.  Please make sure you are using a full JDK installation.  You may specify the path to the tools.jar file with the -Doc4j.tools.jar.path option.");
        }
        // The URL is plain concatenation, e.g. /opt/jdk/lib/tools.jar becomes
        // file:/opt/jdk/lib/tools.jar.
        return new URL(new StringBuffer().append("file:").append(toolsPath).toString());
    }

    private URL getIIOPRmicJarPathURL() throws MalformedURLException, CompilationException {
        // Search order: oracle.j2ee.home, then oracle.ons.oraclehome (or oracle.home) plus
        // j2ee/home, else user.dir, then the colocated jar's directory on the classpath.
        String homeDir = System.getProperty(J2EE_HOME);

        // trying $J2EE_HOME
        if (!isJarFound(homeDir, IIOP_RMIC_JAR)) {
            // trying $ORACLE_HOME/j2ee/home
            homeDir = System.getProperty(ONS_ORACLE_HOME, System.getProperty(ORACLE_HOME));
            if (homeDir != null)
                homeDir = new StringBuffer(homeDir).append(File.separator).append("j2ee").append(File.separator).append("home").toString();
            else
                homeDir = System.getProperty(USER_DIR);

            // trying $ORACLE_HOME/j2ee/home
            // or the current working directory, if $ORACLE_HOME is not set
            if (!isJarFound(homeDir, IIOP_RMIC_JAR)) {
                // trying the directory of the colocated jar on the classpath
                homeDir = getHomeDirFromClasspath();

                // homeDir may be null here, in which case the message ends with "null".
                if (!isJarFound(homeDir, IIOP_RMIC_JAR)) {
                    // giving up looking for iiop_rmic.jar
                    throw new CompilationException(new StringBuffer().append("Can not find iiop_rmic.jar file in ").append(homeDir).toString());
                }
            }
        }
        // A forward slash is used instead of File.separator because this is a file: URL.
        return new URL(new StringBuffer().append("file:").append(homeDir).append("/").append(IIOP_RMIC_JAR).toString());
    }

    /**
     * Returns the home directory by looking in the classpath for the
     * colocated jar.
     *
     * @return path of the directory containing the colocated jar, or null
     */
    private String getHomeDirFromClasspath() {
        String resultDir = null;
        // Entries are split on the platform path separator; the first existing entry whose path
        // merely contains m_colocJar wins, e.g. lib/oc4j.jar gives lib.
        StringTokenizer st = new StringTokenizer(System.getProperty(JAVA_CLASS_PATH), File.pathSeparator);
        String pathElement = null;
        File cpFile = null;

        while (st.hasMoreTokens() && (resultDir == null)) {
            pathElement = st.nextToken();

            if ((pathElement != null) && (pathElement.indexOf(m_colocJar) >= 0)) {
                cpFile = new File(pathElement);
                if (cpFile.exists())
                    resultDir = cpFile.getParent();
            }
        }
        return resultDir;
    }

    private boolean isJarFound(String _dirName, String _jarName) {
        // A null directory or jar name counts as not found instead of throwing.
        return (_dirName != null) && (_jarName != null) ? isJarFound(new File(_dirName), _jarName) : false;
    }

    private boolean isJarFound(File _dir, String _jarName) {
        // Only an existing directory is listed, and the jar name must match a file name exactly.
        return (_dir != null) && (_dir.isDirectory()) ? Arrays.asList(_dir.list()).contains(_jarName) : false;
    }

    public void compile(String[] _rmicargs) throws CompilationException {
        try {
            // Only a false return from rmic counts as failure; any other result is success.
            if (m_comp.invoke(m_compObj, new Object[] {_rmicargs}) == Boolean.FALSE) {
                System.err.println("rmic compilation failed...");
                throw new CompilationException("rmic compilation failed.");
            }
        } catch (IllegalAccessException e) {
            throw new CompilationException(e.toString());
        } catch (IllegalArgumentException e) {
            throw new CompilationException(e.toString());
        } catch (InvocationTargetException e) {
            // Exceptions thrown inside rmic arrive wrapped here; only their string form is kept.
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
            // Converted to an unchecked error so the lookup can be used inline in an expression.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * Filled lazily by getRmicCompilerObject and shared by all instances.
     */
    static Class outputStreamClass;
    static Class stringClass;
}
