/*
 * Defines generated proxy classes from their bytes under a given protection domain, and can first
 * save each one as a .class file.
 */
package com.dorbevel.server.ejb.proxy;

import java.io.FileOutputStream;
import java.security.ProtectionDomain;
import java.security.SecureClassLoader;

import javax.ejb.EJBException;

public class ProxyClassLoader extends SecureClassLoader
{
    private String classFileDirectory;

    public ProxyClassLoader(ClassLoader parent)
    {
        super(parent);
    }

    public void setClassFileDirectory(String dir)
    {
        classFileDirectory = dir;
    }

    public Class makeProxy(
        String name, byte[] classBytes, ProtectionDomain pd)
    {
        // When a directory is set, the bytes go to dir/name.class. A failed write is rethrown as
        // an EJBException, and the class is then not defined.
        if ((classFileDirectory) != null) {

            // write the generated class file to the configured directory
            try {
                String path = classFileDirectory + "/" + name + ".class";
                FileOutputStream fos = new FileOutputStream(path);
                try {
                    fos.write(classBytes);
                    fos.flush();
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                throw new EJBException(e);
            }
        }
        // A class loader cannot define the same name twice, so each generated name must be unique
        // within this loader.
        Class cls = defineClass(
            name,
            classBytes,
            0,
            classBytes.length,
            pd);

        return cls;
    }
}
