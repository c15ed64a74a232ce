/*
 * User-defined invalidation event, built with publisher id 0 and type k_user.
 */
package oracle.ias.container.event.broker;

public class UserIEvent extends InvalidationEvent{

    protected UserIEvent(){

	super(0);
	setType(k_user);
    }
}
