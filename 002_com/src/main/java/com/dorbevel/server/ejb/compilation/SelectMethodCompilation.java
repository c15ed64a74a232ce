/*
 * Generates the Java source of an ejbSelect method body for a container-managed entity bean and
 * appends it to the inherited source buffer. compile() finds the EJB QL query declared for the
 * method. It then emits code that takes a connection from the bean's home, joined to the current
 * transaction when there is one, binds the method arguments to a prepared statement, runs it and
 * loops over the rows. Inside that loop, getResultColumn or getResultObject emits code that turns
 * each row into either a CMP field value or a bean wrapper looked up by primary key.
 * appendPreparedSet and appendJDBCGetterMethod map Java types to JDBC setter and getter calls, and
 * share Class constants that are loaded on first use and kept in static fields.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.database.TableIteration;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.util.ByteString;
import com.sun.ejb.ejbql.QueryParam;
import com.sun.ejb.ejbql.RuntimeInfoVisitor;
import com.sun.enterprise.deployment.EjbCMPEntityDescriptor;
import com.sun.enterprise.deployment.PersistenceDescriptor;
import com.sun.enterprise.deployment.QueryDescriptor;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SelectMethodCompilation extends MethodCompilation
{
	/**
	 * Bean that declares the ejbSelect method. It supplies the query descriptor, and
	 * getResultColumn looks up the selected column's field on it.
	 */
	private EntityBeanDescriptor entityBeanDescriptor;

	/**
	 * Set only when the query returns entity objects rather than a CMP field; getResultObject
	 * reads its key layout, home name and interface names.
	 */
	private EntityBeanDescriptor resultEntityBeanDescriptor;

	/**
	 * Java type of the selected CMP field; set only when the query returns a CMP field, and used
	 * as the getter type in getResultColumn.
	 */
	private Class resultType = null;

	/**
	 * When true, the generated code fetches the remote home and casts results to the remote
	 * interface; when false, it uses the local home and interface.
	 */
	private boolean resultTypeRemote = false;

	/**
	 * SQL text of the query, set by compile() and read by findColumnName through getResultColumn,
	 * so compile() must run before either helper.
	 */
	String sqlStatement;

	public SelectMethodCompilation(ClassCompilation declaringClass, EntityBeanDescriptor ebd, Method method)
	throws CompilationException
	{
		super(declaringClass,method);
		// Only stored here; nothing is generated until compile() is called.
		this.entityBeanDescriptor = ebd;
	}

	public void compile()
	throws CompilationException
	{
		// The generated body throws FinderException on database and internal errors, so the method
		// declaration must allow it.
		checkThrows(finderExceptionClass != null?finderExceptionClass:(finderExceptionClass = classForName("javax.ejb.FinderException")));

		appendMethodWrapperStart(false);

		source.append(
			"\n" +
			"{\n" +
			"if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"Starting ejbSelect method " + method.getName() + "\");\n");

		Class returnClass = method.getReturnType();
		boolean singleReturn = true;

		// Identity comparison: only a return type of exactly Collection or Set produces a
		// multi-valued result; any other type, including List, is handled as a single value.
		if(returnClass == (collectionClass != null?collectionClass:(collectionClass = classForName("java.util.Collection")))
		|| returnClass == (setClass != null?setClass:(setClass = classForName("java.util.Set"))))
		{
			singleReturn = false;
		}

		// find query matching method name


		QueryDescriptor qd = ((EjbCMPEntityDescriptor) entityBeanDescriptor.getEjbqlDescriptor()).getPersistenceDescriptor().getQueryFor(method);
		// An ejbSelect method with no query in the deployment descriptor cannot be generated, so
		// compilation stops here.
		if (qd==null)
			throw new CompilationException("query for "+method.getName()+" not declared in ejb-jar.xml");

		sqlStatement = qd.getSQLAsPrintableString();

		boolean selectObject = false;

		try {
			RuntimeInfoVisitor info = qd.getEjbQlRuntimeInfo();
			// Decides which row handler is used later: a CMP field result keeps resultType, while
			// an entity result fills resultEntityBeanDescriptor and sets selectObject.
			if(info.getReturnsCmpField()) {
				resultType = info.getReturnObjectType();
			} else {
				PersistenceDescriptor rpd = info.getEjbDescriptor();
				resultEntityBeanDescriptor = rpd.getOc4jEntity();
				selectObject = true;
				resultTypeRemote = entityBeanDescriptor.getEJBQuery(method).getResultTypeRemotes();
			}
		} catch (Exception e) {
			// the error message is not very detailed
			System.out.println("Error: "+e.getMessage());
			e.printStackTrace();
			// Wraps any descriptor or parse failure so that callers only see CompilationException.
			throw new CompilationException(e.getMessage());
		}

		if(selectObject) {
			// The key variable is declared outside the generated try block, and getResultObject
			// assigns it once per row.
			source.append(resultEntityBeanDescriptor.getPrimaryKeyClassName() + " key = null;\n");
		}
		source.append(returnClass.getName() + " response;\n");

		// A single result starts as null so that the final null check can report "not found"; a
		// collection starts empty and is filled with add() in the row loop.
		if(singleReturn)
		{
			source.append("response = null;\n");
		}
		else
		{
			source.append("response = ");

			if(returnClass == (collectionClass != null?collectionClass:(collectionClass = classForName("java.util.Collection"))))
			{
				source.append("new java.util.ArrayList();\n");
			}
			else if(returnClass == (setClass != null?setClass:(setClass = classForName("java.util.Set"))))
			{
				source.append("new java.util.HashSet();\n");
			}
		}

		// Opens the generated try block. Without a transaction, the connection is taken from the
		// home's data source container and closed in the finally block; with a transaction, it is
		// obtained through the transaction and left open. The local home is preferred when it
		// exists.
		source.append(
			"com.dorbevel.server.ThreadState state = com.dorbevel.server.ThreadState.getCurrentState();\n" +
			"com.dorbevel.server.ApplicationServerTransaction transaction = ((ApplicationServerTransaction)EJBTransactionManager.getTransaction());\n" +
			"DataSourceConnection connection = null;\n" +
			"try {\n" +
				"if (__context.localHome != null) {\n" +
					"if (transaction == null) {\n" +
						  "connection = ((EntityEJBHome)__context.localHome).dataSourceContainer.getLocalConnection();\n" +
					"} else {\n" +
						  "connection = transaction.getLocalConnection(((EntityEJBHome)__context.localHome).dataSourceContainer);\n" +
					"}\n" +
				"} else {\n" +
					"if (transaction == null) {\n" +
						  "connection = ((EntityEJBHome)__context.remoteHome).dataSourceContainer.getConnection();\n" +
					"} else {\n" +
						  "connection = transaction.getConnection(((EntityEJBHome)__context.remoteHome).dataSourceContainer);\n" +
					"}\n" +
				"}\n");

		source.append("\n" +
			"java.sql.PreparedStatement statement = connection.getCustomStatement(\"");

		source.append(sqlStatement, true);

		source.append("\");\n\n");

		Class types[] = method.getParameterTypes();

		// Placeholders are bound in query order, while the method argument is chosen by each
		// parameter's 1-based index. For example, a query using ?2 and then ?1 binds argument1 at
		// JDBC index 1 and argument0 at JDBC index 2.
		List queryParams = qd.getEjbQlRuntimeInfo().getQueryParams();
		int argumentIndex = 0;
		for(Iterator iter = queryParams.iterator();iter.hasNext();)
		{
			QueryParam next = (QueryParam)iter.next();
			int idx = next.getParamIndex() - 1;
			appendPreparedSet(source,"statement",types[idx],"argument" + idx,argumentIndex + 1);
			argumentIndex++;
		}

		source.append("\n" +
			"java.sql.ResultSet set = statement.executeQuery();\n" +
			"\n");

		source.append(
			"if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"Got result set\");\n");

		// For a single result, the gotOne flag lets the first row through and makes the second row
		// throw EJBException.
		if(singleReturn)
		{
			source.append(
				"boolean gotOne = false;\n" +
				"while(set.next())\n" +
				"{\n" +
				"if (gotOne)\n" +
				"throw new EJBException(\"Single ejbSelect method cannot return multiple values.\");\n");
		}
		else
		{
			source.append(
				"while(set.next())\n" +
				"{\n");
		}

		// Each handler emits the row body and also the closing brace of the while loop, so the
		// brace appended next closes the try block.
		if(selectObject) {
			getResultObject(returnClass, singleReturn);
		} else {
			getResultColumn(returnClass, singleReturn);
		}

		source.append("}\n");

		// The Throwable handler also catches the EJBException raised for a second row, so that
		// case reaches the caller as a FinderException with "Internal error".
		source.append("catch(java.sql.SQLException e)\n");
		source.append("{\ne.printStackTrace();\n" +
									"throw new javax.ejb.FinderException(\"Database error: \" + e.getMessage());\n}\n");

		source.append("catch(java.lang.Throwable t)\n");
		source.append("{\nt.printStackTrace();\n" +
									"throw new javax.ejb.FinderException(\"Internal error: \" + t.getMessage());\n}\n");

		// Only a connection obtained without a transaction is closed; a transaction's connection
		// stays open for the transaction's remaining work.
		source.append("finally\n");
		source.append("{\n" +
									"if(transaction == null && connection != null) {connection.close(true);\nconnection = null;\n" +
									"}\n}\n");

		// This check runs after the try block, so ObjectNotFoundException is not rewrapped. A
		// collection result is never null, so no rows gives an empty collection; a single result
		// throws when there is no row, or when the only row holds a SQL NULL read into an object
		// type such as String.
		source.append(
			"if (response == null) throw new ObjectNotFoundException(\"Select method could not find anything\");\n" +
			"if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"Leaving ejbSelect method " + method.getName() + "\");\n" +
			"return response;\n" +
			"}\n");
	}

	/**
	 * Emits the loop body for a CMP field result, reading the value from column 1 of the current
	 * row.
	 */
	private void getResultColumn(Class returnClass, boolean singleReturn)
	throws CompilationException
	{
		source.append("if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"Found one value\");\n");

		// try to find out what field this is (first selected column)

		String columnName = findColumnName(sqlStatement);

		// The selected column name is matched to a CMP field of the declaring bean;
		// appendJDBCGetterMethod reads the field's column type only for Timestamp values.
		ContainerManagedField field = entityBeanDescriptor.getContainerManagedField(columnName,false);

		// A single result is assigned and flagged in gotOne; a collection result is added to the
		// response created earlier.
		if(singleReturn)
		{
			source.append("response = ");
			appendJDBCGetterMethod(source,"set",1,resultType,field);
			source.append(";\n");
			source.append("gotOne = true;\n");
		}
		else
		{
			source.append("response.add(");
			appendJDBCGetterMethod(source,"set",1,resultType,field);
			source.append(");\n");
		}

		source.append("}\n");

	}

	/**
	 * Emits the loop body for an entity result: it builds the primary key from the row, looks up
	 * the bean's home and wrapper, and stores or adds the cast wrapper.
	 */
	private void getResultObject(Class returnClass, boolean singleReturn)
			throws CompilationException
	{
		new TableIteration();

		// A bean with no single primary key field and no automatic identity uses a compound key
		// class; its public fields are filled from columns 1, 2, … in the iteration order of
		// getPropertyFields(), so the SELECT column order must follow that order.
		if(resultEntityBeanDescriptor.getPrimaryKeyField() == null && !resultEntityBeanDescriptor.isAutomaticIdentity())
		{
			source.append("key = new " + resultEntityBeanDescriptor.getPrimaryKeyClassName() + "();\n");

			Set fields = resultEntityBeanDescriptor.getPrimaryKey().getPropertyFields();

			Iterator iterator = fields.iterator();

			int i = 1;

			while(iterator.hasNext())
			{
				ContainerManagedField field = (ContainerManagedField)iterator.next();

				source.append("key." + field.getName() + " = ");
				appendJDBCGetterMethod(source,"set",i,field.getType(),field);
				source.append(";\n" +
					"if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"key." + field.getName() + " = \" + key." + field.getName() + ");\n");


				i++;
			}
		}
		else
		{
			// A single-field or automatic identity key is read from column 1 as the primary key
			// field's type.
			ContainerManagedField field = resultEntityBeanDescriptor.getPrimaryKey();

			source.append("key = ");
			appendJDBCGetterMethod(source,"set",1,resultEntityBeanDescriptor.getPrimaryKey().getType(),field);
			source.append(";\n" +
				"if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"Found key \" + key);\n");

		}

		// The home is found by the result bean's name through the package of whichever home this
		// context has; the boolean argument is the negation of resultTypeRemote.
		source.append("EJBPackageDeployment epd;\n" +
			"if (__context.localHome != null) epd = __context.localHome.getEJBPackage();\n" +
			"else  epd = __context.remoteHome.getEJBPackage();\n" +
			"EntityEJBHome resultEJBHome = (EntityEJBHome) epd.getHomeInstance(epd.getContainer(), \"" + resultEntityBeanDescriptor.getName() + "\", " + (resultTypeRemote ? "false" : "true") + ");\n" +
			"if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"Calling getWrapperByPK\");\n" +
			"AbstractEJBObject wrapper = resultEJBHome.getWrapperByPK(transaction, key);\n");

		// The wrapper is tied to the caller's transaction, and registered with it when there is
		// one.
		source.append(
			"wrapper.transaction = transaction;\n" +
			"if (transaction != null)\n" +
			"transaction.registerBean(wrapper);\n");

		String resultName;
		if (!resultTypeRemote) {
			resultName = resultEntityBeanDescriptor.getLocalName();
		} else {
			resultName = resultEntityBeanDescriptor.getRemoteName();
		}

		source.append("if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"Found one wrapper\");\n");

		if (singleReturn)
		{
			source.append("response = (" + resultName + ")wrapper;\n");
			source.append("gotOne = true;\n");
		}
		else
		{
			source.append("response.add((" + resultName + ")wrapper);\n");
		}

		source.append("}\n");
	}

	//
	// static class data
	//

	static Class finderExceptionClass;
	/**
	 * These Class constants are loaded on first use through the "x != null ? x : (x =
	 * classForName(...))" pattern and shared by every instance of this class.
	 */
	static Class collectionClass;
	static Class setClass;

	static Class entityContextClass;
	static Class stringClass;
	static Class dateClass;
	static Class internetAddressClass;
	static Class timestampClass;
	static Class timeClass;
	static Class sqlDateClass;
	static Class localeClass;
	static Class bigDecimalClass;
	static Class blobClass;
	static Class clobClass;
	static Class bigIntegerClass;
	static Class integerClass;
	static Class characterClass;
	static Class shortClass;
	static Class longClass;
	static Class floatClass;
	static Class doubleClass;
	static Class byteClass;
	static Class booleanClass;
	static Class byteArrayClass;
	static Class charArrayClass;

	// entity and session beans
	private static final String LOCAL_EJB_OBJECT = "javax.ejb.EJBLocalObject";
	/**
	 * Names compared with the first interface of a parameter type, to decide whether the argument
	 * is an entity bean reference.
	 */
	private static final String EJB_OBJECT = "javax.ejb.EJBObject";

	/**
	 * Emits one statement that binds the Java variable variableName, of type propertyType, to
	 * placeholder fieldID. For object types other than BigDecimal, Blob and Clob, the emitted code
	 * calls setNull with a matching java.sql.Types code when the value is null.
	 */
	private void appendPreparedSet(ByteString buffer, String statementName, Class propertyType, String variableName, int fieldID)
		throws CompilationException
	{
		// An EntityContext parameter emits no binding statement.
		if(propertyType == (entityContextClass != null?entityContextClass:(entityContextClass = classForName("javax.ejb.EntityContext")))) return;

		// Primitive types cannot be null, so they get a direct setter call without a null check.
		if(propertyType == Integer.TYPE)
		{
			buffer.append(statementName + ".setInt(" + fieldID + ", " + variableName + ");\n");
		}
		else if(propertyType == Character.TYPE)
		{
			buffer.append("com.dorbevel.server.ejb.EJBUtils.setChar(" + statementName + ", " + fieldID + ", " + variableName + ");\n");
		}
		else if(propertyType == Short.TYPE)
		{
			buffer.append(statementName + ".setShort(" + fieldID + ", " + variableName + ");\n");
		}
		else if(propertyType == Long.TYPE)
		{
			buffer.append(statementName + ".setLong(" + fieldID + ", " + variableName + ");\n");
		}
		else if(propertyType == Float.TYPE)
		{
			buffer.append(statementName + ".setFloat(" + fieldID + ", " + variableName + ");\n");
		}
		else if(propertyType == Double.TYPE)
		{
			buffer.append(statementName + ".setDouble(" + fieldID + ", " + variableName + ");\n");
		}
		else if(propertyType == Byte.TYPE)
		{
			buffer.append(statementName + ".setByte(" + fieldID + ", " + variableName + ");\n");
		}
		else if(propertyType == Boolean.TYPE)
		{
			buffer.append(statementName + ".setBoolean(" + fieldID + ", " + variableName + ");\n");
		}
		else if(propertyType == (stringClass != null?stringClass:(stringClass = classForName("java.lang.String"))))
		{
			buffer.append("if(" + variableName + " == null) " + statementName + ".setNull(" + fieldID + ", java.sql.Types.VARCHAR);\n");
			buffer.append("else " + statementName + ".setString(" + fieldID + ", " + variableName + ");\n");
		}
		else if(propertyType == (dateClass != null?dateClass:(dateClass = classForName("java.util.Date"))))
		{
			buffer.append("if(" + variableName + " == null) " + statementName + ".setNull(" + fieldID + ", java.sql.Types.TIMESTAMP);\n");
			// java.util.Date is stored as a Timestamp built from its millisecond value.
			buffer.append("else " + statementName + ".setTimestamp(" + fieldID + ", new java.sql.Timestamp(" + variableName + ".getTime()));\n");
		}
		else if(propertyType == (internetAddressClass != null?internetAddressClass:(internetAddressClass = classForName("javax.mail.internet.InternetAddress"))))
		{
			buffer.append("if(" + variableName + " == null) " + statementName + ".setNull(" + fieldID + ", java.sql.Types.VARCHAR);\n");
			buffer.append("else " + statementName + ".setString(" + fieldID + ", " + variableName + ".getAddress());\n");
		}
		else if(propertyType == (timestampClass != null?timestampClass:(timestampClass = classForName("java.sql.Timestamp"))))
		{
			buffer.append("if(" + variableName + " == null) " + statementName + ".setNull(" + fieldID + ", java.sql.Types.TIMESTAMP);\n");
			buffer.append("else " + statementName + ".setTimestamp(" + fieldID + ", " + variableName + ");\n");
		}
		else if(propertyType == (timeClass != null?timeClass:(timeClass = classForName("java.sql.Time"))))
		{
			buffer.append("if(" + variableName + " == null) " + statementName + ".setNull(" + fieldID + ", java.sql.Types.TIME);\n");
			buffer.append("else " + statementName + ".setTime(" + fieldID + ", " + variableName + ");\n");
		}
		else if(propertyType == (sqlDateClass != null?sqlDateClass:(sqlDateClass = classForName("java.sql.Date"))))
		{
			buffer.append("if(" + variableName + " == null) " + statementName + ".setNull(" + fieldID + ", java.sql.Types.DATE);\n");
			buffer.append("else " + statementName + ".setDate(" + fieldID + ", " + variableName + ");\n");
		}
		else if(propertyType == (localeClass != null?localeClass:(localeClass = classForName("java.util.Locale"))))
		{
			buffer.append("if(" + variableName + " == null) " + statementName + ".setNull(" + fieldID + ", java.sql.Types.VARCHAR);\n");
			buffer.append("else " + statementName + ".setString(" + fieldID + ", com.dorbevel.util.ObjectUtils.toString(" + variableName + "));\n");
		}
		else if(propertyType == (bigDecimalClass != null?bigDecimalClass:(bigDecimalClass = classForName("java.math.BigDecimal"))))
		{
			buffer.append(statementName + ".setBigDecimal(" + fieldID + ", " + variableName + ");\n");
		}
		else if(propertyType == (blobClass != null?blobClass:(blobClass = classForName("java.sql.Blob"))))
		{
			buffer.append(statementName + ".setBlob(" + fieldID + ", " + variableName + ");\n");
		}
		else if(propertyType == (clobClass != null?clobClass:(clobClass = classForName("java.sql.Clob"))))
		{
			buffer.append(statementName + ".setClob(" + fieldID + ", " + variableName + ");\n");
		}
		else if(propertyType == (bigIntegerClass != null?bigIntegerClass:(bigIntegerClass = classForName("java.math.BigInteger"))))
		{
			buffer.append("if(" + variableName + " == null) " + statementName + ".setNull(" + fieldID + ", java.sql.Types.VARCHAR);\n");
			// BigInteger is stored as its decimal string, read back with ObjectUtils.toBigInteger
			// in appendJDBCGetterMethod.
			buffer.append("else " + statementName + ".setString(" + fieldID + ", " + variableName + ".toString());\n");
		}
		else if(propertyType == (integerClass != null?integerClass:(integerClass = classForName("java.lang.Integer"))))
		{
			buffer.append("if(" + variableName + " == null) " + statementName + ".setNull(" + fieldID + ", java.sql.Types.BIGINT);\n");
			buffer.append("else " + statementName + ".setInt(" + fieldID + ", " + variableName + ".intValue());\n");
		}
		else if(propertyType == (characterClass != null?characterClass:(characterClass = classForName("java.lang.Character"))))
		{
			buffer.append("if(" + variableName + " == null) " + statementName + ".setNull(" + fieldID + ", java.sql.Types.CHAR);\n");
			buffer.append("else com.dorbevel.server.ejb.EJBUtils.setChar(" + statementName + ", " + fieldID + ", " + variableName + " == null ? (char)0 : " + variableName + ".charValue());\n");
		}
		else if(propertyType == (shortClass != null?shortClass:(shortClass = classForName("java.lang.Short"))))
		{
			buffer.append("if(" + variableName + " == null) " + statementName + ".setNull(" + fieldID + ", java.sql.Types.INTEGER);\n");
			buffer.append("else " + statementName + ".setShort(" + fieldID + ", " + variableName + ".shortValue());\n");
		}
		else if(propertyType == (longClass != null?longClass:(longClass = classForName("java.lang.Long"))))
		{
			buffer.append("if(" + variableName + " == null) " + statementName + ".setNull(" + fieldID + ", java.sql.Types.BIGINT);\n");
			buffer.append("else " + statementName + ".setLong(" + fieldID + ", " + variableName + ".longValue());\n");
		}
		else if(propertyType == (floatClass != null?floatClass:(floatClass = classForName("java.lang.Float"))))
		{
			buffer.append("if(" + variableName + " == null) " + statementName + ".setNull(" + fieldID + ", java.sql.Types.FLOAT);\n");
			buffer.append("else " + statementName + ".setFloat(" + fieldID + ", " + variableName + ".floatValue());\n");
		}
		else if(propertyType == (doubleClass != null?doubleClass:(doubleClass = classForName("java.lang.Double"))))
		{
			buffer.append("if(" + variableName + " == null) " + statementName + ".setNull(" + fieldID + ", java.sql.Types.DOUBLE);\n");
			buffer.append("else " + statementName + ".setDouble(" + fieldID + ", " + variableName + ".doubleValue());\n");
		}
		else if(propertyType == (byteClass != null?byteClass:(byteClass = classForName("java.lang.Byte"))))
		{
			buffer.append("if(" + variableName + " == null) " + statementName + ".setNull(" + fieldID + ", java.sql.Types.SMALLINT);\n");
			buffer.append("else " + statementName + ".setByte(" + fieldID + ", " + variableName + ".byteValue());\n");
		}
		else if(propertyType == (booleanClass != null?booleanClass:(booleanClass = classForName("java.lang.Boolean"))))
		{
			buffer.append("if(" + variableName + " == null) " + statementName + ".setNull(" + fieldID + ", java.sql.Types.BIT);\n");
			buffer.append("else " + statementName + ".setBoolean(" + fieldID + ", " + variableName + ".booleanValue());\n");
		}
		else if(propertyType == (byteArrayClass != null?byteArrayClass:(byteArrayClass = classForName("[B"))))
		{
			// Byte and char arrays are passed as streams with the array length, for example
			// setBinaryStream(1, new ByteArrayInputStream(argument0), argument0.length).
			buffer.append("if(" + variableName + " == null) " + statementName + ".setNull(" + fieldID + ", java.sql.Types.LONGVARBINARY);\n" +
				"else " + statementName + ".setBinaryStream(" + fieldID + ", new java.io.ByteArrayInputStream(" + variableName + "), " + variableName + ".length" + ");\n"
			);
		}
		else if(propertyType == (charArrayClass != null?charArrayClass:(charArrayClass = classForName("[C"))))
		{
			buffer.append("if(" + variableName + " == null) " + statementName + ".setNull(" + fieldID + ", java.sql.Types.LONGVARCHAR);\n" +
				"else " + statementName + ".setCharacterStream(" + fieldID + ", new java.io.CharArrayReader(" + variableName + "), " + variableName + ".length" + ");\n"
			);
		}
		else
		{
			try
			{
				// Check for Local bean.  If local find the pk and set

				Class interfaces[] = propertyType.getInterfaces();

				// Only interfaces[0] is examined, so a bean interface is recognized only when
				// EJBLocalObject or EJBObject is its first declared interface.
				if (interfaces.length > 0 && (interfaces[0].getName().equals(LOCAL_EJB_OBJECT) || interfaces[0].getName().equals(EJB_OBJECT)))
				{

					// if it is a local value object we result to the primary key, find that by its name

					EntityBeanDescriptor epd = findEntityBeanDescriptor(propertyType.getName());

					if (epd != null)
					{
						ContainerManagedField field = epd.getPrimaryKey();

						String capitalizedName = new StringBuffer().append(field.getName().substring(0,1).toUpperCase()).append(field.getName().substring(1)).toString();

						// Recurses with the primary key field's type and a cast getPrimaryKey()
						// expression, so a bean argument is bound as its key value with the same
						// type rules.
						appendPreparedSet(buffer,statementName,field.getType(),"(" + field.getType().getName() + ")" + variableName + ".getPrimaryKey()",fieldID);
					}
					else
					{
						throw new CompilationException(propertyType + " not found!");
					}

				}
				else
				{
					// Every other type is handed to EntityEJBObject.storeObject in the generated
					// code.
					buffer.append("EntityEJBObject.storeObject(" + statementName + ", " + fieldID + ", " + variableName + ");\n");
				}
			}
			catch(CompilationException ce)
			{
				// Rethrown unchanged so that the "not found" message is not wrapped by the generic
				// handler below.
				throw ce;
			}
			catch(Exception e)
			{
				e.printStackTrace();

				throw new CompilationException("Failed to set argument in PreparedStatement: " + e.getMessage());
			}
		}
	}

	/**
	 * Linear scan for the entity bean whose remote or local interface name equals beanObjectName;
	 * returns the first match, or null when there is none.
	 */
	private EntityBeanDescriptor findEntityBeanDescriptor(String beanObjectName)
	{
		EJBPackage epk = null;
		// Searches the result bean's package when the query returns entities, and otherwise the
		// declaring bean's package.
		if (resultEntityBeanDescriptor != null) {
			epk = resultEntityBeanDescriptor.getPackage();
		} else {
			epk = entityBeanDescriptor.getPackage();
		}
		for(Iterator iterator = epk.getBeans().iterator();iterator.hasNext();)
		{
			BeanDescriptor bd = (BeanDescriptor)iterator.next();

			if (bd instanceof EntityBeanDescriptor) {

				EntityBeanDescriptor ebd = (EntityBeanDescriptor) bd;

				String remoteName = ebd.getRemoteName();
				String localName = ebd.getLocalName();

				if((remoteName != null && remoteName.equals(beanObjectName)) || (localName != null && localName.equals(beanObjectName)))
				{
					return ebd;
				}
			}
		}

		return null;
	}

	/**
	 * Extracts the first selected column name from SQL that begins with the 7-character "SELECT "
	 * prefix and has a space after that column. For "SELECT t0.NAME FROM T t0", the token is
	 * indices 7–14, "t0.NAME", and the result is "NAME".
	 */
	private String findColumnName(String sqlStatement)
	{
		int end = sqlStatement.indexOf(" ",7);
		String field = sqlStatement.substring(7,end);

		// With DISTINCT, the next token is taken instead. The substring starts at 15, which
		// includes the separating space, and the dot step below then reduces " t0.NAME" to "NAME".
		if(field.equalsIgnoreCase("DISTINCT"))
		{
			end = sqlStatement.indexOf(" ",end + 1);
			field = sqlStatement.substring(field.length() + 7,end);
		}

		// A table alias prefix up to the first dot is dropped; a name without a dot is returned
		// whole.
		int dot = field.indexOf(".");
		if (dot == -1)
			return field;
		return field.substring(dot+1, field.length());
	}

	/**
	 * Emits a JDBC read expression for column columnIndex of the result set named setName. Integer
	 * at column 1 becomes "EJBUtils.getInteger(set, 1)", and String at column 2 becomes
	 * "set.getString(2)".
	 */
	private void appendJDBCGetterMethod(ByteString source, String setName, int columnIndex, Class propertyType, ContainerManagedField field)
	throws CompilationException
	{
		// Branches that emit a complete expression set this to true; the others leave the call
		// open, and the index and closing parenthesis are appended at the end.
		boolean wasObject = false;

		// Each primitive and its wrapper class share one EJBUtils helper.
		if(propertyType == Integer.TYPE
		|| propertyType == (integerClass != null?integerClass:(integerClass = classForName("java.lang.Integer"))))
		{
			source.append("EJBUtils.getInteger(" + setName + ", ");
		}
		else if(propertyType == Character.TYPE
		|| propertyType == (characterClass != null?characterClass:(characterClass = classForName("java.lang.Character"))))
		{
			source.append("EJBUtils.getCharacter(" + setName + ", ");
		}
		else if(propertyType == Short.TYPE
		|| propertyType == (shortClass != null?shortClass:(shortClass = classForName("java.lang.Short"))))
		{
			source.append("EJBUtils.getShort(" + setName + ", ");
		}
		else if(propertyType == Long.TYPE
		|| propertyType == (longClass != null?longClass:(longClass = classForName("java.lang.Long"))))
		{
			source.append("EJBUtils.getLong(" + setName + ", ");
		}
		else if(propertyType == Float.TYPE
		|| propertyType == (floatClass != null?floatClass:(floatClass = classForName("java.lang.Float"))))
		{
			source.append("EJBUtils.getFloat(" + setName + ", ");
		}
		else if(propertyType == Double.TYPE
		|| propertyType == (doubleClass != null?doubleClass:(doubleClass = classForName("java.lang.Double"))))
		{
			source.append("EJBUtils.getDouble(" + setName + ", ");
		}
		else if(propertyType == Byte.TYPE
		|| propertyType == (byteClass != null?byteClass:(byteClass = classForName("java.lang.Byte"))))
		{
			source.append("EJBUtils.getByte(" + setName + ", ");
		}
		else if(propertyType == Boolean.TYPE
		|| propertyType == (booleanClass != null?booleanClass:(booleanClass = classForName("java.lang.Boolean"))))
		{
			source.append("EJBUtils.getBoolean(" + setName + ", ");
		}
		else if(propertyType == (stringClass != null?stringClass:(stringClass = classForName("java.lang.String"))))
		{
			source.append(setName + ".getString(");
		}
		else if(propertyType == (dateClass != null?dateClass:(dateClass = classForName("java.util.Date"))))
		{
			source.append("com.dorbevel.util.ObjectUtils.toDate(" + setName + ".getTimestamp(" + columnIndex + "))");
			wasObject = true;
		}
		else if(propertyType == (internetAddressClass != null?internetAddressClass:(internetAddressClass = classForName("javax.mail.internet.InternetAddress"))))
		{
			source.append("com.dorbevel.util.ObjectUtils.toInternetAddress(" + setName + ".getString(" + columnIndex + "))");
			wasObject = true;
		}
		else if(propertyType == (sqlDateClass != null?sqlDateClass:(sqlDateClass = classForName("java.sql.Date"))))
		{
			source.append(setName + ".getDate(");
		}
		else if(propertyType == (timestampClass != null?timestampClass:(timestampClass = classForName("java.sql.Timestamp"))))
		{
			// The field's declared column type chooses how a Timestamp is read; field must be
			// non-null on this path.
			String columnType = field.getColumnType();

			if (columnType != null)
			{
				// For a time-zone column, the generated expression uses the Oracle result set
				// accessors when the connection exposes an Oracle JDBC connection, and otherwise
				// falls back to getTimestamp.
				if (columnType.indexOf("WITH LOCAL TIME ZONE") != -1)
				{
					// timestamp with local time zone

					source.append("(connection.getOracleJDBCConnection() != null ? ");
					source.append("(((oracle.jdbc.OracleResultSet)" + setName + ").getTIMESTAMPLTZ(" + columnIndex + ")");
					source.append(").toTimestamp(connection.getOracleJDBCConnection(),((oracle.jdbc.OracleResultSet)" + setName + ").getTIMESTAMPLTZ(" + columnIndex + ").toBytes()) : ");

					source.append(setName + ".getTimestamp(" + columnIndex + "))");
					wasObject = true;
				}
				else if (columnType.indexOf("WITH TIME ZONE") != -1)
				{
					// timestamp with time zone

					source.append("(connection.getOracleJDBCConnection() != null ? ");
					source.append("(((oracle.jdbc.OracleResultSet)" + setName + ").getTIMESTAMPTZ(" + columnIndex + ")");
					source.append(").toTimestamp(connection.getOracleJDBCConnection(),((oracle.jdbc.OracleResultSet)" + setName + ").getTIMESTAMPTZ(" + columnIndex + ").toBytes()) : ");

					source.append(setName + ".getTimestamp(" + columnIndex + "))");
					wasObject = true;
				}
				else
				{
					source.append(setName + ".getTimestamp(");
				}
			}
			else
			{
				source.append(setName + ".getTimestamp(");
			}
		}
		else if(propertyType == (timeClass != null?timeClass:(timeClass = classForName("java.sql.Time"))))
		{
			source.append(setName + ".getTime(");
		}
		else if(propertyType == (bigDecimalClass != null?bigDecimalClass:(bigDecimalClass = classForName("java.math.BigDecimal"))))
		{
			source.append(setName + ".getBigDecimal(");
		}
		else if(propertyType == (blobClass != null?blobClass:(blobClass = classForName("java.sql.Blob"))))
		{
			source.append(setName + ".getBlob(");
		}
		else if(propertyType == (clobClass != null?clobClass:(clobClass = classForName("java.sql.Clob"))))
		{
			source.append(setName + ".getClob(");
		}
		else if(propertyType == (localeClass != null?localeClass:(localeClass = classForName("java.util.Locale"))))
		{
			source.append("com.dorbevel.util.ObjectUtils.toLocale(" + setName + ".getString(" + columnIndex + "))");
			wasObject = true;
		}
		else if(propertyType == (bigIntegerClass != null?bigIntegerClass:(bigIntegerClass = classForName("java.math.BigInteger"))))
		{
			source.append("com.dorbevel.util.ObjectUtils.toBigInteger(" + setName + ".getString(" + columnIndex + "))");
			wasObject = true;
		}
		else if(propertyType == (byteArrayClass != null?byteArrayClass:(byteArrayClass = classForName("[B"))))
		{
			source.append("EJBUtils.getContent(" + setName + ".getBinaryStream(" + columnIndex + "))");
			wasObject = true;
		}
		else if(propertyType == (charArrayClass != null?charArrayClass:(charArrayClass = classForName("[C"))))
		{
			source.append("EJBUtils.getContent(" + setName + ".getCharacterStream(" + columnIndex + "))");
			wasObject = true;
		}
		else
		{
			// Types with no mapping stop compilation, and the column is not read.
			throw new CompilationException("Unrecognized data type " + propertyType.getName());
		}

		if(!wasObject)
		{
			source.append(columnIndex + ")");
		}
	}

	/**
	 * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so the lazy Class
	 * lookups can be used inside expressions without a throws clause.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


}
