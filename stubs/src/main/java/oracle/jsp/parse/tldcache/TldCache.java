/*
 * Stand-in for the JSP engine's tag library descriptor cache (oracle.jsp), written from the
 * calls in this program. The program only passes it around as a type (HttpApplicationConfig,
 * HttpApplicationReference) and calls none of its members; the JSP engine that would fill it is
 * loaded by class name and is not part of this build.
 */
package oracle.jsp.parse.tldcache;

/** The parsed tag library descriptors of a server or of one web application. */
public class TldCache
{
}
