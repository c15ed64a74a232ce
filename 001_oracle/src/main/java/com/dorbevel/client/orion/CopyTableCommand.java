/*
 * Collects the source and target table and data source names for a table copy and passes them to
 * the application administrator as two maps. The constructor reads switch and value pairs,
 * defaults the target to the origin, and refuses a copy of a table onto itself. doIt makes a
 * single copyTable call and wraps any failure as code 19.
 */
package com.dorbevel.client.orion;

import java.util.List;

public class CopyTableCommand extends ApplicationAdminCommandBase
{
    private java.util.Map _fromParams;
    private java.util.Map _toParams;

    public CopyTableCommand(List args) throws AdminCommandException
    {
        super(args);
        String fromTable = null;
        String toTable = null;
        String fromSource = null;
        String toSource = null;
        while (!isArgsEmpty())
        {
            // Each switch consumes the next argument as its value. A token that matches none of
            // the four switches is consumed and skipped.
            String command = getNextArgument("-copyTable subcommand");
            if (command.equals("-fromTable"))
            {
                fromTable = getNextArgument("origin table name");
            }
            else if (command.equals("-fromSource"))
            {
                fromSource = getNextArgument("origin source name ");
            }
            else if (command.equals("-toTable"))
            {
                toTable = getNextArgument("target table name");
            }
            else if (command.equals("-toSource"))
            {
                toSource = getNextArgument("target source name");
            }
        }
        checkArgIsNull(fromSource, "-fromSource");
        checkArgIsNull(fromTable, "-fromTable");
        // Only the missing target parts default. For example, "-fromSource jdbc/A -fromTable T
        // -toTable T2" copies T into T2 within jdbc/A. Giving neither target switch makes the
        // target equal the origin, which fails the check below with code 18.
        if (toTable == null) toTable = fromTable;
        if (toSource == null) toSource = fromSource;
        if (toTable.equals(fromTable) && toSource.equals(fromSource))
            throw new AdminCommandException("Destination table and datasource cannot be the same as the origin datasource and table", 18);

        _fromParams = new java.util.HashMap();
        _toParams = new java.util.HashMap();
        _fromParams.put("<table-name>", fromTable);
        _toParams.put("<table-name>", toTable);
        _fromParams.put("<data-source>", fromSource);
        _toParams.put("<data-source>", toSource);
    }

    @Override
    protected void doIt() throws AdminCommandException
    {
        try
        {
            _appAdmin.copyTable(_fromParams, _toParams);
        }
        catch (Exception e)
        {
            throw new AdminCommandException(e, "Error CopyTableCommand: " + e.getMessage(), 19);
        }
    }
}
