package com.dorbevel.util;

import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.SecureClassLoader;

/**
 * Helper class for OC4J to pre-process the class data before loading it.
 */
public class OC4JSecureClassLoader extends SecureClassLoader {

    private static final PreprocessorDelegate NULL_DELEGATE = new NullPreprocessorDelegate();

    static private PreprocessorDelegate s_delegateTemplate = NULL_DELEGATE;
    private PreprocessorDelegate m_delegate;

    // ---------------------- PACKAGE METHODS -------------------------------

    static void setPreprocessorTemplate(PreprocessorDelegate del)
    {
        s_delegateTemplate = del;
    }

    // --------------- CONSTRUCTORS ------------------------------------------

    protected OC4JSecureClassLoader()
    {
        super();
    }

    protected OC4JSecureClassLoader(ClassLoader parent)
    {
        super(parent);
    }

    // ------------------ PROTECTED METHODS -------------------------------------

    /**
     * This method is called to define the bytes stored in a specified buffer.
     */
    protected Class defineClassEntry(String name, byte b[], int off, int len, ProtectionDomain def)
        throws ClassFormatError
    {
        byte[] raw = b;
        byte[] processed = getDelegate().preprocess(this, name, raw, off, len, def);
        // We need to check that the preprocesser returned a different byte array (passed preproc).
        if (processed == raw){
            return super.defineClass( name, b, off, len, def);
        }
        // The preprocessor returned new bytes. Use the preprocessed array to define a class here.
        return super.defineClass( name, processed, 0, processed.length, def);
    }

    /**
     * This method is called to define the bytes stored in a specified buffer.
     */
    protected Class defineClassEntry(String name, byte b[], int off, int len, CodeSource cs)
        throws ClassFormatError
    {
        byte[] raw = b;
        byte[] processed = getDelegate().preprocess(this, name, raw, off, len, null);
        // We need to check that the preprocesser returned a different byte array (passed preproc).
        if (processed == raw){
            return super.defineClass( name, b, off, len, cs);
        }
        // The preprocessor returned new bytes. Use the preprocessed array to define a class here.
        return super.defineClass( name, processed, 0, processed.length, cs);
    }

    /**
     * This method is called to define the bytes stored in a specified buffer.
     */
    protected Class defineClassEntry(String name, byte b[], int off, int len)
        throws ClassFormatError
    {
        byte[] raw = b;
        byte[] processed = getDelegate().preprocess(this, name, raw, off, len, null);
        // We need to check that the preprocesser returned a different byte array (passed preproc).
        if (processed == raw){
            return super.defineClass( name, b, off, len);
        }
        // The preprocessor returned new bytes. Use the preprocessed array to define a class here.
        return super.defineClass( name, processed, 0, processed.length);
    }

    // ------------------ PRIVATE METHODS -------------------------------------

    /**
     * Creates the delegate on first use, after making sure the parent loader's
     * delegate is initialized.
     */
    private PreprocessorDelegate getDelegate()
    {
        if (m_delegate == null) {
            initializeParent();
            PreprocessorDelegate delegate = s_delegateTemplate.newDelegate(this);
            m_delegate = (delegate.isHaveProcessor()) ? delegate : NULL_DELEGATE;
        }
        return m_delegate;
    }

    private void initializeParent()
    {
        ClassLoader cl = getParent();
        if (cl instanceof OC4JSecureClassLoader){
            ((OC4JSecureClassLoader)cl).getDelegate();
        }
    }

    // ------------------ INNER CLASSES -------------------------------------
    interface PreprocessorDelegate {
        PreprocessorDelegate newDelegate(ClassLoader cl);
        boolean isHaveProcessor();
        byte[] preprocess(ClassLoader cl, String pkg, byte[] bytes, int off, int len, ProtectionDomain pd);
    }

    private static class NullPreprocessorDelegate implements PreprocessorDelegate {
        public PreprocessorDelegate newDelegate(ClassLoader cl) { return NULL_DELEGATE; }
        public boolean isHaveProcessor() { return false; }
        public byte[] preprocess(ClassLoader cl, String pkg, byte[] bytes, int off, int len, ProtectionDomain pd) {
            return bytes;
        }
    }
}
