/*
 * Deploys a connector archive under a given name. The constructor parses switches and requires
 * -file and -name. execute reads the file, sends its bytes with the collected options to
 * admin.deployConnector, and prints the server's output.
 */
package com.dorbevel.client.orion;

import com.dorbevel.io.IOUtils;
import com.dorbevel.server.administration.ApplicationServerAdministrator;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeployConnectorCommand extends AdminCommandBase {
    private Map	   _extraParams = new HashMap();
    private String _deploymentName = null;
    private String _fileName = null;

    public DeployConnectorCommand(List args) throws AdminCommandException {
        super(args);

        while (!isArgsEmpty()) {
            String command = getNextArgument("deployment subcommand");
            if (command.equals("-file")) {
                _fileName = getNextArgument("deployconnector -file filename");
            } else if (command.equals("-name")) {
                _deploymentName = getNextArgument("deployconnector -name deployment name");
            } else if (command.equals("-nativeLibPath")) {
                _extraParams.put("nativeLibPath", getNextArgument("deployconnector -nativeLibPath"));
            } else if (command.equals("-grantAllPermissions")) {
                // This flag takes no value; its presence alone stores "true".
                _extraParams.put("grantAllPermissions", "true");
            } else {
                throw new AdminCommandException("Unknown -deployconnector switch: " + command, 28);
            }
        }

        checkArgIsNull(_fileName, "-file");
        // These checks run after all switches are read, and either one missing fails with code 9.
        checkArgIsNull(_deploymentName, "-name");
    }

    public void execute(ApplicationServerAdministrator admin) throws AdminCommandException {
        Map values;
        byte [] data = null;
        try {
            File rarFile = new File(_fileName);
            // The file is read directly into memory, and an IOException from the read gives code
            // 29.
            data = IOUtils.getContent(rarFile);
        } catch (IOException e) {
            throw new AdminCommandException(e, "Error reading rar file: "+e.getMessage(), 29);
        }

        try {
            values = admin.deployConnector(data, _deploymentName, _extraParams);
        } catch (Exception e) {
            // Failures here keep the default return code 1.
            throw new AdminCommandException(e, e.getMessage()); // we have nested exception
        }
        // Prints the "output" entry of the server's result, or "null" if there is none.
        System.out.println(values.get("output"));
    }
}
