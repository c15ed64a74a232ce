package oracle.oc4j.rmi;

import com.dorbevel.io.IOUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * A cache to hold the Reflect Method objects that were sent over this
 * connection.  Each message from the client will contain the specification of
 * the Method that is being invoked unless that Method has been previously sent
 * to us, in which case it will simply have the id of the Method.
 * </p>
 */
public class ServerRmiMethodCache
{
	/**
	 * The actual list of Method objects that have been sent over this
	 * connection. It is indexed by a number, so it should be simple to
	 * build.
	 */
	private int					m_receivedMethodsLength	  = 0;
	private Method[]			m_receivedMethods 		  = new Method[10];

    private Map                 m_badMethods;
    private Map                 m_methodSpecs     = new HashMap();

    /**
     * The ClassLoader the cached methods were resolved with, so that they are
     * not reused once a different ClassLoader is in use.
     */
    private WeakReference       m_currentLoader;

	public ServerRmiMethodCache()
	{
	}

	/**
	 * <p>This method is used to reset the cache so that the classes/methods
     * are cleared out.</p>
	 */
	public void reset()
	{
		m_receivedMethodsLength = 0;
		m_receivedMethods   	= new Method[10];
        m_badMethods            = null;

        m_methodSpecs.clear();

        if (m_currentLoader != null)
        {
            m_currentLoader.clear();
        }
	}

	/**
	 * This method will read the next method reference from the ObjectInputStream.
	 * It will allow the reading of method references that we have seen before,
	 * and then also allow the reading of new methods, and store the results.
	 *
	 * @param objectInputStream
	 *            the ObjectInputStream that we're reading from
	 * @exception Throwable
	 *                if anything goes wrong
	 */
	public Method readMethod(ObjectInputStream objectInputStream, ClassLoader domainClassLoader)
                              throws Throwable
	{
		int methodKey = IOUtils.readCompressedInt(objectInputStream);

        checkClassLoader(domainClassLoader);

		if (methodKey > 0)
		{
			return(getCachedMethod(methodKey, domainClassLoader));
		}
        else
		{
			return(getNewMethodSpec(objectInputStream, domainClassLoader, methodKey));
		}
	}

    private Method getCachedMethod(int methodKey, ClassLoader domainClassLoader)
        throws Throwable
    {
        int methodID = methodKey - 1;

        if (methodID >= m_receivedMethodsLength)
        {
            throw new IOException("Invalid method id");
        }

        Method  retMethod = m_receivedMethods[methodID];

        if (retMethod == null)
        {
            MethodSpecification mspec = (MethodSpecification)m_methodSpecs.get(new Integer(methodID));
            if (mspec != null)
            {
                retMethod = (m_receivedMethods[methodID] = mspec.getMethod(domainClassLoader));
            }
            else throw getExceptionForBadMethod(methodID);
        }

        return(retMethod);
    }


    private Method getNewMethodSpec(ObjectInputStream objectInputStream, ClassLoader domainClassLoader, int methodKey)
       throws Throwable
    {

        try
        {
            Method  retMethod = readMethodSpecification(objectInputStream, domainClassLoader);
            cacheNewMethod(methodKey, retMethod);
            return(retMethod);
        }
        catch(Throwable t)
        {
            if (methodKey == 0)   // only record slots the client counts
            {
                if (m_badMethods == null)
                {
                    m_badMethods = new HashMap();
                }

                m_badMethods.put(new Integer(m_receivedMethodsLength), t);
                addReceivedMethod(null);
            }

            throw t;
        }
    }

    private synchronized void cacheNewMethod(int methodKey, Method method)
    {
        if (methodKey == 0)   // only store methods if we were told to
        {
            addReceivedMethod(method);
        }
    }

    /**
     * <p>This method is responsible for reading the Method spec off of the
     * stream.</p>
     */
    private Method readMethodSpecification(ObjectInputStream objectInputStream, ClassLoader domainClassLoader)
                        throws IOException, ClassNotFoundException, NoSuchMethodException
    {
        String      className   	= objectInputStream.readUTF();
        String      methodName  	= objectInputStream.readUTF();
        int         numTypes      	= IOUtils.readCompressedInt(objectInputStream);

        if (numTypes < 0)
        {
            throw new IOException("Invalid argument count");
        }

        List        argNames        = new ArrayList(Math.min(numTypes, 16));

        for(int i = 0; i < numTypes; i++)
        {
            argNames.add(objectInputStream.readUTF());
        }

        String[]    argClassNames	= (String[])argNames.toArray(new String[argNames.size()]);

        MethodSpecification mspec = new MethodSpecification(className, methodName, argClassNames);

        m_methodSpecs.put(new Integer(m_receivedMethodsLength), mspec);

        return(mspec.getMethod(domainClassLoader));
    }

	/**
	 * <p>This method is responsible for storing a new Method in this cache.
	 * It will place it in the received methods list, growing the list
	 * if needed.</p>
	 */
	private void	addReceivedMethod(Method method)
	{
		if (m_receivedMethodsLength >= m_receivedMethods.length)
		{
			Method[] oldTypes = m_receivedMethods;

			m_receivedMethods = new Method[oldTypes.length * 2];

			System.arraycopy(oldTypes, 0, m_receivedMethods, 0, oldTypes.length);
		}

		m_receivedMethods[m_receivedMethodsLength++] = method;
	}

    private Throwable getExceptionForBadMethod(int methodID)
    {
        if (m_badMethods == null)
        {
            return new NoSuchMethodError();
        }

        Throwable   errorSet = (Throwable)m_badMethods.get(new Integer(methodID));

        if (errorSet != null)
        {
            return errorSet;
        }

        return new NoSuchMethodError();
    }

    /**
     * This simply checks to make sure that we are using the same ClassLoader
     * that we were using before.  If we are using a new ClassLoader, then all
     * the methods previously stored for this client would be incorrect.
     *
     * @param loader The ClassLoader of the client application.
     */
    private void checkClassLoader(ClassLoader loader)
    {
        if (m_currentLoader == null)
        {
            m_currentLoader = new WeakReference(loader);
        }
        else
        {
            ClassLoader oldLoader = (ClassLoader)m_currentLoader.get();

            if (oldLoader == null || oldLoader != loader)
            {
                // we get here if we've changed ClassLoaders, or if the old
                // ClassLoader was collected
                for(int i = 0; i < m_receivedMethodsLength; i++)
                {
                    m_receivedMethods[i] = null;
                }
            }
        }
    }
}
