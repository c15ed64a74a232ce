/*
 * Applies the annotations of one web application class to its HttpApplicationDescriptor.
 * parseAnnotatedClass first hands the class to the inherited parse with the descriptor's config
 * delegate. It then applies the class-level RunAs and DeclareRoles annotations, and finally checks
 * every method the annotation manager returns for PostConstruct and PreDestroy.
 * checkForAnnotations is a separate quick test of whether a class carries any annotation at all.
 */
package com.dorbevel.server.http.deployment;

import com.dorbevel.server.deployment.J2EEContextAnnotationParser;
import com.dorbevel.server.deployment.SecurityRole;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RunAs;

import oracle.oc4j.configuration.J2EEContextConfigDelegate;

public class WARAnnotationHelper extends J2EEContextAnnotationParser {
    public WARAnnotationHelper() {
        super();
    }

    /**
     * Returns true whenever it completes; errors from the individual steps propagate instead of
     * producing false.
     */
    public boolean parseAnnotatedClass(HttpApplicationDescriptor desc,
                                       Class cls) throws InstantiationException {
        J2EEContextConfigDelegate jccd = null;

        jccd = desc.getConfigDelegate();

        /* Parse the supplied class via our super-class */
        parse(jccd, cls);

        /* Parse the security-related annotations */
        parseSecurityAnnotations(desc, cls);

        /* See if we have a post-construct or pre-destroy method */
        for (Method method : getAnnotationManager().getMethods(cls)) {
            parseLifecycleAnnotations(desc, method, cls);
        }

        return true;
    }

    /**
     * The casts assume the two annotation constants name RunAs and DeclareRoles. Each annotation
     * is applied only if getAnnotation finds it on the class.
     */
    protected void parseSecurityAnnotations(HttpApplicationDescriptor desc,
                                            Class cls) throws InstantiationException {
        // Find run-as identity
        Annotation annot = cls.getAnnotation(WARAnnotations.RUN_AS_ANNOTATION);

        if (annot != null) {
            parseRunAsAnnotation(desc, ((RunAs) annot).value(), cls);
        }

        // Find security roles
        annot = cls.getAnnotation(WARAnnotations.DECLARE_ROLES_ANNOTATION);

        if (annot != null) {
            parseDeclareRolesAnnotation(desc, ((DeclareRoles) annot).value());
        }
    }

    /**
     * A method carrying both annotations is registered for both. baseCls, the scanned class, is
     * passed through to the setters.
     */
    protected void parseLifecycleAnnotations(HttpApplicationDescriptor desc,
                                             Method method,
                                             Class baseCls) throws InstantiationException {
        // Check for @PostConstruct
        if (method.isAnnotationPresent(WARAnnotations.POST_CONSTRUCT_ANNOTATION)) {
            WARAnnotationParser.setPostConstructMethod(desc, method, baseCls);
        }

        // Check for @PreDestroy
        if (method.isAnnotationPresent(WARAnnotations.PRE_DESTROY_ANNOTATION)) {
            WARAnnotationParser.setPreDestroyMethod(desc, method, baseCls);
        }
    }

    /**
     * A RunAs on a class that has no servlet descriptor in the application is ignored.
     */
    private void parseRunAsAnnotation(HttpApplicationDescriptor desc,
                                      String runAs, Class cls) {
        ServletDescriptor servletDesc = desc.getServletDescriptor(cls);

        if (servletDesc != null) {
            servletDesc.setRunAsRoleName(runAs);
        }
    }

    /**
     * Each declared role is added as a new SecurityRole, so an empty array adds nothing.
     */
    private void parseDeclareRolesAnnotation(HttpApplicationDescriptor desc,
                                             String[] roleNames) {
        for (String role : roleNames) {
            desc.addSecurityRole(new SecurityRole(role));
        }
    }

    /**
     * Looks at annotations visible on the class, then at the methods and fields declared by the
     * class itself, returning true at the first hit. Any Exception thrown during reflection yields
     * false.
     */
    protected boolean checkForAnnotations(Class cls) {
        try {
            // Check whether class has annotations
            if (cls.getAnnotations().length > 0) {
                return true;
            }

            // Check for any method annotations
            for (Method method : cls.getDeclaredMethods()) {
                if (method.getAnnotations().length > 0) {
                    return true;
                }
            }

            // Check for any field annotations
            for (Field field : cls.getDeclaredFields()) {
                if (field.getAnnotations().length > 0) {
                    return true;
                }
            }

            // We didn't find anything useful
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
