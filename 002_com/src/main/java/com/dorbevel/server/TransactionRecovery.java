/*
 * Resolves in-doubt XA branches after an abrupt shutdown. readLog loads the transaction log and
 * leaves in committingTransactions each global id that has a commit start but no commit end.
 * recover then walks the default application and every configured application, opens one XA
 * connection per eligible XADataSource and scans its resource. Each branch whose global id begins
 * with this server's id is committed if it was committing and rolled back otherwise, and the
 * outcomes are collected in two sets for a summary line.
 */
package com.dorbevel.server;

import com.dorbevel.util.ByteString;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.naming.NamingException;
import javax.sql.XAConnection;
import javax.sql.XADataSource;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class TransactionRecovery {

  /**
   * Record codes in the log read by readLog; each code is a single byte.
   */
  public final static byte LOG_END      = 0;
  public final static byte COMMIT_START = 1;
  public final static byte COMMIT_END   = 2;

  /**
   * Global ids seen with COMMIT_START and no later COMMIT_END; recovery commits these branches.
   */
  private Set              committingTransactions   = new HashSet();
  /**
   * Global ids that recovery committed or rolled back; because these are sets, several branches of
   * one global id count once in the summary.
   */
  private Set              reallyCommittedTransactions = new HashSet();
  private Set              rolledBackTransactions      = new HashSet();
  private ApplicationServer server;
  private ByteString serverID;
  
  public TransactionRecovery(ApplicationServer server) {
      this.server = server;  
      // The node id is stored low byte first in 8 bytes. Example: node id 258 (0x0102) gives 02 01
      // 00 00 00 00 00 00.
      byte[] b=new byte[8];
      long v = server.getConfig().getNodeID();
      for(int i=0;i<b.length;i++) {
          b[i]=(byte)(v & 0xff);
          v = v>>8;
      }
      serverID = new ByteString(b);
  }
  
  public void readLog(InputStream i) throws IOException
  {
    DataInputStream in = new DataInputStream(i);

    // Layout: a short length and the bytes of an id that replaces serverID, then records of one
    // command byte until a LOG_END byte; COMMIT_START and COMMIT_END are each followed by a short
    // length and the global id bytes.
    short  clusterIDLen = in.readShort();
    byte[] clusterIDBytes = new byte[clusterIDLen];
    in.readFully(clusterIDBytes);
    serverID = new ByteString(clusterIDBytes);

    for (;;) {
      // read() returns -1 at end of stream, which matches no code, so a log without LOG_END, or
      // with any unknown byte, ends in the corrupt-log IOException.
      int command = in.read();
      if (command == LOG_END) {
        break;
      } else if (command == COMMIT_START || command == COMMIT_END) {
        short length = in.readShort();
        byte[] xidBytes = new byte[length];
        in.readFully(xidBytes);
        ByteString xid = new ByteString(xidBytes);

        if (command == COMMIT_START) {
          committingTransactions.add(xid);
        } else {
          committingTransactions.remove(xid);
        }
      } else {
        throw new IOException("Corrupt transaction log file");
      }
    }
    in.close();
  }

  public void recover() {
      // Procedure 1 recovers at once, 2 asks on standard input, 3 skips recovery, and any other
      // value recovers without a message.
      switch(server.getConfig().getRecoveryProcedure()) {
        case 1:
            log("Forced or abrupt (crash etc) server shutdown detected, starting recovery process...");
            break;
        case 2:
            log("Forced or abrupt (crash etc) server shutdown detected, do you want to perform recovery? (y/n)");
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
                String answer = reader.readLine();
                // Only y or yes, in any case, continues; other text or end of input skips
                // recovery. An IOException while reading falls through, and recovery goes ahead.
                if(answer != null && (answer.equalsIgnoreCase("y") || answer.equalsIgnoreCase("yes"))) {
                    log("Starting recovery process...");
                } else {
                    log("Omitting recovery process...");
                    return;
                }
            } catch (IOException e) {
            }
            break;
        case 3:
            log("Forced or abrupt (crash etc) server shutdown detected, recovery ignored due to transaction-recovery setting (see server.xml)...");
            return;            
      }

      try {
        // The default application is handled first, in its own try block, so a failure there does
        // not stop the configured applications.
        recover(server.getConfig().getDefaultApplicationConfig().getName(),
            server.getConfig().getDefaultApplicationConfig());
       } catch (InstantiationException ie) {
         log("Warning: Error reading global application config during recovery: " + ie.getMessage());
       }
       try {
        List c= server.getConfig().getApplicationConfigs();
        for (Iterator i = c.iterator(); i.hasNext();) {
              ApplicationConfigReference ref = (ApplicationConfigReference)i.next();
              recover(ref.getName(), ref.getConfig());
        }
       } catch (InstantiationException ie) {
           log("Warning: Error reading application configs during recovery: " + ie.getMessage());
       }
        log("Recovery completed, " + reallyCommittedTransactions.size() + " connections committed and " + rolledBackTransactions.size() + " rolled back...");
    }

  public void recover(String name, ApplicationConfig config) {
      try {
        for (Iterator i = config.getDataSourceConfigs().iterator(); i.hasNext();) {
          DataSourceConfig dsConfig = (DataSourceConfig) i.next();
          String dsClassname = dsConfig.getClassName();

          // Data sources skipped during recovery
          if (dsClassname.equals("com.dorbevel.sql.DriverManagerDataSource") ||
              dsClassname.equals("com.dorbevel.sql.ConnectionDataSource") ||
              dsClassname.equals("com.dorbevel.sql.DriverManagerXADataSource")||
              dsClassname.equals("com.dorbevel.sql.OrionCMTDataSource") ||
              dsClassname.equals("com.dorbevel.sql.OrionPooledDataSource") )
          {
            continue;
          }

          try {
              
              // The data source is looked up by its configured location in the application's
              // naming context; a failed lookup is logged and the loop moves to the next data
              // source.
              Object ds = server.getApplication(name, null).getContext().lookup(dsConfig.getLocation());

            // Only XADataSource results are scanned; other objects found at the location are
            // passed over.
            if (ds instanceof XADataSource) {
              // handling XADataSource
              XADataSource xDS = (XADataSource) ds;

              try {
                XAConnection xConn = xDS.getXAConnection();
                try {
                  XAResource resource = xConn.getXAResource();
                  processResource(resource,
                                  "XADataSource " + dsConfig.getDisplayName());
                } finally {
                  // The XA connection is closed even when the scan throws.
                  xConn.close();
                }
              } catch (SQLException sqlExc) {
                log("Error getting XAConnection for XADataSource " + dsConfig.getDisplayName(), sqlExc);
              }
            }


          } catch (NamingException e) {
              log("Error looking up DataSource " + dsConfig.getDisplayName() + " during recovery", e);
          }
        }
      } catch (InstantiationException ie) {
          log("Warning, error getting DataSources for application + " + name + " during recovery: " + ie.getMessage());
      }
    }

  public void processResource(XAResource resource, String name) {

    log("Investingating resource '" + name + "' for recovery...");

    // The first recover call starts a scan with TMSTARTRSCAN; later calls continue it with
    // TMNOFLAGS until one returns no xids or fails.
    for (boolean first = true;; first = false) {
      Xid[] xids;
      try {
        xids = resource.recover(first ? XAResource.TMSTARTRSCAN : XAResource.TMNOFLAGS);
      } catch (XAException exc) {
        // Stop scanning this resource if the scan fails
        log("Error during resource '" + name + "' transaction recovery scan", exc);
        break;
      }
      if (xids.length == 0) {
        break;
      }

      for (int count = 0; count < xids.length; count++) {
        processXid(name, resource, xids[count]);
      }
    }

    try {
      // The scan is ended with TMENDRSCAN even after a failed scan call.
      resource.recover(XAResource.TMENDRSCAN);
    } catch (XAException exc) {
      log("Error post resource '" + name + "' transaction recovery", exc);
    }
  }

  public void processXid(String name, XAResource resource, Xid xid) {
      
   ByteString xidString = new ByteString(xid.getGlobalTransactionId());
   
   // Only branches whose global id begins with this server's id bytes are handled; others are left
   // untouched.
   if(! xidString.startsWith(serverID)) {
       // Transaction was not started by this server
       return;
   }

    boolean isCommitting = committingTransactions.contains(xidString);

    if (isCommitting) {
      try {
        // onePhase is false, so this is the second phase for a branch the resource reported in its
        // recovery scan.
        resource.commit(xid, false);
        log("Committed resource " + resource + " in transaction " + getIDString(xid.getGlobalTransactionId(), xid.getBranchQualifier()));
        reallyCommittedTransactions.add(xidString);
      } catch (Throwable t) {
        log("Error committing resource '" + name + "' during recovery", t);
      }
    } else {
      try {
        try {
          resource.forget(xid);
        } catch (XAException ignored) {
          // Branch was not heuristically completed; nothing to forget
        }
        // A rollback failure is only logged, and the next xid is still processed.
        resource.rollback(xid);
        log("Rolled back resource '" + name + "' in transaction " + getIDString(xid.getGlobalTransactionId(), xid.getBranchQualifier()));
        rolledBackTransactions.add(xidString);
      } catch (Throwable t) {
        log("Error rolling back resource " + resource + " during recovery", t);
      }
    }
  }

  public void log(String message) {
    log(message, null);
  }

  public void log(String message, Throwable t) {
    // Each message goes to the server log and to standard error, with a stack trace when a
    // throwable is given.
    server.log(message, t);
    System.err.println(message);
    if (t != null) {
      t.printStackTrace();
    }
  }

  public static String getIDString(byte[] gtxnid, byte[] bq) {
    // Builds the printable id through ApplicationServerTransactionID from the global id and branch
    // qualifier.
    return new ApplicationServerTransactionID(4660, gtxnid, bq).getIDString();
  }
}
