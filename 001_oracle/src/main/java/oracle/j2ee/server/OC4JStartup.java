/*
 * Declares two deploy hooks that receive a Hashtable and naming Context.
 */
package oracle.j2ee.server;

import java.util.Hashtable;

import javax.naming.Context;

public interface OC4JStartup {

	String preDeploy(Hashtable h, Context ctx) throws Exception;

	String postDeploy(Hashtable h, Context ctx) throws Exception;

}
