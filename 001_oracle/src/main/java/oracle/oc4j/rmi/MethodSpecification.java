package oracle.oc4j.rmi;

import com.dorbevel.util.ClassUtils;

import java.lang.reflect.Method;

/**
 * The names of a method as read off the stream: its class, its name and the
 * classes of its arguments. The method is resolved against a class loader on
 * demand.
 */
public class MethodSpecification
{
    private String   m_className;
    private String   m_methodName;
    private String[] m_argClassNames;

    public MethodSpecification(String className, String methodName, String[] argClassNames)
    {
        m_className = className;
        m_methodName = methodName;
        m_argClassNames = argClassNames;
    }

    /**
     * Resolves the method with the given class loader
     */
    public Method getMethod(ClassLoader loader)
    throws ClassNotFoundException, NoSuchMethodException
    {
        Class methodClass = Class.forName(m_className, true, loader);
        Class[] args = new Class[m_argClassNames.length];
        for (int i = 0; i < args.length; i++)
        {
            args[i] = ClassUtils.findClass(m_argClassNames[i], loader);
        }
        return methodClass.getMethod(m_methodName, args);
    }


    public String toString()
    {
        StringBuffer sb = new StringBuffer(m_className).append('.').append(m_methodName).append('(');
        for (int i = 0; i < m_argClassNames.length; i++)
        {
            if (i > 0)
                sb.append(", ");
            sb.append(m_argClassNames[i]);
        }
        return sb.append(')').toString();
    }
}
