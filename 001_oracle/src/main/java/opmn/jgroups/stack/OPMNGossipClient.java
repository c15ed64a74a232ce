/*
 * Queries the local OPMN for its processes and turns each JGroups-described connection of every
 * alive process of the configured type into a JGroups IpAddress, appending it to a caller-supplied
 * map keyed by connection type. The static initializer builds the query object and the query
 * string once from the oracle.home property; if that property is missing, both stay null and every
 * lookup only logs and returns. getMembers delegates to _getMembers, which fills the map in place
 * and reports OPTIC and host-resolution failures only through the log.
 */
package opmn.jgroups.stack;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.ias.opmn.optic.OpmnConn;
import oracle.ias.opmn.optic.OpmnHostPort;
import oracle.ias.opmn.optic.OpmnProcess;
import oracle.ias.opmn.optic.OpmnQuery;
import oracle.ias.opmn.optic.OpticBadConnectException;
import oracle.ias.opmn.optic.OpticBadRequestException;
import oracle.ias.opmn.optic.OpticBadResponseException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jgroups.stack.IpAddress;

/**
 * Looks up the JGroups ports of the live OC4J processes known to the local
 * OPMN and collects them as peer addresses, grouped by port type.
 */
public class OPMNGossipClient {
  /**
   * A connection is used only when its description equals this value exactly, and its process must
   * also match the type and status below; all three checks use case-sensitive equals.
   */
  private static final String JGPORTDESC = "jgroup";
  private static final String JGPROCTYPE = "OC4J";
  private static final String JGPROCSTATUS = "Alive";

  protected static Log log = LogFactory.getLog(OPMNGossipClient.class);

  /** Used internally to query OPMN through OPTIC */
  private static OpmnQuery opmnQueryObj ;

  /**
   * Built once as a DMS query for the cluster entry and reused by every lookup.
   */
  private static String opmnQueryStr;
    
  static {
    String oraHome = System.getProperty("oracle.home");
    if(oraHome==null) {
      if(log.isErrorEnabled()) {
        log.error("OPMNGossipClient: Cannot query OPMN because " +
                  "oracle.home system property is not set.");
      }
    } else {
      opmnQueryObj = new OpmnQuery(null, 0, OpmnHostPort.LOCAL, oraHome);
      opmnQueryStr = OpmnQuery.buildDmsQuery("cluster", null, null);
    }
  }

  public static void getMembers(Map clusterGrpMbrsMap) {
    _getMembers(clusterGrpMbrsMap);
  }

  /**
   * The map is changed in place and never cleared, so a peer reported on two calls with the same
   * map appears twice in its vector. If an exception occurs midway, the entries already added stay
   * and the rest of the scan is skipped.
   */
  static void _getMembers(Map clusterGrpMbrsMap) {
    if(log.isTraceEnabled()) {
      log.trace("OPMNGossipClient: Looking for peers from OPMN. ");
    }
    List opmnProcList = null;
    try {
      if(opmnQueryObj==null) {
          log.error("OPMNGossipClient: Cannot query OPMN via OPTIC because " +
                    "oracle.home system property is not set");
          return;
      }
      log.debug("OPMNGOSSIPCLIENT: Before opmnQueryObj.getProc at: " + System.currentTimeMillis());
      opmnProcList = opmnQueryObj.getProc(opmnQueryStr);
      log.debug("OPMNGOSSIPCLIENT: After opmnQueryObj.getProc at: " + System.currentTimeMillis());
      for (int i = 0; i < opmnProcList.size(); i++) {
        OpmnProcess process = (OpmnProcess)opmnProcList.get(i);
        if (!process.getType().equals(JGPROCTYPE) || !process.getStatus().equals(JGPROCSTATUS)) {
            continue;
        }
        List procConnList = process.getConnList();
        for (int j = 0; j < procConnList.size(); j++) {
                            
          OpmnConn procConn = (OpmnConn)procConnList.get(j);

          String connDesc = procConn.getDesc();
          String connHost = procConn.getHost();
          String connPort = procConn.getPort();
          String connType = procConn.getType();
                            
          if (connDesc != null && connDesc.equals(JGPORTDESC)) {
             // A JGroups port without a type has no key to be filed under, so it is logged and
             // skipped.
             if(connType == null) {
                if(log.isErrorEnabled()) {
                  log.error("OPMNGossipClient: A JGroup port does not have " +
                            "a type in the DMS output! ");
                }
                continue;
             }    
                    
             if(connHost != null && connPort != null) {
                InetAddress connHostAddr = InetAddress.getByName(connHost);
                // Integer.decode also accepts hex and octal forms, so "7800" gives 7800 while
                // "010" gives 8.
                int connPortVal = Integer.decode(connPort).intValue();
                IpAddress peerAddress = new IpAddress(connHostAddr, connPortVal);

                // Existing values must be Vectors, and a missing key gets a new Vector; put then
                // stores it. For example, two alive processes that each report one typed JGroups
                // port of type T leave T mapped to a two-element vector.
                Vector groupList = (Vector)clusterGrpMbrsMap.get(connType);
                if (groupList == null) {
                  groupList = new Vector();
                }
                groupList.addElement(peerAddress);
                    
                clusterGrpMbrsMap.put(connType, groupList);
            } else {
                log.error("OPMNGossipClient: The OpmnProcess object did " +
                          "not have host and port information" );
            }
          }
         }
        }
         
       } catch (OpticBadResponseException e) {
            log.error("OPMNGossipClient: Got an OpticBadResponseException.\n" +
                      e.getMessage() +
                      "\n" +
                      e.getStackTrace());
        } catch (OpticBadConnectException e) {
            log.error("OPMNGossipClient: Got an OpticBadConnectException.\n" +
                     e.getMessage() +
                     "\n" +
                     e.getStackTrace());
        } catch (OpticBadRequestException e) {
            log.error("OPMNGossipClient: Got an OpticBadRequestException.\n" +
                     e.getMessage() +
                     "\n" +
                     e.getStackTrace());
        } catch (UnknownHostException uHE) {
            log.error("OPMNGossipClient: Got an UnknownHostException.\n " +
                     uHE.getMessage() +
                     "\n" +
                     uHE.getStackTrace());
        }
    }
}
