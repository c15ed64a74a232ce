/*
 * Stand-in for the Oracle JAXB 1.0 runtime (oracle.xml.jaxb), written from the calls in this
 * program. JAXBContext.newInstance finds this class through
 * META-INF/services/javax.xml.bind.JAXBContext and calls its static createContext.
 */
package oracle.xml.jaxb;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;

import org.w3c.dom.Node;

/**
 * A context over the generated packages of a context path. Each package has an ObjectFactory
 * with an unmarshal(org.w3c.dom.Node) method that binds a root element of that package, or
 * returns null for an element it does not know.
 */
public class JaxbContextImpl extends JAXBContext
{
	private final String contextPath;
	private final List<Object> factories = new ArrayList<Object>();
	private final List<Method> unmarshalMethods = new ArrayList<Method>();

	private JaxbContextImpl(String contextPath, ClassLoader loader) throws JAXBException
	{
		this.contextPath = contextPath;
		for (String pkg : contextPath.split(":"))
		{
			pkg = pkg.trim();
			if (pkg.length() == 0)
				continue;
			String name = pkg + ".ObjectFactory";
			try
			{
				Class<?> c = loader == null ? Class.forName(name) : Class.forName(name, true, loader);
				factories.add(c.getDeclaredConstructor().newInstance());
				unmarshalMethods.add(c.getMethod("unmarshal", Node.class));
			}
			catch (ClassNotFoundException e)
			{
				throw new JAXBException("no ObjectFactory in package " + pkg + " of context path " + contextPath, e);
			}
			catch (ReflectiveOperationException e)
			{
				throw new JAXBException("cannot use " + name + ": " + e, e);
			}
		}
		if (factories.isEmpty())
			throw new JAXBException("empty context path: \"" + contextPath + "\"");
	}

	/** Called by JAXBContext.newInstance(contextPath, classLoader). */
	public static JAXBContext createContext(String contextPath, ClassLoader classLoader) throws JAXBException
	{
		return new JaxbContextImpl(contextPath, classLoader);
	}

	/** Called by JAXBContext.newInstance(contextPath, classLoader, properties); no properties are known. */
	public static JAXBContext createContext(String contextPath, ClassLoader classLoader, Map properties)
			throws JAXBException
	{
		return new JaxbContextImpl(contextPath, classLoader);
	}

	public Unmarshaller createUnmarshaller() throws JAXBException
	{
		return new JaxbUnmarshaller(this);
	}

	/** Writing binding objects back to XML is not part of this runtime. */
	public Marshaller createMarshaller() throws JAXBException
	{
		throw new JAXBException("marshalling is not supported by this JAXB runtime");
	}

	/** On-demand validation is not part of this runtime. */
	public Validator createValidator() throws JAXBException
	{
		throw new JAXBException("validation is not supported by this JAXB runtime");
	}

	/** The binding object of a root element, from the first package whose ObjectFactory knows it. */
	Object bind(Node element) throws JAXBException
	{
		for (int i = 0; i < factories.size(); i++)
		{
			Object bound;
			try
			{
				bound = unmarshalMethods.get(i).invoke(factories.get(i), element);
			}
			catch (InvocationTargetException e)
			{
				Throwable cause = e.getCause();
				if (cause instanceof JAXBException)
					throw (JAXBException) cause;
				throw new UnmarshalException(String.valueOf(cause), cause);
			}
			catch (IllegalAccessException e)
			{
				throw new UnmarshalException(e.toString(), e);
			}
			if (bound != null)
				return bound;
		}
		throw new UnmarshalException("unexpected element {" + (element.getNamespaceURI() == null ? "" : element.getNamespaceURI())
				+ "}" + element.getLocalName() + ": not an element of " + contextPath);
	}
}
