/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

import com.dorbevel.server.ServerComponent;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads an ejb-jar.xml into an EjbBundleDescriptor: its beans, and for the CMP 2.x entity beans
 * their cmp-fields, primary key, EJB QL queries and relationships, linked to the OC4J entity
 * descriptors of the same beans.
 */
public class EjbBundleDescriptorFactory
{
	private EjbBundleDescriptorFactory()
	{
	}

	/**
	 * @param module the EJB module the descriptor belongs to
	 * @param ejbJarXml the ejb-jar.xml
	 * @param oc4jPackage the OC4J descriptor of the same module, whose entity beans map the CMP
	 *        beans to tables and whose class loader loads the bean classes
	 * @param resolveMethods true to resolve the query methods to the methods of the loaded bean
	 *        classes, so that queries can be looked up by Method
	 */
	public static EjbBundleDescriptor makeEjbBundleDescriptor(ServerComponent module, InputStream ejbJarXml,
		EJBPackage oc4jPackage, boolean resolveMethods) throws IOException, SAXException, InstantiationException
	{
		Document document;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			factory.setNamespaceAware(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// the DTD or schema named by the descriptor is not fetched
			builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			document = builder.parse(new InputSource(ejbJarXml));
		}
		catch (ParserConfigurationException e)
		{
			throw new InstantiationException("No XML parser: " + e.getMessage());
		}

		EjbBundleDescriptor bundle = new EjbBundleDescriptor(module.getName(), null);
		ClassLoader loader = null;
		if (resolveMethods)
		{
			try
			{
				loader = oc4jPackage.getEJBClassLoader();
			}
			catch (RuntimeException e)
			{
				// the package is not deployed yet
			}
			if (loader == null)
				loader = Thread.currentThread().getContextClassLoader();
		}

		Element root = document.getDocumentElement();
		Element beans = child(root, "enterprise-beans");
		for (Node node = (beans == null) ? null : beans.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element element = (Element) node;
			String kind = element.getNodeName();
			String name = text(element, "ejb-name");
			EjbDescriptor ejb;
			if (kind.equals("entity") && "Container".equalsIgnoreCase(text(element, "persistence-type"))
				&& !"1.x".equals(text(element, "cmp-version")))
				ejb = readCMPEntity(element, name, oc4jPackage, loader);
			else if (kind.equals("message-driven"))
				ejb = new EjbMessageBeanDescriptor(name);
			else if (kind.equals("entity") || kind.equals("session"))
				ejb = new EjbDescriptor(name);
			else
				continue;
			setClassNames(ejb, element);
			bundle.addEjb(ejb);
		}

		Element relationships = child(root, "relationships");
		for (Node node = (relationships == null) ? null : relationships.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("ejb-relation"))
				bundle.addRelationship(readRelationship(bundle, (Element) node));
		}
		return bundle;
	}

	private static void setClassNames(EjbDescriptor ejb, Element element)
	{
		ejb.setEjbClassName(text(element, "ejb-class"));
		ejb.setHomeClassName(text(element, "home"));
		ejb.setRemoteClassName(text(element, "remote"));
		ejb.setLocalHomeClassName(text(element, "local-home"));
		ejb.setLocalClassName(text(element, "local"));
	}

	private static EjbCMPEntityDescriptor readCMPEntity(Element element, String name, EJBPackage oc4jPackage, ClassLoader loader)
		throws InstantiationException
	{
		EjbCMPEntityDescriptor bean = new EjbCMPEntityDescriptor(name);
		setClassNames(bean, element);
		String schema = text(element, "abstract-schema-name");
		bean.setAbstractSchemaName(schema == null ? name : schema);
		PersistenceDescriptor persistence = bean.getPersistenceDescriptor();
		Object oc4jBean = oc4jPackage.getBean(name);
		if (oc4jBean instanceof EntityBeanDescriptor)
			persistence.setOc4jEntity((EntityBeanDescriptor) oc4jBean);

		Class beanClass = (loader == null) ? null : load(loader, bean.getEjbClassName(), name);
		String primaryKeyField = text(element, "primkey-field");
		List keyFields = new ArrayList();
		if (primaryKeyField == null && loader != null && text(element, "prim-key-class") != null)
		{
			// a compound key: the public fields of the key class
			java.lang.reflect.Field[] fields = load(loader, text(element, "prim-key-class"), name).getFields();
			for (int i = 0; i < fields.length; i++)
				keyFields.add(fields[i].getName());
		}
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node.getNodeType() != Node.ELEMENT_NODE || !node.getNodeName().equals("cmp-field"))
				continue;
			String field = text((Element) node, "field-name");
			Class type = (beanClass == null) ? null : getterType(beanClass, field);
			boolean key = field.equals(primaryKeyField) || keyFields.contains(field);
			persistence.addPersistentField(new PersistentFieldInfo(field, null, type), key);
		}

		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node.getNodeType() != Node.ELEMENT_NODE || !node.getNodeName().equals("query"))
				continue;
			Element query = (Element) node;
			Element queryMethod = child(query, "query-method");
			String methodName = text(queryMethod, "method-name");
			List parameterTypes = new ArrayList();
			Element params = child(queryMethod, "method-params");
			for (Node param = (params == null) ? null : params.getFirstChild(); param != null; param = param.getNextSibling())
			{
				if (param.getNodeType() == Node.ELEMENT_NODE && param.getNodeName().equals("method-param"))
					parameterTypes.add(textOf(param));
			}
			QueryDescriptor descriptor = new QueryDescriptor();
			descriptor.setQuery(text(query, "ejb-ql"));
			if (loader == null)
				continue;

			String[] classNames = methodName.startsWith("ejbSelect") ? new String[] { bean.getEjbClassName() }
				: new String[] { bean.getLocalHomeClassName(), bean.getHomeClassName() };
			Class[] types = new Class[parameterTypes.size()];
			for (int i = 0; i < types.length; i++)
				types[i] = typeFor(loader, (String) parameterTypes.get(i), name);
			boolean found = false;
			for (int c = 0; c < classNames.length; c++)
			{
				if (classNames[c] == null)
					continue;
				try
				{
					Method method = load(loader, classNames[c], name).getMethod(methodName, types);
					if (!found)
						descriptor.setQueryMethod(method);
					persistence.setQueryFor(method, descriptor);
					found = true;
				}
				catch (NoSuchMethodException e)
				{
					// try the other interface
				}
			}
			if (!found)
				throw new InstantiationException("Bean " + name + " declares a query for " + methodName + parameterTypes
					+ ", which none of its classes has");
		}
		return bean;
	}

	private static RelationshipDescriptor readRelationship(EjbBundleDescriptor bundle, Element relation)
		throws InstantiationException
	{
		RelationRoleDescriptor[] roles = new RelationRoleDescriptor[2];
		int count = 0;
		for (Node node = relation.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node.getNodeType() != Node.ELEMENT_NODE || !node.getNodeName().equals("ejb-relationship-role"))
				continue;
			if (count == 2)
				throw new InstantiationException("ejb-relation with more than two roles");
			Element role = (Element) node;
			String ejbName = text(child(role, "relationship-role-source"), "ejb-name");
			EjbDescriptor owner;
			try
			{
				owner = bundle.getEjbByName(ejbName);
			}
			catch (IllegalArgumentException e)
			{
				throw new InstantiationException("ejb-relation names the unknown bean " + ejbName);
			}
			if (!(owner instanceof EjbCMPEntityDescriptor))
				throw new InstantiationException("ejb-relation names " + ejbName + ", which is not a CMP 2.x entity bean");
			Element cmrField = child(role, "cmr-field");
			roles[count++] = new RelationRoleDescriptor(text(role, "ejb-relationship-role-name"), (EjbCMPEntityDescriptor) owner,
				text(cmrField, "cmr-field-name"), text(cmrField, "cmr-field-type"), "Many".equalsIgnoreCase(text(role, "multiplicity")),
				child(role, "cascade-delete") != null);
		}
		if (count != 2)
			throw new InstantiationException("ejb-relation without two roles");
		return new RelationshipDescriptor(text(relation, "ejb-relation-name"), roles[0], roles[1]);
	}

	private static Class getterType(Class beanClass, String field)
	{
		String getter = "get" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
		try
		{
			return beanClass.getMethod(getter, new Class[0]).getReturnType();
		}
		catch (NoSuchMethodException e)
		{
			return null;
		}
	}

	private static Class load(ClassLoader loader, String className, String beanName) throws InstantiationException
	{
		try
		{
			return Class.forName(className, false, loader);
		}
		catch (ClassNotFoundException e)
		{
			throw new InstantiationException("Class " + className + " of bean " + beanName + " not found");
		}
	}

	/** The class of a method-param type ("int", "java.lang.String", "byte[]"). */
	private static Class typeFor(ClassLoader loader, String name, String beanName) throws InstantiationException
	{
		int dimensions = 0;
		while (name.endsWith("[]"))
		{
			dimensions++;
			name = name.substring(0, name.length() - 2).trim();
		}
		Class type;
		if (name.equals("int")) type = Integer.TYPE;
		else if (name.equals("long")) type = Long.TYPE;
		else if (name.equals("short")) type = Short.TYPE;
		else if (name.equals("byte")) type = Byte.TYPE;
		else if (name.equals("char")) type = Character.TYPE;
		else if (name.equals("boolean")) type = Boolean.TYPE;
		else if (name.equals("float")) type = Float.TYPE;
		else if (name.equals("double")) type = Double.TYPE;
		else type = load(loader, name, beanName);
		if (dimensions == 0)
			return type;
		return Array.newInstance(type, new int[dimensions]).getClass();
	}

	private static Element child(Element parent, String name)
	{
		for (Node node = (parent == null) ? null : parent.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(name))
				return (Element) node;
		}
		return null;
	}

	/** The trimmed text of the named child element, or null. */
	private static String text(Element parent, String name)
	{
		Element child = child(parent, name);
		if (child == null)
			return null;
		String text = textOf(child);
		return text.length() == 0 ? null : text;
	}

	/** The trimmed text directly inside the element (the DOM may be level 2, without getTextContent). */
	private static String textOf(Node element)
	{
		StringBuffer text = new StringBuffer();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(node.getNodeValue());
		}
		return text.toString().trim();
	}
}
