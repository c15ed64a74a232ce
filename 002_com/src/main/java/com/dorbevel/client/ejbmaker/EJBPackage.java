/*
 * Holds a set of entity and dependent EJB skeletons with a description, loads them from a DOM
 * node, saves them as XML, and generates Java sources plus an ejb-jar.xml deployment descriptor
 * from them. Entities and dependents live in two separate lists. getBeans and getDependents hand
 * those lists out directly, so callers such as list models read and index the same objects.
 * Adding, removing or relocating marks the package dirty, and the save code clears that flag after
 * a successful write. write drives generation: it asks each skeleton for its sources, writes each
 * through writeString, then writes the descriptor built by getDeploymentDescriptor.
 */
package com.dorbevel.client.ejbmaker;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EJBPackage  implements Serializable, XMLizable {
  public static final long serialVersionUID = 1010l;
  private final static String SEPARATOR
    = System.getProperty("line.separator");

  /**
   * Entity skeletons; indexes into this list are the ones used by removeBean, getBean and the
   * entity list in the navigation panel.
   */
  protected List beans = new ArrayList();
  /**
   * Dependent skeletons, kept apart from entities; write generates only their bean source, and the
   * descriptor lists them only for EJB 2.0.
   */
  protected List dependents = new ArrayList();
  protected String location;
  protected String description;

  /**
   * Set by every add and remove method and by setLocation; setDescription does not touch it.
   */
  private boolean dirty;

  public EJBPackage () {

  }

  /**
   * Child nodes other than the three recognised element names are skipped, including whitespace
   * text nodes. Skeletons are added through addBean and addDependent, so a package read with any
   * skeleton ends up marked dirty.
   */
  public EJBPackage (Node parent) {
    NodeList list = parent.getChildNodes();

    if (list != null) {
      for (int i = 0; i < list.getLength(); i++) {
        Node node = list.item(i);

        String name = node.getNodeName();

        if (name.equals("description"))
          description = XMLUtils.getStringValue(node);
        else if (name.equals("entity-skeleton"))
          addBean(new EJBSkeleton(node, true));
        else if (name.equals("dependent-skeleton")) {
          addDependent(new EJBSkeleton(node, false));
        }
      }
    }
  }

  public void setDirty (boolean b) {
    dirty = b;
  }

  public boolean isDirty () {
    return getDirty();
  }

  public boolean getDirty () {
    return dirty;
  }

  public String getLocation () {
    return location;
  }

  public void setLocation (String s) {
    setDirty(true);
    location = s;
  }

  public List getBeans () {
    return beans;
  }

  public void addBean (EJBSkeleton skeleton) {
    setDirty(true);
    beans.add(skeleton);
  }

  public void addDependent (EJBSkeleton skeleton) {
    setDirty(true);
    dependents.add(skeleton);
  }

  /**
   * Routes by the skeleton's own isEntity flag, whereas addBean and addDependent file it where the
   * caller says.
   */
  public void addSkeleton (EJBSkeleton skeleton) {
    setDirty(true);

    if (skeleton.isEntity())
      beans.add(skeleton);
    else
      dependents.add(skeleton);
  }

  public void removeBean (int n) {
    setDirty(true);
    beans.remove(n);
  }

  public void removeDependent (int n) {
    setDirty(true);
    dependents.remove(n);
  }

  public EJBSkeleton getBean (int n) {
    return (EJBSkeleton) beans.get(n);
  }

  /**
   * Each dotted class name maps to a path under loc; for example, loc "out" and bean name
   * "a.b.FooBean" give out/a/b/FooBean.java. An entity produces bean, remote interface and home
   * interface sources, plus a primary key class only when it has no main key field. A dependent
   * produces just its bean source, named by getName.
   */
  public void write (String loc, String scopeStartChars, boolean ejb_2_0)
    throws IOException
  {
    for (int i = 0; i < beans.size(); i++) {
      EJBSkeleton skeleton = (EJBSkeleton) beans.get(i);

      writeString(loc+File.separatorChar+skeleton.getBeanName().replace('.', '/')+".java", skeleton.getBeanSource(scopeStartChars, ejb_2_0));
      writeString(loc+File.separatorChar+skeleton.getName().replace('.', '/')+".java", skeleton.getInterfaceSource());

      if (skeleton.getMainKeyField() == null)
        writeString(loc+File.separatorChar+skeleton.getPrimaryKeyName().replace('.', '/')+".java", skeleton.getPrimaryKeySource(scopeStartChars));

      writeString(loc+File.separatorChar+skeleton.getHomeInterfaceName().replace('.', '/')+".java", skeleton.getHomeInterfaceSource());
    }

    for (int i = 0; i < dependents.size(); i++) {
      EJBSkeleton skeleton = (EJBSkeleton) dependents.get(i);

      writeString(loc+File.separatorChar+skeleton.getName().replace('.', '/')+".java", skeleton.getBeanSource(scopeStartChars, ejb_2_0));
    }

    writeString(loc+File.separatorChar+"META-INF/ejb-jar.xml", getDeploymentDescriptor(ejb_2_0));
  }

  /**
   * Encodes with the platform default charset and overwrites any existing file. Missing ancestors
   * are collected from the innermost outwards and then created in reverse, so each mkdir finds its
   * parent present; e.g. for out/a/b/X.java with only out existing, the list is [out/a/b, out/a]
   * and out/a is made first.
   */
  public static void writeString (String loc, String s)
    throws IOException
  {
    byte[] bytes = s.getBytes();

    File file = new File(loc.replace('/', File.separatorChar));

    if (!file.getParentFile().exists()) {
      
      File parent = file.getParentFile();
      List  list  = new ArrayList();

      while (!parent.exists()) {
        list.add(parent);

        parent = parent.getParentFile();
      }

      for (int n=list.size()-1;n >= 0; n--) {
        ((File) list.get(n)).mkdir();
      }
    }

    FileOutputStream out = new FileOutputStream(file);
    try {
      out.write(bytes);
    } finally {
      out.close();
    }
  }

  public String getDeploymentDescriptor (boolean ejb_2_0) {
    StringBuffer buffer = new StringBuffer();

    // The flag picks both the DOCTYPE version and the DTD location; the description element is
    // always emitted, empty when description is null.
    buffer.append(
      "<?xml version=\"1.0\"?>"+SEPARATOR+
      "<!DOCTYPE ejb-jar PUBLIC \"-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans "+(ejb_2_0 ? "2.0" : "1.1")+"//EN\" \"http://java.sun.com/"+(ejb_2_0 ? "dtd/ejb-jar_2_0" : "j2ee/dtds/ejb-jar_1_1")+".dtd\">"+SEPARATOR+SEPARATOR+
      "<ejb-jar>"+SEPARATOR+
      "\t<description>"+(description==null ? "" : XMLUtils.encode(description))+"</description>"+SEPARATOR+
      "\t<enterprise-beans>"+SEPARATOR
    );

    for (int i = 0; i < beans.size(); i++) {
      ((EJBSkeleton) beans.get(i)).writeEJBInfo(buffer, "\t\t", SEPARATOR, ejb_2_0);
    }

    buffer.append(
      "\t</enterprise-beans>"+SEPARATOR
    );

    // Dependents appear only in an EJB 2.0 descriptor; for 1.1 they are left out entirely.
    if (ejb_2_0) {
      buffer.append(
        "\t<dependents>"+SEPARATOR
      );

      for (int i = 0; i < dependents.size (); i++) {
        ((EJBSkeleton) dependents.get(i)).writeDependentInfo(buffer, "\t\t", SEPARATOR);
      }

      buffer.append(
        "\t</dependents>"+SEPARATOR
      );
    }

    buffer.append(
      "\t<assembly-descriptor>"+SEPARATOR
    );

    // Every entity gets the same container-transaction: all methods (*) with the Supports
    // attribute, keyed by the skeleton's name.
    for (int i = 0; i < beans.size(); i++) {
      EJBSkeleton skeleton = (EJBSkeleton) beans.get(i);

      buffer.append(
        "\t\t<container-transaction>"+SEPARATOR+
        "\t\t\t<method>"+SEPARATOR+
        "\t\t\t\t<ejb-name>"+skeleton.getName()+"</ejb-name>"+SEPARATOR+
        "\t\t\t\t<method-name>*</method-name>"+SEPARATOR+
        "\t\t\t</method>"+SEPARATOR+
        "\t\t\t<trans-attribute>Supports</trans-attribute>"+SEPARATOR+
        "\t\t</container-transaction>"+SEPARATOR
      );
    }

    buffer.append(
      "\t</assembly-descriptor>"+SEPARATOR+
      "</ejb-jar>"+SEPARATOR
    );

    return buffer.toString();

  }

  public static EJBPackage createDefaultPackage () {
    EJBPackage ejbPackage = new EJBPackage();
    ejbPackage.addBean(EJBSkeleton.createDefaultSkeleton("Default", true));
    // addBean already sets the flag; the explicit call keeps the new package dirty regardless, so
    // it is offered for saving.
    ejbPackage.setDirty(true);

    return ejbPackage;
  }

  public List getDependents () {
    return dependents;
  }

  /**
   * Writes skeletons through XMLUtils.writeAll, entities first and then dependents; the
   * description is skipped when null or empty.
   */
  public void writeXML (PrintWriter out, String prefix)
    throws IOException
  {
    out.println (prefix+"<ejb-package-skeleton>");

    if (description != null && description.length() > 0) {
      out.println(prefix+"\t<description>"+XMLUtils.encode(description)+"</description>");
    }

    XMLUtils.writeAll(beans, out, prefix+"\t");
    XMLUtils.writeAll(dependents, out, prefix+"\t");

    out.println (prefix+"</ejb-package-skeleton>");
  }

  public void setDescription (String s) {
    description = s;
  }

  public String getDescription () {
    return description;
  }

  /**
   * Produces a complete document: XML declaration, DOCTYPE, a blank line, then the package element
   * with no indentation.
   */
  public void writeConfig (PrintWriter out)
    throws IOException
  {
    out.println ("<?xml version=\"1.0\"?>");
    out.println ("<!DOCTYPE ejb-package-skeleton PUBLIC \"-//Dorbevel//DTD EJB-Package skeleton//EN\" \"http://xmlns.oracle.com/ias/dtds/ejb-package-skeleton.dtd\">");
    out.println ();

    writeXML (out, "");
  }
}
