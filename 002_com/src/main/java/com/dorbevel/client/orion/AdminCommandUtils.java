/*
 * Argument helpers shared by the commands and parsers. getNextArgument pops from the front of the
 * caller's list, so every read shortens it. parseInput drains the list into a map of switch name
 * to value, checking each switch against a fixed set and converting ports, hosts, jar files and
 * boolean flags on the way.
 */
package com.dorbevel.client.orion;

import com.dorbevel.io.IOUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdminCommandUtils implements AdminCommandConstants {
    /**
     * Removes and returns the first element, so repeated calls walk the list in order. A null or
     * empty list fails with code 11, and the description names what was expected.
     */
    public static String getNextArgument(List args, String description) 
        throws AdminCommandException {
        if (args == null || args.isEmpty())
            throw new AdminCommandException ("miss argument: " + description, 
                                             11);
        return (String) args.remove(0);
    }

    public static Map parseInput(List args) throws AdminCommandException {
        Map paramMap = new HashMap();
        String param = null;
        Object value = null;
        // Each pass reads one switch and then its value; a switch given twice keeps the later
        // value, because put replaces the earlier one.
        while (!args.isEmpty()) {
            String command = getNextArgument(args, "command");
            // The map key is the switch without its leading dash, so "-port" becomes "port".
            String varName = command.substring(1);
            if (command.equals("-host") 
                || command.equals("-port")
                || command.equals("-display-name")
                || command.equals("-virtual-hosts")
                || command.equals("-oldHost") 
                || command.equals("-oldPort")
                || command.equals("-newHost") 
                || command.equals("-newPort")
                || command.equals("-secure")
                || command.equals("-factory")
                || command.equals("-keystore")
                || command.equals("-storepass")
                || command.equals("-provider")
                || command.equals("-needs-client-auth")
                || command.equals("-location")
                || command.equals("-oldLocation")
                || command.equals("-newLocation")
                || command.equals("-pooledLocation")
                || command.equals("-url")
                || command.equals("-jar")
                || command.equals("-xaLocation")
                || command.equals("-ejbLocation")
                || command.equals("-username")
                || command.equals("-password")
                || command.equals("-connectionDriver")
                || command.equals("-sourceLocation")
                || command.equals("-xaSourceLocation")
                || command.equals("-className")) {
                // OK 
            } else {
                // Any switch outside the list fails with code 10 before its value is read.
                throw new AdminCommandException("Unknown switch: " 
                                                + command, 
                                                10);
            }

            if (varName.equals("port")
                || varName.equals("oldPort") 
                || varName.equals("newPort")) {
                // do a sanity check of the port number
                param = getNextArgument(args, 
                                        "argument following " + command);
                // parsePort returns -1 for text that is not an integer, so every negative result
                // fails with code 12, whether it came from bad text or a typed negative number.
                // For example, "8080" is stored as Integer 8080, while "80a" fails.
                int port = parsePort(param);
                if (port < 0) {
                    throw new AdminCommandException("invalid port format :" 
                                                    + param, 
                                                    12);
                }
                value = new Integer(port);
                paramMap.put(varName, value);
                continue; // while (!args.isEmpty())
            } 

            if (varName.equals("host")
                || varName.equals("oldHost") 
                || varName.equals("newHost")) {
                param = getNextArgument(args, 
                                        "argument following " + command);
                value = AdminCommandUtils.parseHostName(param);
                paramMap.put(varName, value);
                continue; // while (!args.isEmpty())
            }

            if (varName.equals("jar")) {
                // The whole file is read into memory and stored as bytes under "jar", with its
                // bare name under "jarName"; a read failure gives code 13.
                File jarFile = new File(getNextArgument(args, "filename for -jar"));
                byte[] data = null;
                try {
                    data = IOUtils.getContent(jarFile);
                } catch (Exception e) {
                    throw new AdminCommandException(e, "Unable to read file "+jarFile.getPath(), 13);
                }
                paramMap.put(JAR, data);
                paramMap.put(JARNAME, jarFile.getName());
                continue; // while (!args.isEmpty())
            }

            if (varName.equals("secure") || varName.equals("needs-client-auth")) {
                param = getNextArgument(args, "argument following " + command);
                if (param == null) {
                    value = "true";
                } else {
                    // Only "true" or "false", in any letter case, are accepted, and they are kept
                    // as typed; anything else fails with code 14.
                    if ("true".equalsIgnoreCase(param) || 
                        "false".equalsIgnoreCase(param)) {
                        value = param;
                    } else {
                        throw new AdminCommandException("Invalid " + varName
                                                        + " value (true/false only)", 
                                                        14);
                    }
                }
            } else {
                // just treat string
                value = getNextArgument(args, 
                                        "argument following " + command);
            }
            // Every other switch keeps its next argument as a plain string.
            paramMap.put(varName, value);
        }

        return paramMap;
    }
    
    /**
     * The value is trimmed only for the emptiness test; a non-empty name comes back unchanged,
     * including any surrounding spaces.
     */
    public static String parseHostName(String hostName) {
        if((hostName == null) || (hostName.trim().length() == 0))
            hostName = "[ALL]";
        
        if(hostName.equalsIgnoreCase("[ALL]"))
            return ALLHOST;
        
        return hostName;
    }
    
    public static int parsePort(String port) {
        try {
            return Integer.parseInt(port);
        } catch (Exception e) {
            // ignore. we will return a -1, indicating the format is
            // wrong.
        }
        // Integer.parseInt throws for null, empty or non-numeric text, and each of those cases
        // ends here.
        return -1;
    }
}
