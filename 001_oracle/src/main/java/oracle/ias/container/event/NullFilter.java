/*
 * Accepts every event; the event service recognises this class and skips calling apply.
 */
package oracle.ias.container.event;

public final class NullFilter implements Filter {

  public final boolean apply(Event event) {
    return true;
  }

  private static final NullFilter m_instance = new NullFilter();

  public static final NullFilter instance() {
    return m_instance;
  }
}
