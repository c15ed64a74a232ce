/*
 * Declares a subclass of Messages with an empty body, so it inherits everything unchanged.
 */
package oracle.oc4j.admin;

public class Messages_en extends Messages
{

}
