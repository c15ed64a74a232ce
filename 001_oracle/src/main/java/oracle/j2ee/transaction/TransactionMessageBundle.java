/*
 * Holds the English texts for the transaction log messages, keyed by ID string, for
 * TransactionMessages to log. A marker takes the argument at its index, not the one at its place
 * in the text, so in JTA-00108 the second argument is printed before the first. IDs are grouped in
 * numbered blocks by topic: 003xx for timeout, concurrency and retry settings, 004xx for the
 * coordinator, 006xx for transaction log files, 007xx for XA resources, data sources and database
 * links, and 008xx for recovery. JTA-99999 is only {0}, so its first argument becomes the whole
 * message text.
 */
package oracle.j2ee.transaction;

import oracle.j2ee.logging.TransactionMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The resource bundle that maps the transaction message IDs ("J2EE JTA-nnnnn") to English texts,
 * as TransactionMessages logs them. The localized bundles TransactionMessageBundle_xx fall back
 * to this one for any key they lack.
 */
public class TransactionMessageBundle extends LogMessageBundle implements TransactionMessageIDs
{
    /**
     * Each row pairs a message ID with its text; {n} is filled from the n-th element of the
     * parameters TransactionMessages passes.
     */
    private static final Object[][] CONTENTS = {
        {"J2EE JTA-00001", "Exiting begin with transaction {0} on thread {1}"},
        {"J2EE JTA-00002", "begin could not start a transaction on thread {0}"},
        {"J2EE JTA-00003", "Unable to store the configuration changes: {0}"},
        {"J2EE JTA-00004", "Waiting for {0} in-doubt transaction{1} to complete: {2}"},
        {"J2EE JTA-00005", "Transaction {0} rolled back by the administrator"},
        {"J2EE JTA-00006", "rollback called on transaction {0} on thread {1}"},
        {"J2EE JTA-00007", "commit called on transaction {0} on thread {1}"},
        {"J2EE JTA-00008", "setTransactionTimeout({0}) called on thread {1}"},
        {"J2EE JTA-00009", "setRollbackOnly called on transaction {0} on thread {1}"},
        {"J2EE JTA-00010", "resume called with transaction {0} on thread {1}"},
        {"J2EE JTA-00011", "suspend called on transaction {0} on thread {1}"},
        {"J2EE JTA-00012", "forget called for inflowed transaction {0} on thread {1}"},
        {"J2EE JTA-00013", "end called on transaction {0} with flags {1} on thread {2}"},
        {"J2EE JTA-00014", "prepare called on transaction {0} on thread {1}"},
        {"J2EE JTA-00015", "beforeCompletion called on transaction {0} on thread {1}"},
        {"J2EE JTA-00016", "commit called for inflowed transaction {0} (one phase: {1}) on thread {2}"},
        {"J2EE JTA-00017", "rollback called for inflowed transaction {0} on thread {1}"},
        {"J2EE JTA-00018", "Heuristic rollback of transaction {0}"},
        {"J2EE JTA-00019", "Heuristic commit of transaction {0}"},
        {"J2EE JTA-00101", "Transaction created: {0}"},
        {"J2EE JTA-00102", "Attempting to enlist a single-phase resource in transaction {0}"},
        {"J2EE JTA-00103", "Single-phase resource enlisted in transaction {0}"},
        {"J2EE JTA-00104", "Failed to enlist the resource: {0} {1}"},
        {"J2EE JTA-00106", "Rolling back transaction {0}: {1}"},
        {"J2EE JTA-00107", "Error in a resource during rollback: {0}"},
        {"J2EE JTA-00108", "Operation {1} called on inactive transaction {0}"},
        {"J2EE JTA-00109", "The transaction is marked for rollback; {0} is not allowed"},
        {"J2EE JTA-00110", "Forcing rollback due to: {0}"},
        {"J2EE JTA-00111", "XAException during end: {0}"},
        {"J2EE JTA-00112", "Error rolling back due to: {0}"},
        {"J2EE JTA-00113", "Could not reconstruct transaction {0} ({1}) from the store"},
        {"J2EE JTA-00114", "Transaction {0} set to state {1}"},
        {"J2EE JTA-00115", "Exception during the afterCompletion notifications: {0}"},
        {"J2EE JTA-00116", "Resource delisted with mode {0}"},
        {"J2EE JTA-00117", "Error in beforeCompletion: {0}"},
        {"J2EE JTA-00118", "Rollback after the failure to create the coordinator failed: {0}"},
        {"J2EE JTA-00119", "Invalid inflowed Xid: {0}"},
        {"J2EE JTA-00120", "Enlisting resource {0} (unwrapped {1}) in transaction {2}, global transaction id {3}, {4}, on thread {5}"},
        {"J2EE JTA-00121", "Exception during the protocol error notifications: {0}"},
        {"J2EE JTA-00122", "Isolation level of transaction {0} set to {1} on thread {2}"},
        {"J2EE JTA-00301", "Setting the transaction timeout to {0}"},
        {"J2EE JTA-00302", "No transaction timeout value specified; using the default {0}"},
        {"J2EE JTA-00303", "Invalid transaction timeout value {0}; using the default {1}"},
        {"J2EE JTA-00304", "Setting the maximum number of concurrent transactions to {0}"},
        {"J2EE JTA-00305", "Maximum number of concurrent transactions: {0}"},
        {"J2EE JTA-00306", "Invalid retry count {0}; using the default {1}"},
        {"J2EE JTA-00401", "The coordinator cannot proceed with transaction {0}"},
        {"J2EE JTA-00402", "The coordinator is attempting to roll back transaction {0}"},
        {"J2EE JTA-00404", "Could not find the recovery manager of transaction {0}, branch {1}"},
        {"J2EE JTA-00405", "Could not forget branch {0} of transaction {1}"},
        {"J2EE JTA-00406", "Sending XAER_RMFAIL to the resource manager for transaction {0}, branch {1}"},
        {"J2EE JTA-0060", "The maximum pool size {0} is exceeded"},
        {"J2EE JTA-00601", "No transaction log path specified; using the default {0}"},
        {"J2EE JTA-00602", "Unable to close the input of file {0} for transaction {1}"},
        {"J2EE JTA-00603", "Unable to process a transaction because of an I/O exception: {0}"},
        {"J2EE JTA-00604", "Empty or corrupt transaction log file: {0}"},
        {"J2EE JTA-00605", "Ignoring the unexpected file {0} in the transaction log directory"},
        {"J2EE JTA-00607", "I/O exception during archival: {0}"},
        {"J2EE JTA-00701", "The XA resource {0} is not an Oracle XA resource"},
        {"J2EE JTA-00702", "The XA resource {0} is not wrapped"},
        {"J2EE JTA-00703", "The XA resource is null"},
        {"J2EE JTA-00704", "Database link: {0}"},
        {"J2EE JTA-00705", "No data source found at JNDI location {0}"},
        {"J2EE JTA-00706", "Two-phase commit driver data source: {0}"},
        {"J2EE JTA-00707", "Attempting to create a connection for JNDI location {0} and user {1}"},
        {"J2EE JTA-00708", "SQLException {0} (SQL code {1}) during the two-phase commit through the thin driver"},
        {"J2EE JTA-00709", "Added a resource for database link {0}"},
        {"J2EE JTA-00710", "XAException during rollback cleanup: {0}"},
        {"J2EE JTA-00711", "SQLException while creating the in-database coordinator: {0}"},
        {"J2EE JTA-00712", "XAException while cleaning up the wrapper of {0}: {1}"},
        {"J2EE JTA-00713", "Database link in the arguments: {0}"},
        {"J2EE JTA-00714", "Xid: {0}"},
        {"J2EE JTA-00715", "Added into the database links: {0}"},
        {"J2EE JTA-00801", "Unable to reconstruct the branches of transaction {0}: {1}"},
        {"J2EE JTA-00802", "Unable to resolve transaction {0}; adding it back to the queue: {1}"},
        {"J2EE JTA-00803", "Unable to resolve transaction {0}: {1}"},
        {"J2EE JTA-00804", "Protocol error while attempting to resolve transaction {0}: {1}"},
        {"J2EE JTA-00805", "Recovery scan of the resource manager at {0} failed: {1}"},
        {"J2EE JTA-00806", "No appropriate protocol handler"},
        {"J2EE JTA-00901", "XAException during {0}: {1}, error code {2}, branch {3}. {4}"},
        {"J2EE JTA-99999", "{0}"},
    };

    /**
     * Returns the shared static table itself, not a copy.
     */
    protected Object[][] getContents()
    {
        // With no copy made, any write into a row of this array changes that text for every later
        // lookup through any instance. A row added to CONTENTS is picked up here with no other
        // change.
        return CONTENTS;
    }
}
