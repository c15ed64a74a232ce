/*
 * Deploys an archive file as a named application. The constructor parses the -deploy switches into
 * a file name, a deployment name and a map of extra parameters, then requires -file and
 * -deploymentName. execute checks the archive and sends it either by local path or by upload,
 * depending on the local-host flag. It prints the server output. When -iiopClientJar was given, it
 * writes the client jar bytes from the reply to the requested local path.
 */
package com.dorbevel.client.orion;

import com.dorbevel.server.administration.ApplicationServerAdministrator;
import com.dorbevel.util.AdminProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeployCommand extends AdminCommandBase {
    private String _fileName = null;
    private String _appName = null;
    /**
     * String keys and values sent to the server with the deploy call. undeployPrevious is added to
     * it after parsing, every time.
     */
    private Map _extraParams = new HashMap();
    private String _clientJarPath = null;

    public DeployCommand(List args) throws AdminCommandException {
        super(args);

        // Every switch except -cluster consumes one following value. So a value given after
        // -cluster is read as a switch and rejected with code 21.
        while (!isArgsEmpty()) {
            String command = getNextArgument("deployment subcommand");
            if (command.equals("-file")) {
                _fileName = getNextArgument("deployment -file filename");
            } else if (command.equals("-deploymentName")) {
                _appName = getNextArgument("deployment name");
            } else if (command.equals("-bindWebApp")) {
                _extraParams.put("bindWebApp", getNextArgument("web site name for -bindWebApp"));
            } else if (command.equals("-cluster")) {
                // accepted but ignored
            } else if (command.equals("-targetPath")) {
                _extraParams.put("targetPath", getNextArgument("-targetPath argument"));
            } else if (command.equals("-parent")) {
                _extraParams.put("parent", getNextArgument("-parent argument"));
            } else if (command.equals("-deploymentDirectory")) {
                _extraParams.put("deploymentDirectory", getNextArgument("-deploymentDirectory"));
            } else if (command.equals("-autoCreateTables")) {
                _extraParams.put("autoCreateTables", getNextArgument("-autoCreateTables"));
            } else if (command.equals("-iiopClientJar")) {
                _clientJarPath = getNextArgument("-iiopClientJar");
                // Asks the server to include the client jar in its reply. The local path is kept
                // separately and used only after deploy returns.
                _extraParams.put("returnClientJar", "true");
            } else {
                throw new AdminCommandException("Unknown -deploy switch: " + command, 21);
            }
        }
        
        // Comes from the admin properties, not from a switch, so no command-line option changes
        // it.
        boolean donotundeploy = AdminProperties.getDoNotUndeployPrevious();
        _extraParams.put("undeployPrevious", (donotundeploy ? "false" : "true"));
 

        // Checked only after the whole list is parsed, so switch order does not matter. A missing
        // -file is reported before a missing -deploymentName, both as code 9.
        checkArgIsNull(_fileName, "-file");
        checkArgIsNull(_appName, "-deploymentName");
    }

    @Override
    public void execute(ApplicationServerAdministrator admin) throws AdminCommandException {
        File packageFile = new File(_fileName);
        if (!packageFile.exists()) { 
            throw new AdminCommandException("Unable to find archive " + _fileName, 22);
        }
        if (packageFile.isDirectory()) {
            throw new AdminCommandException(_fileName + " is a directory, not an archive.", 23);
        }
        
        Map values = null;
        
        // On the local host the server is given the archive's absolute path. Otherwise the file is
        // uploaded first and the deploy refers to the returned id. For example, deployment name
        // shop is uploaded as shop.ear.
        if (getIsLocalHost()) {
            try {
                values =  admin.deploy(packageFile.getAbsolutePath(), _appName, _extraParams);
            } catch (Exception e) {
                throw new AdminCommandException(e, "Deploy error: " + e.getMessage());
            }            
        } else {
            Integer id = AdminCommandUtils.uploadFile(admin, packageFile, _appName + ".ear"); 
            try {
                values =  admin.deploy(id, _appName, _extraParams);
            } catch (Exception e) {
                throw new AdminCommandException(e, "Deploy error: " + e.getMessage());
            }
        }
        
        System.out.println(values.get("output"));
        
        
        // return the iiopClientJar if needed
        if (_clientJarPath == null) {
            return;
        }

        Object clientStubsSupported = values.get("<client-stubs-supported>");
        // Compares against the string "true", so only that exact string in the reply counts as
        // support. Any other value, including a missing key, fails with code 25.
        boolean csSupported = "true".equals(clientStubsSupported);
        if (!csSupported) {
            throw new AdminCommandException("The Server does not support generating client stubs", 
                25);
        }
        
   	    byte[] clientJarBytes = (byte[]) values.get("<return-client-jar>");
   	    
   	    if (clientJarBytes == null) {
   	        throw new AdminCommandException("The Server did not return the iiopClientJar. Please make sure the application deployed contains an EJB jar that requires an associated client jar.", 
   	            26);    	        
   	    }
   	    
   	    try {
   	        // The finally block closes the stream even if the write fails. A failure while
   	        // opening, writing or closing is reported as code 27.
   	        FileOutputStream clientJarOutput = new FileOutputStream(_clientJarPath);
   	        try {
   	            clientJarOutput.write(clientJarBytes);
   	        } finally {
   	            clientJarOutput.close();
   	        }
   	    } catch (Exception e) {
   	        throw new AdminCommandException(e, "Could not make the iiopClientJar" + e.getMessage(), 
   	            27);
   	    }
    }
}
