/*
 * Declares an empty public class with no fields or methods.
 */
package oracle.oc4j.network;

public class ServerSocketReadHandlerCollection
{
}
