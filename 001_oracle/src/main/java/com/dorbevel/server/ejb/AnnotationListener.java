package com.dorbevel.server.ejb;

/**
 * Interface for notifying whenever an annotated class is found within an application.
 *
 * @see AnnotationParser#addAnnotationListener
 */
public interface AnnotationListener {

/**
 * Called whenever an annotated class is found.
 *
 * @param annotatedClass The annotated class that was found.
 * @param initialLoader  The class loader used for deployment.  This should be used in turn when loading any other classes.
 * @param annotationManager The AnnotationManager responsible for this annotation parsing.
 */
  public void parseAnnotatedClass(Class annotatedClass, ClassLoader initialLoader, Object annotationManager);
}
