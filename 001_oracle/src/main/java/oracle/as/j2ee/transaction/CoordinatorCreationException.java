/*
 * Checked exception with an optional message; both constructors only delegate to Exception.
 */
package oracle.as.j2ee.transaction;

public class CoordinatorCreationException extends java.lang.Exception {
  public CoordinatorCreationException() {
    super();
  }
  public CoordinatorCreationException(String message) {
    super(message);
  }
}
