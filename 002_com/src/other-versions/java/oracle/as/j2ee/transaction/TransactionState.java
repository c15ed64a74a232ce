/*
 * Defines internal transaction state codes and converts them to JTA Status values and to display
 * text. convertToJTAStatus folds several internal states into one JTA status. Every code it does
 * not list, including 14 to 17, becomes 5, which jtaStatusToString names STATUS_UNKNOWN.
 */
package oracle.as.j2ee.transaction;

public class TransactionState {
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
   public static final int MAX = 16;
   static int LIMIT = 17;

   /**
    * For example, COMMIT1, COMMITTING and HEURISTIC_COMMITTING all give 8 (STATUS_COMMITTING);
    * READ_ONLY gives 6 (STATUS_NO_TRANSACTION); IN_DOUBT gives 2 (STATUS_PREPARED); heuristic
    * outcomes map to the plain committed or rolled-back status.
    */
   public static int convertToJTAStatus(int transactionState) {
      switch(transactionState) {
      case 0:
         return 0;
      case 1:
         return 6;
      case 2:
         return 1;
      case 3:
      case 8:
         return 9;
      case 4:
      case 5:
      case 7:
         return 8;
      case 6:
         return 7;
      case 9:
         return 2;
      case 10:
      case 12:
         return 3;
      case 11:
      case 13:
         return 4;
      default:
         return 5;
      }
   }

   /**
    * Codes of 17 and above, and negative codes, give "UNKNOWN"; COMMIT1 is shown as "ONE PHASE
    * COMMIT".
    */
   public static String toString(int state) {
      String str = null;
      switch(state) {
      case 0:
         str = "ACTIVE";
         break;
      case 1:
         str = "READ ONLY";
         break;
      case 2:
         str = "ROLLBACK ONLY";
         break;
      case 3:
         str = "ROLLINGBACK";
         break;
      case 4:
         str = "ONE PHASE COMMIT";
         break;
      case 5:
         str = "COMMITTING";
         break;
      case 6:
         str = "PREPARING";
         break;
      case 7:
         str = "HEURISTIC COMMITTING";
         break;
      case 8:
         str = "HEURISTIC ROLLINGBACK";
         break;
      case 9:
         str = "IN DOUBT";
         break;
      case 10:
         str = "HEURISTIC COMMITTED";
         break;
      case 11:
         str = "HEURISTIC ROLLEDBACK";
         break;
      case 12:
         str = "COMMITTED";
         break;
      case 13:
         str = "ROLLEDBACK";
         break;
      case 14:
         str = "INCONSISTENT";
         break;
      case 15:
         str = "HEURISTIC INCONSISTENT";
         break;
      case 16:
         str = "INVALID";
         break;
      default:
         str = "UNKNOWN";
      }

      return str;
   }

   /**
    * Takes a JTA status, not an internal state; convertToJTAStatus(IN_DOUBT) is 2 and prints as
    * STATUS_PREPARED, and unlisted values also give STATUS_UNKNOWN.
    */
   public static String jtaStatusToString(int state) {
      String str = null;
      switch(state) {
      case 0:
         str = "STATUS_ACTIVE";
         break;
      case 1:
         str = "STATUS_MARKED_ROLLBACK";
         break;
      case 2:
         str = "STATUS_PREPARED";
         break;
      case 3:
         str = "STATUS_COMMITTED";
         break;
      case 4:
         str = "STATUS_ROLLEDBACK";
         break;
      case 5:
         str = "STATUS_UNKNOWN";
         break;
      case 6:
         str = "STATUS_NO_TRANSACTION";
         break;
      case 7:
         str = "STATUS_PREPARING";
         break;
      case 8:
         str = "STATUS_COMMITTING";
         break;
      case 9:
         str = "STATUS_ROLLING_BACK";
         break;
      default:
         str = "STATUS_UNKNOWN";
      }

      return str;
   }
}
