/*
 * Defines a fixed set of transaction actions as constants, each with an index from 0 to 14 and a
 * readable label. The constructor is private, so these fifteen objects are the only instances and
 * can be compared by reference. getIndex returns the number and toString returns the label.
 */
package oracle.oc4j.sql.spi;

class TxAction {
  
  private int m_index;
  
  private String m_valueName;
  
  static final TxAction START_JOIN = new TxAction(0, "start(join)");

  static final TxAction START_RESUME = new TxAction(1, "start(resume)");

  static final TxAction START_NOFLAGS = new TxAction(2, "start(noflags)");

  static final TxAction END_FAIL = new TxAction(3, "end(fail)");

  static final TxAction END_SUSPEND = new TxAction(4, "end(suspend)");

  static final TxAction END_SUCCESS = new TxAction(5, "end(success)");

  static final TxAction FORGET = new TxAction(6, "forget");

  static final TxAction PREPARE = new TxAction(7, "prepare");

  static final TxAction PREPARE_RDONLY = new TxAction(8, "prepare read only");

  static final TxAction COMMIT_1PC = new TxAction(9, "commit 1pc");

  static final TxAction COMMIT_2PC = new TxAction(10, "commit 2pc");

  static final TxAction ROLLBACK = new TxAction(11, "rollback");

  static final TxAction BEGIN_LOCAL = new TxAction(12, "begin local");

  static final TxAction COMMIT_LOCAL = new TxAction(13, "commit local");
  
  static final TxAction ROLLBACK_LOCAL = new TxAction(14, "rollback local");

  /**
   * Each index is unique and equals the constant's position in declaration order; for example,
   * BEGIN_LOCAL is 12.
   */
  private TxAction(int index, String valueName) {
    m_index = index;
    m_valueName = valueName;
  }
  
  public int getIndex() {
    return m_index;
  }
  
  public String toString() {
    return m_valueName;
  }

}
