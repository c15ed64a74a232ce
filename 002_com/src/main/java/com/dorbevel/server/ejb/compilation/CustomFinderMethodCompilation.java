/*
 * Generates the Java source of a custom entity-bean finder method and of two private helper
 * methods that run its SQL. createSQLQuery builds two SELECT statements from the finder's query,
 * one returning only the primary-key columns and one returning those plus the bean's other
 * persisted fields, and keeps them in fields. addEJBInvocation calls it and then writes the finder
 * body, which picks one of the two statements at run time from a lazy-loading flag, turns each row
 * into a bean wrapper and can consult a finder result cache. addSupportingMethods writes
 * getOnlyPKSet_N and getAllColumnsSet_N, which bind the finder arguments and execute those
 * statements, so it depends on the fields addEJBInvocation leaves behind. getQueryDecoded rewrites
 * the placeholder names in the finder query into SQL text.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.database.TableIteration;
import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.FinderMethod;
import com.dorbevel.server.ejb.deployment.PrimaryKeyContext;
import com.dorbevel.server.http.JSPPageCompilation;
import com.dorbevel.util.ArraySet;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.CharString;
import com.dorbevel.util.ClassUtils;
import com.sun.ejb.sqlgen.SQLGenerator;
import com.sun.enterprise.deployment.EjbCMPEntityDescriptor;
import com.sun.enterprise.deployment.QueryDescriptor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds per-finder state; one instance compiles one finder method.
 */
public class CustomFinderMethodCompilation extends BeanMethodCompilation
{
  /**
   * Home-interface compilation this finder belongs to; its beanCompilation supplies the bean
   * descriptor, container, data source and persistence manager used throughout.
   */
  protected EntityHomeCompilation compilation;
  /**
   * Deployment data for the finder: query text, partial flag, lazy-loading settings, cache timeout
   * and prefetch size. createSQLQuery may change its partial flag and query descriptor, and
   * addEJBInvocation stores the generated SQL back into it.
   */
  protected FinderMethod finder;
  protected EntityBeanDescriptor bean;

  /**
   * Read as Integer indexes into the finder's parameters. Both helper generators bind
   * argument<index> for each entry in list order, so the list has to fit the placeholders of both
   * statements, which share the same query text after the select list.
   */
  protected List preparedArgs = new ArrayList();
  /**
   * Statement selecting only the key columns, held as Java source: it opens with a double quote
   * and has no closing one. The generated assignment to sqlStatement adds the closing quote and
   * the semicolon.
   */
  protected String preparedStatementOnlyPK;
  /**
   * Like the PK-only statement, but every non-synthetic field not stored in an association table
   * follows the key columns.
   */
  protected String preparedStatementAllColumns;
  /**
   * Column-type text that createSQLQuery gets from the table for the key columns only; it is
   * passed to getCustomStatement together with the PK-only statement.
   */
  protected String definedColumnTypesShort;
  /**
   * Column-type text for the key plus all table fields, paired with the all-columns statement.
   */
  protected String definedColumnTypesLong;

  protected PersistenceManagerCompilation persistenceManager;

  /**
   * Taken from getNextID when the instance is built. It names the two helper methods, and the
   * finder body calls them by the same suffix, so both must use this one value.
   */
  private int uniqueIdx = getNextID();

  private final boolean  addNonPrimaryKeyColumnsToSelectList = false;

  public static boolean enableEJBQL()
  {
    return true;
  }

  public CustomFinderMethodCompilation(PersistenceManagerCompilation persistenceManager, EntityHomeCompilation compilation, EntityBeanDescriptor descriptor, Method method, FinderMethod finder, boolean local) throws CompilationException
  {
    super(compilation, descriptor, method, true, true, null, local);

    this.persistenceManager = persistenceManager;

    this.compilation = compilation;
    this.bean = descriptor;
    this.finder = finder;
    this.synced = false;
  }

  public FinderMethod getFinder()
  {
    return finder;
  }

  /**
   * Returns a Java boolean expression for splicing into generated source, not a value. It is the
   * constant true when the bean has exclusive write access. Otherwise it is a runtime test of the
   * generated transaction variable when the method can run in a transaction, else false.
   */
  public String getInTransactionOrExlusiveBoolean() {
    if (( compilation.beanCompilation.descriptor).hasExclusiveWriteAccess()) {
          return "true";
        } else if (canBeTransaction()) {
          return "transaction != null";
        } else {
          return "false";
        }
  }


  /**
   * Emits the declaration and assignment of doing_lazyloading_here. When that flag is set, the
   * generated finder runs the PK-only statement and fetches state later, instead of running the
   * all-columns statement. Example: with normal locking, a transactional method and no per-finder
   * setting, the emitted line yields true when transaction is null and otherwise the
   * CUSTOMFINDER_LAZYLOADING system property.
   */
  private final void  append_boolean_lazyloading(ByteString sourceBuffer)
  {
    sourceBuffer.append ("boolean doing_lazyloading_here;\n");
    // locking mode 4: old pessimistic compatibility mode
    if (compilation.descriptor.getLockingMode() == EntityBeanDescriptor.LOCKING_OLD_PESSIMISTIC) {
      sourceBuffer.append ("// old pessimistic, always turn on lazy loading for such mode\ndoing_lazyloading_here = true;\n");
    } else {
      if (!canBeTransaction()) {
          sourceBuffer.append ("// do not bother loading here because the data will be thrown away before returning from this finder\n");
          sourceBuffer.append ("doing_lazyloading_here = true;\n");
     } else {
         // An explicit per-finder setting wins over the system property, but with no transaction
         // the loading is still lazy.
         if (finder.isLazyLoading_specified()) {
          if (finder.isLazyLoading()) {
              sourceBuffer.append ("// customers specify lazy loading ON for this finder\ndoing_lazyloading_here = true;\n");
          } else {
             sourceBuffer.append ("// customers specify lazy loading OFF for this finder, still do lazy loading on if tx==null\ndoing_lazyloading_here = (transaction == null);\n");
          }
         } else {
              sourceBuffer.append ("// customers do NOT specify lazy loading flag for this finder, use system property value if tx==null\ndoing_lazyloading_here = (transaction == null) ? true : com.dorbevel.server.SystemProperties.CUSTOMFINDER_LAZYLOADING;\n");
         }
         // transaction type 1: a new transaction is created for the call
         if (transactionType == 1) {
              // Emitted after the earlier assignment, so it takes precedence at run time whenever
              // the generated created flag is set.
              sourceBuffer.append ("// always doing lazy loading if a new tx is created\nif (created) doing_lazyloading_here = true;\n");
         }
     }
    }
  }

  /**
   * Tells whether a statement is a SELECT DISTINCT. It upper-cases and trims, then drops one
   * leading double quote so the quoted statements held in the fields can be passed directly. Null
   * gives false. Example: a quote followed by "select distinct id from t" is upper-cased and loses
   * the quote, and the part after SELECT begins with DISTINCT, so the result is true.
   */
  private boolean contain_select_distinct (String statement)
  {
    boolean ret = false;
    if (statement == null) return ret;
    statement = statement.toUpperCase().trim();
    if (statement.indexOf("\"") == 0) {
      statement = statement.substring(1).trim();
    }
    int index = statement.indexOf ("SELECT");
    // Only index 0 is accepted. Any text before SELECT, other than whitespace and the one quote,
    // makes this throw rather than return false.
    if (index != 0) {
        throw new IllegalStateException ("select statment [" + statement + "] does not start with select");
    }
    // 6 is the length of SELECT; DISTINCT has to begin what remains.
    String afterSelect = statement.substring(6).trim();
    int distinctIndex = afterSelect.indexOf ("DISTINCT");
    ret = (distinctIndex == 0);
    return ret;
  }

  /**
   * Reports whether the bean's persistence manager compilation has LOB columns. A missing
   * compilation, or any exception from the check, counts as no LOB columns.
   */
  private boolean contain_lob_column ()
  {
    try {
          if (compilation.beanCompilation.persistenceManagerCompilation == null) {
            return false;
          }
          return compilation.beanCompilation.persistenceManagerCompilation.containLobColumns();
        } catch (Exception ce) {
          return false;
        }
  }
  /**
   * Writes the finder body into source, and the order matters: createSQLQuery must run first,
   * because the DISTINCT checks and the stored finder SQL read the statements it builds. The
   * emitted code declares the lazy-loading flag and may wrap the work in a cache lookup. It then
   * gets a connection, runs one of the two helpers and turns rows into wrappers. Failures are
   * mapped to methodException, and the connection is released when no transaction owns it.
   */
  public void addEJBInvocation()
      throws CompilationException
  {
      final boolean lockingMode_pessimistic_compatible_mode = compilation.descriptor.getLockingMode() == EntityBeanDescriptor.LOCKING_OLD_PESSIMISTIC;
      final long callTimeout = compilation.descriptor.getCallTimeout();
      final boolean hasExclusiveAccess = compilation.beanCompilation.descriptor.hasExclusiveWriteAccess();
      // A finder is single-object when it returns the bean's own local or remote interface. Any
      // other return type must be Collection or Enumeration, which is checked further down.
      final boolean singleFinder = getResponseTypeName().equals(local ? compilation.descriptor.getLocalName() : compilation.descriptor.getRemoteName());
      createSQLQuery();

      // With pessimistic locking on Oracle, createSQLQuery gives the statement a trailing for
      // update. A DISTINCT query is therefore rejected at compile time rather than producing
      // DISTINCT together with for update.
      try {
        // locking mode 1: pessimistic
        if ((compilation.descriptor.getDataSourceContainer(compilation.beanCompilation.container).isOracleDatabase())
          && (compilation.descriptor.getLockingMode() == EntityBeanDescriptor.LOCKING_PESSIMISTIC)
          && (contain_select_distinct(preparedStatementAllColumns))) {
            throw new CompilationException("Cannot specify DISTINCT in ejbql if locking mode is specified as PESSIMISTIC");
          }
      }
      catch(InstantiationException e) {
        throw new CompilationException("Caught exception "+e.getMessage()+" trying to get the datasource type");
      }

      finder.setOnlyPKSQLData(preparedStatementOnlyPK);
      finder.setAllColumnsSQLData(preparedStatementAllColumns);
      append_boolean_lazyloading (source);
      // Emitted after append_boolean_lazyloading, so this assignment overrides whatever that code
      // chose: DISTINCT with LOB columns always uses the PK-only statement.
      if (contain_select_distinct(preparedStatementAllColumns) && contain_lob_column()) {
        source.append("// select distinct does not work with lob db column\ndoing_lazyloading_here = true;\n");
      }



      source
        .append(bean.getPrimaryKeyClassName() + " key = null;\n");

        String finderCacheVariable = null;
        // A positive cache timeout enables a result cache. Outside a transaction, the generated
        // code builds a key object from all arguments with a generated FinderCache class and looks
        // it up under the cache's lock. Inside a transaction no cache is used.
        if (finder.getCacheTimeout() > 0) {
            finderCacheVariable = compilation.getFinderCacheVariable();
            FinderCacheCompilation finderCacheCompilation = new FinderCacheCompilation(method, "FinderCache");
            finderCacheCompilation.compile();
            compilation.beanCompilation.compilation.addGenerator(finderCacheCompilation);
            source.append("FinderCache comparationCache;\n"
                  +"\n"
                  +"if(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null)\n"
                  +"{\n"
                  +"comparationCache = new "+finderCacheCompilation.getName()+"(");
            Class[] arguments = method.getParameterTypes();
            for(int i=0;i<arguments.length;i++) {
                if(i > 0) source.append(", ");
                source.append("argument"+i);
        }

            // The emitted if(response == null) opens a block around the whole database path. That
            // block is closed near the end of this method, where the fresh result is stored back
            // into the cache.
            source.append(");\n"
                    +"synchronized("+finderCacheVariable+")\n"
                    +"{\n"
                    +"com.dorbevel.server.ejb.FinderCache finderCache = (com.dorbevel.server.ejb.FinderCache)"+finderCacheVariable+".get(comparationCache);\n"
                    +"if(finderCache != null)\n"
                    +"{\n"
                    +"response = ("+method.getReturnType().getName()+")finderCache.result;\n"
                    +"finderCache.lastUsed = getCurrentTime();\n"
                    +"}\n"
                    +"}\n"
            +"}\n"
            +"else comparationCache = null;\n"
                    + "\n"
                  + "if(response == null)\n"
                    + "{\n"
                  );

        }

      // Multi-object finders gather wrappers here and convert them to the declared return type
      // after the loop.
      if (!singleFinder)
          source.append("java.util.Collection collection = new ArrayList();\n");


      source
        .append("String sqlStatement = \"\";\n");
      // Outside a transaction the connection comes from the data source, and the generated code
      // must release or close it. Inside one it is the transaction's connection, which this
      // generated code leaves open.
      source
        .append("\n"
              + "DataSourceConnection connection = ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null ? "
              + "dataSourceContainer.get" + (isLocal() ? "Local" : "") + "Connection() : ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()).get" + (isLocal() ? "Local" : "") + "Connection(this.dataSourceContainer);\n"
              + "\n"
              + "try\n"
              + "{\n");

      // Both helpers take the connection followed by argument0..argumentN, matching the signature
      // addSupportingMethods builds; the flag chooses which statement runs.
      source
        .append ("java.sql.ResultSet set = null;\nif (doing_lazyloading_here) {\nset = getOnlyPKSet_" + uniqueIdx + "(connection ");
        for(int i=0;i<args.length;i++)
        {
            source.append(", argument"+i);
        }
        source.append (");\n} else {\nset = getAllColumnsSet_" + uniqueIdx + "(connection ");
        for(int i=0;i<args.length;i++)
        {
            source.append(", argument"+i);
        }
        source.append (");\n}\n\n");

      // For a single-object finder, no row sets ObjectNotFoundException and skips the else block.
      // The emitted release runs only when the method can be transactional and there is no
      // transaction. connection is then nulled, which makes the release at the end of the
      // generated code skip it.
      if(singleFinder)
      {
        source.append (""
              + "if(!set.next())\n"
              + "{\n"
              + "methodException = new javax.ejb.ObjectNotFoundException();\n");

        if (canBeTransaction()) {
            source.append (""
              + "if(transaction == null) connection.release();\n");
        }

            source.append (""
              + "connection = null;\n"
              + "}\n"
              + "else\n"
              + "{\n"
            );
      }
      else
      {
        source.append ("while(set.next())\n{\n");
      }

          source.append ("\n");
          // Reads the key columns of the current row into key, passing along the partial flag that
          // createSQLQuery may have set.
          compilation.beanCompilation.getPKFromJDBCResultSet(source,"key",finder.isPartial());
          String myTx = null;
          if (canBeTransaction()) {
            myTx = "transaction";
          } else {
            myTx = "null";
          }
          // Local finders wrap the wrapper lookup so that a RemoteException becomes a
          // FinderException.
          if (local) {
              source.append ("try {\n");
          }
          // When a row was read with all columns and the wrapper's context is still lazy, its
          // state is filled from this same row. The loader, partial or non-partial, matches how
          // createSQLQuery built the statement.
          String loadStateFunc = finder.isPartial() ? "loadStateCorePKPartial" : "loadStateCorePKNonPartial";
          String wrapperName = compilation.beanCompilation.getName();
        if(getResponseTypeName().equals("java.util.Collection") || getResponseTypeName().equals("java.util.Enumeration") ) {
            source.append ("if (doing_lazyloading_here)\n");
            source.append("collection.add(getWrapperByPK(" + myTx + ", key));\n");
            source.append ("else {\n");
            source.append (wrapperName + " _w2 = (" + wrapperName + ") getWrapperByPK(" + myTx + ", key);\n");
            source.append ("if (_w2.context.isLazy())\n");
            source.append ("_w2." + loadStateFunc + "(set);\n");
            source.append ("collection.add(_w2);\n");
            source.append ("}\n");
        } else {
              source.append ("if (doing_lazyloading_here)\n");
              source.append("response = " + "(" + wrapperName + ")getWrapperByPK(" + myTx + ", key);\n");
              source.append ("else {\n");
              source.append("response = " + "(" + wrapperName + ")getWrapperByPK(" + myTx + ", key);\n");
              source.append ("if (((" + wrapperName + ")response).context.isLazy())\n");
              source.append ("((" + wrapperName + ")response)." + loadStateFunc + "(set);\n");
              source.append ("}\n");
       }
       if (local) {
        source.append ("} catch (RemoteException ex) {\n");
        source.append ("log(ex);\n");
        source.append ("throw new javax.ejb.FinderException(ex.getMessage());\n");
        source.append ("}\n");
       }
      // A second row means the query matched more than one entity. The first wrapper is already in
      // response, but methodException reports the error.
      if(singleFinder)
      {
        source
          .append ("if(set.next()) methodException = new javax.ejb.FinderException(\"Single object finder query matched more than one entity\");\n");
      }

      source
        .append("}\n");

      // Only Collection and Enumeration are accepted. Any other type stops compilation with an
      // error, even though part of its body has already been emitted.
      if (!singleFinder)
      {
        if(getResponseTypeName().equals("java.util.Collection"))
        {
          source
            .append ("response = collection;\n");
        }
        else if(getResponseTypeName().equals("java.util.Enumeration"))
        {
          source
            .append ("response = new com.dorbevel.util.CollectionEnumeration(collection);\n");
        }
        else
        {
          throw new CompilationException("Unknown return-type for custom finder method: "+getResponseTypeName());
        }
      }

      source
        .append ("}\n");



      // Rolls back and logs, and closes the connection with close(true) when it is not the
      // transaction's. It reports EJBException for local calls and the remote exception type
      // otherwise; SQLLOG only decides whether sqlStatement is added to the message.
      source
        .append ("catch(java.sql.SQLException e)\n");
      source
        .append ("{\n"
        + BeanMethodCompilation.getRollbackTransaction ("\"Database error: \" + e", "e")
        + "log(\"Database Error\", e);\n"
        + "if(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null && connection != null) connection.close(true);\n"
        + "if (SystemProperties.SQLLOG) \n"
        + "{\n"
        + "methodException = new " + (isLocal () ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException")
        + "(\"Database error: \" + e.getMessage()\n"
        +       " + sqlStatement, e);\n"
        + "}\n"
        + "else \n"
        + "{\n"
        + "methodException = new " + (isLocal () ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException") + "(\"Database error: \" + e.getMessage(), e);\n"
        + "}\n"
        + "connection = null;\n"
        + "}\n");


      // Any other failure is kept unchanged as methodException after the same rollback and close.
      // After both handlers, a connection still held outside a transaction is released on the
      // normal path.
      source.append("catch(java.lang.Throwable t)\n");
      source.append("{\n"
        +"log(t);\n"
        + BeanMethodCompilation.getRollbackTransaction (
                "\"Internal error: \" + t", "t")
        +"if(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null && connection != null) connection.close(true);\n"
        + "connection = null;\n"
        + "methodException = t;\n"
        + "}\n"
        + "\n"
        + "if(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null && connection != null) connection.release();\n");



      // Closes the cache block and caches the response only when there is no transaction and no
      // error, the same no-transaction case in which comparationCache was created.
      if(finderCacheVariable != null)
      {
            source.append("}\n"
            +"\n"
            +"if(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null && methodException == null)\n"
            +"{\n"
            +"synchronized("+finderCacheVariable+")\n"
            +"{\n"
            +"comparationCache.result = response;\n"
            +"comparationCache.lastUsed = getCurrentTime();\n"
            +finderCacheVariable+".put(comparationCache, comparationCache);\n"
            +"}\n"
            +"}\n");

          }
    }

    /**
     * Builds preparedStatementOnlyPK and preparedStatementAllColumns plus their column-type texts.
     * Both start as select <key columns>[, fields] from <table>. The finder query then replaces
     * the select list (EJB QL with an object token), is appended as a where or order clause
     * (partial query), or supplies its own FROM tail after the generated select list (full query).
     */
    public void createSQLQuery() throws CompilationException {
      final StringBuffer localBuffer = new StringBuffer();
      // The key is inserted at position 0 so the column types list the key first, as both select
      // lists below do.
      Set newSet = new ArraySet(persistenceManager.table.getFields());
      ((ArraySet) newSet).add(0, ( compilation.beanCompilation.descriptor).getPrimaryKey());
      persistenceManager.table.getDefinedColumnTypes(localBuffer, false, "statement", newSet);
      definedColumnTypesLong = localBuffer.toString();
      localBuffer.setLength(0);
          newSet = new ArraySet();
          ((ArraySet) newSet).add(0, ( compilation.beanCompilation.descriptor).getPrimaryKey());
          persistenceManager.table.getDefinedColumnTypes(localBuffer, false, "statement", newSet);
          definedColumnTypesShort = localBuffer.toString();
      StringBuffer queryShort = new StringBuffer();
      StringBuffer queryLong = new StringBuffer();

      queryShort.append("\"select ");
      queryLong.append("\"select ");
        // When the finder has no query of its own, the EJB QL query descriptor for this method
        // supplies the SQL and is recorded on the finder.
        String finderQuery = finder.getOrionQuery();

                        if( finderQuery == null )
                        {
                            QueryDescriptor qd = ((EjbCMPEntityDescriptor)bean.getEjbqlDescriptor())
                              .getPersistenceDescriptor()
                              .getQueryFor(method);
                            if (qd != null) {
                              finder.setQueryDescriptor(qd);
                              finderQuery = qd.getSQLAsPrintableString();
                            }
                    }


      // isTransformed marks SQL generated from EJB QL that still holds an object token. Its select
      // list is spliced in below, and the flag is passed on, negated, when field names are
      // appended.
      boolean isTransformed = (finderQuery != null) && (SQLGenerator.isQueryWithObjectToken(finderQuery));
      if (isTransformed && System.getProperty("ejbql.trace", "false").equalsIgnoreCase("true"))
      {
          System.out.println("-- finderQuery: " + finderQuery);
      }

      final com.dorbevel.server.ejb.database.TableIteration tableIteration = new com.dorbevel.server.ejb.database.TableIteration ();
      StringBuffer selectListItemsShort = new StringBuffer();
      final String anAliasName = finder.getAliasFor(compilation.beanCompilation.descriptor.getTableName());
      (compilation.beanCompilation.descriptor).getPrimaryKey().appendFieldNames(selectListItemsShort,
                tableIteration, ContainerManagedField.APPENDMODE_NAME, !isTransformed, anAliasName, null);

      // The long list starts as a copy of the short one, so the key columns come first in both,
      // and each row's key is read the same way whichever statement ran.
      StringBuffer selectListItemsLong = new StringBuffer(selectListItemsShort.toString());

        // Synthetic fields and fields stored in association tables are left out of the select
        // list.
        for(Iterator iterator = persistenceManager.table.getFields().iterator(); iterator.hasNext();) {
          final ContainerManagedField field = (ContainerManagedField) iterator.next();
          if (field.isSynthetic()) continue;
          if (field.isPersistedToAssociationTable()) continue;
          field.appendFieldNames(selectListItemsLong, tableIteration, ContainerManagedField.APPENDMODE_NAME, !isTransformed, anAliasName, null);
        }

      queryShort.append(selectListItemsShort.toString());
      queryShort.append(" from ");
      queryShort.append(bean.getTableName(true));
      queryLong.append(selectListItemsLong.toString());
      queryLong.append(" from ");
      queryLong.append(bean.getTableName(true));

      StringBuffer preparedStatementShort = new StringBuffer();

      preparedStatementShort.append(queryShort.toString());
      StringBuffer preparedStatementLong = new StringBuffer();

      preparedStatementLong.append(queryLong.toString());
      if (finderQuery != null && finderQuery.length() > 0)
      {
          if (isTransformed)
          {
              // Both statements reuse the EJB QL query with only its select list replaced, and the
              // finder is marked partial.
              String splicedQuery = SQLGenerator.spliceSelectList(finderQuery,selectListItemsShort.toString());
              finder.setPartial(true);
              preparedStatementShort = new StringBuffer();
              preparedStatementShort.append("\"");
              preparedStatementShort.append(splicedQuery);
              splicedQuery = SQLGenerator.spliceSelectList(finderQuery,selectListItemsLong.toString());
              preparedStatementLong = new StringBuffer();
              preparedStatementLong.append("\"");
              preparedStatementLong.append(splicedQuery);
              OrionQueryParameter.makeParametersForQLFinder (this);
          }
          else
          {
              // A partial query is the tail after from <table>. Text starting with order (in any
              // case) is joined with a space, anything else with where. Example: "order by name"
              // gives select ID from EMP order by name, and "age > 30" gives select ID from EMP
              // where age > 30.
              if( !finderQuery.toLowerCase().startsWith( "select " ) && finder.isPartial() )
              {
                  if( finderQuery.toLowerCase().startsWith( "order " ))
                  {
                      preparedStatementShort.append( " " );
                      preparedStatementLong.append( " " );
                  }
                  else
                  {
                      preparedStatementShort.append(" where ");
                      preparedStatementLong.append(" where ");
                  }
              }
              else
              {
                  // Queries starting with select, and any non-partial query, are treated as full:
                  // partial is cleared and only the generated select list survives.
                  finder.setPartial(false);
                  int index;
                  // A full query keeps the generated select list but drops the generated " from
                  // <table>". The cut is just after the generated select list, and
                  // the query's own FROM clause and everything after it are appended below.
                  index = "\"select ".length() + selectListItemsShort.length();
                  preparedStatementShort.delete(index, preparedStatementShort.length());
                  // Example: with key list ID, index is 8 + 2 = 10, so the quote-prefixed select
                  // ID from EMP is cut to the quote plus select ID.
                  index = "\"select ".length() + selectListItemsLong.length();
                  preparedStatementLong.delete(index, preparedStatementLong.length());
              }

              StringBuffer wc = new StringBuffer();
              // getQueryDecoded reads the finder's own query text, not finderQuery, resolves its
              // placeholders and writes the result into wc.
              getQueryDecoded(wc);
              if (!finder.isPartial())
              {
                  // A DISTINCT in the query's own select is carried over. Position 7 is just after
                  // the quote and select, so the text becomes select DISTINCT followed by the key
                  // list.
                  if (contain_select_distinct(wc.toString())) {
                    preparedStatementShort.insert(7, " DISTINCT ");
                    preparedStatementLong.insert(7, " DISTINCT ");
                  }
                  get_from_clause_and_everything_behind(wc);
              }
              preparedStatementShort.append(wc.toString());
              preparedStatementLong.append(wc.toString());
          }
      }
      // Both statements get for update, so rows are locked whichever one runs.
      try {
        // locking mode 1: pessimistic
        if ((compilation.descriptor.getDataSourceContainer(compilation.beanCompilation.container).isOracleDatabase())
          && (compilation.descriptor.getLockingMode() == EntityBeanDescriptor.LOCKING_PESSIMISTIC)) {
            preparedStatementShort
              .append(" for update");
            preparedStatementLong
              .append(" for update");
          }
      }
      catch(InstantiationException e) {
        System.out.println("Caught exception "+e.getMessage()+" trying to get the datasource type");
        throw new CompilationException("Caught exception "+e.getMessage()+" trying to get the datasource type");
      }
      preparedStatementAllColumns = preparedStatementLong.toString();
      preparedStatementOnlyPK = preparedStatementShort.toString();
    }

  /**
   * Keeps the first FROM keyword (case-insensitive, as a whole word) and everything after it, with
   * a leading space. The query must contain FROM; otherwise delete(0, -1) throws
   * StringIndexOutOfBoundsException.
   */
  private void get_from_clause_and_everything_behind (StringBuffer wc)
  {
    String ss = wc.toString().toUpperCase();
    int index = indexOfFromKeyword (ss);
    wc.delete(0, index).insert(0, " ");
  }

  /**
   * Finds FROM as a whole word in upper-cased text, returning -1 if absent. A backslash two
   * characters back also counts as a boundary, because the query is Java-source encoded, and an
   * escape such as \n before FROM appears upper-cased as \N. Example: in "SELECT A\NFROM T" the N
   * before FROM is an identifier character, but the backslash before it qualifies; "FROMAGE" is
   * skipped because A follows.
   */
  private static int indexOfFromKeyword (String ss)
  {
    int index = ss.indexOf ("FROM");
    while (index >= 0) {
      int end = index + 4;
      boolean before = index == 0 || !Character.isJavaIdentifierPart(ss.charAt(index - 1))
          || (index > 1 && ss.charAt(index - 2) == '\\');
      boolean after = end >= ss.length() || !Character.isJavaIdentifierPart(ss.charAt(end));
      if (before && after) return index;
      index = ss.indexOf ("FROM", index + 1);
    }
    return -1;
  }

  /**
   * Replaces every $ with ? so both placeholder styles are handled alike. It Java-source encodes
   * the query because the result is spliced into a string literal of generated code, then resolves
   * the placeholders.
   */
  public void getQueryDecoded(StringBuffer preparedBuffer) throws CompilationException
  {
    String query = JSPPageCompilation.javaSourceEncode(new CharString(finder.getOrionQuery().replace ('$', '?'))).toString();
    getQueryDecoded(preparedBuffer, query);
  }

    public void getQueryDecoded(StringBuffer preparedBuffer, String query) throws CompilationException
    {
    int startPos = 0;
    int endPos = 0;
    PrimaryKeyContext equalsContext = null;
    ContainerManagedField equalsField = null;

    while(startPos < query.length())
    {
      // Example: in "a = ?1 and b" the text "a = " is copied, the name 1 ends at the space, and no
      // = follows it, so it is handled on its own.
      endPos = query.indexOf('?', startPos);
      if(endPos < 0)
      {
        preparedBuffer.append(query.substring(startPos));
        startPos = query.length();
        continue;
      }

      preparedBuffer.append(query.substring(startPos, endPos));

      startPos = endPos+1;
      endPos = startPos;

      while(endPos < query.length() &&
        (
          (Character.isJavaIdentifierPart(query.charAt(endPos))
              && query.charAt(endPos) != '(' && query.charAt(endPos) != ')'
          ) ||
          query.charAt(endPos) == '.' ||
          query.charAt(endPos) == '@'
        ))
      {
        ++endPos;
      }

      // A ? followed by no name character, as in "? " or "?)", is an error.
      if(endPos == startPos)
      {
        throw new CompilationException("Standalone ? found in finder query");
      }

      String variable = query.substring(startPos, endPos);
      // continue copying right after the parameter name
      startPos = endPos;

      if(variable.equals("@fields"))
      {
        Iterator iterator = this.persistenceManager.table.getFields().iterator();
        com.dorbevel.server.ejb.database.TableIteration tableIteration = new com.dorbevel.server.ejb.database.TableIteration();
        compilation.beanCompilation.descriptor.getPrimaryKey().appendFieldNames(preparedBuffer, tableIteration, ContainerManagedField.APPENDMODE_NAME, true);
        while(iterator.hasNext())
        {
          ((ContainerManagedField) iterator.next()).appendFieldNames(preparedBuffer, tableIteration, ContainerManagedField.APPENDMODE_NAME, true);
        }

        continue;
      }

      OrionQueryParameter parameter;


      try
      {
        // Parse errors are rethrown with the column just past the name and the whole query, for
        // context.
        parameter = new OrionQueryParameter(variable, this);
      }
      catch(CompilationException e)
      {
        throw new CompilationException(e.getMessage()+" at column "+endPos+" in query '"+query+"'");
      }


        // Looks past whitespace and ! for an = that makes this a comparison with a second
        // placeholder. The ! counts only when it sits directly before the =.
        int searchPos = endPos;

        while(searchPos < query.length() &&
          (
              query.charAt(searchPos) == ' ' || query.charAt(searchPos) == '\t' ||
              query.charAt(searchPos) == '\n' || query.charAt(searchPos) == '\r' || query.charAt(searchPos) == '!'
          ))
      {
        ++searchPos;
      }

       boolean notEquals = false;
      if(searchPos < query.length() && query.charAt(searchPos) == '=')
      {
        notEquals = query.charAt (searchPos - 1) == '!';

        ++searchPos;

        while(searchPos < query.length() &&
          (
            query.charAt(searchPos) == ' ' || query.charAt(searchPos) == '\t' ||
            query.charAt(searchPos) == '\n' || query.charAt(searchPos) == '\r'
          ))
        {
          ++searchPos;
        }

        // If no ? follows the =, startPos stays at the end of the first name. The = and what
        // follows are then copied as plain text, and the first parameter is handled alone below.
        if(searchPos < query.length() && query.charAt(searchPos) == '?')
        {
          ++searchPos;
          endPos = searchPos;

          while(endPos < query.length() && ( ( Character.isJavaIdentifierPart(query.charAt(endPos)) && query.charAt(endPos) != '(' && query.charAt(endPos) != ')') || query.charAt(endPos) == '.' ))
          {
            ++endPos;
          }

          startPos = endPos;

          // The second name stops at identifier characters and dots; @ is not accepted here.
          OrionQueryParameter other = new OrionQueryParameter(query.substring(searchPos, endPos), this);

                  // A side that is not a method argument (queryParameterID below 1) and has no
                  // field is given its context's primary key field.
                  if (parameter.queryParameterID < 1 && parameter.field == null) {
                      parameter.field = parameter.context.getPrimaryKey();
                  }
                  if (other.queryParameterID < 1 && other.field == null) {
                      other.field = other.context.getPrimaryKey();
                  }
                  if (parameter.field == null && other.field == null) {
                      throw new CompilationException("Cannot compare finder method argument to finder method argument");
                  }
          try
          {
              // appendComparation is called on whichever side has a field and receives the other
              // side's field, which is null when that side is a method argument.
              if (parameter.field == null) {
                  other.field.appendComparation(preparedBuffer,
                                    parameter.field, true, (notEquals ? "!=" : "="), null,
                                    !notEquals);
              }  else {
                              parameter.field.appendComparation
                                (preparedBuffer, other.field, true,
                                 (notEquals ? "!=" : "="), null, !notEquals);
                         }
          }
          catch(CompilationException e)
          {
            throw new CompilationException(e.getMessage()+" at column "+endPos+" in query '"+query+"'");
          }


          continue;
        }
      }

      // Method arguments become a plain JDBC placeholder.
      if(parameter.queryParameterID > 0)
      {
        preparedBuffer.append("?");

        continue;
      }

      if(parameter.field != null)
      {
        parameter.field.appendFieldNames(preparedBuffer, new com.dorbevel.server.ejb.database.TableIteration(), ContainerManagedField.APPENDMODE_NAME, true);

        continue;
      }

      // Neither an argument nor a field: the parameter is written as its context's table name.
      preparedBuffer.append(parameter.context.getTableName());
    }

    return;
  }

  /**
   * Returns the Java expression the generated code uses for a wrapper. A remote finder on a bean
   * compiled as local has to hand out the remote object, cast to the remote interface.
   */
  public String getWrapperReturnName()
  {
    if((!local && compilation.beanCompilation.local)) {
        return "(" + compilation.descriptor.getRemoteName () + ")wrapper.__getRemoteObject()";
    }
    return "wrapper";
  }

  /**
   * Builds the shared tail of both helper signatures. Example: uniqueIdx 7 and one parameter of
   * type T give "7 (DataSourceConnection _conn , T argument0) throws java.sql.SQLException {",
   * which the helpers prefix with getOnlyPKSet_ or getAllColumnsSet_. It reads the statements set
   * by createSQLQuery, so addEJBInvocation must have run first.
   */
  public void addSupportingMethods() throws CompilationException
  {
    StringBuffer sb = new StringBuffer (uniqueIdx +" (DataSourceConnection _conn ");
    for(int i=0;i<args.length;i++) {
          sb.append(", ");
          sb.append (ClassUtils.getSourceNotation(args[i], 0));
          sb.append (" argument").append (i);
    }
    sb.append(") throws java.sql.SQLException {\n");
    final String getSetArgs = sb.toString();
    addGetOnlyPKSet (getSetArgs);
    addGetAllColumnsSet (getSetArgs);
    return;
  }

  /**
   * Emits getOnlyPKSet_N, which gets a statement through the connection's getCustomStatement,
   * binds the arguments listed in preparedArgs, records the SQL text, applies the prefetch size
   * and runs the query. An SQLException is rethrown, with the statement text appended when SQLLOG
   * is on.
   */
  private void addGetOnlyPKSet (String signature) throws CompilationException {
  source.append("private java.sql.ResultSet getOnlyPKSet_" + signature);
    source
          .append("String sqlStatement = \"\";\n"
        + "try\n"
        + "{\n");


    source
      .append( "Flag statementCached = new Flag(false);\n"
      + " java.sql.PreparedStatement statement = _conn.getCustomStatement(statementCached,");


    source
      .append(preparedStatementOnlyPK, true);
    source
      .append(definedColumnTypesShort, true);


     Class[] types = this.method.getParameterTypes();
    com.dorbevel.server.ejb.database.TableIteration queryTableIteration = new com.dorbevel.server.ejb.database.TableIteration();

    // Each binding uses a throwaway field named after its list position and initialised with the
    // argument's type. One TableIteration is shared by all bindings of the statement.
    for(int i = 0; i < preparedArgs.size(); i++)
    {
      int number = ((Integer) preparedArgs.get(i)).intValue();
        ContainerManagedField field = new ContainerManagedField(null, compilation.beanCompilation.descriptor, String.valueOf(i));
        try
        {
          field.init(compilation.beanCompilation.container, compilation.beanCompilation.schema, null, types[number]);
        }
        catch(InstantiationException e)
        {
          throw new CompilationException(e.getMessage());
        }

        this.persistenceManager.table
                    .appendPreparedSet(source, true, "statement", types[number], queryTableIteration, "argument"+number,
                field, "wrapper.context", true);
    }

    // sqlStatement is set only after binding, so a failure while binding reports no statement
    // text.
    source.append("sqlStatement = "+preparedStatementOnlyPK+"\";");

    // A zero or negative prefetch size leaves the fetch size unset.
    if(finder.getPrefetchSize() > 0)
    {
      source.append ("\nstatement.setFetchSize(" + finder.getPrefetchSize() + ");\n");
    }

    source.append ("\nreturn statement.executeQuery();\n\n");

    source.append("}\n"
        + "catch (java.sql.SQLException e)\n"
        + "{\n"
        + "if (SystemProperties.SQLLOG)\n"
        + "throw new java.sql.SQLException(e.getMessage() + sqlStatement);\n"
        + "throw e;\n"
        + "}\n");

    source.append("}\n\n");

  }


  /**
   * Same as addGetOnlyPKSet, but for the all-columns statement and its column types. The bindings
   * can be identical because both statements differ only in their select lists.
   */
  private void addGetAllColumnsSet (String signature) throws CompilationException {
  source.append("private java.sql.ResultSet getAllColumnsSet_" + signature);
    source
          .append("String sqlStatement = \"\";\n"
        + "try\n"
        + "{\n");


    source
      .append( "Flag statementCached = new Flag(false);\n"
      + " java.sql.PreparedStatement statement = _conn.getCustomStatement(statementCached,");


    source
      .append(preparedStatementAllColumns, true);
    source
      .append(definedColumnTypesLong, true);


     Class[] types = this.method.getParameterTypes();

    com.dorbevel.server.ejb.database.TableIteration queryTableIteration = new com.dorbevel.server.ejb.database.TableIteration();

    for(int i = 0; i < preparedArgs.size(); i++)
    {
      int number = ((Integer) preparedArgs.get(i)).intValue();
        ContainerManagedField field = new ContainerManagedField(null, compilation.beanCompilation.descriptor, String.valueOf(i));
        try
        {
          field.init( compilation.beanCompilation.container, compilation.beanCompilation.schema, null, types[number]);
        }
        catch(InstantiationException e)
        {
          throw new CompilationException(e.getMessage());
        }


        this.persistenceManager.table
                    .appendPreparedSet(source, true, "statement", types[number], queryTableIteration, "argument"+number,
                field, "wrapper.context", true);
    }

    source.append("sqlStatement = "+preparedStatementAllColumns+"\";");

    if(finder.getPrefetchSize() > 0)
    {
      source.append ("\nstatement.setFetchSize("+finder.getPrefetchSize()+");\n");
    }

    source.append ("\nreturn statement.executeQuery();\n\n");

    source.append("}\n"
        + "catch (java.sql.SQLException e)\n"
        + "{\n"
        + "if (SystemProperties.SQLLOG)\n"
        + "throw new java.sql.SQLException(e.getMessage() + sqlStatement);\n"
        + "throw e;\n"
        + "}\n");

    source.append("}\n\n");

  }


}
