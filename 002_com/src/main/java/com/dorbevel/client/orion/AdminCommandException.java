package com.dorbevel.client.orion;

import java.io.PrintStream;
import java.io.PrintWriter;

import oracle.oc4j.admin.jmx.shared.exceptions.ExceptionHelper;

public class AdminCommandException extends Exception {
    private Throwable rootCause_ = null;
    /**
     * The cause is kept here rather than passed to the superclass, so printStackTrace appends it
     * explicitly.
     */
    private int returnCode_ = 1; // default return code, exceptions thrown
                                 // from AdminCommand will have this code 
                                 // which means an error occurred.

    public AdminCommandException() {
        super();
    }

    public AdminCommandException(String msg) {
        super(msg);
    }

    public AdminCommandException(String msg, int returnCode) {
        super(msg);
        this.returnCode_ = returnCode;
    }

    /**
     * Leaves the message null; getMessage on this exception returns null.
     */
    public AdminCommandException(Throwable root) {
        this.rootCause_ = root;
    }

    public AdminCommandException(Throwable root, int returnCode) {
        this.rootCause_ = root;
        this.returnCode_ = returnCode;
    }

    public AdminCommandException(Throwable root, String msg) {
        super(msg);
        this.rootCause_ = root;
    }

    public AdminCommandException(Throwable root, String msg, int returnCode) {
        super(msg);
        this.rootCause_ = root;
        this.returnCode_ = returnCode;
    }

    public Throwable getRootCause() {
        return this.rootCause_;
    }

    public int getReturnCode() {
        return this.returnCode_;
    }

    public void setReturnCode(int rc) {
        this.returnCode_ = rc;
    }

    /**
     * <p>This implementation prints the stack trace of the embedded
     * <code>rootCause</code>, if any.</p>
     *
     */
    public void printStackTrace() {
        // Writes to standard output, not standard error as Throwable does by default.
        printStackTrace(System.out);
    }

    /**
     * <p>This implementation prints the stack trace of the embedded
     * <code>rootCause</code>, if any.</p>
     *
     * @param ps <code>PrintStream</code> to use for output 
     *
     */
    public void printStackTrace(PrintStream ps) {
        // The writer is flushed but not closed, so the caller's stream stays open.
        PrintWriter pw = new PrintWriter(ps);
        printStackTrace(pw);
        pw.flush();
    }

    /**
     * <p>This implementation prints the stack trace of the embedded
     * <code>rootCause</code>, if any.</p>
     *
     * @param pw <code>PrintWriter</code> to use for output 
     */
    public void printStackTrace(PrintWriter pw) {
        super.printStackTrace(pw);
        if (this.rootCause_ != null) {
            ExceptionHelper.printStackTrace(pw, this.rootCause_);
        }

    }
}
