/*
 * Holds the description of one generated bean (a dotted class name, an entity flag, a description
 * and an ordered list of EJBProperty fields) and turns it into Java source text and XML. A
 * skeleton is built empty, from defaults, or from a DOM element. The source methods (bean class,
 * remote interface, home interface, primary key class) and the descriptor writers then all read
 * the same property list in order. The properties flagged as primary keys decide the key type and
 * the create argument lists. One key field makes its own type the key, while zero or several yield
 * a separate class named after the bean plus ID.
 */
package com.dorbevel.client.ejbmaker;

import com.dorbevel.util.ClassUtils;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EJBSkeleton
  implements Serializable, XMLizable
{
  public static final long serialVersionUID =     1011L;

  
  
  /**
   * True for entity beans. False makes getBeanSource emit a plain abstract class with a deepCopy
   * method, and makes writeXML write nothing.
   */
  protected boolean entity;

  
  /**
   * Dotted class name, which must be non-null for the source and name methods. The text before the
   * last dot becomes the package of every generated file, and the rest becomes the simple type
   * name.
   */
  protected String name;

  
  protected String description;

  
  /**
   * Raw list that every loop casts element by element to EJBProperty. Its order is the order of
   * fields, accessors and key arguments in all generated source.
   */
  protected List properties = new ArrayList();


  
  
  public EJBSkeleton(boolean entity)
  {
    this.entity = entity;
  }


  
  
  /**
   * Reads the name attribute, then scans the direct children. A description element sets the
   * description, and each cmp-field-skeleton element adds a property in document order. Other
   * children, such as whitespace text nodes, are skipped.
   */
  public EJBSkeleton(Node parent, boolean entity)
  {
    this(entity);

    name = XMLUtils.getNodeAttribute(parent, "name");

    NodeList list = parent.getChildNodes();
    if(list != null)
    {
      for(int i=0; i<list.getLength(); i++)
      {
        Node node = list.item(i);
        // This local hides the name field inside the loop, so the child's element name never
        // overwrites the skeleton name read above.
        String name = node.getNodeName();

        if(name.equals("description"))
          description = XMLUtils.getStringValue(node);


        else if(name.equals("cmp-field-skeleton"))
          addProperty(new EJBProperty(node));
      }
    }
  }


  
  
  public int getPropertyCount()
  {
    return properties.size();
  }


  
  
  public boolean isEntity()
  {
    return entity;
  }


  
  
  /**
   * Valid indexes run from 0 to getPropertyCount()-1; ArrayList throws IndexOutOfBoundsException
   * outside that range.
   */
  public EJBProperty getProperty(int number)
  {
    return (EJBProperty)properties.get(number);
  }


  
  
  public void addProperty(EJBProperty property)
  {
    properties.add(property);
  }


  
  /**
   * scopeStartChars is placed between every class or method header and its opening brace, so it
   * sets the brace style. With ejb2_0 the entity class is abstract, has no fields and declares
   * abstract getters and setters. Otherwise it gets public fields and concrete accessors.
   */
  public String getBeanSource(String scopeStartChars, boolean ejb2_0)
  {
    String separator = "\n";

    StringBuffer source = new StringBuffer();

    String packageName = getPackage();
    if(packageName!=null)
      source.append("package "+packageName+";"+separator+separator);

    if(entity)
    {
      source.append("import javax.ejb.*;"+separator+separator);
    }

    // Entity classes get an EJB suffix, matching getBeanName; non-entity skeletons produce an
    // abstract class under the plain simple name.
    if(entity)
      source.append("public "+(ejb2_0 ? "abstract " : "")+"class " + getNameInPackage()+"EJB implements EntityBean"+scopeStartChars);
    else
      source.append("public abstract class " + getNameInPackage()+scopeStartChars);

    source.append("{"+separator);

    if(entity)
    {
      source.append("	protected EntityContext context;"+separator+separator);
    }

    // EJB 2.0 beans use abstract accessors instead of fields
    if(!ejb2_0)
    {
      for(int i=0; i<properties.size(); i++)
      {
        EJBProperty property = (EJBProperty)properties.get(i);
        source.append("	public "+getFriendlyName(property.getType())+" "+property.getName()+";"+separator);
      }

      source.append(separator);
    }

    boolean firstLine = true;
    for(int i=0; i<properties.size(); i++)
    {
      EJBProperty property = (EJBProperty)properties.get(i);

      String name = property.getName();


      if(property.isGettable())
      {
        // Blank lines separate only the concrete method bodies; abstract declarations in 2.0 mode
        // stay packed together.
        if(!firstLine && !ejb2_0)
          source.append(separator);
        firstLine = false;

        // Accessor names capitalise the first character, so property foo yields getFoo; an empty
        // property name would throw here.
        source.append("	public "+(ejb2_0 ? "abstract " : "")+property.getType()+" get"+Character.toUpperCase(name.charAt(0)) + name.substring(1)+"()");

        if(ejb2_0)
          source.append(";"+separator);
        else
          source.append(scopeStartChars+"	{"+separator+"		return "+name+";"+separator+"	}"+separator);
      }

      // In 2.0 mode a setter is emitted even for properties not flagged settable, because
      // ejbCreate below stores keys through this.setX. For example, the default id key is not
      // settable but still gets setId.
      if(property.isSettable() || ejb2_0)
      {
        if(!firstLine && !ejb2_0)
          source.append(separator);
        firstLine = false;

        source.append("	public "+(ejb2_0 ? "abstract " : "")+"void set" + Character.toUpperCase(name.charAt(0)) + name.substring(1)+"("+property.getType()+" value)");

        if(ejb2_0)
          source.append(";"+separator);
        else
          source.append(scopeStartChars+"	{"+separator+"		this."+name+" = value;"+separator+"	}"+separator);
      }
    }

    if(entity)
    {
      source.append(separator+"	public void ejbLoad()"+scopeStartChars+"	{"+separator+"	}"+separator+
                    separator+"	public void ejbStore()"+scopeStartChars+"	{"+separator+"	}"+separator+
                    separator+"	public void ejbActivate()"+scopeStartChars+"	{"+separator+"	}"+separator+
                    separator+"	public void ejbPassivate()"+scopeStartChars+"	{"+separator+"	}"+separator+
                    separator+"	public void ejbRemove()"+scopeStartChars+"	{"+separator+"	}"+separator+
                    separator+"	public void setEntityContext(EntityContext context)"+scopeStartChars+"	{"+separator+"		this.context = context;"+separator+"	}"+separator+
                    separator+"	public void unsetEntityContext()"+scopeStartChars+"	{"+separator+"		this.context = null;"+separator+"	}"+separator+
                    separator);

      // ejbCreate returns the non-primitive form of getPrimaryKeyName, shortened by
      // getFriendlyName, and takes the key fields as arguments. Each key is stored into its field
      // or, in 2.0 mode, through its abstract setter.
      source.append("	public "+getFriendlyName(ClassUtils.getNonPrimitiveName(getPrimaryKeyName()))+" ejbCreate(");
      appendArguments(source, properties);
      source.append(") throws CreateException"+scopeStartChars+"	{"+separator);
      for(int i=0; i<properties.size(); i++)
      {
        EJBProperty property = (EJBProperty)properties.get(i);
        if(property.isPrimaryKey())
        {
          if(!ejb2_0)
            source.append("		this."+property.getName()+" = "+property.getName()+";"+separator);
          else
            source.append("		this.set"+Character.toUpperCase(property.getName().charAt(0))+property.getName().substring(1)+"("+property.getName()+");"+separator);
        }
      }
      source.append("		return null; // Return null when using CMP"+separator);
      source.append("	}"+separator+separator);

      // ejbPostCreate repeats the key argument list so its signature matches ejbCreate.
      source.append("	public void ejbPostCreate(");
      appendArguments(source, properties);
      source.append(")"+scopeStartChars+"	{"+separator+
                    "	}"+separator);
    }
    else
      source.append("	public abstract "+getNameInPackage()+" deepCopy();"+separator);

    source.append("}"+separator);
    return source.toString();
  }


  
  
  /**
   * Writes the primary key properties as a comma separated parameter list. For example, keys long
   * id and java.lang.String code give "long id, String code"; with no keys nothing is written.
   */
  protected void appendArguments(StringBuffer source, List properties)
  {
    boolean firstLine = true;
    for(int i=0; i<properties.size(); i++)
    {
      EJBProperty property = (EJBProperty)properties.get(i);
      if(property.isPrimaryKey())
      {
        if(!firstLine)
          source.append(", ");
        firstLine = false;
        source.append(getFriendlyName(property.getType())+" "+property.getName());
      }
    }
  }


  
  
  /**
   * Builds the remote interface under the simple name, extending EJBObject. It has a getter for
   * each gettable property and a setter for each settable one, with every method declaring
   * RemoteException. Types are written as given, not shortened.
   */
  public String getInterfaceSource()
  {
    StringBuffer source = new StringBuffer();

    String packageName = getPackage();
    if(packageName!=null)
      source.append("package "+packageName+";"+"\n"+"\n");

    source.append("import java.rmi.RemoteException;"+
                 "\nimport javax.ejb.*;"+
                 "\n"+
                 "\npublic interface "+ getNameInPackage()+" extends EJBObject"+
                 "\n{"+
                "\n");

    boolean firstLine = true;
    for(int i=0; i<properties.size(); i++)
    {
      EJBProperty property = (EJBProperty)properties.get(i);
      String name = property.getName();

      if(property.isGettable())
      {
        if(!firstLine)
          source.append("\n");
        firstLine = false;

        source.append("	public "+property.getType()+" get"+Character.toUpperCase(name.charAt(0)) + name.substring(1)+"() throws RemoteException;\n");
      }

      if(property.isSettable())
      {
        if(!firstLine)
          source.append("\n");
        firstLine = false;

        source.append("	public void set" + Character.toUpperCase(name.charAt(0)) + name.substring(1)+"("+property.getType()+" value) throws RemoteException;\n");
      }
    }
    source.append("}\n");

    return source.toString();
  }


  
  
  /**
   * create takes the primary key fields; findByPrimaryKey takes the key class, the type given by
   * getPrimaryKeyName after getNonPrimitiveName.
   */
  public String getHomeInterfaceSource()
  {
    StringBuffer source = new StringBuffer();

    String packageName = getPackage();
    if(packageName!=null)
      source.append("package "+packageName+";"+"\n"+"\n");

    source.append("import javax.ejb.*;"+
                 "\nimport java.rmi.RemoteException;"+
                 "\n"+
                 "\npublic interface "+ getNameInPackage()+"Home extends EJBHome"+
                 "\n{"+
                 "\n");

    // The remote interface shares the home's package, so getFriendlyName reduces its name to the
    // simple name.
    source.append("	public "+getFriendlyName(getName())+" create(");
    boolean firstLine = true;
    for(int i=0; i<properties.size(); i++)
    {
      EJBProperty property = (EJBProperty)properties.get(i);
      if(property.isPrimaryKey())
      {
        if(!firstLine)
          source.append(", ");
        firstLine = false;
        source.append(getFriendlyName(property.getType())+" "+property.getName());
      }
    }
    source.append(") throws CreateException, RemoteException;\n\n");
    source.append("	public "+getFriendlyName(getName())+" findByPrimaryKey("+getFriendlyName(ClassUtils.getNonPrimitiveName(getPrimaryKeyName()))+" key) throws RemoteException, FinderException;\n");


    source.append("}\n");

    return source.toString();
  }


  
  
  /**
   * Builds the compound key class getNameInPackage()+"ID". It has one public field per key
   * property, a no-argument constructor, a constructor taking all keys in list order, and hashCode
   * and equals expressions built by ClassUtils from the key names and types.
   */
  public String getPrimaryKeySource(String scopeStartChars)
  {
    StringBuffer source = new StringBuffer();

    String packageName = getPackage();
    if(packageName!=null)
      source.append("package "+packageName+";"+"\n"+"\n");

    source.append("import javax.ejb.*;"+
                  "\n"+
                  "\npublic class "+ getNameInPackage()+"ID implements java.io.Serializable"+
                  "\n{"+
                  "\n");

    for(int i=0; i<properties.size(); i++)
    {
      EJBProperty property = (EJBProperty)properties.get(i);
      if(property.isPrimaryKey())
        source.append("	public "+getFriendlyName(property.getType())+" "+property.getName()+";\n");
    }

    source.append("\n"+
                  "	public "+getPrimaryKeyNameInPackage()+"()"+scopeStartChars+"	{"+"\n"+
                  "	}"+"\n"+
                  "\n");

    source.append("	public "+getPrimaryKeyNameInPackage()+"(");
    boolean first = true;
    for(int i=0; i<properties.size(); i++)
    {
      EJBProperty property = (EJBProperty)properties.get(i);
      if(property.isPrimaryKey())
      {
        if(!first)
          source.append(", ");
        first = false;
        source.append(getFriendlyName(property.getType())+" "+property.getName());
      }
    }
    source.append(")"+scopeStartChars+"	{\n");
    // Keys are gathered in list order so that fieldNames[i] and fieldTypes[i] describe the same
    // field.
    List primaryKeys = new ArrayList();
    for(int i=0; i<properties.size(); i++)
    {
      EJBProperty property = (EJBProperty)properties.get(i);
      if(property.isPrimaryKey())
      {
        primaryKeys.add(property);
        source.append("		this."+property.getName()+" = "+property.getName()+";\n");
      }
    }
    String[] fieldNames = new String[primaryKeys.size()];
    Class[] fieldTypes = new Class[primaryKeys.size()];
    for(int i=0; i<primaryKeys.size(); i++)
    {
      EJBProperty property = (EJBProperty)primaryKeys.get(i);
      fieldNames[i] = property.getName();

      // Unknown types are left null
      try
      {
        // Resolves the declared type text to a Class through this class's loader; the array is
        // handed to the ClassUtils expression builders below.
        fieldTypes[i] = ClassUtils.findClass(property.getType(), getClass().getClassLoader());
      }
      catch(ClassNotFoundException e)
      {
      }
    }



    source.append("	}\n\n");


    source.append("	public int hashCode()"+scopeStartChars+"	{"+"\n"+
                  "		return "+ClassUtils.getHashCodeExpression("this.", fieldNames, fieldTypes)+";\n"+
                  "	}\n"+
                  "\n");

    source.append("	public boolean equals(Object other)"+scopeStartChars+"	{"+"\n"+
                  "		if(!(other instanceof "+getFriendlyName(getPrimaryKeyName())+")) return false;\n"+
                  "		"+getPrimaryKeyNameInPackage()+" otherID = ("+getFriendlyName(getPrimaryKeyName())+")other;\n"+
                  "		return "+ClassUtils.getComparationExpression("this.", "otherID.", fieldNames, fieldTypes)+";\n"+
                  "	}\n");

    source.append("}\n");

    return source.toString();
  }


  
  
  public String getName()
  {
    return name;
  }


  
  
  public String getBeanName()
  {
    return name+"EJB";
  }


  
  
  /**
   * Example: a single key of type long gives "long". No key, or the keys id and version, in
   * skeleton shop.Order gives "shop.OrderID".
   */
  public String getPrimaryKeyName()
  {
    EJBProperty mainField = getMainKeyField();
    if(mainField!=null)
      return mainField.getType();
    else
      return name + "ID";
  }


  
  
  /**
   * Same choice without the package: a single key keeps its type text unchanged, otherwise
   * shop.OrderID becomes OrderID.
   */
  public String getPrimaryKeyNameInPackage()
  {
    EJBProperty mainField = getMainKeyField();
    if(mainField!=null)
      return mainField.getType();
    else
      return getPrimaryKeyName().substring(getPrimaryKeyName().lastIndexOf('.')+1);
  }


  
  
  // Returns the only primary key field, or null if there is none or more than one
  protected EJBProperty getMainKeyField()
  {
    EJBProperty main = null;

    for(int i=0; i<properties.size(); i++)
    {
      EJBProperty property = (EJBProperty)properties.get(i);
      // A second key makes the key compound, so the search stops at once with null.
      if(property.isPrimaryKey())
        if(main!=null)
          return null;
        else
          main = property;
    }

    return main;
  }


  
  
  public String getHomeInterfaceName()
  {
    return name+"Home";
  }


  
  
  public void setName(String name)
  {
    this.name = name;
  }


  
  
  public String toString()
  {
    return name;
  }


  
  
  public String getDescription()
  {
    return description;
  }


  
  
  public void setDescription(String description)
  {
    this.description = description;
  }


  
  
  /**
   * Starts every skeleton with one non-settable primary key: long id for entities,
   * java.lang.String field otherwise. Since it is the only key, getPrimaryKeyName returns its type
   * and no separate key class is needed.
   */
  public static EJBSkeleton createDefaultSkeleton(String name, boolean entity)
  {
    EJBSkeleton skeleton = new EJBSkeleton(entity);
    skeleton.setName(name);

    EJBProperty primaryKey;
    if(entity)
      primaryKey = new EJBProperty("id", "long");
    else
      primaryKey = new EJBProperty("field", "java.lang.String");
    primaryKey.setSettable(false);
    primaryKey.setIsPrimaryKey(true);
    skeleton.addProperty(primaryKey);

    return skeleton;
  }


  
  
  /**
   * Example: shop.Order gives Order; a name without dots is returned whole.
   */
  public String getNameInPackage()
  {
    int dotPos = name.lastIndexOf('.');
    if(dotPos<0)
      return name;
    else
      return name.substring(dotPos+1);
  }


  
  
  /**
   * Returns null rather than an empty string for an undotted name, and the source methods then
   * emit no package statement.
   */
  public String getPackage()
  {
    int dotPos = name.lastIndexOf('.');
    if(dotPos<0)
      return null;
    else
      return name.substring(0, dotPos);
  }


  
  
  public void removeProperty(EJBProperty property)
  {
    properties.remove(property);
  }


  
  
  // Drops the package from classes in java.lang or in this skeleton's own package
  public String getFriendlyName(String className)
  {
    int packagePos = className.lastIndexOf('.');
    // No dot, or a dot only at index 0, leaves no package part to drop.
    if(packagePos<=0)
      return className;

    // An undotted skeleton has an empty package, which never matches here because packageName is
    // at least one character long. Example for skeleton shop.Order: java.util.Date stays whole,
    // shop.OrderID becomes OrderID.
    String thisPackageName = name.lastIndexOf('.')<0 ? "" : name.substring(0, name.lastIndexOf('.'));

    String packageName = className.substring(0, packagePos);
    if(!packageName.equals("java.lang") && !packageName.equals(thisPackageName))
      return className;
    else
      return className.substring(packagePos+1);
  }


  
  /**
   * Appends an entity descriptor entry, with home, remote and ejb-class taken from
   * getHomeInterfaceName, getName and getBeanName. The key class is the non-primitive key name,
   * and primkey-field appears only when a single key field exists. indention indents only the
   * property entries; the entity lines use fixed tabs.
   */
  public void writeEJBInfo(StringBuffer buffer, String indention, String separator, boolean is2_0)
  {
    buffer.append("		<entity>"+separator+
                  "			<description></description>"+separator+
                  "			<ejb-name>"+getName()+"</ejb-name>"+separator+
                  "			<home>"+getHomeInterfaceName()+"</home>"+separator+
                  "			<remote>"+getName()+"</remote>"+separator+
                  "			<ejb-class>"+getBeanName()+"</ejb-class>"+separator+
                  "			<persistence-type>Container</persistence-type>"+separator+
                  "			<prim-key-class>"+ClassUtils.getNonPrimitiveName(getPrimaryKeyName())+"</prim-key-class>"+separator+
                  "			<reentrant>False</reentrant>"+separator);

    // The abstract schema name is the simple class name, e.g. Order for shop.Order.
    if(is2_0)
      buffer.append("			<abstract-schema-name>"+getName().substring(getName().lastIndexOf('.')+1)+"</abstract-schema-name>"+separator);


    for(int i=0; i<getPropertyCount(); i++)
      getProperty(i).writeDependentInfo(buffer, indention+"	", separator);

    if(getMainKeyField()!=null)
      buffer.append("			<primkey-field>"+getMainKeyField().getName()+"</primkey-field>"+separator);

    buffer.append("		</entity>"+separator);
  }


  
  /**
   * Appends a dependent entry with the description XML-encoded and the full name as both class and
   * name. Then follows one nested entry per property, one level deeper.
   */
  public void writeDependentInfo(StringBuffer buffer, String indention, String separator)
  {
    buffer.append(indention+"<dependent>"+separator);

    if(description!=null)
      buffer.append(indention+"	<description>"+XMLUtils.encode(description)+"</description>"+separator);
    buffer.append(indention+"	<dependent-class>"+name+"</dependent-class>"+separator);
    buffer.append(indention+"	<dependent-name>"+name+"</dependent-name>"+separator);

    for(int i=0; i<properties.size(); i++)
      ((EJBProperty)properties.get(i)).writeDependentInfo(buffer, indention+"	", separator);

    buffer.append(indention+"</dependent>"+separator);
  }


  
  
  /**
   * Writes an entity-skeleton element whose name attribute and description child match what the
   * Node constructor reads. Properties are written one level deeper by XMLUtils.writeAll.
   * Non-entity skeletons write nothing.
   */
  public void writeXML(PrintWriter out, String indention) throws IOException
  {
    if(entity)
    {
      out.println(indention+"<"+(entity ? "entity" : "dependent")+"-skeleton name=\""+XMLUtils.encode(name)+"\">");

      if(description!=null)
        out.println(indention+"	<description>"+XMLUtils.encode(description)+"</description>");

      XMLUtils.writeAll(properties, out, indention+"	");

      out.println(indention+"</"+(entity ? "entity" : "dependent")+"-skeleton>");
    }
  }
}
