/*
 * Drives deployment-time persistence setup and teardown for one EJB bundle descriptor. On deploy
 * it walks the CMP entity beans, then the relationships that are not one-one and carry a join
 * descriptor. For each it optionally runs the stored create-table SQL and adds foreign-key fields
 * through a ForeignKeyFieldsForSourceAndSinkRoles instance. It then parses every EJB-QL query into
 * runtime info stored on its QueryDescriptor. On undeploy it runs the stored delete-table SQL for
 * the same two groups and deregisters the bundle's persistence manager and deployer.
 * addJoinObjectDescriptors and createJoinObjDesc build join-table descriptors whose table and
 * column names come from a PMDeployerImplGetNames lookup.
 */
package com.sun.ejb.persistence;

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
     * Read once at class load. Only the string true, in any case, turns on the diagnostic output;
     * any other value or an absent property leaves it off.
     */
    private static final boolean DEBUG =
	((System.getProperty("ejbql.debug.PMDeployerImpl","false") )
	 .equalsIgnoreCase("true"));

    private EjbBundleDescriptor ebd;
    private ForeignKeyFieldsForRoles roleForeignKeyManager = 
	new ForeignKeyFieldsForSourceAndSinkRoles();

    /**
     * Placeholder table name that getTableName returns when no name is found.
     * awaitsProperTableName tests a join descriptor's class against this exact String instance.
     */
    private static String nameUnknown = "t_______nameUnknown";

    public PMDeployerImpl(EjbBundleDescriptor ebd) {
	this.ebd = ebd;
    }

     
    /**
     * The three passes share one handler, so any exception from them is passed to
     * EJBUtils.throwEJBException. The EJB-QL pass runs only after tables and foreign-key fields
     * have been set up for every collected descriptor.
     */
    public void
    ejbJarDeployed() {
	try {

	    // Stays null when the bundle has no CMP resource reference.
	    EjbQLDriver ejbqlDriver = null;
	    if( ebd.getCMPResourceReference() != null ) {
		ejbqlDriver = createEjbQLDriver();
	    }

	    // Save all RuntimeInfo 
	    Set allEjbqlRuntimeInfo = new HashSet();

	    Iterator itr;
	    // Collects the descriptors from both loops so the query pass below can visit them
	    // together.
	    Set allPersistenceDescs = new HashSet();

	    // Create tables, set foreign keys, and build ejbql runtime info
	    itr = ebd.getEjbs().iterator();
	    while( itr.hasNext() ) {
		EjbDescriptor ejbd = (EjbDescriptor) itr.next();
		if( ejbd instanceof EjbCMPEntityDescriptor ) {
		    PersistenceDescriptor pers = ( (EjbCMPEntityDescriptor)
						   ejbd ).getPersistenceDescriptor();
		    // Table creation is opt-in per descriptor, but foreign-key fields are added whether or
		    // not a table is created.
		    if( pers.getCreateTableOnDeployment() ) {
			createTable(pers);
		    }
		  
		    addForeignKeyFields((PersistenceDescriptor)pers);
		    allPersistenceDescs.add(pers);
		}
	    }

	    itr = ebd.getRelationships().iterator();
	    while (itr.hasNext()) {
		RelationshipDescriptor rd = (RelationshipDescriptor) itr.next();
		// Every relationship other than one-one that has a join descriptor has its table and
		// foreign keys handled here.
		if (!rd.isOneOne() && rd.getJoinDescriptor() != null) {
		    JoinObjectDescriptor joinDesc = rd.getJoinDescriptor();
		    PersistenceDescriptor pers = joinDesc.getPersistenceDescriptor();
		    if (pers.getCreateTableOnDeployment()) {
			createTable(pers);
		    }

		    addForeignKeyFields((PersistenceDescriptor)pers);
		    allPersistenceDescs.add(pers);
		}
	    }

	    // Runs only after both loops have added foreign-key fields to every collected descriptor.
	    itr = allPersistenceDescs.iterator();
	    while( itr.hasNext() ) {
		PersistenceDescriptor pers =  (PersistenceDescriptor)
		    itr.next();
		populateEjbQlRuntimeInfo(pers, ejbqlDriver, allEjbqlRuntimeInfo);
	    }
	}
	catch(Exception ex) {
	    EJBUtils.throwEJBException(ex);
	}
    } 

     
    /**
     * Mirrors ejbJarDeployed for teardown but never rethrows. A SQLException from one table drop
     * is printed only in debug mode and the loop goes on. Any other exception skips the remaining
     * steps, including the two deregistration calls.
     */
    public void
    ejbJarUnDeployed() {
	try{
	    Iterator itr;

	    // Delete tables
	    itr = ebd.getEjbs().iterator();
	    while( itr.hasNext() ) {
		EjbDescriptor ejbd = (EjbDescriptor) itr.next();
		if( ejbd instanceof EjbCMPEntityDescriptor ) {
		    PersistenceDescriptor pers = ((EjbCMPEntityDescriptor)
						  ejbd).getPersistenceDescriptor();
		    if( pers.getDeleteTableOnUndeployment() ) {
		        try{
			    deleteTable(pers);
		        }
		        catch(SQLException sqlex) {
			    if (DEBUG){
			        System.out.println("Error deleting "+
			    	    pers.getSqlStatementFor("deleteTable"));
			        sqlex.printStackTrace();
			    }
		        }
		    }
		}
	    }

	    itr = ebd.getRelationships().iterator();
	    while (itr.hasNext()) {
		RelationshipDescriptor rd = (RelationshipDescriptor) itr.next();

		if (!rd.isOneOne() && rd.getJoinDescriptor() != null) {
		    JoinObjectDescriptor joinDesc = rd.getJoinDescriptor();
		    PersistenceDescriptor pers = joinDesc.getPersistenceDescriptor();
		    if( pers.getDeleteTableOnUndeployment() ) {
		        try{
			    deleteTable(pers);
		        }
		        catch(SQLException sqlex) {
			    if (DEBUG){
			        System.out.println("Error deleting "+
			        pers.getSqlStatementFor("deleteTable"));
			        sqlex.printStackTrace();
			    }
		        }
		    }
		}
	    }

	    // Reached only if no non-SQL exception occurred in the table loops above.
	    PersistenceUtils.removePersistenceManager(ebd);
	    PersistenceUtils.removePMDeployer(ebd);

	}
	catch (Exception ex){
	    if (DEBUG){
		System.out.println("exception in ejbJarUnDeployed");
		ex.printStackTrace();
	    }
	}
    }
     
    /**
     * Looks up DatabaseInformation through JNDI and narrows it to DBInfo, loading the DBInfo Class
     * and caching it in the static dbInfoClass on first use. The driver itself is built from the
     * bundle descriptor. A failed lookup or narrow propagates as an exception.
     */
    private EjbQLDriver
    createEjbQLDriver() throws Exception {
	InitialContext context = new InitialContext();
	Object objref = context.lookup("DatabaseInformation");
	DBInfo dbInfo = (DBInfo)
	    PortableRemoteObject.narrow(objref, dbInfoClass == null
			? dbInfoClass = classForName("com.sun.ejb.sqlgen.DBInfo")
			: dbInfoClass);
	return new EjbQLDriver(ebd);
    }
     
    /**
     * For each queried method whose QueryDescriptor is marked EJB-QL, parses the query text
     * against this descriptor and method. The resulting runtime info is stored on the
     * QueryDescriptor and also added to the shared set. Queries not marked EJB-QL are left
     * untouched.
     */
    private void
    populateEjbQlRuntimeInfo(PersistenceDescriptor pers, 
			     EjbQLDriver ejbqlDriver, Set allRuntimeInfo)
	throws Exception
    {
	// Find all EJB-QL queries
	Set allQueriedMethods = pers.getQueriedMethods();

	Iterator iter = allQueriedMethods.iterator();
	while( iter.hasNext() ) {
	    Method next = (Method) iter.next();
	    QueryDescriptor queryDesc = pers.getQueryFor(next);

	    // Check if the query is EJB-QL
	    if( queryDesc.getIsEjbQl() ) {
		String queryStr = queryDesc.getQuery();
		EjbQLQuery query = ejbqlDriver.parse(pers, next, queryStr);

		RuntimeInfoVisitor runtimeInfo = ejbqlDriver.getRuntimeInfo(query);

		allRuntimeInfo.add(runtimeInfo);
		queryDesc.setEjbQlRuntimeInfo(runtimeInfo);
	    }
	}
    }


     
    /**
     * A missing or empty stored statement raises an EJBException. A SQLException from executing it
     * is only logged, so for instance a table that already exists does not abort deployment. The
     * finally block closes the statement before the connection, and a failure in either close is
     * thrown.
     */
    private void
    createTable(PersistenceDescriptor pers) throws Exception { 
	String createTableQuery = pers.getSqlStatementFor("createTable");
	if(createTableQuery!=null && !createTableQuery.equals("")) {
	    Connection dbCon = null;
	    Statement stmt = null;
	    try{
		dbCon = PersistenceManagerImpl.getConnection(pers);
		stmt = dbCon.createStatement();
		if (DEBUG) {
		    System.err.println("CreateTable SQL: " + createTableQuery);
		}
		stmt.executeUpdate(createTableQuery);
	    } catch (SQLException ex){
		if(DEBUG) {
		    System.err.println("Error creating table: " +
				       "table may already exist");
		    System.err.println("TableCreate SQL: " + createTableQuery);
		}
		Log.err.println(ex);
	    } finally{
		if(stmt!=null)	stmt.close();
		if(dbCon!=null)	dbCon.close();
	    }
	}
	else{
	    throw new EJBException("ERROR: SQL statement for creating table " +
				   "is empty. Possible cause: SQL Generator "+
				   "has not been run.");
	}
    }

     
    /**
     * Unlike createTable, does no check on the stored statement and lets a SQLException reach the
     * caller; ejbJarUnDeployed catches it there. The statement and connection are closed in the
     * finally block either way.
     */
    private void
    deleteTable(PersistenceDescriptor pers) throws Exception{
	String deleteTableQuery = pers.getSqlStatementFor("deleteTable");
	Connection dbCon = null;
	Statement stmt = null;
	try{
	    dbCon = PersistenceManagerImpl.getConnection(pers);
	    stmt = dbCon.createStatement();
	    stmt.executeUpdate(deleteTableQuery);
	}
	finally{
	    if(stmt!=null)	stmt.close();
	    if(dbCon!=null)	dbCon.close();
	}
    }

     
    /**
     * Delegates to roleForeignKeyManager, which adds the foreign-key fields to pers.
     */
    public void
    addForeignKeyFields(PersistenceDescriptor pers) {
	roleForeignKeyManager.addForeignKeyFields(pers);
    }

    // JoinObjectDescriptors replace relationship descriptors
    // iff isManyMany() or getIsMany(), etc.
    private static boolean
    doesNotNeedJoinObjectDescriptors(RelationshipDescriptor rd) {
	return implementedUsingForeignKeys(rd);
    }

    /**
     * Many-many relationships always need a join table. Otherwise the many side decides through
     * needsForeignColumnInOwnerTable, with the source checked first; for a one-many whose sink is
     * many, the sink's answer is returned. One-one relationships return true.
     */
    private static boolean
    implementedUsingForeignKeys(RelationshipDescriptor rd) {
	if (rd.isManyMany()) {
	    return false;
	} else if (rd.getSource().getIsMany()) {
	    return rd.getSource().needsForeignColumnInOwnerTable();
	} else if (rd.getSink().getIsMany()) {
	    return rd.getSink().needsForeignColumnInOwnerTable();
	} else {
	    return true;
	}
    }

  // the placeholder name is compared by identity
  private boolean awaitsProperTableName(JoinObjectDescriptor jo) {
      return jo.getJoinObjectClass() == nameUnknown;
  }

  /**
   * Writes one name to the descriptor's name, its join-object class and its persistence table
   * name, keeping all three equal. If no name is found this stores the placeholder instance again,
   * so awaitsProperTableName still holds afterwards.
   */
  private void updateTableName(JoinObjectDescriptor jo, PMDeployerImplGetNames nameGetter) {
    String name = getTableName(nameGetter, jo.getRelationshipDesc());
    jo.setName(name);
    jo.setJoinObjectClass(name);
    jo.getPersistenceDescriptor().setTableName(name);
  }

  /**
   * Falls back to the nameUnknown instance itself, so a descriptor given this result still
   * satisfies the identity test in awaitsProperTableName.
   */
  private static String getTableName(PMDeployerImplGetNames nameGetter, RelationshipDescriptor rd) {
    String name = nameUnknown;
    String tableName = nameGetter.getTableName(rd);
    if (tableName != null) {
      if (DEBUG) {
	  System.out.println("-- will store tableName: " 
			 + tableName);
      }
      name = tableName;
    }
    return name;
  }

  /**
   * Returns the join descriptors needed by the relationships of pers and skips those implemented
   * with foreign keys. An existing descriptor with a real name is reused as it is. A missing one
   * is built by initJoinObjDesc, and one still holding the placeholder has its name refreshed. In
   * both of these cases each field's column name is then overwritten with the name from the
   * lookup.
   */
  public Vector
  addJoinObjectDescriptors(PersistenceDescriptor pers) {
      Descriptor owner = pers.getParentDescriptor();
      getPackagePrefix(owner);
      Vector joinObjDescs = new Vector();
      pers.getEjbBundleDescriptor();

      // Built once per call; its constructor indexes table and column names from the entity
      // mapping of pers.
      PMDeployerImplGetNames nameGetter = new PMDeployerImplGetNamesFromOc4j(pers);
      for (Iterator it = pers.getRelationships().iterator();
            it.hasNext();) {
        final RelationshipDescriptor rd = (RelationshipDescriptor) it.next();
	if (DEBUG) {
	    System.out.println("-- will map rd: " + rd);
	}
	String sourceName = rd.getSource().getOwner().getName(); 
	if (DEBUG) {
	    System.out.println("-- sourceName: " + sourceName);  
	}
	String sinkName = rd.getSink().getOwner().getName(); 
	if (DEBUG) {
	    System.out.println("-- sinkName: " + sinkName);  
	}
	String sourceField = rd.getSource().getCMRField(); 
	if (DEBUG) {
	    System.out.println("-- sourceField: " + sourceField);  
	}
	String sinkField = rd.getSink().getCMRField();
	if (DEBUG) {
	    System.out.println("-- sinkField: " + sinkField);  
	}
	if (DEBUG) {
	    System.out.println("-- getJoinDescriptor: " + rd.getJoinDescriptor());  
	}

	if (doesNotNeedJoinObjectDescriptors(rd)) {
	    // includes many-One, one-many, and all one-one rds
	    continue;
	}
	else {
	    JoinObjectDescriptor jo = rd.getJoinDescriptor();

	    if (jo != null && !awaitsProperTableName(jo)) {
		// all rd's can contain their JoinObjectDescriptor
		joinObjDescs.add(rd.getJoinDescriptor());
		continue;
	    }
	    else {	
		if (jo == null) {
		  jo = initJoinObjDesc(null, rd, nameGetter);
		} else {
                  updateTableName(jo, nameGetter);
		}

		final PersistentFieldInfo[] ddpers = 
		    jo.getPersistenceDescriptor().getPersistentFieldInfo();

		if (ddpers != null) {
		    for (int i = 0; i < ddpers.length; i++) {
			final String ddpers_name = ddpers[i].name;
			// The lookup gives null when the role's CMR field has no index entry or the field name
			// was not recorded, and that null is assigned as well.
			final String oc4j_col_name = 
			    nameGetter.getTableColumnName(rd, ddpers_name);
			// remember! ddpers[i] is 'active'...
			ddpers[i].columnName = oc4j_col_name; 
		    }
		}

		joinObjDescs.add(jo);
		if (DEBUG) {
		  // Looks the table name up again rather than reading it from jo.
		  System.err.println("-- Added JoinObjectDescriptor " + 
				     getTableName(nameGetter, rd)
				     + " rd = " + rd.hashCode());
		  }
	    }
	}
    }

    return joinObjDescs;

  }
  

  /**
   * Resolves the table name, with the placeholder as fallback, before calling the shared
   * initializer.
   */
  private JoinObjectDescriptor initJoinObjDesc(JoinObjectDescriptor dd, RelationshipDescriptor rd, 
					       PMDeployerImplGetNames nameGetter) {
    String name = getTableName(nameGetter, rd);
    dd = initJoinObjDesc(dd, rd, name);
    return dd;
  }


  /**
   * Links dd and rd in both directions and gives dd a fresh PersistenceDescriptor named after the
   * table. The CMP fields are one join field per primary-key field of the source, then of the
   * sink. A join field also becomes a primary-key field only when its role is many. For example, a
   * one source with one key and a many sink with two keys give three CMP fields and two
   * primary-key fields, when the generated names differ.
   */
  private JoinObjectDescriptor initJoinObjDesc(JoinObjectDescriptor dd, 
					       RelationshipDescriptor rd, 
					       String name) {

    if (dd == null) {
      dd = new JoinObjectDescriptor(name);
    }

    final RelationRoleDescriptor source = rd.getSource();
    final RelationRoleDescriptor sink = rd.getSink();

    rd.setJoinDescriptor(dd);
    dd.setRelationshipDesc(rd);

    dd.setName(name);

    EjbBundleDescriptor bd = 
      source.getOwner().getEjbBundleDescriptor();
    dd.setEjbBundleDescriptor(bd);

    // Replaces any persistence descriptor dd already had, so a descriptor passed in by
    // createJoinObjDesc starts with empty field sets.
    PersistenceDescriptor ddPers = new PersistenceDescriptor();
    dd.setPersistenceDescriptor(ddPers);
    ddPers.setTableName(name);

    // Join fields come from the primary keys of both source and sink roles
    Set persistentFields = new HashSet();
    Set pkeyFields = new HashSet();
    final PersistenceDescriptor sourcePers =
    source.getPersistenceDescriptor();
    final PersistentFieldInfo[] sourcePkeyFields =
	sourcePers.getPkeyFieldInfo();

    for(int i = 0; i < sourcePkeyFields.length; i++) {
	final String joinField = 
	    PersistenceDescriptor.makeJoinFieldSource(source, sourcePkeyFields[i], i);
	persistentFields.add
	    (new FieldDescriptor(joinField));
	if (source.getIsMany()) {
	    pkeyFields.add
		(new FieldDescriptor(joinField));
	}
    }

    final PersistenceDescriptor sinkPers =
    sink.getPersistenceDescriptor();
    final PersistentFieldInfo[] sinkPkeyFields =
	sinkPers.getPkeyFieldInfo();

    for(int i = 0; i < sinkPkeyFields.length; i++) {
	final String joinField = 
	    PersistenceDescriptor.makeJoinFieldSink(sink, sinkPkeyFields[i], i);
	persistentFields.add 
	    (new FieldDescriptor(joinField));
	if (sink.getIsMany()) {
	    pkeyFields.add 
		(new FieldDescriptor(joinField));
	}
    }

    ddPers.setCMPFields(persistentFields);
    ddPers.setPkeyFields(pkeyFields);
    return dd;
  }
    

  /**
   * Finds the first relationship of the source's persistence descriptor in which either role is
   * owned by a descriptor with the source's name and has sourceField as its CMR field. It then
   * builds a join descriptor named depName for that relationship. If no relationship matches, a
   * RuntimeException is thrown.
   */
  public JoinObjectDescriptor 
  createJoinObjDesc(String depName, 
		     final Descriptor sourceDesc, 
		     String sourceField, 
		     final Descriptor sinkDesc, 
		     String sinkField) {

        RelationshipDescriptor relnDesc = null;
	PersistenceDescriptor sourcePers = null;

	if (sourceDesc instanceof JoinObjectDescriptor) {
	    sourcePers = ((JoinObjectDescriptor) sourceDesc).getPersistenceDescriptor();
	}
	else
	if (sourceDesc instanceof EjbCMPEntityDescriptor) {
	    sourcePers = 
		((EjbCMPEntityDescriptor)sourceDesc).getPersistenceDescriptor();
	}
							     
        for(Iterator it = sourcePers.getRelationships().iterator();
	    it.hasNext();) {

	    RelationshipDescriptor rd = (RelationshipDescriptor) it.next();

	    final RelationRoleDescriptor source = rd.getSource();
	    final RelationRoleDescriptor sink = rd.getSink();

	    // source, sourceField
	    if ((source.getOwner().getName().equals(sourceDesc.getName())) &&
		(source.getCMRField() != null) &&
		(source.getCMRField().equals(sourceField))) {
		relnDesc = rd;
		break;
	    }
	    else 
		// sink, sourceField
		if ((sink.getOwner().getName().equals(sourceDesc.getName())) &&
		    (sink.getCMRField() != null) &&
		    (sink.getCMRField().equals(sourceField))) {
		    relnDesc = rd;
		    break;
		} 
	}

	if (relnDesc == null) {
	    throw new RuntimeException("Unable to find RelationshipDescriptor for source=" + 
		     sourceDesc.getName() + " field=" + sourceField);
	}

	// initJoinObjDesc reinitializes this new descriptor under the same name.
	JoinObjectDescriptor jo = new JoinObjectDescriptor(depName);
	return initJoinObjDesc(jo, relnDesc, depName);
  }

    /**
     * Returns everything up to and including the last dot of the owner's EJB class name, or of its
     * join-object class when the owner is not a CMP entity. For a.b.Bean this is a.b., and a name
     * without a dot gives the empty string.
     */
    static String
    getPackagePrefix(Descriptor owner) {
	String packagePrefix  = "";
	String fullName = null;
	if(owner instanceof EjbCMPEntityDescriptor) {
	    fullName = ((EjbCMPEntityDescriptor)owner).getEjbClassName();
	}
	else {
	    fullName = ((JoinObjectDescriptor)owner).getJoinObjectClass();
	}      
	
        int lastDotIndex = fullName.lastIndexOf('.');
	if(lastDotIndex !=  -1) {
	    packagePrefix = fullName.substring(0, lastDotIndex)+ ".";	    
        }

	return packagePrefix;
    }

    /**
     * Loads a class by name, rethrowing a missing class as
     * NoClassDefFoundError.
     */
    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    /**
     * Filled lazily by createEjbQLDriver on its first call.
     */
    static Class dbInfoClass;

}
