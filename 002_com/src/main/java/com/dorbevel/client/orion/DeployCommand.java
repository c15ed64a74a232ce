/*
 * Deploys an archive under a deployment name. The constructor reads switches in any order,
 * collects options for the server in _extraParams, and requires -file and -deploymentName. execute
 * checks and reads the archive, sends it with the options to admin.deploy and prints the server's
 * output. When -iiopClientJar was given, it also writes the client jar returned in the result map.
 */
package com.dorbevel.client.orion;

import com.dorbevel.io.IOUtils;
import com.dorbevel.server.administration.ApplicationServerAdministrator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeployCommand extends AdminCommandBase {
    private String _fileName = null;
    private String _appName = null;
    /**
     * These options go to the server as string pairs. A key is set only for a switch that was
     * given, except undeployPrevious, which is always present.
     */
    private Map    _extraParams = new HashMap();
    /**
     * This is non-null only when -iiopClientJar was given, and execute then expects a client jar
     * back from the server.
     */
    private String _clientJarPath = null;

    public DeployCommand(List args) throws AdminCommandException {
        super(args);

        while (!isArgsEmpty()) {
            String command = getNextArgument("deployment subcommand");
            if (command.equals("-file")) {
                _fileName = getNextArgument("deployment -file filename");
            } else if (command.equals("-deploymentName")) {
                _appName = getNextArgument("deployment name");
            } else if (command.equals("-bindWebApp")) {
                _extraParams.put("bindWebApp", getNextArgument("web site name for -bindWebApp"));
            } else if (command.equals("-cluster")) {
                // ignore when running without a cluster
                // XXX: should we give a warning?
            } else if (command.equals("-targetPath")) {
                _extraParams.put("targetPath", getNextArgument("-targetPath argument"));
            } else if (command.equals("-parent")) {
                _extraParams.put("parent", getNextArgument("-parent argument"));
            } else if (command.equals("-deploymentDirectory")) {
                _extraParams.put("deploymentDirectory", getNextArgument("-deploymentDirectory"));
            } else if (command.equals("-autoCreateTables")) {
                _extraParams.put("autoCreateTables", getNextArgument("-autoCreateTables"));
            } else if (command.equals("-iiopClientJar")) {
                _clientJarPath=getNextArgument("-iiopClientJar");
                // This flag asks the server for the client jar; the local path stays on this side
                // and is used only after deploy returns.
                _extraParams.put("returnClientJar", "true");
            } else {
                throw new AdminCommandException("Unknown -deploy switch: "+command, 21);
            }
        }

        // Previous deployments are undeployed by default; setting the system
        // property DO_NOT_UNDEPLOY_PREVIOUS to true keeps them.
        boolean donotundeploy = Boolean.getBoolean("DO_NOT_UNDEPLOY_PREVIOUS");
        _extraParams.put("undeployPrevious", (donotundeploy ? "false" : "true"));

        // These checks run after the loop so the two switches may appear anywhere; either one
        // missing fails with code 9.
        checkArgIsNull(_fileName, "-file");
        checkArgIsNull(_appName, "-deploymentName");
    }

    public void execute(ApplicationServerAdministrator admin) throws AdminCommandException {
        File packageFile = new File(_fileName);
        Map values;

        // The path is checked before reading: a missing path gives code 22, and a directory gives
        // code 23.
        if (!packageFile.exists()) {
            throw new AdminCommandException("Unable to find archive " + _fileName, 22);
        }
        if (packageFile.isDirectory()) {
            throw new AdminCommandException(_fileName + " is a directory, not an archive.", 23);
        }
        byte [] data = null;
        try {
            // The whole archive is loaded into memory and sent as one byte array.
            data = IOUtils.getContent(packageFile);
        } catch (IOException e) {
            throw new AdminCommandException(e, "Error reading archive file " + packageFile + ": " + e.getMessage(), 24);
        }
 
        try {
            values = admin.deploy(data, _appName, _extraParams);
        } catch (Exception e) {
            // Deploy failures carry the default return code 1.
            throw new AdminCommandException(e, "Deploy error: " + e.getMessage());
        }
        // Prints the "output" entry of the result, or "null" if the server set none.
        System.out.println(values.get("output"));

        // if the client asked for an iiop client jar, write the one returned by the server
        if (_clientJarPath == null) return;

        // The support flag and the jar bytes both come back in the result map under bracketed
        // keys. An unsupported server gives code 25, and missing bytes give code 26.
        boolean clientStubsSupported = "true".equals(values.get("<client-stubs-supported>"));
        if (!clientStubsSupported)
            throw new AdminCommandException("The Server does not support generating client stubs", 25);

        byte[] clientJarBytes = (byte[])values.get("<return-client-jar>");
        if (clientJarBytes == null)
            throw new AdminCommandException("The Server did not return the iiopClientJar. Please make sure the application deployed contains an EJB jar that requires an associated client jar.", 26);

        try {
            FileOutputStream clientJarOutput = new FileOutputStream(_clientJarPath);
            try {
                clientJarOutput.write(clientJarBytes);
            } finally {
                // The stream is closed in finally so the file handle is released even when the
                // write fails; either failure gives code 27.
                clientJarOutput.close();
            }
        } catch (Exception e) {
            throw new AdminCommandException(e, "Could not make the iiopClientJar" + e.getMessage(), 27);
        }
        return;
    }
}
