/*
 * Base type the parsers return: it keeps the argument list, and subclass constructors consume it
 * from the front, one element per getNextArgument call, before execute runs against the server
 * administrator.
 */
package com.dorbevel.client.orion;

import com.dorbevel.server.administration.ApplicationServerAdministrator;

import java.util.List;

public abstract class AdminCommandBase {

    private List _args;

    public AdminCommandBase(List args) throws AdminCommandException {        
      _args = args;
    }

    public abstract void execute(ApplicationServerAdministrator admin) throws AdminCommandException;

    protected boolean isArgsEmpty() {
      return _args.isEmpty();
    }

    protected String getNextArgument(String description) throws AdminCommandException {
      return AdminCommandUtils.getNextArgument(_args, description);
    }

    /**
     * Used for switches that must have been given; a null value fails with code 9, naming the
     * option.
     */
    protected void checkArgIsNull(String arg, String option) throws AdminCommandException {
        if (arg == null) {
            throw new AdminCommandException(option + " is not specified", 9);
        }
    }

}
