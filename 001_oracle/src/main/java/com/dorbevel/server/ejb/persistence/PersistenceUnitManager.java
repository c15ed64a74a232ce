package com.dorbevel.server.ejb.persistence;

import com.oracle.naming.J2EEContext;

import oracle.oc4j.configuration.J2EEContextDescriptor;

/**
 * The persistence units of one module (an EJB module, a web module, or the application's
 * library): read from its persistence.xml files, with the units of the enclosing module's
 * manager also visible.
 */
public interface PersistenceUnitManager
{
    /**
     * Reads the persistence.xml files of the module and creates its persistence units.
     */
    public void initialize();

    /**
     * Closes the entity manager factories of the module's units.
     */
    public void destroy();

    /**
     * Binds the persistence-unit and persistence-context references of a component into its
     * naming context.
     */
    public void bindPersistenceReferences(J2EEContextDescriptor descriptor, J2EEContext ctx);

    /**
     * The unit of the name (with "jar#name" for a unit of another module), or the default unit
     * for a null or empty name; null if there is none.
     */
    public PersistenceUnit getPersistenceUnit(String unitName);

    /**
     * Whether a default unit is made for the module's entity classes when none is declared.
     */
    public void enableDefaultPersistenceUnit(boolean enable);

    public boolean isDefaultPersistenceUnitEnabled();
}
