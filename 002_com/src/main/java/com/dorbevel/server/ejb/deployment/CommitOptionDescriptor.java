package com.dorbevel.server.ejb.deployment;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.database.DatabaseSchema;
import com.dorbevel.server.ejb.database.TableIteration;

import java.util.ArrayList;

/**
 * This class descripes what OCA to use, when this option is set.
 */
public final class CommitOptionDescriptor
{
  
  // Commit Options
  public static final int k_I = 4;
  public static final int k_C = 3;
  public static final int k_B = 2;
  public static final int k_A = 1;


  /**
   * Defaults to C, which is also the fallback string from getOptionStr.
   */
  private int option = k_C;
  private int numberOfBuckets = 0;

  private boolean useOCA = false;
  private String name = "oca";
  private String type = "int";
  private String dbNname = "oca";
  private String dbType = "INTEGER";

  private ContainerManagedField field = null;
  
  private ArrayList _nonCMRFields = new ArrayList();
  
  private int ttl = -1;

  /**
   * The database type is looked up for the default Java type "int". If the lookup fails, a message
   * is printed and dbType keeps "INTEGER".
   */
  public CommitOptionDescriptor(int option)
  {
    setOption(option);
    try
    {
      dbType = DatabaseSchema.getDatabaseType(type);
    }
    catch (InstantiationException e)
    {
      System.err.println("Unknown DB type for type " + type);
    }
  }
  
  public int getOption()
  {
    return(option);
  }
  
  public NonCMRField[] getNonCMRFields() {
    NonCMRField[] result = new NonCMRField[_nonCMRFields.size()];
    for (int i=0; i<_nonCMRFields.size(); i++) {
      NonCMRField field = (NonCMRField) _nonCMRFields.get(i);
      result[i] = field;
    }
    return(result);
  }

  /**
   * Always returns true, as ArrayList.add does. Duplicate names are not checked.
   */
  public boolean addNonCMRField(String name, String type, boolean clone) {
    return(_nonCMRFields.add(new NonCMRField(name,type,clone)));
  }
  
  public boolean hasNonCMRFields()
  {
    return(_nonCMRFields.size()>0);
  }

  /**
   * Matching ignores case. An unrecognised string only prints a message and leaves the option and
   * useOCA unchanged.
   */
  public void setOption(String szOption)
  {
    if (szOption.equalsIgnoreCase("C"))
      setOption(k_C);
    else if (szOption.equalsIgnoreCase("B"))
      setOption(k_B);
    else if (szOption.equalsIgnoreCase("A"))
      setOption(k_A);
    else if (szOption.equalsIgnoreCase("I"))
      setOption(k_I);
    else
    {
      System.err.println("unknown commit-option " + szOption);
    }
  }

  /**
   * Order matters: calling this with A or C after setName, setDbNname or setType clears useOCA
   * again. A value other than the four constants is stored but leaves useOCA as it was.
   */
  public void setOption(int option)
  {
    this.option = option;
    switch (option)
    {
      case k_A:
      case k_C:
        useOCA = false;
        break;
        
      case k_B:
      case k_I:
        useOCA = true;
        break;
    }
  }

  public int getNumberOfBuckets()
  {
    return(numberOfBuckets);
  }

  /**
   * Any nonzero bucket count counts as cacheable, negative counts included.
   */
  public boolean isCacheable()
  {
    return(numberOfBuckets!=0);
  }
  
  public void setNumberOfBuckets(int buckets)
  {
    this.numberOfBuckets = buckets;
  }

  public boolean useOCA()
  {
    return useOCA;
  }

  public void useOCA(boolean oca)
  {
    this.useOCA = oca;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
    useOCA(true);
  }

  public String getDbNname()
  {
    return dbNname;
  }

  public void setDbNname(String dbNname)
  {
    this.dbNname = dbNname;
    useOCA(true);
  }

  public String getDbType()
  {
    return dbType;
  }

  public String getType()
  {
    return type;
  }

  /**
   * Any type other than "long" (in any case) becomes "int", so "Integer" or "short" are stored as
   * "int". If the database lookup fails, dbType keeps its previous value, and the message shows
   * the argument as given.
   */
  public void setType(String type)
  {
    if (type.equalsIgnoreCase("long"))
      this.type = "long";
    else
      this.type = "int";

    try
    {
      dbType = DatabaseSchema.getDatabaseType(this.type);
    }
    catch (InstantiationException e)
    {
      System.err.println("Unknown DB type for type " + type);
    }

    useOCA(true);
  }

  public StringBuffer getOCASelectStatement(EntityBeanDescriptor ejbDescriptor) 
    throws CompilationException
  {
    StringBuffer result = new StringBuffer("select ");
    result.append(ejbDescriptor.getTableName()+"."+getDbNname());
    result.append(" from ");
    result.append(ejbDescriptor.getTableName());
    result.append(" where (");
    TableIteration it = new TableIteration();
    // k_C is passed through as the third argument. The fresh TableIteration starts numbering at 1.
    ejbDescriptor.getPrimaryKey().appendFieldNames(result, it, k_C, true);
    result.append(")");
    return(result);
  }

  public StringBuffer getOCASelectForUpdateStatement(EntityBeanDescriptor ejbDescriptor) 
    throws CompilationException
  {
    StringBuffer result = new StringBuffer("select ");
    // Unlike getOCASelectStatement, the column name comes from the field given to setField.
    // setField must be called first, or this dereference fails.
    result.append(ejbDescriptor.getTableName()+"."+getField().getDatabaseName());
    result.append(" from ");
    result.append(ejbDescriptor.getTableName());
    result.append(" where (");
    // Both appendFieldNames calls share one TableIteration, so the names and positions recorded
    // for the key are still visible when the field's names are appended.
    TableIteration it = new TableIteration();
    ejbDescriptor.getPrimaryKey().appendFieldNames(result, it, k_C, true);
    getField().appendFieldNames(result, it, k_C, true);
    result.append(")");
    result.append(" for update");
    return(result);
  }
  
  public String getOptionStr()
  {
    switch(option)
    {
      case k_A:
        return "A";
          
      case k_B:
        return "B";
          
      case k_C:
        return "C";
        
      case k_I:
        return "I";
        
      default:
        return "C";
    }
  }

  public void setField(ContainerManagedField field)
  {
    this.field = field;
  }

  public ContainerManagedField getField()
  {
    return field;
  }

  public int getTTL()
  {
    return ttl;
  }

  public void setTTL(int ttl)
  {
    this.ttl = ttl;
  }

  /**
   * A non-static inner class, so each instance belongs to an enclosing descriptor. name and type
   * are public and can also be read through the getters.
   */
  public class NonCMRField {
    public String name;
    public String type;
    private boolean clone = false;
    public NonCMRField(String name, String type, boolean clone) {
      this.name = name;
      this.type = type;
      this.clone = clone;
    }
    public String getName() {
      return(name);
    }
    public String getType() {
      return(type);
    }
    public boolean getClone() {
      return(clone);
    }
  }


}
