/*
 * Base for admin commands that holds the constructor's argument list and reads values from it in
 * order. Subclass constructors consume the list through getNextArgument, and execute performs the
 * command against the server administrator. The local-host flag is set from outside and lets a
 * command choose local file access instead of an upload.
 */
package com.dorbevel.client.orion;

import com.dorbevel.server.administration.ApplicationServerAdministrator;

import java.util.List;

public abstract class AdminCommandBase
{

    private boolean _isLocalHost;
    private List _args;

    public AdminCommandBase(List args) throws AdminCommandException
    {
        // The list reference is kept, not copied. Removals made here and direct removals made by
        // subclasses act on the same list.
        _args = args;
    }

    public abstract void execute(ApplicationServerAdministrator admin) throws AdminCommandException;
 
    protected boolean isArgsEmpty()
    {
        return _args.isEmpty();    
    }
    
    protected String getNextArgument(final String description) throws AdminCommandException
    {
        return getNextArgument(description, false);
    }
    
    protected String getNextArgument(final String description, final boolean optional) throws AdminCommandException
    {
    	return AdminCommandUtils.getNextArgument(_args, description, optional);
    }
    
    protected void checkArgIsNull(final String arg, final String option) throws AdminCommandException
    {
        if (arg == null)
            throw new AdminCommandException(option + " is not specified", 9);   
    }
    
    public void setIsLocalHost(final boolean isLocalHost)
    {
        _isLocalHost = isLocalHost;
    }

    public boolean getIsLocalHost()
    {
        return _isLocalHost;
    }

}
