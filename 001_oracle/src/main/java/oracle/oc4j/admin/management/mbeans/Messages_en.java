package oracle.oc4j.admin.management.mbeans;

/**
 * Messages_en class - American English messages
 */
public class Messages_en extends Messages
{
    //the contents is in Messages.java
    //please put either English (or base locale messages) here
    //and localized messages into language dependent directories.
    
}
