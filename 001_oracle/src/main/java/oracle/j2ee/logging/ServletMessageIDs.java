package oracle.j2ee.logging;

/**
 * This interface specifies a set of message IDs for messages specific to the web container.
 */
public interface ServletMessageIDs {

		/**
		 * This is the only web container key. Its number starts at 00001.
		 */
		public static final String KEY_EXCEPTION = "J2EE SRVLT-00001";

}
