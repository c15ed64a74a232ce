package oracle.oc4j.admin.jmx.shared.deploy;

import java.io.Serializable;

import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.shared.exceptions.InternalException;

/**
 * Payload for one deployment notification. eventType_ says which of error_ or state_ carries
 * meaning.
 */
public class NotificationUserData implements Serializable {

    public static final int INFO = 0;
    public static final int ERROR = 1;
    public static final int STATE_CHANGE = 2;
    public static final int STATE_COMPLETED = 100;

    private ObjectName targetObject_ = null;
    private int eventType_;
    private Throwable error_ = null;
    /**
     * Stays -1 unless the STATE_CHANGE constructor set it.
     */
    private int state_ = -1;


    public NotificationUserData(ObjectName targetObject) {
        eventType_ = INFO;
        targetObject_ = targetObject;
    }


    public NotificationUserData(ObjectName targetObject, Throwable error) {
        eventType_ = ERROR;
        targetObject_ = targetObject;
        // The cause is not attached, so callers get the failure as text only and getCause() is
        // null.
        error_ = new InternalException(error); // carries the error's stack trace as its message
    }


    public NotificationUserData(ObjectName targetObject, int newState) {
        eventType_ = STATE_CHANGE;
        targetObject_ = targetObject;
        state_ = newState;
    }


    public final int getEventType() {
        return eventType_;
    }


    public final ObjectName getTargetObject() {
        return targetObject_;
    }


    public final Throwable getError() {
        return error_;
    }


    public final int getNewState() {
        return state_;
    }

    /**
     * Whether the operation reported needs the default application to be restarted to take effect.
     */
    private boolean defaultApplicationRestartNeeded_ = false;

    public final boolean isDefaultApplicationRestartNeeded() {
        return defaultApplicationRestartNeeded_;
    }

    public final void setDefaultApplicationRestartNeeded(boolean needed) {
        defaultApplicationRestartNeeded_ = needed;
    }
}
