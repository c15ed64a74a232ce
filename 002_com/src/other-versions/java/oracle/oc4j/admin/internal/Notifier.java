package oracle.oc4j.admin.internal;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.management.Notification;
import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.shared.deploy.NotificationUserData;
import oracle.oc4j.admin.jmx.shared.exceptions.ExceptionHelper;

/**
 * Base for deployers and undeployers. Each message goes to an internal buffer (returned as
 * "output"), optionally to standard output, and to every registered handler.
 */
public abstract class Notifier {

    /**
     * Static and keyed by Thread, so an entry lasts until it is unregistered; Hashtable keeps
     * access synchronized across threads.
     */
    private static Map _notifierToThreadAssociation = new Hashtable();
    
    private Vector _notificationHandlers;
    private Map _returnValues = new HashMap();

    private ByteArrayOutputStream _bufferOut = new ByteArrayOutputStream();
    /**
     * Autoflush is on, so buffered text is in _bufferOut as soon as each line is printed.
     */
    private PrintStream _bufferStream = new PrintStream(_bufferOut, true);

    /**
     * There is one and only one Notifier per thread. Use this method
     * to retrieve the Notifer associated with the current Thread.
     *
     * @return current Thread's associated Notifier or null if no
     *         associated Notifer.
     */
    public static Notifier getNotifier() {
        Thread t = Thread.currentThread();
        return (Notifier) _notifierToThreadAssociation.get(t);
    }

    /**
     * Once Notifier is instantiated, register the new Notifier
     * with the current (invoking) Thread. Only a single Notifier
     * may be registered for a Thread. However, multiple Threads
     * may be registered with a single Notifier.
     */
    protected void registerNotifierWithThread() {
        Thread t = Thread.currentThread();
        _notifierToThreadAssociation.put(t, this);
    }

    /**
     * Upon completion of a Notifier's task, the Notifer should be
     * unregistered with its current Thread of execution context.
     */
    protected void unregisterNotifierWithThread() {
        Thread t = Thread.currentThread();
        _notifierToThreadAssociation.remove(t);
    }

    /**
     * Add a <code>DeployerNotificationHandlerIF</code> into a list of handlers.
     *
     * @param handler	A <code>DeployerNotificationHandlerIF</code> to add.
     */
    public void addNotificationHandler(DeployerNotificationHandlerIF handler) {
        if (handler == null)
            throw new IllegalArgumentException("addNotificationHandler(), " +
                                               "handler is null");
        if (_notificationHandlers == null)
            _notificationHandlers = new Vector();
        _notificationHandlers.add(handler);
    }

    /**
     * Simply send notification of the <code>msg</code>.
     *
     * @param msg The <code>String</code> to send.
     */
    public void sendNotification(String msg) {
        // Plain messages carry a fixed source string, sequence number 0 and no user data. Only
        // reportStateChange and reportError attach the target name.
        Notification notification =
           new Notification(getNotificationType(), "Internal Deployer", 0, msg);
        sendNotification(notification);
    }

    /**
     * Send notification of the <code>Throwable</code>'s stack trace.
     *
     * @param t	The <code>Throwable</code> whose stack trace will be sent with
     *		the notification.
     */
    protected void sendNotification(Throwable t, String prepend) {
        // If composing the trace fails, the original throwable is still printed to standard error.
        try {
            CharArrayWriter cw = new CharArrayWriter();
            PrintWriter pw = new PrintWriter(cw);
            ExceptionHelper.printStackTrace(pw, t);
            pw.flush();
            // Sent as the prefix ("ERROR" or "WARNING"), a newline, then the full stack trace.
            sendNotification(prepend + '\n' + cw.toString());
        }
        catch (Exception e) {
            System.err.println("WARNING: unable to report error");
            t.printStackTrace();
        }
    }

    public void sendErrorNotification(Throwable t) {
        sendNotification(t, "ERROR");
    }

    public void sendWarningNotification(Throwable t) {
        sendNotification(t, "WARNING");
    }

    protected void addReturnValue(String key, Object value) {
        _returnValues.put(key, value);
    }
    
    /**
     * Return Map of key/value pairs collected during doing the deploy or undeploy
     * operation.
     * @return Map of key/value pairs
     */
    protected Map getReturnValues() {
        return _returnValues;
    }

    /**
     * Replaces any earlier "output" value with everything buffered so far.
     */
    protected void addOutput() {
        addReturnValue("output", _bufferOut.toString());
    }

    protected abstract String getNotificationType();

    protected abstract Object getNotificationSource();

    protected abstract ObjectName getTargetObjectName();

    protected abstract boolean isVerbose();

    /**
     * The buffer is written before handlers run, so "output" keeps the message even if a handler
     * throws. Handlers run in the order added, on the calling thread, and their exceptions reach
     * the sender.
     */
    protected void sendNotification(Notification notification) {
        String msg = "Notification ==> " + notification.getMessage();
        if (isVerbose())
            System.out.println(msg);
        _bufferStream.println(msg);

        if (_notificationHandlers == null)
            return;

        Enumeration enumeration = _notificationHandlers.elements();
        DeployerNotificationHandlerIF handler;
        while(enumeration.hasMoreElements()) {
            handler = (DeployerNotificationHandlerIF)enumeration.nextElement();
            handler.sendNotification(notification);
        }
    }

    /**
     * Callers pass 100 for completion. A failure here is only printed and never interrupts the
     * operation.
     */
    protected void reportStateChange(String msg, int state) {
        try {
            // compose notification message
            Notification notification = new Notification(getNotificationType(),
                                                         getNotificationSource(),
                                                         0, msg);
            ObjectName name = getTargetObjectName();
            NotificationUserData userData =
                new NotificationUserData(name, state);
            notification.setUserData(userData);

            // send out the notification
            sendNotification(notification);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like reportStateChange, but the user data carries the Throwable instead of a state.
     */
    protected void reportError(String msg, Throwable t) {
        try {
            // compose notification message
            Notification notification = new Notification(getNotificationType(),
                                                         getNotificationSource(),
                                                         0, msg);
            ObjectName name = getTargetObjectName();
            NotificationUserData userData = new NotificationUserData(name, t);
            notification.setUserData(userData);

            // send out the notification
            sendNotification(notification);
        }
        catch (Exception e) {
            System.err.println("WARNING: unable to report error (" + msg +
                               "): " + e.getMessage());
        }
    }
}
