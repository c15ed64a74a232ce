/*
 * Generates the container classes of one EJB package and compiles them into the deployment's
 * wrapper class context. Generation prepares CMP tables and fields and translates EJBQL. It fills
 * the compilations list and the inherited classes collection with bean, persistence-manager,
 * dependent and web service sources, and collects home and remote interface names in interfaces.
 * compile does every step in one call, while doGenerateCode, getBatchSources, doBatchCompile and
 * doLoadCode split the work so several packages can share one compiler run. With IIOP on, rmic
 * ties and stubs go into the wrapper context and both client jars.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.Compilable;
import com.dorbevel.compiler.CompilationException;
import com.dorbevel.compiler.CompiledObject;
import com.dorbevel.compiler.SpecialCompilation;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.naming.file.FileContext;
import com.dorbevel.net.DynamicClassLoader;
import com.dorbevel.server.ApplicationConfigReference;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ServerComponent;
import com.dorbevel.server.compilation.AbstractCompilation;
import com.dorbevel.server.ejb.DataSourceConnection;
import com.dorbevel.server.ejb.DataSourceConnectionContainer;
import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.EJBPackageDeployment;
import com.dorbevel.server.ejb.compilation.optimistic.OptimisticEntityEJBObjectCompilation;
import com.dorbevel.server.ejb.database.DatabaseSchema;
import com.dorbevel.server.ejb.database.Table;
import com.dorbevel.server.ejb.database.TableNameContainer;
import com.dorbevel.server.ejb.database.TableView;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.Dependent;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.deployment.MessageDrivenBeanDescriptor;
import com.dorbevel.server.ejb.deployment.ORMapping;
import com.dorbevel.server.ejb.deployment.ORNameMapper;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;
import com.dorbevel.sql.DriverManagerDataSource;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ClassUtils;
import com.dorbevel.util.LogEvent;
import com.oracle.server.ejb.compilation.RmicCompiler;
import com.oracle.server.ejb.container.DeploymentInfo;
import com.oracle.server.ejb.container.codegen.JasperBeanGenerator;
import com.oracle.server.ejb.container.codegen.JasperHomeGenerator;
import com.oracle.server.ejb.container.deployment.ContainerEntityDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.security.AccessController;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

import oracle.j2ee.util.DynamicClassLoaderAction;
import oracle.j2ee.ws.server.codegen.WebServiceArtifactGen;
import oracle.jdbc.OracleConnection;

/**
 * Implements SpecialCompilation so that this object can be passed to compiler.setCallback when
 * IIOP is enabled, in both compileClasses and doBatchCompile.
 */
public class Compilation extends AbstractCompilation implements SpecialCompilation {

    /**
     * JVM method descriptor for a method that takes no arguments and returns void.
     */
    static final ByteString VOID_ARGS = new ByteString("()V");
    public final static boolean MANUAL_COMMIT = false;
    public final static byte MAX_USED = 5;
    /**
     * Since this is true, generateAnyOldStyle pre-compiles and compiles every bean compilation,
     * and the short-circuit means isDeployed is never consulted.
     */
    public final static boolean DEFAULT_RECOMPILE_ALL = true;

    /**
     * Platform file separator, used only to join tmpDirName with a class file path when reading
     * rmic output in addAnySpecialClasses.
     */
    private final static String fs = System.getProperty("file.separator");

    /**
     * Prefix that correctPackageName puts in front of reserved package names, so the stub for
     * javax.ejb.EJBHome is expected as org.omg.stub.javax.ejb._EJBHome_Stub.
     */
    private final static String PACKAGE_PREFIX = "org.omg.stub.";

    /**
     * These flags are read once, when the class is loaded. Each is true only when its system
     * property equals "true" ignoring case, so any other value, or none, leaves it false.
     * iiopDebug only turns on progress and error messages on standard output.
     */
    public static boolean iiopDebug=System.getProperty("iiop.debug", "false").equalsIgnoreCase("true");
    /**
     * Adds -keepgenerated to the rmic arguments and, when set, stops addAnySpecialClasses from
     * deleting the temporary rmic output directory.
     */
    public static boolean keepIiop=System.getProperty("KeepIIOPCode", "false").equalsIgnoreCase("true");
    public static boolean iiopGen=System.getProperty("GenerateIIOP", "false").equalsIgnoreCase("true");
    /**
     * Adds -verbose to the rmic arguments and prints the full argument list before rmic runs.
     */
    public static boolean iiopVerbose=System.getProperty("iiop.verbose", "false").equalsIgnoreCase("true");
    /**
     * Adds -g to the rmic arguments.
     */
    public static boolean debugIIOPWrapperCode=System.getProperty("DebugIIOPWrapperCode", "false").equalsIgnoreCase("true");

    /**
     * Set by generateWebServices or generateWebServiceRefs once they have added sources.
     * compileClasses then points the compiler's source and target directories at the package's
     * deployment directory and appends that directory to classpath.
     */
    private boolean webServiceDeployment = false;

    /**
     * The owning container supplies the application, its server, the compiler, the configuration
     * flags and the database schema used throughout.
     */
    public EJBContainer container;

    // deployment-related information
    public List defaultAllowedRoleNames;
    /**
     * Maps a list of users to the generated variable name first registered for an equal list.
     * getCallerVariable builds it lazily, and postCompilationCleanup empties it.
     */
    protected Map callerVariables;

    /**
     * Resolves and records CMP table names. The same mapper serves both getTable overloads and is
     * handed to initializeCMPFields, and its hasTables answer gates persistTables.
     */
    private ORNameMapper nameMapper = new ORNameMapper();

    /**
     * postCompilationCleanup replaces it with a new, empty Properties object rather than clearing
     * it.
     */
    protected Properties deploymentProperties = new Properties();
    protected EJBPackage ejbPackage;
    protected EJBPackageDeployment deployment;
    /**
     * Keyed by dependent class name. It stays null when the package declares no dependents, and
     * then getDependent answers null for every name.
     */
    public Map dependentCompilations;

    /**
     * BeanCompilation objects in creation order, the local one of a bean before its remote one.
     * getBeanCompilation and getCompilation search it, and postCompilationCleanup empties it.
     */
    List compilations = new ArrayList();
    List genList = new ArrayList();

    /**
     * Taken from the application config's enable-IIOP setting at construction. It is false without
     * a config reference and can be changed through setCompileIIOP.
     */
    private boolean _compileIIOP = false;

    /**
     * For each DataSourceConnectionContainer, holds the lower-cased names of tables found in the
     * database or created here, written as "schema.table" when a schema was known. Entries are
     * only ever added.
     */
    private Map         tableLists;
    /**
     * Queue of two-element arrays {TableView, DataSourceConnectionContainer}, filled by
     * createTable and drained by persistTables. It is null until the first createTable.
     */
    private List        tablesToCreate;

    /**
     * bindGeneratedRemoteHomes reads its elements as CompiledObject. It stays null until
     * generateAnyOldStyle meets a stateless service-endpoint bean without a remote interface, and
     * postCompilationCleanup resets it to null.
     */
    Vector _generatedRemoteHomeInterfaces = null;

    /**
     * Fully qualified names of the tie and stub classes that rmic should have written, filled by
     * computeGeneratedFiles. addAnySpecialClasses runs rmic only while this is empty.
     */
    Vector generatedFiles=new Vector();
    /**
     * Home and remote interface names gathered during generation, possibly null.
     * generateAnySpecialClasses prunes it to EJBHome and EJBObject subtypes before it is used to
     * name stubs and to copy interface classes into the client jars.
     */
    Vector interfaces=new Vector();
    /**
     * Path of the rmic output directory, set by getTempDirectory and deleted afterwards unless
     * keepIiop is set.
     */
    String tmpDirName=null;
    /**
     * Client jar contexts, fetched and filled in addAnySpecialClasses.
     */
    MemoryArchiveContext clientJarContext = null;
    MemoryArchiveContext appClientJarContext = null;
    /**
     * One ThrowableHandlerBlk per distinct exception set and local flag, shared by all method
     * compilations of this run.
     */
    List throwableHandlerBlks=new ArrayList();

    /**
     * Must run before any generation. It registers this compilation on the package, creates a
     * DynamicClassLoader over the package's EJB class loader, and takes the context and the
     * compiler from the application. The fields parent, loader, classpath, context, compiler and
     * classes are inherited from AbstractCompilation.
     */
    public Compilation(EJBContainer container, EJBPackageDeployment deployment, String classpath) throws InstantiationException {
        ejbPackage = deployment.getPackage();
        this.deployment = deployment;
        ejbPackage.setCompilation(this);
        this.parent = ejbPackage.getEJBClassLoader();
        final ClassLoader cloader = parent;
        // The loader is created inside AccessController.doPrivileged, so the permission check for
        // creating a class loader depends on this code's protection domain rather than on callers
        // further up the stack.
        loader = (DynamicClassLoader)AccessController.doPrivileged(
           new DynamicClassLoaderAction(cloader));
        this.classpath = classpath;

        this.container = container;
        context = container.getApplication().getContext();
        compiler = container.getApplication().getServer().getCompiler();

        ApplicationConfigReference appConfigReference = container.getApplication().getApplicationConfigReference();
        if (appConfigReference != null)
            _compileIIOP = appConfigReference.getEnableIIOP();
    }

    /**
     * Handles each container-managed entity bean in turn. The database schema is fetched once,
     * lazily, on the first such bean. A bean without a table name gets one, the name is resolved
     * through nameMapper, and then the bean's CMP fields are initialized with the same mapper.
     * Non-entity and bean-managed beans are passed over.
     */
    private void initializeCMPAndCMRFields() throws CompilationException {
        try {
            DatabaseSchema schema = null;

            for (Iterator setFieldsIterator = ejbPackage.getBeans().iterator();
                 setFieldsIterator.hasNext();) {
                BeanDescriptor descriptor = (BeanDescriptor) setFieldsIterator.next();
                if (descriptor instanceof EntityBeanDescriptor) {
                    EntityBeanDescriptor ebd = (EntityBeanDescriptor) descriptor;
                    if (ebd.isContainerManaged()) {
                        if (schema == null)
                            schema = container.getApplication().getDatabaseSchema(null);

                        // without an explicit table name, derive one from the bean location
                        boolean firmTableName = (ebd.getTableName(false) != null);
                        // Example: application "shop" and location "Order" give the table name
                        // "shop_Order" when prependDeploymentName is on, and "Order" otherwise.
                        if (!firmTableName) {
                            if(container.getConfig().prependDeploymentName()) {
                                ebd.setTableName(container.getApplication().getName()+ "_" + ebd.getLocation());
                            } else {
                                ebd.setTableName(ebd.getLocation());
                            }
                        }
                        // getTable is given the bean as the requested name, whether the name was
                        // explicit, and the shared schema. It runs before initializeCMPFields,
                        // which receives the same nameMapper.
                        getTable(ebd, firmTableName, schema);
                        ebd.initializeCMPFields(container, nameMapper);
                    }
                }
            }
        } catch (InstantiationException e) {
            // Only the message of the InstantiationException is carried into the
            // CompilationException, so its stack trace is lost.
            throw new CompilationException(e.getMessage());
        }
    }

    private void scanCMPAndCMRFields() throws CompilationException {
        Iterator setFieldsIterator = ejbPackage.getBeans().iterator();

        while (setFieldsIterator.hasNext()) {
            BeanDescriptor descriptor = (BeanDescriptor) setFieldsIterator.next();
            if (descriptor instanceof EntityBeanDescriptor) {
                EntityBeanDescriptor ebd = (EntityBeanDescriptor) descriptor;
                if (ebd.isContainerManaged()) {
                    Iterator iterator = ebd.getContainerManagedFields().iterator();
                    Map map = new HashMap();
                    while (iterator.hasNext()) {
                        ContainerManagedField field = (ContainerManagedField) iterator.next();

                        String name = field.getName();
                        String columnName = field.getDatabaseName();

                        map.put(name, field);

                        ORMapping orm = field.getORMapping();
                        if (orm != null) {
                            String foreignTableName = orm.getTableName();
                        }
                    }
                }
            }
        }
    }

    /**
     * Any exception from the translation is printed and rethrown as a CompilationException whose
     * message includes the exception's toString.
     */
    private void translateEjbqlQeries() throws CompilationException {
        try {
            ejbPackage.translateEjbqlQeries();
        } catch(Exception e) {
            e.printStackTrace();
            throw new CompilationException("Error translating EJBQL: " + e);
        }
    }

    /**
     * Compiles in one call: dependents, CMP setup, EJBQL, bean and persistence-manager generation,
     * web services, compiling, table creation, then cleanup. An exception from any step leaves the
     * later steps unrun, postCompilationCleanup included.
     */
    public void compile() throws CompilationException {
        boolean recompileAll = DEFAULT_RECOMPILE_ALL;

        // Dependent compilations are built first, so that getDependent, and with it
        // appendCloneSource, can find them while bean compilations are generated. Dependent
        // classes are loaded and initialized through the deployment's EJB class loader, and a
        // missing class fails the whole compilation.
        if(!ejbPackage.getDependents().isEmpty()) {
            dependentCompilations = new HashMap();
            Iterator iterator = ejbPackage.getDependents().iterator();
            while(iterator.hasNext()) {
                Dependent dependent = (Dependent)iterator.next();
                try {
                    dependentCompilations.put(
                        dependent.getClassName(),
                        new DependentCompilation(this, dependent, Class.forName(dependent.getClassName(), true, deployment.getEJBClassLoader()),
                            container.getApplication().getDatabaseSchema(null)));
                } catch(ClassNotFoundException e) {
                    throw new CompilationException("Failed to find dependent class " + dependent.getClassName());
                } catch (InstantiationException e) {
                    throw new CompilationException(e.getMessage());
                }
            }
        }

        initializeCMPAndCMRFields();
        translateEjbqlQeries();
        generateAnyOldStyle();
        generateAnyNewStyle();

        // Persistence managers are notified with GENERATE_CODE and handed this compilation once
        // all old- and new-style generators are registered.
        ejbPackage.notifyPMs(EJBPackage.GENERATE_CODE, this);

        if(dependentCompilations != null) {
            Iterator dependents = dependentCompilations.values().iterator();
            while(dependents.hasNext()) {
                DependentCompilation compilation = (DependentCompilation)dependents.next();
                compilation.compile();
                // Each dependent is compiled and then added to classes, so its generated source
                // reaches compileClasses along with the beans.
                classes.add(compilation);
            }
        }

        // Web service generation comes after everything else because it may set
        // webServiceDeployment, which compileClasses reads.
        generateWebServices();
        generateWebServiceRefs();

        // Compiles and binds everything gathered above, web service sources included.
        compileClasses();

        // Tables are created only after compileClasses has returned, so a compile failure creates
        // none.
        persistTables();

        // calling reset on the entity bean compilations
        for(int i=0; i<compilations.size(); i++) {
            Object compilation = compilations.get(i);
            if(compilation instanceof EntityBeanCompilation) {
                ((EntityBeanCompilation)compilation).reset();
            }
        }
        postCompilationCleanup();
    }

    /**
     * Drops per-run state: the classes collection, role names, caller variables, dependent
     * compilations, bean compilations and generated remote homes. It also resets the compiler.
     * interfaces, generatedFiles, tablesToCreate, tableLists and throwableHandlerBlks are not
     * touched here.
     */
    public void postCompilationCleanup() {
        // cleaning
        if(this.classes != null) {
            classes.clear();
        }

        if(defaultAllowedRoleNames != null) {
            defaultAllowedRoleNames.clear();
        }

        if(callerVariables != null) {
            callerVariables.clear();
        }

        if(deploymentProperties != null) {
            // A new Properties object is assigned, so any other holder of the old object keeps its
            // entries.
            deploymentProperties = new Properties();
        }

        if(dependentCompilations != null) {
            dependentCompilations.clear();
        }

        if(compiler != null) {
            compiler.reset();
        }

        if(compilations != null) {
            compilations.clear();
        }

        if(_generatedRemoteHomeInterfaces != null) {
            _generatedRemoteHomeInterfaces.clear();
            _generatedRemoteHomeInterfaces = null;
        }
    }

    /**
     * Returns the first compilation whose descriptor location equals the argument, or null when
     * none matches. For a bean with both views this is the local one, since it is added first.
     */
    public BeanCompilation getBeanCompilation(String _beanName) {
        for(int i=0; i<compilations.size(); i++) {
            BeanCompilation beanCompilation = (BeanCompilation)compilations.get(i);
            if(_beanName.equals(beanCompilation.getDescriptor().getLocation()))
                return beanCompilation;
        }
        return null;
    }

    /**
     * Lets several generated methods share one variable per caller list. Example: a first call
     * with users [a, b] and "v1" stores and returns "v1", and a later call with an equal list and
     * "v7" also returns "v1". The lookup uses List equality, so both the order and the contents of
     * the list matter.
     */
    public String getCallerVariable(List users, String currentVar) {
        if(callerVariables != null) {
            String newVar = (String)callerVariables.get(users);
            if(newVar != null)
                return newVar;
        }

        if(callerVariables == null) {
            callerVariables =  new HashMap();
        }

        callerVariables.put(users, currentVar);

        return currentVar;
    }

    /**
     * Compiles everything in classes into the deployment's wrapper class context after removing
     * old generated files there. It then adds IIOP classes, resets class loaders, writes the
     * deployed descriptor and flushes the context.
     */
    public void compileClasses() throws CompilationException {
        Map properties = new HashMap();

        // adding support for web service compilations (we don't know about that in the initial
        // phases of the compile())
        if(webServiceDeployment) {
            File deploymentContext;
            try {
                // The package's deployment directory as a File. With web services it becomes both
                // the source and the target directory for the compiler.
                deploymentContext = ContextUtils.getFile(ejbPackage.getDeploymentContext(), false);
            } catch(InstantiationException ie) {
                throw new CompilationException(ie.getMessage());
            }
            properties.put("target.directory", deploymentContext.getAbsolutePath());
            properties.put("source.directory", deploymentContext.getAbsolutePath());

            // The classpath field itself is extended, so each call with web services appends the
            // directory again.
            classpath += File.pathSeparatorChar + deploymentContext.getAbsolutePath();
        }

        properties.put("classpath", classpath);
        properties.put("classLoader", parent);

        // The relative path is resolved against the working directory of the process, and debug
        // info is switched off unless that file is present.
        if(! new File("..\\emd-ejb.jar").exists())
            properties.put("debugInfo", Boolean.FALSE);

        ApplicationServer appServer = container.getApplication().getServer();

        try {
            // The security layer is added only for compilers that need it, and the finally block
            // removes it under the same test.
            if(compiler.needsSecurityManager())
                appServer.addSecurityLayer();
            Context deploymentContext = deployment.getWrapperClassContext();

            properties.put("targetContext", deploymentContext);

            // An in-memory archive is cleared outright. In a directory context, only .class and
            // .java entries whose names contain one of the listed markers are unbound. Example:
            // "OrderWrapper.class" and "_OrderHome_Stub.class" go, while "Order.class" stays. The
            // test is case-sensitive, so "ORDERS.java" goes because it contains "OR".
            if (deploymentContext instanceof MemoryArchiveContext) {
                ((MemoryArchiveContext)deploymentContext).clear();
            } else {
                // delete old class files
                try {
                    NamingEnumeration enumeration = deploymentContext.list("");
                    while( enumeration.hasMore() ) {
                        NameClassPair pair = (NameClassPair) enumeration.next();
                        if ((pair.getName().endsWith(".class") || pair.getName().endsWith(".java")) &&
                            (pair.getName().indexOf("OR") >= 0 ||
                                pair.getName().indexOf("Wrapper") >= 0 ||
                                pair.getName().indexOf("PersistenceManager") >= 0 ||
                                pair.getName().indexOf("PM") >= 0 ||
                                pair.getName().indexOf("Stub") >= 0 ||
                                pair.getName().indexOf("Tie") >= 0) ) {

                            deploymentContext.unbind(pair.getName());
                        }
                    }
                } catch(NamingException e) {
                    // Failures while deleting are only printed, and compilation goes on with
                    // whatever entries remain.
                    System.err.println("Error deleting old class files: " + e.getMessage());
                }
            }

            // "debugging"
            if(container.getApplication().getServer().isLicensed() && new File("../emd-ejb.jar").exists()) {
                Iterator iterator = classes.iterator();
                while(iterator.hasNext()) {
                    Compilable compilation = (Compilable)iterator.next();
                    try {
                        ByteString source = ClassUtils.indent(compilation.getSource());
                        ejbPackage.getDeploymentContext().rebind(compilation.getName()+".java", source);
                    } catch (NamingException e) {
                    }
                }
            }
            // end of "debugging" codeblock

            // clear out the class cache
            if(deploymentContext instanceof MemoryArchiveContext) {
                ((MemoryArchiveContext)deploymentContext).setData(new byte[0], 0, 0);
            }

            // Registers this object as the compiler's SpecialCompilation callback, but only when
            // IIOP is enabled.
            if (_compileIIOP)
                compiler.setCallback(this);

            // Remote homes generated earlier are bound after the context has been emptied, so the
            // clearing above does not remove them.
            bindGeneratedRemoteHomes(deploymentContext);

            // The HashSet drops compilables that equal one another, such as one added twice
            // through addGenerator. The order handed to the compiler is then the set's iteration
            // order.
            ArrayList cleanClasses = new ArrayList(new HashSet(classes));
            Collection binaries = compiler.compile(cleanClasses, properties);
            // The compiler is reset as soon as it returns, before any binary is bound.
            compiler.reset();
            for(Iterator iterator = binaries.iterator(); iterator.hasNext();) {
                CompiledObject binary = (CompiledObject)iterator.next();
                try {
                    // A binary named a.b.C is bound as a/b/C.class, and clean is called on it only
                    // after a successful bind.
                    deploymentContext.rebind(binary.getName().replace('.', '/')+".class", binary.getData());

                    binary.clean();
                } catch (IOException e) {
                    throw new CompilationException("Error reading wrapper class: " + e.getMessage());
                } catch (NamingException e) {
                    throw new CompilationException("Error writing wrapper class: " + e.getMessage());
                }
            }

            // Runs after every wrapper binary is bound, and its ties and stubs go into the same
            // context.
            if (_compileIIOP) {
                //make all files generated to be rmi-iiop enabled
                this.addAnySpecialClasses(deploymentContext);
            }

            // Class loaders are reset once all new classes are in the context, before the
            // descriptor is written and the context is flushed to storage.
            ejbPackage.getDeployment().resetClassLoaders();

            try {
                ejbPackage.writeOrionDescriptor();
            } catch (IOException e) {
                throw new CompilationException("IO/Compilation error: " + e.getMessage());
            }

            try {
                ContextUtils.flush(deploymentContext);
            } catch (IOException e) {
                // A flush failure is rethrown as InstantiationException, so the outer catch
                // reports it as a CompilationException with the "Error instantiating compiler:"
                // prefix.
                throw new InstantiationException("IO error writing cache: "+ e.getMessage());
            }
        } catch (InstantiationException e) {
            throw new CompilationException("Error instantiating compiler: "+ e.getMessage());
        } finally {
            // Runs even when compilation fails, so a layer added above is removed.
            if(compiler.needsSecurityManager())
                appServer.removeSecurityLayer();
        }
    }

    public EJBContainer getContainer() {
        return container;
    }

    /**
     * Looks up a table the mapper already knows, by the requested name.
     */
    public Table getTable(TableNameContainer requestedName) {
        return nameMapper.getTable(requestedName);
    }

    /**
     * Resolves a table through the mapper, given whether the name is firm and the schema to check
     * against.
     */
    public Table getTable(TableNameContainer requestedName, boolean firmRequest, DatabaseSchema schema) {
        return nameMapper.lookupTable(requestedName, firmRequest, schema);
    }

    /**
     * Copies the database's column type and length onto the CMP fields of the table. Schema and
     * table names are upper-cased before the metadata query, and columns the table does not know
     * are skipped. SQL errors are printed, not thrown, while a failure to get a connection is
     * thrown as a CompilationException.
     */
    public void describeTable(TableView table, EntityBeanDescriptor desc, DataSourceConnectionContainer container) throws CompilationException {
        if ( table   == null ) throw new NullPointerException("table was null");
        if ( container == null ) throw new NullPointerException("container was null");

        DataSourceConnection connection = null;

        try {
            if (connection == null) connection = container.getConnection();
        } catch (RemoteException e) {
            throw new CompilationException("Error finding a suitable DataSource: "+ e.getMessage());
        }

        try {
            DatabaseMetaData data = connection.getConnection().getMetaData();

            String schemaName = table.getTable().getSchemaName();
                   schemaName = ((schemaName!=null)? schemaName.toUpperCase():null);

            ResultSet rs = data.getColumns(null, schemaName, table.getTable().getShortName().toUpperCase(), "%");

            ResultSetMetaData rsmd = rs.getMetaData();
            int numberOfColumns = rsmd.getColumnCount();

            while( rs.next() ) {
                // In the JDBC getColumns result, column 4 is COLUMN_NAME, 6 is TYPE_NAME and 7 is
                // COLUMN_SIZE.
                String  column = rs.getString(4);
                String  type   = rs.getString(6);
                int     size   = rs.getInt(7);

                areWarnings(rs.getWarnings());

                // The column name from the database is used as it is, so the field is found only
                // if table.getColumn accepts that spelling.
                ContainerManagedField field = (ContainerManagedField)table.getColumn( column );
                if ( field != null ) {
                    field.setColumnLength( size );
                    field.setColumnType( type );
                }
            }

            rs.close();
        } catch (SQLException e) {
            System.err.println("SQL error: "+ e.getMessage());

            // On an SQL error the connection is closed with true and set to null, so the finally
            // block does not close it again with false.
            if (connection != null) {
                connection.close(true);
                connection = null;
            }
        } finally {
            // if not null, we need to release this connection
            if (connection != null) {
                connection.close(false);
            }
        }
    }

    /**
     * Prints the column labels and then every row of the result set, comma-separated, to standard
     * output, reporting any warnings for each value.
     */
    private static void printResultSet( ResultSet rs ) throws SQLException {
        ResultSetMetaData rsmd = rs.getMetaData();
        int numCols = rsmd.getColumnCount();

        System.out.println("-----------------------------------------");

        for (int i=1; i<=numCols; i++) {
            if (i > 1)
                System.out.print( "," );
            System.out.print( rsmd.getColumnLabel(i) );
        }

        System.out.println("");
        System.out.println("-----------------------------------------");

        /* now get some data from the table */
        while(rs.next()) {
            for (int i=1; i<=numCols; i++) {
                if (i > 1)
                    System.out.print(",");
                System.out.print( rs.getString(i) );

                areWarnings(rs.getWarnings());
            }

            System.out.println("");
        }

    }

    /**
     * Prints the whole SQLWarning chain to standard output. Returns true if there was at least one
     * warning, and false for null.
     */
    private static boolean areWarnings( SQLWarning warn ) throws SQLException {
        boolean rc = false;

        if (warn != null) {
            System.out.println("\n *** Warning ***\n");
            rc = true;
            while (warn != null) {
                System.out.println("SQLState: " + warn.getSQLState() );
                System.out.println("Message:  " + warn.getMessage() );
                System.out.println("Vendor:   " + warn.getErrorCode() );
                System.out.println("");
              warn = warn.getNextWarning();
            }
        }

        return rc;
    }

    /**
     * Creates each table queued by createTable, in queue order, when auto-creation is on, the
     * mapper holds tables and the queue exists. An existing table is dropped first if
     * auto-deletion is on and is otherwise left alone. SQL errors on drop or create are logged and
     * the next entry follows. A failure to get a connection ends the run with a
     * CompilationException.
     */
    public void persistTables() throws CompilationException {
        if(!container.getConfig().getAutoCreateTables())
            return;

        if (!nameMapper.hasTables() )
            return;

        if(tablesToCreate == null)
            return;

        Iterator iterator = tablesToCreate.iterator();
        while(iterator.hasNext()) {
            Object[] holder = (Object[])iterator.next();
            // holder[0] is the TableView and holder[1] its connection container, as stored by
            // createTable.
            TableView table=(TableView)holder[0];
            DataSourceConnectionContainer container = (DataSourceConnectionContainer)holder[1];

            // look for a connection... if one can be found, we must release it
            DataSourceConnection connection     = null;

            try {
                // find out what is already available in the database
                if(tableLists == null)
                    tableLists = new HashMap();
                // The table names already known for this container, so a name created earlier is
                // seen as existing.
                Set         tables = (Set)tableLists.get(container);

                try {
                    if(tables == null)
                        tables = new HashSet();

                    try {
                        // A fresh connection is taken for each queued entry and released in the
                        // finally block at the end of that entry.
                        if (connection == null) connection = container.getConnection();
                    } catch (RemoteException e) {
                        throw new CompilationException("Error finding a suitable DataSource: "+ e.getMessage());
                    }

                    try {
                        String schemaName = table.getTable().getSchemaName();
                        String tableName = table.getTable().getShortName();

                        // obtain a reference to the dbase
                        DatabaseMetaData data = connection.getConnection().getMetaData();

                        String dataSourceSchemaName = (((connection.getConnection() instanceof OracleConnection))
                            ? ((OracleConnection)connection.getConnection()).getUserName() : null);

                                    // Without an explicit schema, the Oracle user name is used.
                                    // For a non-Oracle connection it stays null, and JDBC then
                                    // does not narrow getTables by schema.
                                    // Unquoted names are looked up in the case the database stores them in.
                                    schemaName = ((schemaName!=null)? (data.storesLowerCaseIdentifiers() ? schemaName.toLowerCase() : schemaName.toUpperCase()) : dataSourceSchemaName);

                            // populate the table list
                        ResultSet  set = data.getTables(null, schemaName, data.storesLowerCaseIdentifiers() ? tableName.toLowerCase() : tableName.toUpperCase(), new String[]{"TABLE", "VIEW"});
                        // Each found table is recorded lower-cased, with its schema in front only
                        // when both the result and the lookup have one. Example: schema "APP" and
                        // table "ORDERS" give "app.orders", and with a null lookup schema they
                        // give "orders". The existence test below compares this with the
                        // lower-cased full table name.
                        while ( set.next() ) {
                            tables.add(((set.getString("TABLE_SCHEM")!=null && schemaName != null)?set.getString("TABLE_SCHEM").toLowerCase()+".":"")+set.getString("TABLE_NAME").toLowerCase());
                        }

                        set.close();
                    } catch (SQLException e) {
                        // If listing fails, the error is printed and the connection dropped. The
                        // entry goes on with the names already known and takes a new connection
                        // before dropping or creating.
                        System.err.println("SQL error: "+ e.getMessage());

                        if(connection != null) {
                            connection.close(true); // not sure if this works...
                            connection = null;
                        }
                    }

                    // The set is stored even when the lookup failed, so later entries for the same
                    // container reuse it.
                    tableLists.put(container, tables);

                    // be certain it's not null
                    if ( table.getTable() == null )          throw new NullPointerException("table.getTable() was null");
                    if ( table.getTable().getName() == null) throw new NullPointerException("table.getTable().getName() was null");

                    // the table already exists
                    if (tables.contains(table.getTable().getName().toLowerCase())) {
                        // without auto-delete the existing table is left as is
                        if (this.container.getConfig().getAutoDeleteTables()) {
                            // grab a connection if need be
                            try {
                                if (connection == null) connection = container.getConnection();
                            } catch (RemoteException e) {
                                throw new CompilationException("Error finding a suitable DataSource: "+ e.getMessage());
                            }

                            // since we can't do a proper replacement, delete the current table
                            System.out.print("\nAuto-deleting table "+ table.getTable().getName() +"...");
                            this.container.getApplication().log("Auto-deleting table "+ table.getTable().getName() +"...");

                            // The drop statement is closed in a finally block whether or not the
                            // update succeeds. A failed drop skips creation for this entry,
                            // through the SQLException handler below.
                            Statement statement = connection.getConnection().createStatement();
                            try {
                                statement.executeUpdate("drop table "+ table.getTable().getName());
                            } finally {
                                statement.close();
                            }
                        } else {
                            // Skipping creation still runs the finally block, which releases the
                            // connection.
                            continue;
                        }
                    }

                    // just in case we have more than one of these colliding (and no leftovers)
                    tables.add(table.getTable().getName().toLowerCase());

                    // grab a connection if need be
                    try {
                        if (connection == null) connection = container.getConnection();
                    } catch (RemoteException e) {
                        throw new CompilationException("Error finding a suitable DataSource: "+ e.getMessage());
                    }

                    // create the table now
                    Statement statement = connection.getConnection().createStatement();
                    // The TableView builds the create statement, which is logged to standard
                    // output and to the application log and then executed.
                    String createTableStatement = table.getCreateTableStatement(true);
                    System.out.println("\nAuto-creating table: "+ createTableStatement);
                    this.container.getApplication().log("Auto-creating table: "+ createTableStatement);

                    try {
                        statement.executeUpdate(createTableStatement);
                    } finally {
                        statement.close();
                    }
                } catch (SQLException e) {
                    // Stack traces are printed only when DriverManagerDataSource.DEBUG is set.
                    // Both branches log and continue with the next entry: error code 955 is
                    // reported as a warning, and every other code as an error.
                    if (DriverManagerDataSource.DEBUG) e.printStackTrace();

                    if (e.getErrorCode() == 955) { //ORA-00955 - table name already in use
                        // our cache is no longer valid, ignore this
                        System.err.println("Warning: "+ e.getMessage());
                        this.container.getApplication().log(new LogEvent(
                            "Warning: "+ e.getMessage(), e, 2, System.currentTimeMillis()));
                    } else {
                        System.err.println("Error creating table: "+ e.getMessage());
                        this.container.getApplication().log(new LogEvent("Error creating table: "+ e.getMessage(),
                            e, 2, System.currentTimeMillis()));
                    }
                }
            } finally {
                // if not null, we need to release this connection
                if (connection != null) {
                    connection.close(false);
                }
            }
        }
    }

    /**
     * Only queues the table with its connection container; nothing touches the database until
     * persistTables runs. Both arguments must be non-null.
     */
    public void createTable(TableView table, DataSourceConnectionContainer container) throws CompilationException {
        if ( table   == null ) throw new NullPointerException("table was null");
        if ( container == null ) throw new NullPointerException("container was null");

        if(tablesToCreate == null)
            tablesToCreate = new ArrayList();

        tablesToCreate.add(new Object[]{table, container});
    }

    /**
     * Returns null when there are no dependents or none is registered for the class name.
     */
    public DependentCompilation getDependent(String className) {
        if(dependentCompilations == null)
            return null;
        return (DependentCompilation)dependentCompilations.get(className);
    }

    /**
     * Lazily loaded Class objects used by appendCloneSource. Each is loaded through classForName
     * on first use and reused afterwards.
     */
    static Class stringClass;
    static Class ejbObjectClass;
    static Class entityContextClass;
    static Class ejbLocalObjectClass;
    static Class ejbLocalHomeClass;
    static Class ejbHomeClass;
    static Class userTransactionClass;
    static Class localeClass;
    static Class bigIntegerClass;
    static Class initialContextClass;
    static Class utilDateClass;
    static Class sqlDateClass;
    static Class timestampClass;

    // appends the source copying the field value; always returns false.
    public boolean appendCloneSource(String prefix, boolean wrapTry, ByteString source, String variable, String wrapperSource, ContainerManagedField field, String assignedVariable, boolean local) {
        // The copy depends on the field's type. Types that pass the first test are copied by
        // reference, and the three date types get a new object from getTime. A type with a
        // registered dependent is deep-copied, and anything else goes through the wrapper's
        // cloneObject or cloneLocalObject. Example: prefix "x = ", variable "bean" and field
        // "created" of type java.util.Date append "x = bean.created == null ? null : new
        // java.util.Date(bean.created.getTime());".
        Class       type = field.getType();

        // Any type for which ClassUtils.getPrimitiveType returns a primitive class takes the
        // copy-by-reference branch. The other types in that test are matched with
        // isAssignableFrom, so their subtypes match too, except String, which must be exactly
        // java.lang.String.
        Class processingType = ClassUtils.getPrimitiveType(type);

        // don't bother digging to deeply for the other basics
        if ( (processingType.isPrimitive() || type == (stringClass!=null? stringClass:(stringClass=classForName("java.lang.String"))) ||
            (ejbObjectClass!=null?ejbObjectClass:(ejbObjectClass=classForName("javax.ejb.EJBObject"))).isAssignableFrom(type) ||
            (entityContextClass!=null?entityContextClass:(entityContextClass=classForName("javax.ejb.EntityContext"))).isAssignableFrom(type) ||
            (ejbLocalObjectClass!=null?ejbLocalObjectClass:(ejbLocalObjectClass=classForName("javax.ejb.EJBLocalObject"))).isAssignableFrom(type) ||
            (ejbLocalHomeClass!=null?ejbLocalHomeClass:(ejbLocalHomeClass=classForName("javax.ejb.EJBLocalHome"))).isAssignableFrom(type) ||
            (ejbHomeClass!=null?ejbHomeClass:(ejbHomeClass=classForName("javax.ejb.EJBHome"))).isAssignableFrom(type) ||
            (ejbLocalObjectClass!=null?ejbLocalObjectClass:(ejbLocalObjectClass=classForName("javax.ejb.EJBLocalObject"))).isAssignableFrom(type) ||
            (ejbLocalHomeClass!=null?ejbLocalHomeClass:(ejbLocalHomeClass=classForName("javax.ejb.EJBLocalHome"))).isAssignableFrom(type) ||
            (userTransactionClass!=null?userTransactionClass:(userTransactionClass=classForName("javax.transaction.UserTransaction"))).isAssignableFrom(type) ||
            (localeClass!=null?localeClass:(localeClass=classForName("java.util.Locale"))).isAssignableFrom(type) ||
            (bigIntegerClass!=null?bigIntegerClass:(bigIntegerClass=classForName("java.math.BigInteger"))).isAssignableFrom(type) ||
            (initialContextClass!=null?initialContextClass:(initialContextClass=classForName("javax.naming.InitialContext"))).isAssignableFrom(type))) {
            source.append(prefix + variable +"."+ field.getName()+";\n");
        } else if (( utilDateClass!=null?utilDateClass:(utilDateClass=classForName("java.util.Date"))).equals(type)) {
            source.append(prefix + variable +"."+ field.getName()+" == null ? null : new java.util.Date("+ variable +"."+ field.getName()+".getTime());\n");
        } else if (( sqlDateClass!=null?sqlDateClass:(sqlDateClass=classForName("java.sql.Date"))).equals(type)) {
            source.append(prefix + variable +"."+ field.getName()+" == null ? null : new java.sql.Date("+ variable +"."+ field.getName()+".getTime());\n");
        } else if (( timestampClass!=null?timestampClass:(timestampClass=classForName("java.sql.Timestamp"))).equals(type)) {
            source.append(prefix + variable +"."+ field.getName()+" == null ? null : new java.sql.Timestamp("+ variable +"."+ field.getName()+".getTime());\n");
            // new Timestamp(getTime()) keeps only milliseconds, so the generated code copies the
            // nanoseconds onto assignedVariable. The caller must pass the name that the prefix
            // assigns to.
            source.append("\nif ("+ prefix + variable +"."+ field.getName() +" != null) {");
            source.append(assignedVariable +".setNanos("+ prefix + variable +"."+ field.getName()+".getNanos());");
            source.append("} // generated from Compilation\n");
        } else {
            // if we created a dependent
            DependentCompilation dependent = getDependent(type.getName());
            // A registered dependent is copied with its deepCopy method, with a cast to the
            // dependent's class on both sides.
            if (dependent != null)
                source.append(prefix + variable +"."+ field.getName()+" == null ? null : ("+ dependent.getName() +")((" + dependent.getName() + ")"+ variable +"."+ field.getName()+").deepCopy();");
            else {
                // should be safe to wrap this in a try-block
                if (wrapTry)    source.append("try\n{\n");

                // The result is cast to the field's type in source notation, and local selects
                // cloneLocalObject over cloneObject on wrapperSource.
                source.append(prefix +"("+ ClassUtils.getSourceNotation(type, 0) +")"+ wrapperSource +".clone"+ (local?"Local":"") +"Object("+ variable +"."+ field.getName()+");\n");

                if (wrapTry)    source.append("}\ncatch(java.rmi.RemoteException e)\n{\nthrow new RuntimeException(\"RemoteException while performing deepCopy: \" + e);\n}\n\n");
            }
        }

        return false;
    }

    /**
     * Returns the first compilation whose descriptor name, not its location, equals the argument,
     * or null.
     */
    public BeanCompilation getCompilation(String name) throws CompilationException {
        for (int i=0; i<compilations.size(); i++) {
            BeanCompilation compilation = (BeanCompilation)compilations.get(i);

            if (compilation.getDescriptor().getName().equals(name))
                return compilation;
        }

        return null;
    }

    /**
     * Collects the remote home and bean classes and the remote interfaces. When none are found it
     * returns false and rmic is not run. Any Throwable during the scan is wrapped in a
     * CompilationException.
     */
    public boolean generateAnySpecialClasses() throws CompilationException{
        Vector files= new Vector();
        if(iiopDebug)
            System.out.println("Trying to generate IIOP stubs/skeletons ...");

        try {
            // Only remote-capable generated classes become tie candidates. These are old-style
            // home and bean compilations, asked through ClassCompilation, and new-style home and
            // bean generators.
            for (Iterator iterator = classes.iterator(); iterator.hasNext();) {
                Compilable source = (Compilable)iterator.next();
                if (source instanceof HomeCompilation || source instanceof BeanCompilation) {
                    if (((ClassCompilation) source).areYouRemote())
                        files.add(source.getName());
                    continue;
                }
                if (source instanceof JasperHomeGenerator && (((JasperHomeGenerator)source).areYouRemote())) {
                    files.add(source.getName());
                    continue;
                }

                if (source instanceof JasperBeanGenerator && (((JasperBeanGenerator)source).areYouRemote())) {
                    files.add(source.getName());
                    continue;
                }
            }
            // rmic also gets the EJB 2.x remote home and component interfaces, as session beans
            // have no wrappers compiled (proxies serve them); EJB 3 business interfaces are left out
            // (the class loader makes them java.rmi.Remote, their class files are not).
            for (Iterator iterator = interfaces.iterator(); iterator.hasNext();) {
                String name = (String)iterator.next();
                // Classes are loaded through parent without being initialized. A name that fails
                // to load throws, and the catch below turns that into a CompilationException.
                Class type = name == null ? null : Class.forName(name, false, parent);
                // && binds tighter than ||, so a name is removed when it is null or its class is
                // neither an EJBHome nor an EJBObject subtype. Example: a local home extending
                // EJBLocalHome is removed, while a remote home extending EJBHome stays.
                if (type == null || !javax.ejb.EJBHome.class.isAssignableFrom(type) && !javax.ejb.EJBObject.class.isAssignableFrom(type))
                    iterator.remove();
            }
            if(iiopDebug)
                System.out.println("Classes to generate stubs for are : "+files);
        } catch (Throwable t) {
            t.printStackTrace();
            throw new CompilationException("Error finding out the interface classes "+t.getMessage());
        }
        // rmic receives the tie candidates first, then the remaining interfaces.
        Vector names = new Vector(files);
        names.addAll(interfaces);
        if(names.size() == 0) {
            if(iiopDebug)
                System.out.println("Nothing to do, no files to generate ..");
            return false;
        }

        // The 8 fixed slots are -iiop, -poa, -alwaysgenerate, -nolocalstubs, -classpath and its
        // value, and -d and its value, plus one slot per optional flag that is set. Example: 3
        // names with only iiopVerbose set give 8 + 3 + 1 = 12 slots.
        String[] rmicArgs=new String[8+names.size()+((iiopVerbose)?1:0)+((keepIiop)?1:0)+((debugIIOPWrapperCode)?1:0)];
        int i=0;
        rmicArgs[i++]="-iiop";
        rmicArgs[i++]="-poa";
        rmicArgs[i++]="-alwaysgenerate";
        if(iiopVerbose)
            rmicArgs[i++]="-verbose";
        if(keepIiop)
            rmicArgs[i++]="-keepgenerated";
        if(debugIIOPWrapperCode)
            rmicArgs[i++]="-g";
        rmicArgs[i++]="-nolocalstubs";
        rmicArgs[i++]="-classpath";
        // The current directory is appended to the compilation classpath for rmic.
        rmicArgs[i++]=classpath+File.pathSeparatorChar+'.';
        rmicArgs[i++]="-d";
        // getTempDirectory also sets tmpDirName, which addAnySpecialClasses later reads.
        rmicArgs[i++]=getTempDirectory();

        String cname="";
        Enumeration e=names.elements();
        // Class names fill the slots right after the options, so the array is full once all names
        // are written.
        int j=i;
        while(e.hasMoreElements()) {
            // get the class name
            String className=(String)e.nextElement();
            rmicArgs[j++]=className;
            cname=cname+" "+className;
        }

        RmicCompiler rmic = new RmicCompiler();
        if(iiopVerbose) {
            System.out.print("RMIC arguments are : ");
            for(int inc=0;inc<rmicArgs.length;inc++)
                System.err.print(rmicArgs[inc]+" ");
            System.out.println("");
        }

        // rmic writes its output into the temporary directory given with -d.
        rmic.compile(rmicArgs);

        if(iiopDebug)
            System.out.println("IIOP code generation done ..");

        // Records the class names rmic is expected to have produced, so addAnySpecialClasses can
        // read them back from the temporary directory.
        computeGeneratedFiles(files);
        return true;
    }

    /**
     * Copies rmic output into the wrapper context and both client jars, then adds the pruned
     * interface classes to the jars. First, every top-level entry that the module's previous
     * client jar held is removed from the app client jar, and the client jar's data is set to zero
     * bytes. Any missing or unreadable class fails the compilation. The temporary directory is
     * removed afterwards unless keepIiop is set.
     */
    private void addAnySpecialClasses(Context deploymentContext) throws CompilationException {
        // rmic has not run for this module's beans when a batch compile (whose callback knows no
        // beans) or no compile at all came first
        if(generatedFiles.isEmpty())
            generateAnySpecialClasses();

        if(iiopDebug)
            System.out.println("Now creating server and client jar files ..");

        try {
            appClientJarContext = (MemoryArchiveContext) deployment.getAppClientJarContext();
        } catch (InstantiationException ex) {
            throw new CompilationException("Error getting application iiop client jar : "+ex.getMessage());
        }

        try {
            clientJarContext = (MemoryArchiveContext) deployment.getClientJarContext();

            int clientJarSize = 0;
            // A client jar whose data cannot be read counts as empty, and then nothing is removed
            // from the app client jar.
            try { clientJarSize = clientJarContext.getData().length; } catch (Exception e) {}
            if (clientJarSize > 0) {
                try {
                    NamingEnumeration clientJarEnum = clientJarContext.listBindings("");
                    while (clientJarEnum.hasMore()) {
                        Binding entryBinding = (Binding)clientJarEnum.next();
                        String entryName = entryBinding.getName();
                        Object entryObject = entryBinding.getObject();

                        // Subdirectories are destroyed and other entries unbound. Each failure is
                        // ignored, so removal goes on with the next entry.
                        if (entryObject instanceof Context)
                            try {
                                appClientJarContext.destroySubcontext(entryName);
                            } catch (Exception e) {}
                        else
                            try {
                                appClientJarContext.unbind(entryName);
                            } catch (Exception e) {}
                    }
                } catch (Exception e) {}
            }

            // Sets the client jar's data to zero bytes before this run's classes are bound into
            // it.
            clientJarContext.setData(new byte[0], 0, 0);
        } catch (InstantiationException ex) {
            throw new CompilationException("Error creating iiop client jar : "+ex.getMessage());
        }

        Enumeration e=generatedFiles.elements();
        while(e.hasMoreElements()) {
            String className=(String)e.nextElement();

            // Example: the stub name "shop._OrderHome_Stub" is read from
            // tmpDirName/shop/_OrderHome_Stub.class. A missing file fails the compilation.
            File classFile = new File(tmpDirName+fs+className.replace('.',File.separatorChar)+".class");
            if (!classFile.exists())
                throw new CompilationException("Missing classfile: "+ classFile);

            try {
                FileInputStream in = new FileInputStream(classFile);

                // The buffer is sized from the file length and filled with one read call.
                byte[] data = new byte[(int)classFile.length()];
                in.read(data);
                in.close();
                CompiledObject binary = new CompiledObject(className, data);

                // The same bytes go into the wrapper context and both client jars, under the
                // a/b/C.class entry name.
                deploymentContext.rebind(binary.getName().replace('.', '/')+".class", binary.getData());
                clientJarContext.rebind(binary.getName().replace('.', '/')+".class", binary.getData());
                appClientJarContext.rebind(binary.getName().replace('.', '/')+".class", binary.getData());
            }catch(Throwable t) {
                if(iiopDebug) {
                    System.out.println("Error adding the generated class: "+t.getMessage());
                    t.printStackTrace();
                }

                throw new CompilationException("Error adding the generated class: "+t.getMessage());
            }
        }

        // the client jars also hold the interfaces the stubs implement
        for (Enumeration names = interfaces.elements(); names.hasMoreElements();) {
            String entry = ((String)names.nextElement()).replace('.', '/')+".class";
            // Interface bytes come from the parent class loader's resources. A missing resource
            // gives a null stream, and the resulting exception ends in the catch below and fails
            // the compilation.
            try (InputStream in = parent.getResourceAsStream(entry)) {
                byte[] data = in.readAllBytes();
                clientJarContext.rebind(entry, data);
                appClientJarContext.rebind(entry, data);
            } catch(Throwable t) {
                throw new CompilationException("Error adding the interface class " + entry + ": "+t.getMessage());
            }
        }

        // Both jars are written out after every class is bound. Any failure, whether I/O or not,
        // becomes a CompilationException.
        try {
            ContextUtils.flush(clientJarContext);
            ContextUtils.flush(appClientJarContext);
        } catch (IOException ex) {
            throw new CompilationException("Error creating client jar : "+ex.getMessage());
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new CompilationException("Error creating client jar : "+exc.getMessage());
        }

        if(iiopDebug)
            System.out.println("done ... ..");
        // Without keepIiop, the whole temporary rmic directory is deleted once its classes are
        // copied.
        if(!keepIiop) {
            if(iiopDebug)
                System.out.println("Now deleting all the temporary files ..");
            if(tmpDirName != null) {
                deleteAll(new File(tmpDirName));
            }
            if(iiopDebug)
                System.out.println("Done .. ..");
        }
    }

    /**
     * Appends the expected names of rmic output to generatedFiles: one tie per tie candidate and
     * one stub per remaining interface. Example: "javax.ejb.EJBHome" becomes
     * "org.omg.stub.javax.ejb._EJBHome_Stub", and a candidate name without dots, such as
     * "OrderHomeWrapper", becomes "_OrderHomeWrapper_Tie".
     */
    private void computeGeneratedFiles(Vector files) {
        Enumeration e=files.elements();
        while(e.hasMoreElements()) {
            //For the generated tie class
            String fileName = (String)e.nextElement();
            generatedFiles.add(new String("_"+fileName+"_Tie"));
        }
        e = interfaces.elements();
        while(e.hasMoreElements()) {
                //For the generated stubs
            String fullName = (String)e.nextElement();
            // null entries are skipped here.
            if(fullName == null)
                continue;

            String className = fullName;
            String packageName = "";
            int lastDot = fullName.lastIndexOf('.');
            if(lastDot != -1) {
                className = fullName.substring(lastDot+1, fullName.length());
                // packageName keeps the trailing dot, so "shop.OrderHome" splits into "shop." and
                // "OrderHome" and gives "shop._OrderHome_Stub". A name without a dot has an empty
                // package.
                packageName = fullName.substring(0, lastDot+1);
            }
            String stubName = correctPackageName(packageName)+"_"+className+"_Stub";

            generatedFiles.add(stubName);
        }
        if(iiopDebug)
            System.out.println("Generated files are: "+generatedFiles);
    }

    /**
     * Creates the subdirectory "_gen_" under the deployment context, accepting an existing one,
     * and returns its path. The context must be a FileContext, since the path is taken from its
     * file. Any creation failure other than an already-bound name becomes a CompilationException.
     */
    private String getTempDirectory() throws CompilationException {
        String path = "_gen_";

        // does the path exist? if not, create dirs for path
        Context ctx=null;
        try {
            ctx = deployment.getDeploymentContext();
            ctx.createSubcontext(path);
        } catch (NameAlreadyBoundException e) {
            //ignore ...
        } catch(Throwable t) {
            throw new CompilationException("Couldn't create tmp directory : "+t.getMessage());
        }
        tmpDirName =((FileContext)ctx).getFile(path).getPath();
        return tmpDirName;
    }

    /**
     * Deletes depth first: plain files directly, directories after their contents. The results of
     * delete are not checked, and a directory whose list returns null is left in place.
     */
    private void deleteAll(File directory) throws CompilationException {
        try {
            if(!directory.isDirectory()){
                directory.delete();
                return;
            }

            String[] entries = directory.list();
            if(entries == null)
                return; //nothing to do.
            for(int i=0;i<entries.length;i++) {//delete all files in this directory .
                deleteAll(new File(directory.getPath(), entries[i]));
            }

            directory.delete();
        } catch(Exception e) {
            throw new CompilationException("Error deleting the temp directory : "+e.getMessage());
        }
    }

    public static String packagePrefix() {
        return PACKAGE_PREFIX;

    }

    /**
     * Returns null for null and otherwise adds PACKAGE_PREFIX only to reserved packages. Example:
     * "javax.ejb." gives "org.omg.stub.javax.ejb.", while "shop." stays "shop.".
     */
    public static String correctPackageName(String packageName) {
        if (packageName == null)
            return packageName;

       if (hasOffendingPrefix(packageName))
          return PACKAGE_PREFIX + packageName;
       else
          return packageName;
    }

    /**
     * Null-tolerant form of hasOffendingPrefix, in which null counts as not reserved.
     */
    public static boolean isOffendingPackage(String packageName) {
        if(packageName == null)
            return false;
        return hasOffendingPrefix(packageName);
    }

    /**
     * Matches a reserved root either exactly or followed by a dot, so "java" and "java.util" match
     * while "javafx.scene" does not. A null argument throws NullPointerException.
     */
    public static boolean hasOffendingPrefix(String packageName) {
        // the offending packages are
        // java.* com.sun.*  net.jini.* jini.* javax.*
        return packageName.startsWith("java.") ||
                    packageName.equals("java") ||
               packageName.startsWith("com.sun.") ||
                    packageName.equals("com.sun") ||
               packageName.startsWith("net.jini.") ||
                    packageName.equals("net.jini") ||
               packageName.startsWith("jini.") ||
                    packageName.equals("jini") ||
               packageName.startsWith("javax.") ||
                    packageName.equals("javax");
    }

    /**
     * Builds the wrapper compilations of entity, session and message-driven beans, defaults
     * locations and CMP data sources, and records home and remote interface names. It then runs
     * preCompile on every compilation before compile on any.
     */
    private void generateAnyOldStyle() throws CompilationException {
        boolean recompileAll = DEFAULT_RECOMPILE_ALL;
        long lastModified = 0;

        for (Iterator iterator = ejbPackage.getBeans().iterator(); iterator.hasNext();) {
            BeanDescriptor descriptor = (BeanDescriptor)iterator.next();
            if(descriptor instanceof ExposableBeanDescriptor) {
                ExposableBeanDescriptor exposable = (ExposableBeanDescriptor)descriptor;
                // Example: application "shop" and bean "Order" give the location "shop.Order" with
                // prependDeploymentName and "Order" without. An existing location is kept.
                if(exposable.getLocation() == null) {
                    if(container.getConfig().prependDeploymentName()) {
                        exposable.setLocation(container.getApplication().getName() + "." + descriptor.getName());
                    } else {
                        exposable.setLocation(descriptor.getName());
                    }
                }
                // Either name can be null, as for a bean without a remote view, and
                // generateAnySpecialClasses and computeGeneratedFiles pass over null entries.
                interfaces.add(exposable.getHomeName());
                interfaces.add(exposable.getRemoteName());
            }

            BeanCompilation localBeanCompilation = null;
            BeanCompilation remoteBeanCompilation = null;

            if (descriptor instanceof EntityBeanDescriptor) {
                EntityBeanDescriptor entityDescriptor = (EntityBeanDescriptor)descriptor;
                // With optimistic locking the local compilation depends on a local home being
                // present, and otherwise on a local interface. The remote one always depends on a
                // remote interface.
                if(entityDescriptor.getOptimsticLocking()) {
                    if (entityDescriptor.getLocalHome() != null)
                        localBeanCompilation = new OptimisticEntityEJBObjectCompilation(this, entityDescriptor, true);

                    if (entityDescriptor.getRemote() != null)
                        remoteBeanCompilation = new OptimisticEntityEJBObjectCompilation(this, entityDescriptor, false);
                } else {
                    if (entityDescriptor.getLocal() != null)
                        localBeanCompilation = new EntityBeanCompilation(this, entityDescriptor, true);

                    if (entityDescriptor.getRemote() != null)
                        remoteBeanCompilation = new EntityBeanCompilation(this, entityDescriptor, false);
                }
            } else if(descriptor instanceof SessionBeanDescriptor) {
                SessionBeanDescriptor sessionDescriptor = (SessionBeanDescriptor)descriptor;
                // the proxy factory (EJBPackageDeployment.initializeProxies) has made its wrappers
                if(sessionDescriptor.getLocalWrapper() != null || sessionDescriptor.getRemoteWrapper() != null)
                    continue;
                // Stateful and stateless beans get separate compilation classes; in both, true
                // marks the local view and false the remote one.
                if(sessionDescriptor.isStateful()) {
                    if (sessionDescriptor.getLocal() != null)
                        localBeanCompilation = new StatefulSessionBeanCompilation(this, sessionDescriptor, true);

                    if (sessionDescriptor.getRemote() != null)
                        remoteBeanCompilation = new StatefulSessionBeanCompilation(this, sessionDescriptor, false);
                } else {
                    if (sessionDescriptor.getLocal() != null)
                        localBeanCompilation = new StatelessSessionBeanCompilation(this, sessionDescriptor, true);

                    // A stateless bean exposed as a service endpoint, with no remote interface,
                    // gets a generated default remote home. Its service endpoint becomes the
                    // remote interface, and the remote compilation is built from the endpoint
                    // class.
                    if(sessionDescriptor.isServiceEndpoint()
                        && sessionDescriptor.getRemote() == null) {
                        if(_generatedRemoteHomeInterfaces == null)
                            _generatedRemoteHomeInterfaces = new Vector();

                        // Any Throwable is printed and swallowed, which leaves
                        // remoteBeanCompilation null, so the bean then has no remote compilation.
                        try{
                            DefaultRemoteHomeCompilation defaultRemoteHomeCompilation
                                = new DefaultRemoteHomeCompilation(this, sessionDescriptor, ejbPackage);
                            defaultRemoteHomeCompilation.generate();
                            defaultRemoteHomeCompilation.compile();

                            String remoteHomeName = defaultRemoteHomeCompilation.getName();
                            sessionDescriptor.setGeneratedRemoteHomeName(remoteHomeName);
                            Class remoteHome = defaultRemoteHomeCompilation.getDefaultRemoteHomeClass();
                            sessionDescriptor.setRemoteHome(remoteHome);

                            sessionDescriptor.setRemoteInterfaceName(sessionDescriptor.getServiceEndpointName());
                            sessionDescriptor.setRemoteInterface(sessionDescriptor.getServiceEndpoint());
                            remoteBeanCompilation = new StatelessSessionBeanCompilation(this, sessionDescriptor,
                                sessionDescriptor.getServiceEndpoint());
                        } catch (Throwable t) {
                            t.printStackTrace();
                            System.out.println(t);
                        }

                    } else if(sessionDescriptor.getRemote() != null) {
                        remoteBeanCompilation = new StatelessSessionBeanCompilation(this, sessionDescriptor, false);
                    }
                }
            } else if (descriptor instanceof MessageDrivenBeanDescriptor) {
                // A message-driven bean with this name, compared ignoring case, is skipped without
                // compilation.
                if("exampleSkippedBean".equalsIgnoreCase(descriptor.getName()))
                    continue;
                MessageDrivenBeanDescriptor mdbDescriptor = (MessageDrivenBeanDescriptor)descriptor;
                // A message-driven bean is compiled only when it has a resource adapter and the
                // proxy factory made no endpoint class for it. It is added as a generator, never as
                // a local or remote bean compilation.
                if (mdbDescriptor.getResourceAdapter() != null && mdbDescriptor.getEndpointWrapper() == null) {
                    try {
                        MessageDrivenBeanCompilation mdbCompiler = new MessageDrivenBeanCompilation(mdbDescriptor);
                        mdbCompiler.compile();
                        // The compiled message-driven bean goes straight into classes. Both bean
                        // compilation variables stay null, so nothing is added to compilations for
                        // it.
                        addGenerator(mdbCompiler);
                    } catch (InstantiationException e) {
                        throw new CompilationException("Unable to compile Message Driven Bean because of the following error: " + e.getMessage());
                    }
                }
            } else {
                // Any other kind of descriptor adds nothing.
                continue;
            }

            if(descriptor instanceof EntityBeanDescriptor) {
                if(((EntityBeanDescriptor)descriptor).isContainerManaged()) {
                    EntityBeanDescriptor entity = (EntityBeanDescriptor)descriptor;
                    try {
                        // The container's default data source wins over the application's default
                        // CMT data source. Any Throwable is ignored without a message.
                        if ( entity.getDataSourceName() == null) {
                            // the container-specific default comes first,
                            // then the application default
                            if (container.getConfig().getDefaultDataSource() != null)
                                entity.setDataSourceName(container.getConfig().getDefaultDataSource());
                            else
                                entity.setDataSourceName(container.getApplication().getDefaultCMTDataSourceConfig().getLocation());
                        }
                    } catch(Throwable t) {}
                }
            }

            // Local comes before remote, so lookups that take the first match find the local
            // compilation.
            if(localBeanCompilation != null)
                compilations.add(localBeanCompilation);

            if(remoteBeanCompilation != null)
                compilations.add(remoteBeanCompilation);
        }

        // If the deployment file time cannot be read, lastModified stays 0.
        try {
            lastModified = ejbPackage.getDeploymentFileLastModified();
        } catch(Throwable t) {}
        // Two passes, so all preCompile calls are finished before the first compile starts.
        for(int i=0; i<compilations.size(); i++) {
            BeanCompilation beanCompilation = (BeanCompilation)compilations.get(i);
            if(recompileAll || beanCompilation.getDescriptor().isDeployed(lastModified) != null)
                beanCompilation.preCompile();
        }

        for(int i=0; i<compilations.size(); i++) {
            BeanCompilation beanCompilation = (BeanCompilation)compilations.get(i);
            if(recompileAll || beanCompilation.getDescriptor().isDeployed(lastModified) != null)
                beanCompilation.compile();
        }
    }

    /**
     * Handles each persistence-manager DeploymentInfo in turn. It records the interface names and
     * defaults a missing data source for container-managed entities. It then adds home and bean
     * generators for each defined view, local first.
     */
    private void generateAnyNewStyle() {
        for(Iterator ppms = ejbPackage.getPPMs().iterator(); ppms.hasNext();) {
            ContainerEntityDescriptor desc = ((DeploymentInfo)ppms.next()).getEntityDescriptor();
            interfaces.add(desc.getHomeName());
            interfaces.add(desc.getRemoteName());

            if( desc.isContainerManaged() ) {
                try {
                    if(desc.getDataSourceName() == null) {
                        if(container.getConfig().getDefaultDataSource() != null)
                            desc.setDSName(container.getConfig().getDefaultDataSource());
                        else
                            desc.setDSName(container.getApplication().getDefaultCMTDataSourceConfig().getLocation());
                    }
                } catch(Throwable t) {
                    // Errors while defaulting the data source are only printed, and the generators
                    // are still added.
                    System.out.println("Caught exception while getting the datasource name "+t.getMessage());
                }
            }

            if(desc.isLocalDefined()) {
                addGenerator(new JasperHomeGenerator(desc, true));
                addGenerator(new JasperBeanGenerator(desc, true));
            }

            if(desc.isRemoteDefined()) {
                addGenerator(new JasperHomeGenerator(desc, false));
                addGenerator(new JasperBeanGenerator(desc, false));
            }
        }
    }

    /**
     * Without a web services descriptor, the method returns without setting webServiceDeployment.
     * Any error aborts the compilation.
     */
    private void generateWebServices() throws CompilationException {
        ServerComponent sc = ejbPackage.getWebServicesDescriptor();
        if(sc == null)
            return;

        try {
            File file = ContextUtils.getFile(ejbPackage.getDeploymentContext(), false);

            // the generator is loaded by name
            Class generatorC = Class.forName("oracle.j2ee.ws.server.codegen.ServerArtifactGenerator");

            // newInstance needs a public no-argument constructor, and the result must implement
            // WebServiceArtifactGen.
            WebServiceArtifactGen generator = (WebServiceArtifactGen)generatorC.newInstance();
            generator.setDestnRootDir(file);
            // Sources are generated for the web services component with the absolute path of the
            // package context, and they join classes for compileClasses.
            generator.generateCompilables(sc, ContextUtils.getFile(ejbPackage.getContext(), false).getAbsolutePath());

            classes.addAll(generator.getCompilables());

            // The web services component's deployed descriptor is written before the flag is set.
            // Any failure ends in one of the catch blocks and leaves webServiceDeployment
            // unchanged.
            sc.writeOrionDescriptor();
        } catch (IOException e) {
            throw new CompilationException("IO/Compilation error: " + e.getMessage());
        } catch (InstantiationException e) {
            throw new CompilationException("Error instantiating compiler: " + e.getMessage());
        } catch (Exception e) {
            throw new CompilationException("Error generating web service artifacts: " + e.getMessage());
        }

        webServiceDeployment = true;
    }

    /**
     * The generator class is loaded only for a bean with service references; a missing generator
     * is only printed. The flag is set only if some bean has references.
     */
    private void generateWebServiceRefs() throws CompilationException {
        // The deployment directory is resolved even when no bean has references, so a failure
        // there still fails the compilation.
        try {
            File file = ContextUtils.getFile(ejbPackage.getDeploymentContext(), false);

            // getAllBeans is scanned here, unlike getBeans in the other generation steps, and each
            // bean with references gets its own generator instance. A missing generator class
            // exits the loop, so later beans get no artifacts while earlier ones keep theirs.
            for(Iterator iterator = ejbPackage.getAllBeans().iterator(); iterator.hasNext();) {
                BeanDescriptor bd = (BeanDescriptor)iterator.next();
                if(!bd.getServiceReferences().isEmpty()) {
                    // the generator is loaded by name
                    Class generatorC = Class.forName("oracle.j2ee.ws.server.codegen.ServerArtifactGenerator");
                    WebServiceArtifactGen generator = (WebServiceArtifactGen)generatorC.newInstance();
                    generator.setDestnRootDir(file);
                    generator.generateCompilables(bd, ContextUtils.getFile(ejbPackage.getContext(), false).getAbsolutePath(), ejbPackage);

                    classes.addAll(generator.getCompilables());

                    webServiceDeployment = true;
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new CompilationException("Error instantiating compiler: " + e.getMessage());
        } catch (ClassNotFoundException e) {
            // No generator installed: the bundle still deploys, and a lookup of the reference fails
            e.printStackTrace();
        } catch (Exception e) {
            throw new CompilationException("Error generating service reference artifacts: " + e.getMessage());
        }
    }

    /**
     * Registers a compilable for compileClasses or getBatchSources. The same object added twice is
     * compiled once there, since both pass classes through a HashSet.
     */
    public void addGenerator(Compilable cg) {
        classes.add(cg);
    }

    public void setDefaultAllowedRoleNames(List names) {
        defaultAllowedRoleNames = names;
    }

    public List getDefaultAllowedRoleNames() {
        return defaultAllowedRoleNames;
    }

    public void setCompileIIOP(boolean compileIIOP){
        _compileIIOP = compileIIOP;
    }

    public boolean getCompileIIOP() {
        return _compileIIOP;
    }

    /**
     * Returns the name of the converter method for this exception set and view, creating an entry
     * on the first request. Example: {RemoteException, FooException} with local false gives a new
     * name, "throwableConverter__" plus the next MethodCompilation ID. The same classes in the
     * other order with local false return that name again, while local true creates a second
     * entry.
     */
    public String getThrowableConverterMethodName(Class[] _exceptions, boolean _local) {
        for (int i = 0; i < throwableHandlerBlks.size(); i++) {
            ThrowableHandlerBlk _throwableHandlerBlk = (ThrowableHandlerBlk) throwableHandlerBlks.get(i);
            if (_throwableHandlerBlk.hasEquivalentExceptions(_exceptions, _local)) {
                return _throwableHandlerBlk.methodName;
            }
        }
        String _name = "throwableConverter__" + MethodCompilation.getNextID();
        throwableHandlerBlks.add(new ThrowableHandlerBlk(_exceptions, _name, _local));
        return _name;
    }

    /**
     * The name must come from getThrowableConverterMethodName with the same local flag, or a
     * RuntimeException is thrown. created stays false until
     * setThrowableConverterClassNameAndCreated runs.
     */
    public boolean hasThrowableConverterMethodBeenCreated(String _methodName, boolean _local) {
        for (int i = 0; i < throwableHandlerBlks.size(); i++) {
            ThrowableHandlerBlk _throwableHandlerBlk = (ThrowableHandlerBlk) throwableHandlerBlks.get(i);
            if (_throwableHandlerBlk.match(_methodName, _local)) {
                return _throwableHandlerBlk.created;
            }
        }
        throw new RuntimeException("should not be here, _methodName: " + _methodName);
    }

    /**
     * Records the class that holds the converter method and marks the method created. Unknown
     * names throw RuntimeException.
     */
    public void setThrowableConverterClassNameAndCreated(String _methodName, boolean _local,  String _className) {
        for (int i = 0; i < throwableHandlerBlks.size(); i++) {
            ThrowableHandlerBlk _throwableHandlerBlk = (ThrowableHandlerBlk) throwableHandlerBlks.get(i);
            if (_throwableHandlerBlk.match(_methodName, _local)) {
                _throwableHandlerBlk.className = _className;
                _throwableHandlerBlk.created= true;
                return;
            }
        }
        throw new RuntimeException("should not be here, _methodName: " + _methodName);
    }

    /**
     * Answers "not_initialized_yet" until the class name has been set. Unknown names throw
     * RuntimeException.
     */
    public String getThrowableConverterClassName(String _methodName, boolean _local) {
        for (int i = 0; i < throwableHandlerBlks.size(); i++) {
            ThrowableHandlerBlk _throwableHandlerBlk = (ThrowableHandlerBlk) throwableHandlerBlks.get(i);
            if (_throwableHandlerBlk.match(_methodName, _local)) {
                return _throwableHandlerBlk.className;
            }
        }
        throw new RuntimeException("should not be here, _methodName: " + _methodName);
    }

    /**
     * Describes one generated converter method: the exceptions it handles, whether it serves the
     * local view, its name, and the class it was put into.
     */
    public class ThrowableHandlerBlk {
        private Class[] exceptions;
        public String methodName;
        public String className ="not_initialized_yet";
        public boolean created = false;
        private boolean local;

        public ThrowableHandlerBlk(Class[] _exceptions, String _methodName, boolean _local) {
            exceptions =_exceptions;
            methodName = _methodName;
            local = _local;
        }

        /**
         * True when the views agree, the lengths are equal and each stored class appears somewhere
         * in the argument, so order does not matter. Only stored classes are searched for, so with
         * repeats {A, A} counts as equivalent to {A, B}.
         */
        public boolean hasEquivalentExceptions(Class[] _exceptions, boolean _local) {
            if (_local != local) {
                return false;
            }
            if (exceptions.length != _exceptions.length) {
                return false;
            }
            for (int i = 0; i < exceptions.length; i++) {
                int j;
                for (j = 0; j < exceptions.length; j++) {
                    if (exceptions[i].equals(_exceptions[j])) {
                        break;
                    }
                }
                if (j == exceptions.length) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Matches by both method name and view.
         */
        public boolean match(String _methodName, boolean _local) {
            return (_local == local && methodName.equals(_methodName));
        }
    }

    /**
     * Loads through Class.forName with this class's loader and turns a missing class into
     * NoClassDefFoundError, so callers need not catch a checked exception.
     */
    static Class classForName(String className) {
        try { return Class.forName(className); }
        catch(ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage()); }
    }

    public EJBPackageDeployment getEJBPackageDeployment() {
        return deployment;
    }

    /**
     * The first step of a deployment compiled in steps: generates the sources of every wrapper,
     * persistence manager, dependent and web service class of the package into the list of
     * classes to compile, without compiling them.
     */
    public void doGenerateCode() throws CompilationException {
        // Runs the same sequence compile runs before compileClasses: dependents, CMP setup, EJBQL,
        // both generation styles, the persistence-manager notice, dependent compiling and web
        // services. It must run before getBatchSources, which reads classes.
        if(!ejbPackage.getDependents().isEmpty()) {
            dependentCompilations = new HashMap();
            Iterator iterator = ejbPackage.getDependents().iterator();
            while(iterator.hasNext()) {
                Dependent dependent = (Dependent)iterator.next();
                try {
                    dependentCompilations.put(
                        dependent.getClassName(),
                        new DependentCompilation(this, dependent, Class.forName(dependent.getClassName(), true, deployment.getEJBClassLoader()),
                            container.getApplication().getDatabaseSchema(null)));
                } catch(ClassNotFoundException e) {
                    throw new CompilationException("Failed to find dependent class " + dependent.getClassName());
                } catch (InstantiationException e) {
                    throw new CompilationException(e.getMessage());
                }
            }
        }

        initializeCMPAndCMRFields();
        translateEjbqlQeries();
        generateAnyOldStyle();
        generateAnyNewStyle();

        ejbPackage.notifyPMs(EJBPackage.GENERATE_CODE, this);

        if(dependentCompilations != null) {
            Iterator dependents = dependentCompilations.values().iterator();
            while(dependents.hasNext()) {
                DependentCompilation compilation = (DependentCompilation)dependents.next();
                compilation.compile();
                classes.add(compilation);
            }
        }

        generateWebServices();
        generateWebServiceRefs();
    }

    /**
     * The sources doGenerateCode produced, keyed by the name of their package: the map holds one
     * entry, a collection of Compilable objects without duplicates.
     */
    public Map getBatchSources() {
        // Duplicates are dropped with a HashSet, so the list is in the set's iteration order. The
        // key is this package's name, which doBatchCompile maps back to this deployment.
        Map sources = new HashMap();
        sources.put(ejbPackage.getName(), new ArrayList(new HashSet(classes)));
        return sources;
    }

    /**
     * Compiles the sources of one or more packages, keyed by package name, in one compiler run and
     * binds every class as a/b/C.class into the wrapper class context of the package its source
     * came from. Inner classes go with their outer class.
     */
    public void doBatchCompile(Map sources) throws CompilationException {
        // owners maps each compilable's name to its package name, and contexts maps each package
        // name to its wrapper class context, so compiled classes can be sent back to their own
        // package.
        List all = new ArrayList();
        Map owners = new HashMap();
        Map contexts = new HashMap();

        try {
            for(Iterator entries = sources.entrySet().iterator(); entries.hasNext();) {
                Map.Entry entry = (Map.Entry)entries.next();
                String packageName = (String)entry.getKey();
                // Only this package's own name resolves to this deployment. Other names must be
                // found through the container, or compilation stops with an error.
                EJBPackageDeployment owner = packageName.equals(ejbPackage.getName()) ? deployment : container.getEJBPackageByName(packageName);
                if(owner == null)
                    throw new CompilationException("No EJB module named " + packageName + " to compile for");

                Context ownerContext = owner.getWrapperClassContext();
                contexts.put(packageName, ownerContext);
                // The old classes of every listed package are removed before anything is compiled,
                // even when the package's collection is null.
                removeOldClasses(ownerContext);

                Collection compilables = (Collection)entry.getValue();
                if(compilables == null)
                    continue;
                for(Iterator iterator = compilables.iterator(); iterator.hasNext();) {
                    Compilable compilable = (Compilable)iterator.next();
                    all.add(compilable);
                    owners.put(compilable.getName(), packageName);
                }
            }

            // Remote homes generated earlier are bound after the contexts were cleared above.
            bindGeneratedRemoteHomes(deployment.getWrapperClassContext());
        } catch (InstantiationException e) {
            throw new CompilationException("Error opening the wrapper class directory: " + e.getMessage());
        }

        // With nothing to compile, the method returns after the contexts are cleared.
        if(all.isEmpty())
            return;

        Map properties = new HashMap();
        properties.put("classpath", classpath);
        properties.put("classLoader", parent);
        if(! new File("..\\emd-ejb.jar").exists())
            properties.put("debugInfo", Boolean.FALSE);

        ApplicationServer appServer = container.getApplication().getServer();
        try {
            if(compiler.needsSecurityManager())
                appServer.addSecurityLayer();

            // The compiler's target context is this deployment's, whatever packages are in the
            // batch, and the binaries are bound below by owner.
            properties.put("targetContext", deployment.getWrapperClassContext());

            if (_compileIIOP)
                compiler.setCallback(this);

            Collection binaries = compiler.compile(all, properties);
            compiler.reset();
            for(Iterator iterator = binaries.iterator(); iterator.hasNext();) {
                CompiledObject binary = (CompiledObject)iterator.next();
                String className = binary.getName();
                // Example: "shop.Order$Key" is looked up as "shop.Order", so the inner class lands
                // in the context of its outer class's package.
                int inner = className.indexOf('$');
                String packageName = (String)owners.get(inner < 0 ? className : className.substring(0, inner));
                // A class with no recorded owner goes to this package's context, and this
                // deployment's wrapper context is the last fallback.
                Context target = (Context)contexts.get(packageName == null ? ejbPackage.getName() : packageName);
                if(target == null)
                    target = deployment.getWrapperClassContext();
                try {
                    target.rebind(className.replace('.', '/')+".class", binary.getData());
                    binary.clean();
                } catch (IOException e) {
                    throw new CompilationException("Error reading wrapper class: " + e.getMessage());
                } catch (NamingException e) {
                    throw new CompilationException("Error writing wrapper class: " + e.getMessage());
                }
            }
        } catch (InstantiationException e) {
            throw new CompilationException("Error instantiating compiler: "+ e.getMessage());
        } finally {
            if(compiler.needsSecurityManager())
                appServer.removeSecurityLayer();
        }
    }

    /**
     * Binds the remote homes that this compilation generated into the given wrapper class context.
     */
    private void bindGeneratedRemoteHomes(Context context) throws CompilationException {
        // Does nothing when no remote home was generated. Each binary a.b.C is bound as
        // a/b/C.class, and naming or I/O errors become a CompilationException.
        if(_generatedRemoteHomeInterfaces == null)
            return;
        for(Enumeration homes = _generatedRemoteHomeInterfaces.elements(); homes.hasMoreElements();) {
            CompiledObject binary = (CompiledObject)homes.nextElement();
            try {
                context.rebind(binary.getName().replace('.', '/')+".class", binary.getData());
            } catch (IOException e) {
                throw new CompilationException("Error reading generated local home class: " + e.getMessage());
            } catch (NamingException e) {
                throw new CompilationException("Error writing generated local home class: " + e.getMessage());
            }
        }
    }

    /**
     * Removes the generated classes of an earlier deployment: all of an in-memory archive, and
     * from a directory the .class and .java entries of generated classes.
     */
    private void removeOldClasses(Context wrapperContext) {
        // An in-memory archive is cleared outright. In a directory context, the same name rule as
        // in compileClasses decides which .class and .java entries are unbound, and naming errors
        // are only printed.
        if (wrapperContext instanceof MemoryArchiveContext) {
            ((MemoryArchiveContext)wrapperContext).clear();
            return;
        }
        try {
            NamingEnumeration enumeration = wrapperContext.list("");
            while( enumeration.hasMore() ) {
                NameClassPair pair = (NameClassPair) enumeration.next();
                if ((pair.getName().endsWith(".class") || pair.getName().endsWith(".java")) &&
                    (pair.getName().indexOf("OR") >= 0 ||
                        pair.getName().indexOf("Wrapper") >= 0 ||
                        pair.getName().indexOf("PersistenceManager") >= 0 ||
                        pair.getName().indexOf("PM") >= 0 ||
                        pair.getName().indexOf("Stub") >= 0 ||
                        pair.getName().indexOf("Tie") >= 0) ) {

                    wrapperContext.unbind(pair.getName());
                }
            }
        } catch(NamingException e) {
            System.err.println("Error deleting old class files: " + e.getMessage());
        }
    }

    /**
     * The last step, after the classes of the package are compiled: adds the IIOP classes when
     * IIOP is on, writes the deployed orion-ejb-jar.xml, flushes the wrapper classes to disk,
     * creates the CMP tables and clears the state of this run.
     */
    public void doLoadCode(String packageName) throws CompilationException {
        // IIOP classes, when enabled, go into the same wrapper context that doBatchCompile filled
        // for this package.
        try {
            Context wrapperContext = deployment.getWrapperClassContext();

            if (_compileIIOP)
                this.addAnySpecialClasses(wrapperContext);

            // A batch compilation of several modules clears each module's context but binds no
            // module's remote homes, so each module binds its own here.
            bindGeneratedRemoteHomes(wrapperContext);

            ejbPackage.getDeployment().resetClassLoaders();

            try {
                ejbPackage.writeOrionDescriptor();
            } catch (IOException e) {
                throw new CompilationException("IO/Compilation error: " + e.getMessage());
            }

            try {
                // Flush failures here are reported directly as a CompilationException.
                ContextUtils.flush(wrapperContext);
            } catch (IOException e) {
                throw new CompilationException("IO error writing cache: "+ e.getMessage());
            }
        } catch (InstantiationException e) {
            // packageName is used only in this message.
            throw new CompilationException("Error loading the classes of " + packageName + ": " + e.getMessage());
        }

        // Tables are created, entity compilations reset and state cleared in the same order as at
        // the end of compile.
        persistTables();

        for(int i=0; i<compilations.size(); i++) {
            Object compilation = compilations.get(i);
            if(compilation instanceof EntityBeanCompilation) {
                ((EntityBeanCompilation)compilation).reset();
            }
        }
        postCompilationCleanup();
    }
}
