package com.dorbevel.server.ejb;

import java.io.Serializable;

import javax.naming.InitialContext;

/**
 * Serializable singleton holding a shared initial context.
 * The context is kept in a static field, so it is never
 * part of the serialized state.
 */
public class InitialContextHolder implements Serializable {

    public static final InitialContextHolder INSTANCE = new InitialContextHolder();
    /**
     * Package-visible and not final. It stays null until assigned and, being static, is shared by
     * every holder.
     */
    static InitialContext initialContext;
    public static final long serialVersionUID = -1320495224658658333L;
}
