package com.sun.ejb.persistence;

import com.dorbevel.util.EJBProperties;
import com.sun.ejb.EJBUtils;
import com.sun.ejb.PMDeployer;
import com.sun.ejb.PersistenceUtils;
import com.sun.ejb.ejbql.EjbQLDriver;
import com.sun.ejb.ejbql.EjbQLQuery;
import com.sun.ejb.ejbql.RuntimeInfoVisitor;
import com.sun.ejb.sqlgen.DBInfo;
import com.sun.enterprise.deployment.Descriptor;
import com.sun.enterprise.deployment.EjbBundleDescriptor;
import com.sun.enterprise.deployment.EjbCMPEntityDescriptor;
import com.sun.enterprise.deployment.EjbDescriptor;
import com.sun.enterprise.deployment.FieldDescriptor;
import com.sun.enterprise.deployment.JoinObjectDescriptor;
import com.sun.enterprise.deployment.PersistenceDescriptor;
import com.sun.enterprise.deployment.PersistentFieldInfo;
import com.sun.enterprise.deployment.QueryDescriptor;
import com.sun.enterprise.deployment.RelationRoleDescriptor;
import com.sun.enterprise.deployment.RelationshipDescriptor;
import com.sun.enterprise.log.Log;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.ejb.EJBException;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

public class PMDeployerImpl implements PMDeployer {
    /**
     * The EJB bundle descriptor from which this PMDeployer is constructed.
     *
     */
    private EjbBundleDescriptor ebd;

    /**
     * Stores for each PersistenceDescriptor, each relationship role
     * descriptor, and the foreign key fields that represent this
     * relationship.  Delegates mapping semantics to subclasses.
     */    
    private ForeignKeyFieldsForRoles roleForeignKeyManager 
        = new ForeignKeyFieldsForSourceAndSinkRoles();

    /**
     * Placeholder name for join tables whose proper name is not yet known.
     *
     */
    private static String nameUnknown = "t_______nameUnknown";

    /**
     * Constructor
     * 
     * @param ebd the EjbBundleDescriptor from which to build
     * this PMDeployer
     */
    public PMDeployerImpl(EjbBundleDescriptor ebd) {
        // The descriptor is kept as given and read again on each deploy and undeploy call; nothing
        // in this class makes a copy of it.
        this.ebd = ebd;
    }


    /**
     * Specifies the actions that the PMDeployer must take
     * when an ejb jar is deployed.
     */
    public void ejbJarDeployed() {
        // Any failure aborts deployment: the exception reaches EJBUtils.throwEJBException. Tables
        // already created by then are not dropped.
        try {
            EjbQLDriver ejbqlDriver = null;

            // The EJB-QL driver is built only when the bundle has a CMP resource reference.
            // Building it needs a successful lookup of DatabaseInformation.
            if ( ebd.getCMPResourceReference() != null ) {
                ejbqlDriver = createEjbQLDriver();
            }

            Set allEjbqlRuntimeInfo = new HashSet();
            // A Set, so a persistence descriptor reached more than once gets its EJB-QL runtime
            // info built only once.
            Set allPersistenceDescs = new HashSet();

            // scan set of beans and create their tables if necessary
            // beware of already existing tables [SQLExceptions will happen]
            Iterator itr = ebd.getEjbs().iterator();
            // Bean tables are handled first, then the relationship join tables. EJB-QL runtime
            // info is built only after every descriptor has been through addForeignKeyFields.
            while(itr.hasNext()) {
                EjbDescriptor ejbd = (EjbDescriptor)(itr.next());
                if(ejbd instanceof EjbCMPEntityDescriptor) {
                    PersistenceDescriptor pers =
                        ((EjbCMPEntityDescriptor)ejbd).getPersistenceDescriptor();
                    // create tables if necessary
                    if(pers.getCreateTableOnDeployment())
                        createTable(pers);

                    // collect the foreign key fields from the role
                    // of each relationship descriptor of pers
                    addForeignKeyFields(pers);

                    allPersistenceDescs.add(pers);
                }
            }

            // scan set of relationships and create their join
            // tables if necessary 
            itr = ebd.getRelationships().iterator();
            while(itr.hasNext()) {
                RelationshipDescriptor rd = (RelationshipDescriptor)itr.next();
                // check if there really is a join table with this
                // relationship
                if(rd.isOneOne() || rd.getJoinDescriptor() == null) continue;
                // One-one relationships, and those implemented with foreign keys (no join
                // descriptor), are skipped before the join descriptor is read, so they never get a
                // join table here.
                JoinObjectDescriptor joinDesc = rd.getJoinDescriptor();
                PersistenceDescriptor pers = 
                    joinDesc.getPersistenceDescriptor();
                // create tables if necessary
                if(pers.getCreateTableOnDeployment())
                    createTable(pers);

                // collect the foreign key fields from the role
                // of each relationship descriptor of pers
                addForeignKeyFields(pers);

                allPersistenceDescs.add(pers);
            }

            // collect all of ejb relevant EJB-QL info and store
            // it in each PersistenceDescriptor of the bean
            itr = allPersistenceDescs.iterator();
            // Each parsed query's runtime info is stored on its own QueryDescriptor and also
            // gathered into allEjbqlRuntimeInfo.
            while(itr.hasNext()) {
                PersistenceDescriptor pers = 
                    (PersistenceDescriptor)itr.next();
                populateEjbQlRuntimeInfo(pers, ejbqlDriver, 
                                         allEjbqlRuntimeInfo);
            }
        } catch(Exception ex) {
            EJBUtils.throwEJBException(ex);
        }
    }

    /**
     * Specifies the actions that the PMDeployer must take when an
     * ejb jar is undeployed.
     */
    public void ejbJarUnDeployed() {
        // Undeployment never throws. A failed table drop is caught per table so the remaining
        // tables are still tried. Any other exception ends the method before the persistence
        // manager and deployer registrations are removed.
        try { 
            Iterator itr = ebd.getEjbs().iterator();
            while(itr.hasNext()) {
                EjbDescriptor ejbd = (EjbDescriptor)(itr.next());
                    if(ejbd instanceof EjbCMPEntityDescriptor) {
                        PersistenceDescriptor pers =
                            ((EjbCMPEntityDescriptor)ejbd).getPersistenceDescriptor();
                        if(pers.getDeleteTableOnUndeployment()) {
                            // delete table if necessary
                            try {
                                deleteTable(pers); 
                            } catch(SQLException sqlex) {
                                if (EJBProperties.getEJBQLDebugPMDeployerImpl()) {
                                    System.out.println("Error deleting " + 
                                    pers.getSqlStatementFor("deleteTable"));
                                    sqlex.printStackTrace();
                                }

                            }
                        }
                    }
            }

            // Join tables are dropped after the bean tables, using the same one-one skip as on
            // deployment.
            itr = ebd.getRelationships().iterator();
            while(itr.hasNext()) {
                RelationshipDescriptor rd = (RelationshipDescriptor)itr.next();
                // Check if the relationship has a join object.
                if(rd.isOneOne() || rd.getJoinDescriptor() == null) continue;
                JoinObjectDescriptor joinDesc = rd.getJoinDescriptor();
                PersistenceDescriptor pers = 
                    joinDesc.getPersistenceDescriptor();
                if(pers.getDeleteTableOnUndeployment()) {
                    // delete table if necessary
                        try {
                            deleteTable(pers); 
                        } catch(SQLException sqlex) {
                            if (EJBProperties.getEJBQLDebugPMDeployerImpl()) {
                            System.out.println(
                                "Error deleting " +
                                    pers.getSqlStatementFor("deleteTable"));
                            sqlex.printStackTrace();
                            }
                        }
                }
            }
            // remove this persistence manager
            PersistenceUtils.removePersistenceManager(ebd);
            // remove this pm deployer
            PersistenceUtils.removePMDeployer(ebd);
        } catch(Exception ex) {
            if (EJBProperties.getEJBQLDebugPMDeployerImpl()) {
                System.out.println("exception in ejbJarUnDeployed");
                ex.printStackTrace();
            }
        }
    }

    private static Class dbInfoClass;

    /** 
     * Try to get DBInfo from the InitialContext and create a driver.
     * 
     * @throws Exception
     * @return EjbQLDriver
     */
    private EjbQLDriver createEjbQLDriver()
        throws Exception {

        // The looked-up object is narrowed to DBInfo, so a missing or wrongly typed
        // DatabaseInformation binding throws and aborts deployment.
        InitialContext context = new InitialContext();
        Object objref = context.lookup("DatabaseInformation");
        DBInfo dbInfo = (DBInfo)
            PortableRemoteObject.narrow
            (objref, (dbInfoClass == null ) ?
             (dbInfoClass = loadClass("com.sun.ejb.sqlgen.DBInfo")) :
             dbInfoClass );
              
        return new EjbQLDriver(ebd);
 
    }

    /**
     * @param pers persistence descriptor whose EJB-QL queries get
     * runtime info created and stored in their QueryDescriptor.
     */ 
    private void populateEjbQlRuntimeInfo(PersistenceDescriptor pers,
                                          EjbQLDriver ejbqlDriver,
                                          Set allRuntimeInfo)
        throws Exception {

        // get the query methods of pers
        Set allQueriedMethods = pers.getQueriedMethods();
        // Only queries flagged as EJB-QL are parsed; other query descriptors are left untouched.
        Iterator iter = allQueriedMethods.iterator();
        while(iter.hasNext()) {
            Method next = (Method) iter.next();
            QueryDescriptor queryDesc = pers.getQueryFor(next);
            if(queryDesc.getIsEjbQl()) {
                // create EjbQL query & runtime info
                String queryStr = queryDesc.getQuery();
                EjbQLQuery query =
                    ejbqlDriver.parse(pers, next, queryStr);
                RuntimeInfoVisitor runtimeInfo =
                    ejbqlDriver.getRuntimeInfo(query);
                allRuntimeInfo.add(runtimeInfo);
                queryDesc.setEjbQlRuntimeInfo(runtimeInfo);
            }
        }
    }

    /**
     * Create the bean table in the underlying database.
     */
    private void createTable(PersistenceDescriptor pers) 
        throws Exception {

        String createTableQuery =
            pers.getSqlStatementFor("createTable");

        // A null or empty statement is a hard error here, unlike a failing statement, which is
        // only logged.
        if ((createTableQuery == null) || 
            createTableQuery.equals("")) {
            throw new EJBException("ERROR: SQL statement for " +
                "creating table is empty. Possible cause: " +
                "SQL Generator has not been run.");
        }

        Connection dbCon = null;
        Statement stmt = null;
        try{ 
            dbCon = PersistenceManagerImpl.getConnection(pers);
            stmt = dbCon.createStatement();
        
            if (EJBProperties.getEJBQLDebugPMDeployerImpl()) {
                System.err.println("CreateTable SQL: "
                               + createTableQuery);
            }
        
            stmt.executeUpdate(createTableQuery);
        } catch(SQLException ex) {
            if (EJBProperties.getEJBQLDebugPMDeployerImpl()) {
                  System.err.println("Error creating table: "
                                     + "table may already exist");
                  System.err.println("TableCreate SQL: " +
                                 createTableQuery);
            }
            Log.err.println(ex);
            return;
        } finally {
            if (stmt != null)
                stmt.close();
            if (dbCon != null)
                dbCon.close();
        }
    }

    /**
     * Physically delete the bean's table from the underlying database
     */
    private void deleteTable(PersistenceDescriptor  pers) 
        throws Exception {

        String deleteTableQuery = pers.getSqlStatementFor("deleteTable");

        Connection dbCon = null;
        Statement stmt = null;

        // Unlike createTable, an SQLException propagates. ejbJarUnDeployed catches it per table.
        try {
            dbCon = PersistenceManagerImpl.getConnection(pers);
            stmt = dbCon.createStatement();
            stmt.executeUpdate(deleteTableQuery);   
        } finally {
            if (stmt != null)     
                stmt.close();
            if (dbCon != null)
                dbCon.close();
        }
    }

    /**
     * Stores the foreign key fields for the role of each
     * relationship descriptor.
     */
    public void addForeignKeyFields(PersistenceDescriptor pers) {

        roleForeignKeyManager.addForeignKeyFields(pers);

    }

    /**
     * Decides if this relationship can do without JoinObjectDescriptor
     * descriptors.
     */
    private static 
        boolean doesNotNeedJoinObjectDescriptors(RelationshipDescriptor rd) 
    {

        // A relationship needs no join object exactly when it is implemented with foreign keys.
        return implementedUsingForeignKeys(rd);

    }

    /**
     * Are the one-one or many-one relationships implemented with
     * foreign key FDs in a source/sink table, or with a separate
     * table. Assumes source and sink roles are initialized.
     */
    private static boolean implementedUsingForeignKeys(RelationshipDescriptor rd) {
        // Many-many always needs a join table. For one-many, the "many" role decides through
        // needsForeignColumnInOwnerTable. One-one always uses foreign keys.
        if (rd.isManyMany()) {
            // table required for many-many relationship
            return false;
        }

        if (rd.getSource().getIsMany()) {
            return rd.getSource().needsForeignColumnInOwnerTable();
        }
        
        if (rd.getSink().getIsMany()) {
          return rd.getSink().needsForeignColumnInOwnerTable();
        }

        return true;
    }

    /**
     * True if the join object still carries the placeholder name.
     */
    private boolean awaitsProperTableName(JoinObjectDescriptor jo) {
        // Compares by reference, so only the nameUnknown instance itself counts as the
        // placeholder. An equal string built elsewhere does not.
        return jo.getJoinObjectClass() == nameUnknown;
    }

    /**
     * Sets a proper name for this relationship join table. Also
     * sets the table name of jo's persistence descriptor.
     */
    private void updateTableName(JoinObjectDescriptor jo, PMDeployerImplGetNames nameGetter) {
        // The one name is used for the descriptor name, the join object class and the table name.
        // When nameGetter has no name, all three become the placeholder, and the join object still
        // awaits a proper name.
        String name = getTableName(nameGetter, jo.getRelationshipDesc());
        jo.setName(name);
        jo.setJoinObjectClass(name);
        jo.getPersistenceDescriptor().setTableName(name);
    }
    
    /**
     * The name used for a join table as supplied by nameGetter, or
     * nameUnknown if it supplies none.
     */
    private static String getTableName(PMDeployerImplGetNames nameGetter, 
                                       RelationshipDescriptor rd) 
    {
        // Falls back to the placeholder when nameGetter returns null.
        String name = nameUnknown;

        String tableName = nameGetter.getTableName(rd);

        if (tableName != null) {

            if (EJBProperties.getEJBQLDebugPMDeployerImpl()) {
                System.out.println("-- will store tableName: " + tableName);
            }
            name = tableName;
        }

        return name;
    }

    /**
     * Adds a join object descriptor for each relationship that needs a join
     * table. Also initializes each such relationship's join descriptor name.
     */ 
    public Vector addJoinObjectDescriptors(PersistenceDescriptor pers) {
        Descriptor owner = pers.getParentDescriptor();

        getPackagePrefix(owner);

        Vector joinObjDescs = new Vector();

        pers.getEjbBundleDescriptor();

        // Table and column names for join tables come from this name getter.
        PMDeployerImplGetNames nameGetter =
            new PMDeployerImplGetNamesFromOc4j(pers);

        // We iterate all relationships on this side of the relationship owner.
        Iterator it = pers.getRelationships().iterator();
        while (it.hasNext()) {
            RelationshipDescriptor rd = 
                (RelationshipDescriptor) it.next();
            if (EJBProperties.getEJBQLDebugPMDeployerImpl()) {
                System.out.println("-- will map rd: " + rd);
            }

            String sourceName = rd.getSource().getOwner().getName();
            if (EJBProperties.getEJBQLDebugPMDeployerImpl()) {
                System.out.println("-- sourceName: " + sourceName);
            }
            String sinkName = rd.getSink().getOwner().getName();
            if (EJBProperties.getEJBQLDebugPMDeployerImpl()) {
                System.out.println("-- sinkName: " + sinkName);
            }
            String sourceField = rd.getSource().getCMRField();
            if (EJBProperties.getEJBQLDebugPMDeployerImpl()) {
                System.out.println("-- sourceField: " + sourceField);
            }
            String sinkField = rd.getSink().getCMRField();
            if (EJBProperties.getEJBQLDebugPMDeployerImpl()) {
                System.out.println("-- sinkField: " + sinkField);
            }
            
            if (EJBProperties.getEJBQLDebugPMDeployerImpl()) {
                System.out.println("-- getJoinDescriptor: " + 
                    rd.getJoinDescriptor());
            }
            // Relationships implemented with foreign keys get no join descriptor at all.
            if (doesNotNeedJoinObjectDescriptors(rd)) {
                continue;
            }
            
            JoinObjectDescriptor jo = rd.getJoinDescriptor();

            // an already properly named join descriptor is reused as is
            if ((jo != null) && (! awaitsProperTableName(jo))) {
                joinObjDescs.add(rd.getJoinDescriptor());
                continue;
            }

            // if there is no join descriptor yet, create a new one
            if (jo == null) {
                jo = initJoinObjDesc(null, rd, nameGetter);
            } else {
                updateTableName(jo, nameGetter);
            }
            
            // Column names of the join table's persistent fields are overwritten with the names
            // the name getter supplies for each field.
            PersistentFieldInfo[] ddpers = 
                    jo.getPersistenceDescriptor().getPersistentFieldInfo();

            if (ddpers != null) {
                for (int i = 0; i < ddpers.length; i++) {

                    String ddpers_name = ddpers[i].name;
                    String oc4j_col_name = nameGetter.getTableColumnName(rd, ddpers_name);

                    ddpers[i].columnName = oc4j_col_name;

                }
            }

            joinObjDescs.add(jo);

            // Debug output only. getTableName asks the name getter again here.
            if (EJBProperties.getEJBQLDebugPMDeployerImpl()) {
                System.err.println("-- Added JoinObjectDescriptor " + 
                            getTableName(nameGetter, rd) + " rd = " + rd.hashCode()); 
            }

        } // end of iteration over relationship descriptors.

        return joinObjDescs;
        
    }

    /**
     * Constructs and returns a join object descriptor to represent the join
     * table that implements the relationship rd. The table name is obtained
     * from nameGetter. The join table's fields are made from the primary key
     * fields of the source and sink ends; those of a "many" end also form
     * the join table's primary key.
     *
     * If dd is not null, this method fills out its description, otherwise
     * it makes a new one.
     */
    private JoinObjectDescriptor initJoinObjDesc(JoinObjectDescriptor dd,
                                                 RelationshipDescriptor rd,
                                                 PMDeployerImplGetNames nameGetter) {

        String name = getTableName(nameGetter, rd);
        return initJoinObjDesc(dd, rd, name);
    }

    /**
     * The full approach used when there is a usable relationship descriptor. The
     * joinObjectDescriptor has a name.
     */
    private JoinObjectDescriptor initJoinObjDesc(JoinObjectDescriptor dd,
                                                 RelationshipDescriptor rd,
                                                 String name) {

        // When dd is given, it is reused but gets a fresh PersistenceDescriptor, which replaces
        // any field or key settings it had.
        if (dd == null) {

            dd = new JoinObjectDescriptor(name);

        }
  
        RelationRoleDescriptor source = rd.getSource();
        RelationRoleDescriptor sink = rd.getSink();

        // Links relationship and join descriptor in both directions, so rd.getJoinDescriptor()
        // returns dd afterwards.
        rd.setJoinDescriptor(dd);
        dd.setRelationshipDesc(rd);
        dd.setName(name);

        EjbBundleDescriptor bd = source.getOwner().getEjbBundleDescriptor();
        dd.setEjbBundleDescriptor(bd);

        PersistenceDescriptor ddPers = new PersistenceDescriptor();
        dd.setPersistenceDescriptor(ddPers);

        ddPers.setTableName(name);

        Set persistentFields = new HashSet();
        Set pkeyFields = new HashSet();

        PersistenceDescriptor sourcePers = 
            source.getPersistenceDescriptor();

        PersistentFieldInfo[] sourcePkeyFields =
            sourcePers.getPkeyFieldInfo();

        // Fill out the first half of the property for foreign key fields.
        for (int i = 0; i < sourcePkeyFields.length; i++) {

            String joinField = PersistenceDescriptor.makeJoinFieldSource(source, 
                                                 sourcePkeyFields[i], i);
            persistentFields.add(new FieldDescriptor(joinField));

            if (source.getIsMany()) {

                // add field to primary key

                pkeyFields.add(new FieldDescriptor(joinField));
            }
        }

        PersistenceDescriptor sinkPers = sink.getPersistenceDescriptor();

        PersistentFieldInfo[] sinkPkeyFields =
                  sinkPers.getPkeyFieldInfo();

        // Second half: the sink's primary key fields.
        for (int i = 0; i < sinkPkeyFields.length; i++) {

            String joinField = PersistenceDescriptor.makeJoinFieldSink(sink,
                                                   sinkPkeyFields[i], i);
            persistentFields.add(new FieldDescriptor(joinField));

            if (sink.getIsMany()) {

                // add field to primary key

                pkeyFields.add(new FieldDescriptor(joinField));
            }
        }

        ddPers.setCMPFields(persistentFields);
        ddPers.setPkeyFields(pkeyFields);

        return dd;
    }

  /**
     * Constructs and, returns a JoinObjectDescriptor. Important: the primary key
     * fields of this join object reference the corresponding fields in the
     * persistence descriptors of the source and sink ends.
     */
    public JoinObjectDescriptor 
        createJoinObjDesc(String depName, Descriptor sourceDesc, 
                          String sourceField, Descriptor sinkDesc, 
                          String sinkField) 
    {

        JoinObjectDescriptor jo = null;

        RelationshipDescriptor relnDesc = null;

        PersistenceDescriptor sourcePers = null;

        if (sourceDesc instanceof JoinObjectDescriptor) {

           sourcePers = 
               ((JoinObjectDescriptor) sourceDesc).getPersistenceDescriptor();
        } else if (sourceDesc instanceof EjbCMPEntityDescriptor) {

           sourcePers = 
             ((EjbCMPEntityDescriptor) sourceDesc).getPersistenceDescriptor();
        }

        // The first relationship where either role is owned by sourceDesc with CMR field
        // sourceField is used.
        Iterator it = sourcePers.getRelationships().iterator();
        while (it.hasNext()) {

            RelationshipDescriptor rd = (RelationshipDescriptor) it.next();

            RelationRoleDescriptor source = rd.getSource();
            RelationRoleDescriptor sink = rd.getSink();
          
            if ((source.getOwner().getName().equals(sourceDesc.getName()) &&
                     source.getCMRField() != null &&
                     source.getCMRField().equals(sourceField)) ||
                  (sink.getOwner().getName().equals(sourceDesc.getName()) &&
                      sink.getCMRField() != null &&
                      sink.getCMRField().equals(sourceField))) {

                relnDesc = rd;
              
                break;
            }

        }

        if (relnDesc == null) {

            throw new RuntimeException("Unable to find RelationshipDescriptor" +
                                    " for source=" + sourceDesc.getName() + 
                                    " field=" + sourceField);

        }

        // The join object gets depName both as its name and as its table name.
        jo = new JoinObjectDescriptor(depName);

        initJoinObjDesc(jo, relnDesc, depName);

        return jo;
    }

    /**
     * Constructs the prefix of the join table name from the name of the owner
     * Descriptor of an entity bean.
     *
     * Assumes that owner is either an EjbCMPEntityDescriptor or a
     * JoinObjectDescriptor.
     *
     * @return The package prefix, delimited by '.' or "" if there is no
     * package.
     */
    static String getPackagePrefix(Descriptor owner) {
        final String fullName;
        if (owner instanceof EjbCMPEntityDescriptor) {
            fullName = ((EjbCMPEntityDescriptor) owner).getEjbClassName();
        } else {
            fullName = 
                ((JoinObjectDescriptor) owner).getJoinObjectClass();
        }

        // Example: "com.acme.OrderBean" gives "com.acme.", and a name without a dot gives "".
        int lastDotIndex = fullName.lastIndexOf('.');
        final String packagePrefix;

        if (lastDotIndex != -1) {
            packagePrefix = fullName.substring(0, lastDotIndex) + ".";
        } else {
            packagePrefix = "";
        }

        return packagePrefix;
    }

    /**
     * Attempts to create a class from a string, wrapping
     * ClassNotFoundException, though other throwables may be propagated.
     */
    static Class loadClass(String className) {
        try {
            // ClassNotFoundException becomes an unchecked NoClassDefFoundError with the original
            // as its cause, so callers need not declare it.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) (new NoClassDefFoundError().initCause(e));
        }
    }
}
