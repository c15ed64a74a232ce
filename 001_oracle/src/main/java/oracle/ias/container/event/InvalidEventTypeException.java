package oracle.ias.container.event;

/**
 * Exceptions of this type are used when an invalid event type
 * is used for a subscription.
 *
 */
public class InvalidEventTypeException extends Exception {
}
