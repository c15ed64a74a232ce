/*
 * Runs the data source configuration conversion locally, as an admin command. The constructor
 * skips arguments until it finds the conversion switch. It then takes up to two following values
 * as the legacy file path and the output path. doIt hands that two-element array to
 * ConvertLegacyConfig and wraps any exception it throws.
 */
package com.dorbevel.client.orion;

import com.dorbevel.server.administration.ApplicationServerAdministrator;

import java.util.List;

import oracle.oc4j.sql.config.ConvertLegacyConfig;

public class ConvertDataSourceConfigurationCommand
    extends AdminCommandBase
{
    private String[] m_args;
 
    public ConvertDataSourceConfigurationCommand(List args) 
        throws AdminCommandException
    {
        super(args);
        
        m_args = new String[2];
        boolean done = false;
        // Arguments after the two paths are left in the list. A slot with no value stays null; for
        // example, the switch followed by only one path leaves index 1 null.
        while (!args.isEmpty() && !done) {
           
            String command = (String) args.remove(0);
            if (command.equals(AdminCommandUsage.CONVERT_DATASOURCE_CONFIGURATION_COMMAND)) {
                done = true;
                if (!args.isEmpty()) {
                    m_args[0] = (String) args.remove(0);
                    if (!args.isEmpty()) {
                        m_args[1] = (String) args.remove(0);                    
                    }
                }
            }
        }
    }
  
    /**
     * The conversion names no application and needs no server.
     */
    public void execute(ApplicationServerAdministrator admin) throws AdminCommandException {
        doIt();
    }

    protected void doIt() throws AdminCommandException {
        try {
            ConvertLegacyConfig config = new ConvertLegacyConfig(m_args);         
        } catch (Exception e) {
            throw new AdminCommandException(e, "Unable to convert data source: " + e.getMessage());
        }
    }
    
    public String[] getArgs() {
        return m_args;
    }
}
