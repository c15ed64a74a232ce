/*
 * Store that records nothing: every logging and state hook returns without doing anything,
 * recovery finds no transactions, and there is no location.
 */
package oracle.as.j2ee.transaction.tpc;

import java.util.LinkedList;
import java.util.List;

import javax.transaction.xa.Xid;

public class NullStore extends Store {
  public NullStore(String serverId) {
    super(serverId);
  }

  protected void noteTransaction(GlobalTransaction transaction, int newState) throws StoreException {
    // ignore
  }

  public void noteState(GlobalTransaction transaction, int newState) throws StoreException {
    // ignore
  }

  public void noteForget(GlobalTransaction transaction) throws StoreException {
    // ignore
  }

  public void startLogging() throws StoreException {
    // ignore
  }

  public void stopLogging() throws StoreException {
    // ignore
  }
  
  /**
   * Returns a new empty list on each call, so callers may change it.
   */
  public List recover() throws StoreException {
    return new LinkedList();
  }

  /**
   * Null here means no record exists for the given Xid.
   */
  public GlobalTransaction recover(Xid xid) throws StoreException {
    return null;
  }
  
  public String getLocation() {
    return null;
  }
}
