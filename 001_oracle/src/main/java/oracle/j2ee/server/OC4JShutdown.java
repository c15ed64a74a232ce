/*
 * Declares two undeploy hooks that receive a Hashtable and naming Context.
 */
package oracle.j2ee.server;

import java.util.Hashtable;

import javax.naming.Context;

public interface OC4JShutdown {

	String preUndeploy(Hashtable h, Context ctx) throws Exception;

	String postUndeploy(Hashtable h, Context ctx) throws Exception;

}
