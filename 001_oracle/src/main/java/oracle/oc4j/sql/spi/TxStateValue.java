/*
 * Defines the fixed set of transaction states used by TxState, each with a table column index and
 * a display name used in error messages.
 */
package oracle.oc4j.sql.spi;

class TxStateValue
{
  static final TxStateValue ERROR_ST = new TxStateValue(-1,"error");

  static final TxStateValue INITIAL_ST = new TxStateValue(0,"initial");

  static final TxStateValue ACTIVE_ST = new TxStateValue(1,"active");
  static final TxStateValue IDLE_ST = new TxStateValue(2,"idle");
  static final TxStateValue SUSPENDED_ST = new TxStateValue(3,"suspended");
  static final TxStateValue PREPARED_ST = new TxStateValue(4,"prepared");

  static final TxStateValue ACTIVE_LOCAL_ST = new TxStateValue(5,"active local");

  private int    m_index;
  private String m_stateName;

  /**
   * The constructor is private, so the seven constants are the only instances and are compared by
   * identity. Indices 0 to 5 match TxState's table columns, and ERROR_ST's -1 never indexes it.
   */
  private TxStateValue(int index, String stateName)
  {
    m_index = index;
    m_stateName = stateName;
  }

  public int getIndex()
  {
    return m_index;
  }

  public String toString()
  {
    return m_stateName;
  }

}
