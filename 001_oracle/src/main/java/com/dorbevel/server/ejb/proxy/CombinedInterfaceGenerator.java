/*
 * Builds and defines at run time an empty public interface that extends each local or remote
 * business interface of a session bean, so one type can stand for all of them. ASM writes the
 * bytes, and the proxy class loader defines them under the bean class's protection domain.
 */
package com.dorbevel.server.ejb.proxy;

import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;

import java.util.Collection;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Constants;

public class CombinedInterfaceGenerator implements Constants
{
    private SessionBeanDescriptor descriptor;

    public CombinedInterfaceGenerator(SessionBeanDescriptor descriptor)
    {
        this.descriptor = descriptor;
    }

    public Class generateCombinedInterface(boolean local, ProxyClassLoader loader)
    {
        Collection interfaces =
            local ? descriptor.getLocalInterfaceNames()
            : descriptor.getRemoteInterfaceNames();

        Object[] classes = interfaces.toArray();
        String[] classNames = new String[classes.length];
        // ASM wants internal names, so a.b.Foo becomes a/b/Foo.
        for(int i = 0; i< classes.length; i++)
            classNames[i] =
                ((String)classes[i]).replace('.', '/');

        // Example: a bean named Cart built for local use gives Cart_LocalCombined_ followed by its
        // proxy id.
        String intfName = descriptor.getName() + "_" +
            (local ? "Local" : "Remote") + "Combined_"
            + EJBUtils.buildProxyId(descriptor);

        ClassWriter cw = new ClassWriter(true);
        // Version 46 is the Java 1.2 class file format.
        cw.visit(46,
                 ACC_PUBLIC + ACC_ABSTRACT + ACC_INTERFACE,
                 intfName,
                 "java/lang/Object",
                 classNames,
                 null);
        cw.visitEnd();

        return loader.makeProxy(
            intfName,
            cw.toByteArray(),
            descriptor.getEJBClass().getProtectionDomain());
    }
}
