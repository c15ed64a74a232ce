/*
 * Finds OC4J processes through the OPMN query API and acts on them. getOc4jServers asks an OPMN at
 * a given host and port for the live OC4J processes of one named instance. It turns their matching
 * connections into ServerIdentification entries. The other lookups query the OPMN found under
 * oracle.home. getOrmiPortForOc4jProcess chains getOc4jProcess with the rmi-connection search, and
 * stopOc4j finds a process by unique id and stops it.
 */
package com.dorbevel.util;

import com.dorbevel.server.cluster.ServerIdentification;

import java.util.ArrayList;
import java.util.List;

import oracle.ias.opmn.optic.OpmnConn;
import oracle.ias.opmn.optic.OpmnProcess;
import oracle.ias.opmn.optic.OpmnQuery;
import oracle.ias.opmn.optic.OpticException;

public class OpmnHelper
{
    public static final String RMI_CONN_TYPE = "rmi";
    public static final String IIOP_CONN_TYPE = "iiop";
    /**
     * Read once at class initialization and passed to OpmnQuery to locate the local OPMN, so
     * changing the property later has no effect.
     */
    private static final String ORACLE_HOME = System.getProperty("oracle.home");
    private static final String _query = "/dump?type=dms&dmsarg=[nountype=opmn_ias_instance&format=xml]";
    /**
     * Set by the static block from opmn.query.debug; when true, getOc4jServers prints each process
     * it receives. Being public and non-final, it can also be switched at run time.
     */
    public static boolean _debug;

    /**
     * Adds one entry per matching connection, so a process with two connections of the requested
     * type yields two entries; the third ServerIdentification argument is always -1. An
     * OpticException is printed rather than thrown, and the entries gathered so far are returned,
     * which is an empty array if the query itself failed.
     */
    public static synchronized ServerIdentification[] getOc4jServers(String opmnHost, int opmnPort, String oc4jInstanceName, String connectionType)
    {
        ArrayList list = new ArrayList();
        try
        {
            List procList = OpmnQuery.getProc(opmnHost, opmnPort, "/dump?type=dms&dmsarg=[nountype=opmn_ias_instance&format=xml]");
            for (int i=0; i < procList.size(); i++)
            {
                OpmnProcess p = (OpmnProcess) procList.get(i);
                if (_debug)
                {
                    System.out.println(
                        new StringBuffer().append("OpmnProcess[").append(
                            i).append(
                            "]: ").append(
                            p).toString());
                }
                // Keeps only processes whose type is OC4J, whose status is Alive and whose
                // process-type name equals oc4jInstanceName, each compared ignoring case.
                if (
                    p.getType().equalsIgnoreCase("OC4J") &&
                    p.getStatus().equalsIgnoreCase("Alive") &&
                    p.getProcessTypeName().equalsIgnoreCase(oc4jInstanceName)
)
                {
                    List portList = p.getConnList();
                    for (int j = 0; j < portList.size(); j++)
                    {
                        OpmnConn oc = (OpmnConn)portList.get(j);
                        if (oc.getType().equalsIgnoreCase(connectionType))
                        {
                            // Ports arrive as strings; a non-numeric one makes Integer.parseInt
                            // throw NumberFormatException, which the catch below does not handle.
                            list.add(new ServerIdentification(oc.getHost(), Integer.parseInt(oc.getPort()), -1L ));
                        }
                    }
                }
            }
        }
        catch (OpticException oe)
        {
            System.err.println("Error: " + oe.getMessage());
        }
        return (ServerIdentification[]) list.toArray(new ServerIdentification[list.size()]);
    }

    public static int getOrmiPortForOc4jProcess(String processId) throws OpmnException
    {
        return getOrmiPortForProcess(getOc4jProcess(processId));
    }

    /**
     * Returns the first OC4J process whose index in its set equals processId exactly. A null list,
     * a query failure or no match each end in OpmnException, with the query failure wrapped as the
     * cause.
     */
    public static OpmnProcess getOc4jProcess(String processId) throws OpmnException
    {
        try
        {
            List procList = OpmnQuery.getProc(ORACLE_HOME, _query);
            if(procList == null)
            {
                throw new OpmnException("Candidate process list is null");
            }
            
            for(int procIndx = 0; procIndx < procList.size(); procIndx++)
            {
                OpmnProcess proc = (OpmnProcess) procList.get(procIndx);
                if(proc.getType().equalsIgnoreCase("OC4J") && proc.getIndexInSet().equals(processId))
                {
                    return proc;
                }
            }
        }
        catch(OpticException e)
        {
            throw new OpmnException("Unable to obtain OC4J process for id: " + processId + " due to an exception", e);
        }
        throw new OpmnException("No matching process");
    }
    
    
    /**
     * Asks the OPMN under oracle.home to stop the OC4J process with the given OPMN unique id (the
     * oracle.ons.uid OPMN passed to it). A failed query, or no such process, throws OpmnException.
     */
    public static void stopOc4j(String uid) throws OpmnException
    {
        try
        {
            List procList = OpmnQuery.getProc(ORACLE_HOME, _query);
            // A null process list skips the loop and falls through to the no-match exception
            // below.
            for(int procIndx = 0; procList != null && procIndx < procList.size(); procIndx++)
            {
                OpmnProcess proc = (OpmnProcess) procList.get(procIndx);
                if(proc.getType().equalsIgnoreCase("OC4J") && uid.equals(proc.getUid()))
                {
                    // Returns right after the first match, so only one process is stopped.
                    proc.stop(null);
                    return;
                }
            }
        }
        catch(OpticException e)
        {
            throw new OpmnException("Unable to stop OC4J process " + uid + " due to an exception", e);
        }
        throw new OpmnException("No matching process");
    }

    /**
     * Returns the port of the first connection whose type is rmi, ignoring case; iiop and other
     * connections are skipped.
     */
    private static int getOrmiPortForProcess(final OpmnProcess proc) throws OpmnException
    {
        final List ports = proc.getConnList();
        for(int portIndx = 0; portIndx < ports.size(); portIndx++)
        {
            OpmnConn oc = (OpmnConn) ports.get(portIndx);
            if(RMI_CONN_TYPE.equalsIgnoreCase(oc.getType()))
            {
                return Integer.parseInt(oc.getPort());
            }
        }
        throw new OpmnException("Unable to obtain ORMI port for OC4J process");
    }
    
    /**
     * Runs at class initialization; any value other than true, in any case, leaves debug output
     * off.
     */
    static 
    {
        String debug = System.getProperty("opmn.query.debug","false");
        _debug = debug.equalsIgnoreCase("true");
    }

}
