/*
 * Models a dependent object of an EJB package: its class, its name, its container-managed fields
 * split into a key list and a non-key list, and its queries. The DOM constructor reads the
 * standard descriptor element, then moves each field named by a pk-field from the field list into
 * the key list, failing when no cmp-field matches; writeXML writes the same shape back.
 * parseOrionXML and parsePrimaryKeyMapping then apply mapping elements to fields already present,
 * adding a synthetic bracketed key when no key exists yet, and writeOrionXML writes that mapping
 * out. Bean properties of the class are introspected once and cached, so isPropertyMethod can
 * match accessors against cmp fields.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Dependent extends AbstractDescribable implements XMLizable, PrimaryKeyContext {
    /**
     * The EJBPackage (a.k.a. EJB jar file) that contains this
     * dependent.
     */
    private EJBPackage ejbPackage;

    /**
     * Fully qualified name of the dependent class, loaded by getProperties; the DOM constructor
     * fails without it.
     */
    private String className;
    /**
     * Key fields; the DOM constructor moves each cmp-field named by a pk-field here, so after
     * parsing a key field sits in this list and not in fields.
     */
    private java.util.List primaryKeyFields = new java.util.ArrayList();
    /**
     * Non-key cmp fields in descriptor order, searched before primaryKeyFields by
     * getContainerManagedField.
     */
    private java.util.List fields = new java.util.ArrayList();

    private String tableName;                    // where CMP is persisted
    private String dataSourceName;                 // the data source for CMP.
    private boolean cmpUsed;

    /**
     * Created by the first addQuery, so it stays null for a dependent without queries; getQueries
     * returns an empty list in that case.
     */
    private java.util.List queries;

    /**
     * Bean property descriptors of the class, filled once by getProperties; being protected, a
     * subclass that presets it skips the introspection.
     */
    protected PropertyDescriptor[] properties;
    /**
     * Loaded class, set as a side effect of getProperties.
     */
    private Class type;


    /**
     * Builds a dependent with both field lists empty and checks nothing, unlike the DOM
     * constructor.
     */
    public Dependent(final EJBPackage ejbPackage, final String dependentClass) {
        this.ejbPackage = ejbPackage;
        this.className = dependentClass;
    }

    /**
     * Unknown child tags are skipped without error. Key names are gathered first and joined to
     * cmp-fields only after the whole element is read, so a pk-field may come before or after the
     * cmp-field it names.
     */
    public Dependent(final EJBPackage ejbPackage, final Node n) throws InstantiationException {
        this.ejbPackage = ejbPackage;

        List _primaryKeyFields = null;

        NodeList kids = n.getChildNodes();
        if (kids != null) {
            for (int i = 0; i < kids.getLength(); i++) {
                Node c = kids.item(i);
                String name = c.getNodeName();

                // unknown tags are ignored
                if (name.equals("description")) {
                    setDescription(XMLUtils.getStringValue(c));
                } else if (name.equals("dependent-class")) {
                    setDependentClass(XMLUtils.getStringValue(c));
                } else if (name.equals("dependent-name")) {
                    setName(XMLUtils.getStringValue(c));
                } else if (name.equals("cmp-field")) {
                    // Every cmp-field goes into fields first; the key fields are moved out of it
                    // below.
                    addContainerManagedField(new ContainerManagedField(null, null, c));
                } else if (name.equals("pk-field")) {
                    String value = XMLUtils.getStringValue(c);
                    if (_primaryKeyFields == null)
                        _primaryKeyFields = new ArrayList();
                    _primaryKeyFields.add(value);
                } else if (name.equals("query")) {
                    addQuery(new EJBQuery(c));
                }
            } // for
        } // if

        // join the <pk-field> values to the <cmp-field> entries
        for (int i = 0; _primaryKeyFields != null && i < _primaryKeyFields.size(); i++) {
            // Whenever fields is non-empty the scan below overwrites this lookup result; the scan
            // both finds and removes the match, so the field is moved rather than duplicated.
            ContainerManagedField f = getContainerManagedField((String) _primaryKeyFields.get(i), this);
            // chew through fields until we hit a cmp-field with the right name
            if (fields != null) {
                for (int x = 0; x < fields.size(); x++) {
                    f = (ContainerManagedField) fields.get(x);
                    if (f != null && f.getName().equals(_primaryKeyFields.get(i))) {
                        fields.remove(x);
                        break;
                    }
                    // Cleared on each mismatch, so a scan that ends without a match leaves f null
                    // and raises the exception. Example: cmp-fields a and b with pk-field b: a
                    // mismatches and f is cleared, b matches and is removed, leaving fields [a]
                    // and keys [b].
                    f = null;
                }
            }

            if (f == null) {
                throw new InvalidEJBAssemblyException("primkey-field '" + _primaryKeyFields.get(i) + "' has no matching cmp-field", "10.8.1");
            }

            // add the ContainerManagedField to the primaryKey
            this.primaryKeyFields.add(f);
        } // for primaryKeyFields

        // Checked only after the key join, so a bad pk-field is reported before a missing class or
        // name.
        if (className == null) {
            throw new InstantiationException("dependent tag with missing dependent-class subtag");
        }
        if (getName() == null) {
            throw new InstantiationException("dependent tag with missing dependent-name subtag");
        }
    }

    public void setClassName(String theClassName) {
        className = theClassName;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Key fields are written as ordinary cmp-field elements ahead of the others and then named
     * again in pk-field tags, which the DOM constructor reads back into the same split.
     */
    public void writeXML(PrintWriter out, String indent) throws IOException {
        out.println(indent + "<dependent>");

        if (getDescription() != null)
            out.println(indent + "\t<description>" + XMLUtils.encode(getDescription()) + "</description>");
        out.println(indent + "\t<dependent-class>" + XMLUtils.encode(className) + "</dependent-class>");
        out.println(indent + "\t<dependent-name>" + XMLUtils.encode(getName()) + "</dependent-name>");

        // An automatically generated single primary key field is not written.
        if (primaryKeyFields != null && (primaryKeyFields.size() != 1 || !((ContainerManagedField) primaryKeyFields.get(0)).getName().startsWith("["))) {
            XMLUtils.writeAll(primaryKeyFields, out, indent + "\t");
        }
        if (fields != null) {
            XMLUtils.writeAll(fields, out, indent + "\t");
        }

        if (primaryKeyFields != null) {
            for (int i = 0; i < primaryKeyFields.size(); i++) {
                ContainerManagedField f;
                f = (ContainerManagedField) primaryKeyFields.get(i);
                // Bracketed names are never written as pk-field, even when there are several keys.
                if (!f.getName().startsWith("[")) {
                    out.println(indent + "\t<pk-field>" + XMLUtils.encode(f.getName()) + "</pk-field>");
                }
            }
        }
        out.println(indent + "</dependent>");
    }

    /**
     * Has the same effect as setClassName; the parameter holds the class name.
     */
    public void setDependentClass(String tableName) {
        this.className = tableName;
    }

    public void addContainerManagedField(ContainerManagedField field) {
        fields.add(field);
    }

    public java.util.Set getContainerManagedFields() {
        // Returns a HashSet copy of the non-key fields only, so adding or removing through it
        // leaves fields untouched and descriptor order is lost.
        return new java.util.HashSet(fields == null ? java.util.Collections.EMPTY_LIST : fields);
    }

    public List getPrimaryKeyFields() {
        // Unlike getContainerManagedFields, this returns the live list, so changes made through it
        // change this dependent.
        return primaryKeyFields == null ? java.util.Collections.EMPTY_LIST : primaryKeyFields;
    }

    /**
     * Returns null rather than the package's loader; getProperties calls
     * ejbPackage.getEJBClassLoader directly.
     */
    public ClassLoader getClassLoader() {
        return null;
    }

    // return the matching ContainerManagedField or null
    public ContainerManagedField getContainerManagedField(String name, PrimaryKeyContext scope) {
        java.util.Iterator it = fields.iterator();

        while (it.hasNext()) {
            ContainerManagedField f;
            f = (ContainerManagedField) it.next();
            if (f.getName().equals(name))
                return f;
        }

        if (primaryKeyFields != null) {
            it = primaryKeyFields.iterator();
            while (it.hasNext()) {
                ContainerManagedField f;
                f = (ContainerManagedField) it.next();
                if (f.getName().equals(name))
                    return f;
            }
        }

        // not found either in regular or primary key fields
        return null;
    }

    public String getTableName() {
        return null;
    }

    public String toString() {
        return "dependent " + this.getName() + " (" + this.getClassName() + ")";
    }

    /**
     * Reads the data-source and table attributes, then applies mapping children to fields that are
     * already declared; a cmp-field-mapping without a name attribute or naming no known field is
     * skipped, and comment and id nodes are ignored.
     */
    public void parseOrionXML(Node node) throws InstantiationException {
        dataSourceName = XMLUtils.getNodeAttribute(node, "data-source");
        tableName = XMLUtils.getNodeAttribute(node, "table");

        NodeList kids = node.getChildNodes();
        for (int i = 0; kids != null && i < kids.getLength(); i++) {
            Node child = kids.item(i);
            String name = child.getNodeName();
            if (XMLUtils.isCommentOrID(name))
                continue;

            if (name.equals("primkey-mapping")) {
                // Passes getPackage(), the same package this dependent holds, as the jar used for
                // named key fields.
                parsePrimaryKeyMapping(child, getPackage());

            } else if (name.equals("cmp-field-mapping")) {
                String key = XMLUtils.getNodeAttribute(child, "name");
                if (key != null) {
                    // the name must be one of the container-managed fields.
                    ContainerManagedField cmf = getContainerManagedField(key, this);
                    if (cmf != null) {
                        cmf.parseOrionXML(child, getPackage());
                    }
                }
            }
        }
    }

    /**
     * The key is written through a fresh composite field from getPrimaryKey, then each non-key
     * field writes its own mapping.
     */
    public void writeOrionXML(PrintWriter out, String indent) throws IOException {
        out.print(indent + "<dependent-deployment");
        out.print(" name=\"" + XMLUtils.encode(getName()) + "\"");
        out.println(">");

        // write the primary key mapping
        out.println(indent + "\t<primkey-mapping>");
        getPrimaryKey().writeOrionXML(out, indent + "\t\t");
        out.println(indent + "\t</primkey-mapping>");

        if (fields != null) {
            for (java.util.Iterator it = fields.iterator(); it.hasNext();) {
                ContainerManagedField f = (ContainerManagedField) it.next();
                f.writeOrionXML(out, indent + "\t");
            }
        }

        out.println(indent + "</dependent-deployment>");
    }

    /**
     * Key mappings only configure existing fields or create the synthetic one; other child element
     * names are ignored.
     */
    public void parsePrimaryKeyMapping(Node node, EJBPackage jar) throws InstantiationException {
        NodeList kids = node.getChildNodes();
        if (kids != null) {
            for (int i = 0; i < kids.getLength(); i++) {
                Node child = kids.item(i);

                String name = child.getNodeName();

                if (XMLUtils.isCommentOrID(name))
                    continue;

                if (name.equals("cmp-field-mapping")) {
                    String key = XMLUtils.getNodeAttribute(child, "name");

                    ContainerManagedField cmf = null;

                    if (key != null) {
                        if (key.startsWith("[")) {
                            // A bracketed name creates the single synthetic key "[primary-key]"
                            // only when no key exists yet; once keys exist, further bracketed
                            // mappings are dropped. The new field parses with this dependent's own
                            // package rather than the jar argument.
                            if (primaryKeyFields.isEmpty()) {
                                // for a key field that is not part of cmp-fields, we must
                                // automatically fill in an entry.
                                cmf = new ContainerManagedField(null, this, "[primary-key]");
                                cmf.parseOrionXML(child, this.ejbPackage);

                                // Add to our set of keys
                                primaryKeyFields.add(cmf);
                            }
                        } else {
                            // the name must be the name of the primary key field in
                            // cmp-field.
                            cmf = getContainerManagedField(key, this);
                            if (cmf != null) {
                                cmf.parseOrionXML(child, jar);
                            }
                        }
                    }
                }
            }
        }
    }


    public EJBPackage getPackage() {
        return ejbPackage;
    }

    public void setCMPUsed(boolean value) {
        this.cmpUsed = value;
    }

    public boolean isCMPUsed() {
        return this.cmpUsed;
    }

    public void addQuery(EJBQuery query) {
        if (queries == null)
            queries = new ArrayList();
        queries.add(query);
    }

    public java.util.List getQueries() {
        return queries == null ? java.util.Collections.EMPTY_LIST : queries;
    }

    /**
     * A new composite field is built on every call, so changes to it are not kept. The TreeSet
     * orders keys by ContainerManagedField's natural ordering, needs them to be mutually
     * comparable, and collapses any that compare equal.
     */
    public ContainerManagedField getPrimaryKey() {
        ContainerManagedField primaryKey = new ContainerManagedField(null, this, "[composite-primary-key]");
        primaryKey.setProperties(new TreeSet(primaryKeyFields));
        return primaryKey;
    }

    /**
     * Introspected on the first call, the class loaded by name through the package's EJB class
     * loader, and cached in properties; later calls return the same array.
     */
    public PropertyDescriptor[] getProperties() throws IntrospectionException {
        // Class.forName with false loads the class without static initialization through the
        // package's EJB class loader; if loading or introspection fails, properties stays null and
        // the next call tries again.
        if (properties == null) {
            try {
                type = Class.forName(className, false, ejbPackage.getEJBClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IntrospectionException("Dependent class " + className + " not found");
            }
            properties = Introspector.getBeanInfo(type).getPropertyDescriptors();
        }
        return properties;
    }

    /**
     * True only when the method is the getter or setter of a bean property whose name is also a
     * cmp field, key or not. Example: a getAmount getter of property amount counts only if a field
     * named amount exists.
     */
    public boolean isPropertyMethod(Method method) throws IntrospectionException {
        boolean retVal = false;
        PropertyDescriptor[] properties = getProperties();

        LOOP:
        for (int i = 0; i < properties.length; i++) {
            PropertyDescriptor prop = properties[i];

            // Search for method as a reader and search
            // for the name of the property
            if (prop.getReadMethod() != null && prop.getReadMethod().equals(method) && getContainerManagedField(prop.getName(), this) != null) {
                retVal = true;
                break LOOP;

                // Search for method as a writer then search the properties
                // for the name of the property
            } else if (prop.getWriteMethod() != null && prop.getWriteMethod().equals(method) && getContainerManagedField(prop.getName(), this) != null) {
                retVal = true;
                break LOOP;
            }
        } //  End of search loop

        return retVal;
    }
}
