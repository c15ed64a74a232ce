package com.dorbevel.server.ejb;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * Annotation listener that collects the persistent POJO entity classes of a module: the classes
 * annotated with javax.persistence.Entity.
 */
public class POJOEntityAnnotationListener implements AnnotationListener {

    private final static String ENTITY_ANNOTATION = "javax.persistence.Entity";

    private List annotatedClasses = new ArrayList();

    private List annotatedClassNames = new ArrayList();

    public POJOEntityAnnotationListener() {
    }

    /**
     * Implementation of the AnnotationListener interface. The annotation is matched by name, as the
     * class comes from the deployment loader rather than the server's.
     *
     * @param annotatedClass The annotated class that was found.
     * @param initialLoader The class loader used for deployment.
     * @param annotationManager The AnnotationManager responsible for this
     *                          annotation parsing.
     */
    public void parseAnnotatedClass(Class annotatedClass,
                                    ClassLoader initialLoader,
                                    Object annotationManager) {
        Annotation[] annotations = annotatedClass.getAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            if (annotations[i].annotationType().getName().equals(ENTITY_ANNOTATION)) {
                synchronized (this) {
                    if (!annotatedClassNames.contains(annotatedClass.getName())) {
                        annotatedClasses.add(annotatedClass);
                        annotatedClassNames.add(annotatedClass.getName());
                    }
                }
                return;
            }
        }
    }

    /**
     * The entity classes found so far, in the order found.
     */
    public List getAnnotatedClasses() {
        return annotatedClasses;
    }

    /**
     * The names of the entity classes found so far, in the order found.
     */
    public List getAnnotatedClassNames() {
        return annotatedClassNames;
    }
}
