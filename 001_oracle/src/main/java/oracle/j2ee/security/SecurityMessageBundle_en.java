/*
 * Supplies English text by inheriting everything from SecurityMessageBundle and adding nothing.
 */
package oracle.j2ee.security;

public class SecurityMessageBundle_en extends SecurityMessageBundle {}
