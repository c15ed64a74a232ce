package oracle.ias.container.persistence;

/**
 * Failure of an internal persistence manager (session, table or data source problems).
 * Unchecked, so it passes through the persistence calls that do not declare it.
 */
public class InternalPersistenceException extends RuntimeException {

	public InternalPersistenceException(String message) {
		super(message);
	}

	public InternalPersistenceException(String message, Throwable cause) {
		super(message, cause);
	}
}
