package com.dorbevel.server.ejb.logging;

/**
 * Something that can name itself in a diagnostic message: a bean, a module or a persistence unit.
 */
public interface DiagnosticContext {

    /**
     * The identifier put in front of messages about this context.
     */
    String getContextId();
}
