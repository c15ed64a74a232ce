package com.dorbevel.server.http.deployment;

import java.lang.annotation.Annotation;

/**
 * The annotation types read from the classes of a web module beyond the generic resource and
 * reference ones: security and lifecycle callbacks.
 */
public class WARAnnotations {

    // lifecycle callbacks
    public static final Class<? extends Annotation> POST_CONSTRUCT_ANNOTATION = javax.annotation.PostConstruct.class;
    public static final Class<? extends Annotation> PRE_DESTROY_ANNOTATION = javax.annotation.PreDestroy.class;

    // security
    public static final Class<? extends Annotation> DECLARE_ROLES_ANNOTATION = javax.annotation.security.DeclareRoles.class;
    public static final Class<? extends Annotation> RUN_AS_ANNOTATION = javax.annotation.security.RunAs.class;
}
