package com.dorbevel.server.ejb;

import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.logging.EJBAnnotationMessages;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Annotation listener that hands annotated classes to the bean descriptor annotation parser.
 */
public class BeanAnnotationListener implements AnnotationListener {

    private final static String ANNOTATION_PARSER_CLASS = "com.dorbevel.server.ejb.deployment.BeanDescriptorAnnotationParser";

    private final static String PARSE_ANNOTATIONS_METHOD = "parseAnnotations";

    private static Method parseAnnotationsMethod;

    static {
        // The lookup runs once at class load. On any failure a warning is logged and the method
        // stays null, which makes every listener a no-op.
        try {
            Class annotationParserClass = Class
                    .forName(ANNOTATION_PARSER_CLASS);

            parseAnnotationsMethod = annotationParserClass.getMethod(
                            PARSE_ANNOTATIONS_METHOD,
                            new Class[] {EJBPackage.class, Class.class,
                                    Object.class});
        } catch (Exception e) {
            EJBAnnotationMessages.warningEJB3WithoutJDK15();
        }
    }
    
    private EJBPackage ejbPackage;

    /**
     * Constructor.
     * 
     * @param ejbPackage The EJBPackage that will be used to store the information gleaned
     *                   from the annotation processing.
     */
    public BeanAnnotationListener(EJBPackage ejbPackage) {
        this.ejbPackage = ejbPackage;
    }

    /**
     * Implementation of the AnnotationListener interface.
     * 
     * @param annotatedClass The annotated class that was found.
     * @param initialLoader The class loader used for deployment.
     * @param annotationManager The AnnotationManager responsible for this
     *                          annotation parsing.
     */
    public void parseAnnotatedClass(Class annotatedClass,
                                    ClassLoader initialLoader,
                                    Object annotationManager) {
        if (parseAnnotationsMethod == null) {
            return;
        }

        try {
            // parseAnnotations is static, so the target is null.
            parseAnnotationsMethod.invoke(null, new Object[] {ejbPackage,
                    annotatedClass, annotationManager});
        } catch (IllegalArgumentException e) {
            throw EJBUtils.createEJBException(e);
        } catch (IllegalAccessException e) {
            throw EJBUtils.createEJBException(e);
        } catch (InvocationTargetException e) {
            // Unwraps the parser's own exception so the EJB exception carries it directly. A cause
            // that is an Error stays wrapped.
            if (e.getCause() instanceof Exception) {
                throw EJBUtils.createEJBException((Exception) e.getCause());
            }
            throw EJBUtils.createEJBException(e);
        }
    }
}
