/*
 * Holds the default English texts for tracing how a bean method's user interceptors are gathered
 * and how its runtime interceptor binding object is built. Keys 100001 to 100005 bracket the
 * gathering of default, class and method interceptors. Keys 100006 to 100009 bracket the building
 * step, in which binding definitions are either added to or override the binding object.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBInterceptorMessageBundle extends LogMessageBundle implements EJBMessageIDs {
	/**
	 * In every row, {0} is the bean, {1} is the method and {2} is the interceptor list or binding
	 * definition. Because the slots are not in reading order, 100001 with the arguments
	 * ("CartBean", "checkout") reads "Start getting user interceptors for method: checkout of
	 * bean: CartBean."
	 */
	private static final Object[][] CONTENTS = new Object[][] {
			{ "J2EE EJB-100001", 
			"Start getting user interceptors for method: {1} of bean: {0}."},
			{ "J2EE EJB-100002", 
			"The user interceptors for method: {1} of bean: {0} include default interceptors {2}."},
			{ "J2EE EJB-100003", 
			"The user interceptors for method: {1} of bean: {0} include class interceptors {2}."},
			{ "J2EE EJB-100004", 
			"The user interceptors for method: {1} of bean: {0} include method interceptors {2}."},
			{ "J2EE EJB-100005", 
			"Finished getting user interceptors for method: {1} of bean: {0}."},
			{ "J2EE EJB-100006", 
			"Start building a runtime interceptor binding object for method: {1} of bean: {0}."},
			{ "J2EE EJB-100007", 
			"Augment the binding definition: {2} to the runtime interceptor binding object of the method: {1} of bean: {0}."},
			{ "J2EE EJB-100008", 
			"Override the runtime interceptor binding object of the method: {1} of bean: {0} with the binding definition: {2}."},
			{ "J2EE EJB-100009", 
			"Finished building a runtime interceptor binding object for method: {1} of bean: {0}."}
	};

	/**
	 * Returns the static table itself, so the locale variants that extend this class inherit these
	 * texts unless they override this method.
	 */
	protected Object[][] getContents() {
		return CONTENTS;
	}
}
