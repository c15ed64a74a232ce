/*
 * Defines integer codes for transaction states and translates them into display names and JTA
 * Status codes, and JTA codes back into states. The codes run from ACTIVE (0) to UNKNOWN (17), and
 * MAX marks INVALID (16) as the last valid one. convertToJTAStatus folds several states into one
 * JTA status, and convertFromJTAStatus maps each status back to a single representative state, so
 * a round trip can change the state. toString, jtaStatusToString and convertToJTAStatus fall back
 * to an unknown value for unrecognized input, whereas convertFromJTAStatus throws.
 */
package oracle.as.j2ee.transaction;

import javax.transaction.Status;

/**
 * Provides constants to represent the possible transaction states.
 * Also provides a function to convert a transaction state to a JTA status.
 */


public class TransactionState
{
    /**
     * Each value is a case label in convertToJTAStatus, so two constants with the same number
     * would not compile; a new state needs a fresh number and a case in each state switch below.
     */
    public static final int ACTIVE = 0;
    public static final int READ_ONLY = 1;
    public static final int ROLLBACK_ONLY = 2;
    public static final int ROLLINGBACK = 3;

    public static final int COMMIT1 = 4;
    public static final int COMMITTING = 5;
    public static final int PREPARING = 6;
    public static final int HEURISTIC_COMMITTING = 7;
    public static final int HEURISTIC_ROLLINGBACK = 8;

    public static final int IN_DOUBT = 9;
    public static final int HEURISTIC_COMMITTED = 10;
    public static final int HEURISTIC_ROLLEDBACK = 11;
    public static final int COMMITTED = 12;
    public static final int ROLLEDBACK = 13;
    public static final int INCONSISTENT = 14;
    public static final int HEURISTIC_INCONSISTENT = 15;
    public static final int INVALID = 16;
    public static final int UNKNOWN = 17;
    /**
     * MAX equals INVALID, so UNKNOWN (17) lies above the valid range; LIMIT equals UNKNOWN's value
     * and, being non-final, can be reassigned within the package.
     */
    public static final int MAX = 16; // the highest number of a valid state
    static int LIMIT = 17;          // a number higher than any valid state

    
    /**
     * Returned by toString; UNKNOWN_STRING is also its result for any code without its own case.
     */
    public static final String ACTIVE_STRING               = "ACTIVE";
    public static final String READ_ONLY_STRING            = "READ ONLY";
    public static final String ROLLBACK_ONLY_STRING        = "ROLLBACK ONLY";
    public static final String ROLLINGBACK_STRING          = "ROLLINGBACK";

    public static final String COMMIT1_STRING              = "ONE PHASE COMMIT";
    public static final String COMMITTING_STRING           = "COMMITTING";
    public static final String PREPARING_STRING            = "PREPARING";
    public static final String HEURISTIC_COMMITTING_STRING = "HEURISTIC COMMITTING";
    public static final String HEURISTIC_ROLLINGBACK_STRING= "HEURISTIC ROLLINGBACK";

    public static final String IN_DOUBT_STRING             = "IN DOUBT";
    public static final String HEURISTIC_COMMITTED_STRING  = "HEURISTIC COMMITTED";
    public static final String HEURISTIC_ROLLEDBACK_STRING = "HEURISTIC ROLLEDBACK";
    public static final String COMMITTED_STRING            = "COMMITTED";
    public static final String ROLLEDBACK_STRING           = "ROLLEDBACK";

    public static final String INCONSISTENT_STRING           = "INCONSISTENT";
    public static final String HEURISTIC_INCONSISTENT_STRING = "HEURISTIC INCONSISTENT";
    public static final String INVALID_STRING                = "INVALID";
    public static final String UNKNOWN_STRING                = "UNKNOWN";

    /**
     * No method in this class returns these; they use underscores, unlike the space-separated
     * names above.
     */
    public static final String RECOVERING_COMMITTING_STRING  = "RECOVERING_COMMITTING";
    public static final String RECOVERING_ROLLINGBACK_STRING = "RECOVERING_ROLLINGBACK";


    /**
     * Names of the JTA Status constants, used only by jtaStatusToString.
     */
    private final static String JTA_STATUS_ACTIVE_STRING =
                                "STATUS_ACTIVE";
    private final static String JTA_STATUS_MARKED_ROLLBACK_STRING =
                                "STATUS_MARKED_ROLLBACK";
    private final static String JTA_STATUS_PREPARED_STRING =
                                "STATUS_PREPARED";
    private final static String JTA_STATUS_COMMITTED_STRING =
                                "STATUS_COMMITTED";
    private final static String JTA_STATUS_ROLLEDBACK_STRING =
                                "STATUS_ROLLEDBACK";
    private final static String JTA_STATUS_NO_TRANSACTION_STRING =
                                "STATUS_NO_TRANSACTION";
    private final static String JTA_STATUS_PREPARING_STRING =
                                "STATUS_PREPARING";
    private final static String JTA_STATUS_COMMITTING_STRING =
                                "STATUS_COMMITTING";
    private final static String JTA_STATUS_ROLLING_BACK_STRING =
                                "STATUS_ROLLING_BACK";
    private final static String JTA_STATUS_UNKNOWN_STRING =
                                "STATUS_UNKNOWN";


    /**
     * Converts a state into a JTA status. This is provided because of the mismatch
     * between the number of states we track and the status implied by JTA.
     */
    public static int convertToJTAStatus(int state) {
        // Several states share one JTA status. For example, COMMIT1 (4), COMMITTING (5) and
        // HEURISTIC_COMMITTING (7) all become STATUS_COMMITTING, so the original state cannot be
        // recovered from the result.
        switch (state) {
        case ACTIVE:
            return javax.transaction.Status.STATUS_ACTIVE;

        case ROLLBACK_ONLY:
            return javax.transaction.Status.STATUS_MARKED_ROLLBACK;

        case ROLLEDBACK:
        case HEURISTIC_ROLLEDBACK:
            return javax.transaction.Status.STATUS_ROLLEDBACK;

        case COMMITTING:
        case COMMIT1:
        case HEURISTIC_COMMITTING:
            return javax.transaction.Status.STATUS_COMMITTING;

        case COMMITTED:
        case HEURISTIC_COMMITTED:
            return javax.transaction.Status.STATUS_COMMITTED;

        case IN_DOUBT:
            return javax.transaction.Status.STATUS_PREPARED;

        case PREPARING:
            return javax.transaction.Status.STATUS_PREPARING;

        case ROLLINGBACK:
        case HEURISTIC_ROLLINGBACK:
            return javax.transaction.Status.STATUS_ROLLING_BACK;

        // READ_ONLY is reported as STATUS_NO_TRANSACTION, and convertFromJTAStatus turns that into
        // UNKNOWN, not READ_ONLY.
        case READ_ONLY:
            return javax.transaction.Status.STATUS_NO_TRANSACTION;


        // The explicit labels list the states that have no JTA equivalent; any other int, such as
        // -1 or 42, also reaches the default and yields STATUS_UNKNOWN.
        case INCONSISTENT:            
        case HEURISTIC_INCONSISTENT:  
        case INVALID:
        case UNKNOWN:
        default:
            return javax.transaction.Status.STATUS_UNKNOWN;
        }
    }

    /**
     * Every path assigns rc, so the result is never null. UNKNOWN (17) has no case of its own but
     * still yields UNKNOWN_STRING through the default.
     */
    public static String toString(int state) {
        String rc = null;
        switch (state) {
        case ACTIVE               :  rc = ACTIVE_STRING; break;
        case READ_ONLY            :  rc = READ_ONLY_STRING; break;
        case ROLLBACK_ONLY        : rc  = ROLLBACK_ONLY_STRING ; break;
        case ROLLINGBACK          :  rc = ROLLINGBACK_STRING; break;
        case COMMIT1              : rc  = COMMIT1_STRING; break;
        case COMMITTING           : rc  = COMMITTING_STRING; break;
        case PREPARING            :  rc = PREPARING_STRING; break;
        case HEURISTIC_COMMITTING : rc  = HEURISTIC_COMMITTING_STRING ; break;
        case HEURISTIC_ROLLINGBACK: rc  = HEURISTIC_ROLLINGBACK_STRING ; break;
        case IN_DOUBT             : rc  = IN_DOUBT_STRING ; break;
        case HEURISTIC_COMMITTED  : rc  = HEURISTIC_COMMITTED_STRING; break;
        case HEURISTIC_ROLLEDBACK : rc  = HEURISTIC_ROLLEDBACK_STRING; break;
        case COMMITTED            :  rc = COMMITTED_STRING; break;
        case ROLLEDBACK           : rc  = ROLLEDBACK_STRING ; break;
        case INCONSISTENT         :  rc = INCONSISTENT_STRING; break;
        case HEURISTIC_INCONSISTENT : rc  = HEURISTIC_INCONSISTENT_STRING ; break;
        case INVALID: rc          = INVALID_STRING; break;
        default: rc               = UNKNOWN_STRING; break;
        }
        return rc;
    }

    /**
     * Codes outside the ten Status constants get the same text as STATUS_UNKNOWN itself.
     */
    public static String jtaStatusToString (int status) {
        String rc = null;
        switch (status) {
        case Status.STATUS_ACTIVE:
            rc = JTA_STATUS_ACTIVE_STRING;
            break;
        case Status.STATUS_MARKED_ROLLBACK:
            rc = JTA_STATUS_MARKED_ROLLBACK_STRING;
            break;
        case Status.STATUS_PREPARED:
            rc = JTA_STATUS_PREPARED_STRING;
            break;
        case Status.STATUS_COMMITTED:
            rc = JTA_STATUS_COMMITTED_STRING;
            break;
        case Status.STATUS_ROLLEDBACK:
            rc = JTA_STATUS_ROLLEDBACK_STRING;
            break;
        case Status.STATUS_UNKNOWN:
            rc = JTA_STATUS_UNKNOWN_STRING;
            break;
        case Status.STATUS_NO_TRANSACTION:
            rc = JTA_STATUS_NO_TRANSACTION_STRING;
            break;
        case Status.STATUS_PREPARING:
            rc = JTA_STATUS_PREPARING_STRING;
            break;
        case Status.STATUS_COMMITTING:
            rc = JTA_STATUS_COMMITTING_STRING;
            break;
        case Status.STATUS_ROLLING_BACK:
            rc = JTA_STATUS_ROLLING_BACK_STRING;
            break;
        default: 
            rc = JTA_STATUS_UNKNOWN_STRING;
            break;
        }

        return rc;
    }

    /**
     * Converts a JTA status into a state. This is provided because of the mismatch
     * between the number of states we track and the status implied by JTA.
     */
    public static int convertFromJTAStatus(int status) {
        // Picks one representative state per JTA status. For example, STATUS_COMMITTED gives
        // COMMITTED (12) even when it came from HEURISTIC_COMMITTED (10).
        switch (status) {
        case Status.STATUS_ACTIVE:
            return ACTIVE;
        case Status.STATUS_MARKED_ROLLBACK:
            return ROLLBACK_ONLY;

        case Status.STATUS_PREPARED:
            return IN_DOUBT;

        case Status.STATUS_COMMITTED:
            return COMMITTED;

        case Status.STATUS_ROLLEDBACK:
            return ROLLEDBACK;

        case Status.STATUS_UNKNOWN:
            return UNKNOWN;

        // Both STATUS_UNKNOWN and STATUS_NO_TRANSACTION give UNKNOWN, so no JTA status maps back
        // to READ_ONLY.
        case Status.STATUS_NO_TRANSACTION:
            return UNKNOWN;

        case Status.STATUS_PREPARING:
            return PREPARING;

        case Status.STATUS_COMMITTING:
            return COMMITTING;

        case Status.STATUS_ROLLING_BACK:
            return ROLLINGBACK;

        // Unlike the other conversions, this one rejects unrecognized input, so a caller passing a
        // value outside the ten Status constants gets IllegalArgumentException.
        default:
            throw new IllegalArgumentException("Status out of range: " + status);
        }
    }
}
