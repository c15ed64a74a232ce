/*
 * Lets OC4JSecureClassLoader pass class bytes through a per-loader preprocessor and, when a system
 * property enables it, a process-wide preprocessor set. Loading this class registers an empty
 * template instance. The loader calls newDelegate on that template to get an instance bound to a
 * given loader, then calls preprocess on that instance for each class.
 */
package com.dorbevel.util;

import java.security.AccessController;
import java.security.ProtectionDomain;

import oracle.dms.classes.ClassPreprocessorSet;
import oracle.oc4j.util.ClassPreprocessor;
import oracle.oc4j.util.ClassPreprocessorFactory;


public class PreprocessorDelegateImpl implements OC4JSecureClassLoader.PreprocessorDelegate
{
    /**
     * True only when oracle.j2ee.class.preprocessing is true ignoring case; it is read inside a
     * privileged block, so the calling code's permissions do not limit the read.
     */
    static boolean HAS_GLOBAL_PREPROCESSOR = Boolean.valueOf((String) AccessController.doPrivileged(
        (java.security.PrivilegedAction) () -> System.getProperty("oracle.j2ee.class.preprocessing", "false")
        )).booleanValue();

    private ClassPreprocessor localProcessor;
    private ClassPreprocessorSet globalProcessor;

    static
    {
        OC4JSecureClassLoader.setPreprocessorTemplate(new PreprocessorDelegateImpl());
    }

    private PreprocessorDelegateImpl(ClassLoader loader)
    {
        localProcessor = ClassPreprocessorFactory.create(loader);
        if (HAS_GLOBAL_PREPROCESSOR)
        {
            globalProcessor = ClassPreprocessorSet.getInstance();
        }
    }

    private PreprocessorDelegateImpl()
    {
        // To allow creating the instance used for constructing other instances
    }

    public OC4JSecureClassLoader.PreprocessorDelegate newDelegate(ClassLoader classloader)
    {
        return new PreprocessorDelegateImpl(classloader);
    }

    public byte[] preprocess(ClassLoader loader, String name, byte[] b, int off, int len,
                             ProtectionDomain pd)
    {
        // When the local processor returns a new array, off and len are reset to cover all of it.
        // This makes the global step read the transformed bytes rather than the old slice.
        if (localProcessor!=null)
        {
            byte[] result = localProcessor.processClass(name, b, off, len, pd, loader);
            if (result!=b)
            {
                b = result;
                off = 0;
                len = result.length;
            }
        }

        if (globalProcessor!=null)
        {
            byte[] result = globalProcessor.processClass(name, b, off, len, pd);
            if (result!=b)
                b = result;
        }

        return b;
    }

    public boolean isHaveProcessor()
    {
        return localProcessor!=null || globalProcessor!=null;
    }

}
