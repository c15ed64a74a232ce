package com.dorbevel.server;

import javax.naming.Context;

/**
 * Dependency injection for the instances of one component class (an EJB, an interceptor, a
 * servlet or listener): initialize works out, once, which fields and methods of the class receive
 * resources and EJB references; resolveDependencies then looks each one up in the component's
 * naming context and injects it into an instance.
 */
public interface DependencyManager
{
    public void initialize() throws InstantiationException;

    public void resolveDependencies(Context context, Object instance) throws InstantiationException;
}
