/*
 * Holds one HTTP session's attributes, timing, login data and authenticated user for a servlet
 * application, and defines the form in which the session is serialized. Attributes live in one
 * flat Object array of alternating name and value slots, which the get, put and remove helpers
 * search while holding the session's lock. Most public accessors first call isInvalid, which
 * invalidates a session whose inactivity window has passed; invalidation itself is handed to the
 * owning HttpApplication. beginRequest and endRequest bracket each request: they count active
 * requests, and a nonzero count keeps the session from timing out. Static helpers build random hex
 * session ids from a shared SecureRandom that is created on first use.
 */
package com.dorbevel.server.http;

import com.dorbevel.io.ClassLoaderObjectInputStream;
import com.dorbevel.io.IOUtils;
import com.dorbevel.security.User;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.EJBInputStream;
import com.dorbevel.server.http.administration.HttpSessionRuntimeInfo;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.HTTPProperties;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.net.ssl.SSLSessionBindingEvent;
import javax.net.ssl.SSLSessionBindingListener;
import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionContext;

import oracle.dms.instrument.PhaseEventIntf;
import oracle.j2ee.util.TraceLogger;
import oracle.security.jazn.realm.DeactivatableUser;

public class DorbevelHttpSession implements HttpSession, Serializable, SSLSessionBindingListener {
    public static final int STATUS_PERFORMING_LOGIN = 1;
    public static final int STATUS_SUPPLIED_USERNAME = 2;
    public static final long serialVersionUID = 5676799332747648088L;

    /**
     * Not serialized; readObject recovers it from an HttpApplicationInputStream or EJBInputStream,
     * or read() supplies it through the private constructor.
     */
    transient HttpApplication application;
    /**
     * Not serialized directly; write stores only the user's name, and readObject looks the user up
     * again by that name.
     */
    transient User user;

    /**
     * Attribute storage: each even index holds a name and the next odd index holds its value.
     * Slots at or beyond valueCount are unused, and the array is null until the first put or after
     * destroy.
     */
    protected Object[] values;
    /**
     * Counts slots, not attributes, so it is always twice the number of attributes; three
     * attributes give 6.
     */
    protected int valueCount;

    /**
     * lastAccessedTime starts equal to this value, and isNew relies on that to recognise a session
     * that has not yet been accessed.
     */
    protected long creationTime = System.currentTimeMillis();
    protected long lastAccessedTime;
    /**
     * Stamped by beginRequest and copied into lastAccessedTime by endRequest, so the last access
     * time changes only when a request finishes.
     */
    private transient long mostRecentAccessedTime;

    /**
     * Hash of the thread that constructed the session; isNew compares the calling thread's hash
     * with it.
     */
    private int threadHash = Thread.currentThread().hashCode();
    /**
     * In seconds, because isTimedOut multiplies it by 1000 before comparing with millisecond
     * times; a negative value turns off the timeout.
     */
    int maxInactiveInterval;

    ByteString id;

    boolean invalidated;

    /**
     * Set only while invalidate(boolean) runs. During that time isInvalid returns false, so
     * listeners called by the application can still read and remove attributes.
     */
    private transient boolean invalidating = false;

    public byte[] idByte;
    public String loginMethod;
    public ByteString loginPath;
    ParameterMap loginParameters;
    ByteString loginQueryString;
    private String loginUnparsedURI;
    public int status;
    /**
     * Raised by beginRequest and lowered by endRequest; isTimedOut only reports a timeout while
     * this is zero.
     */
    private int activeRequestsCount;
    /**
     * A packed IPv4 address that isValidIP compares against a client address under a mask.
     */
    int ip;
    private PhaseEventIntf sessionActivationPhase;
    /**
     * The value returned by the activation phase's start(), kept so that other code can read it
     * through getSessionActivationToken.
     */
    private long sessionActivationToken;

    private static String localHostIPAddressInHex = null;

    static Class dorbevelHttpSessionClass;

    /**
     * The class literal is cached in dorbevelHttpSessionClass and loaded through classForName,
     * which turns a missing class into NoClassDefFoundError.
     */
    private static Logger m_traceLogger = TraceLogger.getLogger(dorbevelHttpSessionClass == null ? dorbevelHttpSessionClass = classForName("com.dorbevel.server.http.DorbevelHttpSession") : dorbevelHttpSessionClass);
    /**
     * Lowercase hex digits indexed by nibble value; convertToHex uses this table.
     */
    private static final byte[] toHex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * One generator shared by every session; getSecureRandom creates it the first time it is
     * needed.
     */
    private static SecureRandom secRandom = null;
    private static final String ALGORITHM = "SHA1PRNG";
    private static final int INTEGER_SIZE = 32;
    private static final int LONG_SIZE = 64;
    /**
     * Static, so the missing-algorithm warning is logged at most once per class load.
     */
    private static boolean shouldLogNoSuchAlgorithmException = true;

    /**
     * Leaves application null; readObject can still fill it in from a stream that carries the
     * application.
     */
    protected DorbevelHttpSession() {
        this.lastAccessedTime = this.creationTime;
    }

    /**
     * Used only by read(). The application must be set before the DMS phase starts, because
     * getSessionActivationPhase builds the phase name from it.
     */
    private DorbevelHttpSession(HttpApplication application) {
        this.lastAccessedTime = this.creationTime;

        this.application = application;


        this.startDMSSessionActivationPhase();
    }

    /**
     * Main constructor for a new session. The caller supplies the id in both ByteString and
     * raw-byte form, and the timeout in seconds.
     */
    public DorbevelHttpSession(HttpApplication application, ByteString id, byte[] idByte, int maxInactiveInterval) {

        this.application = application;
        this.maxInactiveInterval = maxInactiveInterval;
        this.id = id;
        this.idByte = idByte;
        this.lastAccessedTime = this.creationTime;


        this.startDMSSessionActivationPhase();
    }

    /**
     * Does nothing unless DMS_GATE is set. If the phase cannot be created, no token is stored and
     * sessionActivationToken stays at its default of zero.
     */
    private void startDMSSessionActivationPhase() {
        if (ApplicationServer.DMS_GATE) {
            PhaseEventIntf phase = this.getSessionActivationPhase();
            if (phase != null) {
                this.setSessionActivationToken(phase.start());
            }
        }

    }

    /**
     * Alias for setAttribute that always fires binding and attribute listeners.
     */
    public void putValue(String name, Object value) {
        setAttribute(name, value, true);
    }

    public void setAttribute(String name, Object value) {
        setAttribute(name, value, true);
    }

    /**
     * The checks run in a fixed order: null name, then the distributable type check, then invalid
     * state. So a bad name or value is rejected with IllegalArgumentException even on a session
     * that is already invalid.
     */
    protected void setAttribute(String name, Object value, boolean executeListeners) {
        if (name == null) {
            throw new IllegalArgumentException("Attribute name can not be null");
        }

        // Any array passes this check, not only byte[]; for example a String[] is accepted, while
        // a plain new Object() is rejected when the application is distributable.
        if (this.application.distributable && value != null && !(value instanceof EJBObject) && !(value instanceof Serializable) && !(value instanceof EJBHome) && !(value instanceof byte[]) && !value.getClass()
                .isArray()) {
            throw new IllegalArgumentException("Only java.io.Serializable, javax.ejb.EJBObject and javax.ejb.EJBHome instances can be bound to a session in a distributable web-application, not: " + value + " (" + value
                    .getClass() + ")");
        }

        // isInvalid may invalidate a timed-out session here, so this setter can be the call that
        // ends the session.
        if (isInvalid()) {
            throw new IllegalStateException("Session was invalidated");
        }

        // A null value means removal. executeListeners selects between the full removeAttribute
        // path and a silent removal with no invalid-state check.
        if (value == null) {
            if (executeListeners) {
                removeAttribute(name);
            } else {
                removeValueSilently(name);
            }

            return;
        }


        synchronized (this) {
            Object reply = putValueToMap(name, value);

            // The previous value's valueUnbound fires before the new value's valueBound. Setting
            // the same object again therefore unbinds it and then binds it again. All callbacks
            // run while this session's lock is held.
            if (executeListeners && reply instanceof HttpSessionBindingListener) {
                ((HttpSessionBindingListener) reply).valueUnbound(new HttpSessionBindingEvent(this, name));
            }

            if (executeListeners && value instanceof HttpSessionBindingListener) {
                ((HttpSessionBindingListener) value).valueBound(new HttpSessionBindingEvent(this, name));
            }

            // attributeReplaced receives the old value and attributeAdded receives the new one,
            // matching what was stored before and after the put.
            if (executeListeners && this.application.sessionAttributeListeners != null) {
                HttpSessionAttributeListener[] listeners = this.application.sessionAttributeListeners;

                for (int n = 0; n < listeners.length; ++n) {
                    if (reply != null) {
                        listeners[n].attributeReplaced(new HttpSessionBindingEvent(this, name, reply));
                    } else {
                        listeners[n].attributeAdded(new HttpSessionBindingEvent(this, name, value));
                    }
                }
            }

        }

    }

    /**
     * Performs no validation, no invalid-state check and no notification, and a null value is
     * stored as a real entry instead of being removed.
     */
    void putValueSilently(String name, Object value) {
        synchronized (this) {
            putValueToMap(name, value);
        }
    }

    public Object getValue(String name) {
        return getAttribute(name);
    }

    /**
     * The invalid-state check comes before the null-name check, so getAttribute(null) on an
     * invalidated session throws instead of returning null.
     */
    public Object getAttribute(String name) {
        if (isInvalid()) {
            throw new IllegalStateException("Session was invalidated");
        }

        if (name == null) {
            return null;
        }


        synchronized (this) {
            return getValueFromMap(name);
        }
    }

    public void removeValue(String name) {
        removeAttribute(name);
    }

    /**
     * Removing a name that is absent, or passing a null name, fires no listeners; attributeRemoved
     * is sent only when a value was actually removed, and it carries that value.
     */
    public void removeAttribute(String name) {
        if (isInvalid()) {
            throw new IllegalStateException("Session was invalidated");
        }

        if (name == null) {
            return;
        }


        synchronized (this) {

            Object reply = removeValueFromMap(name);

            if (reply instanceof HttpSessionBindingListener) {
                ((HttpSessionBindingListener) reply).valueUnbound(new HttpSessionBindingEvent(this, name));
            }

            if (reply != null && this.application.sessionAttributeListeners != null) {
                HttpSessionAttributeListener[] listeners = this.application.sessionAttributeListeners;

                for (int n = 0; n < listeners.length; ++n) {
                    listeners[n].attributeRemoved(new HttpSessionBindingEvent(this, name, reply));
                }
            }

        }

    }

    /**
     * Skips the invalid-state check and all listeners.
     */
    synchronized void removeValueSilently(String name) {
        removeValueFromMap(name);
    }

    public HttpSessionContext getSessionContext() {
        if (isInvalid()) {
            throw new IllegalStateException("Session was invalidated");
        }

        return this.application;
    }

    public long getCreationTime() {
        if (isInvalid()) {
            throw new IllegalStateException("Session was invalidated");
        }

        return this.creationTime;
    }

    public long getLastAccessedTime() {
        if (isInvalid()) {
            throw new IllegalStateException("Session was invalidated");
        }

        return this.lastAccessedTime;
    }

    /**
     * Reads only the invalidated flag and never calls isTimedOut, so unlike getLastAccessedTime it
     * cannot invalidate the session as a side effect.
     */
    protected long getLastAccessedTimeWithoutRuntimeCheck() {
        if (this.invalidated) {
            throw new IllegalStateException("Session was invalidated");
        }

        return this.lastAccessedTime;
    }

    /**
     * Sets the access time directly to now, outside the beginRequest/endRequest pairing.
     */
    void accessed() {
        this.lastAccessedTime = System.currentTimeMillis();
    }

    /**
     * Returns false while invalidation is in progress, so listener code can still use the session.
     * When the timeout has passed it invalidates the session itself and returns true; an
     * IllegalStateException from a concurrent invalidation is swallowed because the answer is true
     * either way.
     */
    public boolean isInvalid() {
        if (this.invalidated) {
            return true;
        } else if (this.invalidating) {
            return false;
        } else if (isTimedOut(HttpDateFormat.currentTimeLong)) {
            try {
                invalidate();
            } catch (IllegalStateException e) {
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * The raw flag: it has no timeout check and no side effects.
     */
    public boolean getInvalidated() {
        return this.invalidated;
    }

    /**
     * Goes through invalidateLocalSession instead of invalidateSession and does not set the
     * invalidating flag. invalidated becomes true only if the application call returns normally,
     * because there is no finally block here.
     */
    public synchronized void invalidateLocal() {
        if (HTTPProperties.getHttpSessionDebug()) {
            m_traceLogger.log(Level.FINE, this + ".invalidate(), session was invalid:" + this.invalidated);
        }

        if (getInvalidated()) {
            throw new IllegalStateException("Session was invalidated");
        }

        this.application.invalidateLocalSession(this);
        if (this.user != null) {
            this.user = null;
        }

        this.invalidated = true;
    }

    /**
     * Returns normally only while the session is live. A session that is already invalidated also
     * counts as timed out here, so the call throws in that case as well.
     */
    public void checkTimedOut() {
        if (isTimedOut(HttpDateFormat.currentTimeLong)) {
            try {
                invalidate();
            } catch (IllegalStateException e) {
            }

            throw new IllegalStateException("Session was invalidated");
        }
    }

    public synchronized void invalidate() {
        invalidate(true);
    }

    /**
     * A reentrant call made by a listener during invalidation returns at once. The finally block
     * marks the session invalidated even if the application call throws. It also runs when the
     * session was already invalidated, so the invalidating flag is always cleared.
     */
    protected synchronized void invalidate(boolean executeListeners) {
        if (this.invalidating) {
            return;
        }

        this.invalidating = true;

        try {
            if (HTTPProperties.getHttpSessionDebug()) {
                m_traceLogger.log(Level.FINE, this + ".invalidate(), session was invalid:" + this.invalidated);
            }

            if (getInvalidated()) {
                throw new IllegalStateException("Session was invalidated");
            }

            this.application.invalidateSession(this, executeListeners);
            if (this.user != null) {
                this.user = null;
            }
        } finally {
            this.invalidated = true;
            this.invalidating = false;
        }

    }

    /**
     * timedOut changes only the debug log text. The getId and getCreationTime calls in that log go
     * through isInvalid.
     */
    void destroy(boolean timedOut, boolean executeListeners) {
        if (HTTPProperties.getHttpSessionDebug()) {
            if (timedOut) {
                m_traceLogger.log(Level.FINE, "Invalidating session with id \'" + getId() + "\' at " + new Date(System.currentTimeMillis()) + " (created at " + new Date(getCreationTime()) + ") due to timeout");
            } else {
                m_traceLogger.log(Level.FINE, "Invalidating session with id \'" + getId() + "\' at " + new Date(System.currentTimeMillis()) + " (created at " + new Date(getCreationTime()) + ") due to explicit invalidate() call");
                m_traceLogger.log(Level.FINE, "Call stack of invalidate()", new Throwable("invalidate() called"));
            }
        }

        synchronized (this) {
            // Sends valueUnbound to each bound value but no attributeRemoved events. The array is
            // then dropped, so the next put allocates a new one.
            if (executeListeners) {
                for (int n = 0; n < this.valueCount; n += 2) {
                    if (this.values[n + 1] instanceof HttpSessionBindingListener) {
                        ((HttpSessionBindingListener) this.values[n + 1]).valueUnbound(new HttpSessionBindingEvent(this, (String) this.values[n]));
                    }
                }
            }

            this.valueCount = 0;
            this.values = null;
        }

    }

    public String getId() {
        if (isInvalid()) {
            throw new IllegalStateException("Session was invalidated");
        }

        return this.id.toString();
    }

    /**
     * The empty check reads valueCount before the lock is taken; the copy itself is made under the
     * lock. Names sit at even slots, so slot n maps to reply[n / 2]; for example 6 slots give 3
     * names.
     */
    public String[] getValueNames() {
        if (isInvalid()) {
            throw new IllegalStateException("Session was invalidated");
        }

        if (this.valueCount == 0) {
            return new String[0];
        } else {
            synchronized (this) {
                String[] reply = new String[this.valueCount / 2];

                for (int n = 0; n < this.valueCount; n += 2) {
                    reply[n / 2] = (String) this.values[n];
                }

                return reply;
            }
        }
    }

    /**
     * Returns an enumeration over a copied list, so later attribute changes do not affect it.
     */
    public Enumeration getAttributeNames() {
        if (isInvalid()) {
            throw new IllegalStateException("Session was invalidated");
        }

        if (this.valueCount > 0) {
            synchronized (this) {
                List v = new ArrayList();

                for (int n = 0; n < this.valueCount; n += 2) {
                    v.add(this.values[n]);
                }

                return Collections.enumeration(v);
            }
        } else {
            return Collections.enumeration(Collections.EMPTY_LIST);
        }
    }

    /**
     * A session counts as new only while its last access time still equals its creation time and
     * the caller runs on a thread with the creator's hash. beginRequest makes sure the first
     * completed request moves the last access time away from the creation time.
     */
    public boolean isNew() {
        if (isInvalid()) {
            throw new IllegalStateException("Session was invalidated");
        }

        if (this.lastAccessedTime != this.creationTime) {
            return false;
        } else {
            return Thread.currentThread().hashCode() == this.threadHash;
        }
    }

    public int getMaxInactiveInterval() {
        if (isInvalid()) {
            throw new IllegalStateException("Session was invalidated");
        }

        return this.maxInactiveInterval;
    }

    /**
     * Accepts any value without a range check; a negative value turns off timeout in isTimedOut.
     */
    public void setMaxInactiveInterval(int maxInactiveInterval) {
        if (isInvalid()) {
            throw new IllegalStateException("Session was invalidated");
        }

        this.maxInactiveInterval = maxInactiveInterval;
    }

    /**
     * Masking with 255 removes sign extension: byte -1 becomes "ff", and byte 10 becomes "a",
     * which is then padded to "0a".
     */
    private static String toHex(byte n) {
        String ret = Integer.toHexString(n & 255);
        if (ret.length() < 2) {
            ret = "0".concat(ret);
        }

        return ret;
    }

    /**
     * Produces 64 lowercase hex characters from 32 random bytes. A non-empty routerIdAndPort is
     * appended unchanged after them; a 5-byte suffix, for example, gives a 69-byte id. A null or
     * empty suffix leaves the 64 hex bytes alone.
     */
    public static byte[] encodeSession(byte[] routerIdAndPort) {
        byte[] idAsBytes = new byte[32];
        getSecureRandom().nextBytes(idAsBytes);
        byte[] bID = convertToHex(idAsBytes);
        if (routerIdAndPort != null && routerIdAndPort.length > 0) {
            byte[] result = new byte[bID.length + routerIdAndPort.length];
            System.arraycopy(bID, 0, result, 0, bID.length);
            System.arraycopy(routerIdAndPort, 0, result, result.length - routerIdAndPort.length, routerIdAndPort.length);
            bID = result;
        }

        return bID;
    }

    /**
     * Writes the high nibble first and then the low nibble; byte 0xA7 becomes 'a','7'. The output
     * is always twice the input length.
     */
    public static byte[] convertToHex(byte[] idAsBytes) {
        byte[] buffer = new byte[idAsBytes.length * 2];

        for (int i = 0; i < idAsBytes.length; ++i) {
            byte data = idAsBytes[i];
            buffer[2 * i] = toHex[(data & 240) >> 4];
            buffer[2 * i + 1] = toHex[data & 15];
        }

        return buffer;
    }

    /**
     * The seed combines the local host address, the local port of the current thread's request
     * socket (0 when the thread has no request) and the current time in milliseconds. If the host
     * address cannot be resolved, an empty address is used, so the seed is only 12 bytes.
     */
    private static SecureRandom getSecureRandom() {
        if (secRandom == null) {
            ApplicationServerThread ast = ThreadState.getInheritableCurrentState().getApplicationServerThread();
            DorbevelHttpServletRequest r = ast == null ? null : (ast.httpHandler == null ? null : ast.httpHandler.request);
            int portNo = r == null ? 0 : r.socket.getLocalPort();
            long nanoTime = System.currentTimeMillis();

            try {
                InetAddress localMachineAddress = InetAddress.getLocalHost();
                byte[] ipAddress = localMachineAddress.getAddress();
                secRandom = getNewSecureRandom(makeSeed(ipAddress, portNo, nanoTime));
            } catch (UnknownHostException e) {
                m_traceLogger.log(Level.SEVERE, "The host has an illegal ip address. Stop OC4J and check your environment", e);
                secRandom = getNewSecureRandom(makeSeed(new byte[0], portNo, nanoTime));
            }
        }

        return secRandom;
    }

    /**
     * The layout is the address bytes, then 8 time bytes, then 4 port bytes, each number least
     * significant byte first. An IPv4 address gives 16 bytes; port 8080 (0x1F90) fills bytes 12 to
     * 15 with 0x90, 0x1F, 0, 0.
     */
    private static byte[] makeSeed(byte[] localAddress, int portNo, long nanoTime) {
        byte[] seed = new byte[localAddress.length + 32 / 8 + 64 / 8];
        System.arraycopy(localAddress, 0, seed, 0, localAddress.length);
        int n = localAddress.length;

        for (int i = 0; i < 64 / 8; ++i) {
            seed[i + n] = (byte) ((int) (nanoTime >> i * 8));
        }

        n += 64 / 8;

        for (int i = 0; i < 32 / 8; ++i) {
            seed[i + n] = (byte) (portNo >> i * 8);
        }

        return seed;
    }

    /**
     * Uses SHA1PRNG when the platform provides it and the default SecureRandom otherwise. setSeed
     * adds to the generator's existing state instead of replacing it.
     */
    private static SecureRandom getNewSecureRandom(byte[] seed) {
        SecureRandom sRandom;
        try {
            sRandom = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException ex) {
            sRandom = new SecureRandom();
            if (shouldLogNoSuchAlgorithmException) {
                m_traceLogger.log(Level.WARNING, "The specified SecureRandom algorithm, SHA1PRNG, was not found. The default algorithm was used instead.");
                m_traceLogger.log(Level.FINER, "    The exception follows:", ex);
                shouldLogNoSuchAlgorithmException = false;
            }
        }

        // Force self-seeding first so the predictable seed below only supplements the generator's entropy
        sRandom.nextBytes(new byte[1]);
        sRandom.setSeed(seed);
        return sRandom;
    }

    /**
     * Custom serialization hook that never calls defaultWriteObject, so only the fields that
     * write() emits are in the stream.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        write(out);
    }

    /**
     * The order of fields written here must match readObject exactly. Status, login data, thread
     * hash and the active request count are not written. The user is stored as a name, with ""
     * when there is no user or the name is null.
     */
    void write(ObjectOutputStream out) throws IOException {
        out.writeLong(this.creationTime);
        out.writeLong(this.lastAccessedTime);
        IOUtils.writeCompressedInt(out, this.maxInactiveInterval);
        this.id.write(out);
        IOUtils.writeCompressedInt(out, this.ip);
        out.writeBoolean(this.invalidated);
        out.writeUTF(this.user != null && this.user.getName() != null ? this.user.getName() : "");
        // Writes the slot count, not the attribute count; readObject sizes its array from this
        // number.
        IOUtils.writeCompressedInt(out, this.valueCount);

        for (int n = 0; n < this.valueCount; n += 2) {
            out.writeUTF((String) this.values[n]);
            IOUtils.writeSimpleObject(out, this.values[n + 1]);
        }

    }

    /**
     * Builds the session through the private constructor, which also starts the DMS phase, and
     * then fills the fields from the stream.
     */
    static DorbevelHttpSession read(ObjectInputStream in, HttpApplication application) throws IOException, ClassNotFoundException {
        DorbevelHttpSession session = new DorbevelHttpSession(application);
        session.readObject(in);
        return session;
    }

    /**
     * Removes every attribute whose value's class was loaded by the given loader, or every
     * attribute when the loader is null. Each removed value gets valueUnbound. If anything was
     * removed, the whole session is then invalidated.
     */
    public void flushObsoletedClasses(ClassLoader obsoletedClassLoader) {
        boolean removeMe = false;
        synchronized (this) {
            for (int i = 0; i < valueCount; i += 2) {
                Object value = values[i + 1];

                if (obsoletedClassLoader == null || value.getClass().getClassLoader() == obsoletedClassLoader) {
                    removeMe = true;

                    if (value instanceof HttpSessionBindingListener) {
                        ((HttpSessionBindingListener) value).valueUnbound(new HttpSessionBindingEvent(this, (String) values[i]));
                    }

                    removeValueFromMap((String) values[i]);
                    // removeValueFromMap moves the last pair into the freed slot, so stepping back
                    // by 2 makes the loop check the same index again.
                    i -= 2;
                }
            }
        }

        if (removeMe) {
            invalidate();
        }

    }

    /**
     * An application that is already set takes priority over one carried by the stream. Every
     * field is read in exactly the order write() produced.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        if (HTTPProperties.getHttpSessionDebug()) {
            m_traceLogger.log(Level.FINE, "DorbevelHttpSession.readObject(" + in + ")");
            if (in instanceof ClassLoaderObjectInputStream) {
                m_traceLogger.log(Level.FINE, "\tusing loader:" + ((ClassLoaderObjectInputStream) in).getClassLoader());
            }
        }

        if (this.application == null && in instanceof HttpApplicationInputStream) {
            this.application = ((HttpApplicationInputStream) in).getApplication();
        }

        if (this.application == null && in instanceof EJBInputStream) {
            this.application = ((EJBInputStream) in).getHttpApplication();
        }

        this.creationTime = in.readLong();
        this.lastAccessedTime = in.readLong();
        this.maxInactiveInterval = IOUtils.readCompressedInt(in);
        this.id = ByteString.read(in);
        // Assigns the ByteString's own data array, so idByte and id refer to the same bytes.
        this.idByte = this.id.data;
        this.ip = IOUtils.readCompressedInt(in);
        this.invalidated = in.readBoolean();
        if (HTTPProperties.getHttpClusterDebug()) {
            m_traceLogger.log(Level.FINE, "Reading session " + this.id);
        }

        // An empty name means there was no user. The lookup runs with the thread's context
        // container switched to this application and restored in finally.
        String username = in.readUTF();
        if (username != null && !username.equals("")) {
            ThreadState state = ThreadState.getInheritableCurrentState();
            ContextContainer oldContext = state.contextContainer;

            try {
                state.contextContainer = this.application;
                this.user = this.application.getUserManager().getUser(username);
            } finally {
                state.contextContainer = oldContext;
            }
        }

        this.valueCount = IOUtils.readCompressedInt(in);
        if (this.valueCount != 0) {
            // The array is sized to exactly the slot count, so the first later put of a new name
            // grows it; for example, 4 slots read in are copied into an array of 8.
            this.values = new Object[this.valueCount];

            for (int n = 0; n < this.valueCount; n += 2) {
                String utf = in.readUTF();
                if (HTTPProperties.getHttpSessionDebug()) {
                    m_traceLogger.log(Level.FINE, "Reading attribute " + utf);
                }

                // Interning lets the identity pass in the map helpers match callers that pass
                // interned literal names.
                this.values[n] = utf.intern();
                this.values[n + 1] = IOUtils.readSimpleObject(in);
            }
        }

    }

    protected void read(ObjectInputStream in) throws IOException, ClassNotFoundException {
        readObject(in);
    }

    /**
     * Reads the slots without holding the lock. Each value is fetched through getAttribute, so a
     * session that has become invalid makes this method throw IllegalStateException.
     */
    public HttpSessionRuntimeInfo getRuntimeInfo() {
        Map attributes = new HashMap();

        for (int n = 0; n < this.valueCount; n += 2) {
            String name = (String) this.values[n];
            attributes.put(name, getAttribute(name));
        }

        return new HttpSessionRuntimeInfo(this.creationTime, this.lastAccessedTime, this.user == null ? null : this.user.getName(), attributes);
    }

    public void valueBound(SSLSessionBindingEvent event) {
    }

    /**
     * When the SSL session drops this binding, the HTTP session is invalidated unless the
     * application is shared or the session is already invalidated. The thread's context container
     * is set to this application for the duration and restored afterward.
     */
    public void valueUnbound(SSLSessionBindingEvent event) {
        ThreadState state = ThreadState.getInheritableCurrentState();
        ContextContainer oldContext = state.contextContainer;

        try {
            state.contextContainer = this.application;
            if ((this.application == null || !this.application.shared) && !this.invalidated) {
                invalidate();
            }
        } finally {
            state.contextContainer = oldContext;
        }
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isValidIP(byte[] ip, int hostmask) {
        int match = (ip[0] << 24) + (ip[1] << 16 & 16711680) + (ip[2] << 8 & '\uff00') + (ip[3] & 255);
        return (match & hostmask) == (this.ip & hostmask);
    }

    /**
     * The first pass compares by identity, the second by equals. Removal moves the last pair into
     * the gap, so order is not kept: removing a from [a,1,b,2,c,3] leaves [c,3,b,2] followed by
     * two nulls, with valueCount 4.
     */
    protected Object removeValueFromMap(String name) {
        for (int i = 0; i < this.valueCount; i += 2) {
            if (name == this.values[i]) {
                Object reply = this.values[i + 1];
                this.values[i] = this.values[this.valueCount - 2];
                this.values[i + 1] = this.values[this.valueCount - 1];
                this.values[this.valueCount - 1] = null;
                this.values[this.valueCount - 2] = null;
                this.valueCount -= 2;
                return reply;
            }
        }

        for (int i = 0; i < this.valueCount; i += 2) {
            if (name.equals(this.values[i])) {
                Object reply = this.values[i + 1];
                this.values[i] = this.values[this.valueCount - 2];
                this.values[i + 1] = this.values[this.valueCount - 1];
                this.values[this.valueCount - 1] = null;
                this.values[this.valueCount - 2] = null;
                this.valueCount -= 2;
                return reply;
            }
        }

        return null;
    }

    /**
     * Returns null both for a missing name and for a name stored with a null value by
     * putValueSilently.
     */
    protected Object getValueFromMap(String name) {
        int n;
        for (n = 0; n < this.valueCount; n += 2) {
            if (name == this.values[n]) {
                return this.values[n + 1];
            }
        }

        for (n = 0; n < this.valueCount; n += 2) {
            if (name.equals(this.values[n])) {
                return this.values[n + 1];
            }
        }

        return null;
    }

    /**
     * An existing name has its value replaced in place, and the old value is returned. A new name
     * is appended: an empty session gets a fresh 4-slot array, and a full array is copied into one
     * twice the slot count. For example, a third attribute added to 4 full slots moves to 8.
     */
    protected Object putValueToMap(String name, Object value) {
        for (int n = 0; n < this.valueCount; n += 2) {
            if (name == this.values[n]) {
                Object reply = this.values[n + 1];
                this.values[n + 1] = value;
                return reply;
            }
        }

        for (int n = 0; n < this.valueCount; n += 2) {
            if (name.equals(this.values[n])) {
                Object reply = this.values[n + 1];
                this.values[n + 1] = value;
                return reply;
            }
        }

        if (this.valueCount == 0) {
            this.values = new Object[4];
        } else if (this.valueCount >= this.values.length) {
            Object[] newValues = new Object[this.valueCount * 2];
            System.arraycopy(this.values, 0, newValues, 0, this.valueCount);
            this.values = newValues;
        }

        this.values[this.valueCount] = name;
        this.values[this.valueCount + 1] = value;
        this.valueCount += 2;
        return null;
    }

    /**
     * Does not check invalid state, so debug logging can call it at any point.
     */
    public String toString() {
        return "HTTP Session " + this.id;
    }

    /**
     * Created on first use. If creation fails, the failure is logged through the application and
     * null is returned, so the next call tries again.
     */
    PhaseEventIntf getSessionActivationPhase() {
        if (this.sessionActivationPhase == null) {
            try {
                this.sessionActivationPhase = ApplicationServer.phaseEventFactory().create(this.application.getNoun(), "sessionActivation", "oc4j_context");
                this.sessionActivationPhase.deriveMetric(511);
            } catch (Exception e) {
                this.application.log("Unable to create phase sensor", e);
            }
        }

        return this.sessionActivationPhase;
    }

    long getSessionActivationToken() {
        return this.sessionActivationToken;
    }

    void setSessionActivationToken(long sessionActivationToken) {
        this.sessionActivationToken = sessionActivationToken;
    }

    public ServletContext getServletContext() {
        if (isInvalid()) {
            throw new IllegalStateException("Session was invalidated");
        }
        return application;
    }

    protected long getMostRecentAccessedTime() {
        return this.mostRecentAccessedTime;
    }

    /**
     * If the request starts in the same millisecond the session was created, the stamp is moved
     * one millisecond later. Otherwise endRequest would leave lastAccessedTime equal to
     * creationTime and isNew would stay true. A deactivated user, or one whose state cannot be
     * read (the flag defaults to true), invalidates the session after the request is already
     * counted.
     */
    protected void beginRequest() {
        if (HTTPProperties.getHttpSessionDebug()) {
            m_traceLogger.log(Level.FINE, "DorbevelHttpSession.beginRequest()");
        }

        synchronized(this) {
            this.mostRecentAccessedTime = System.currentTimeMillis();
            if (this.mostRecentAccessedTime == this.creationTime) {
                ++this.mostRecentAccessedTime;
            }

            ++this.activeRequestsCount;
            if (this.user != null && this.user instanceof DeactivatableUser) {
                boolean isDeactivated = true;

                try {
                    isDeactivated = ((DeactivatableUser)this.user).isDeactivated();
                } catch (Throwable t) {
                    m_traceLogger.log(Level.FINE, "The activated state of the session user cannot be ascertained.", t);
                }

                if (isDeactivated) {
                    this.invalidate();
                }
            }

        }
    }

    /**
     * Must be paired with an earlier beginRequest. An unmatched call lowers the count below zero,
     * and isTimedOut then never reports a timeout, because it requires the count to be exactly
     * zero.
     */
    protected void endRequest() {
        if (HTTPProperties.getHttpSessionDebug()) {
            m_traceLogger.log(Level.FINE, "DorbevelHttpSession.endRequest()");
        }

        synchronized(this) {
            this.lastAccessedTime = this.mostRecentAccessedTime;
            --this.activeRequestsCount;
        }
    }

    /**
     * Uses the live system clock, unlike isInvalid and checkTimedOut.
     */
    protected boolean isTimedOut() {
        return this.isTimedOut(System.currentTimeMillis());
    }

    /**
     * An invalidated session always counts as timed out. Otherwise the deadline is the last access
     * time plus the interval converted to milliseconds, and it must be passed strictly: with last
     * access 10000 and interval 30, the result is false at 40000 and true at 40001. The long cast
     * keeps large intervals from overflowing int.
     */
    protected boolean isTimedOut(long currentTime) {
        if (this.invalidated) {
            return true;
        } else {
            if (!this.invalidated && this.activeRequestsCount == 0 && this.maxInactiveInterval >= 0) {
                long timeOut = this.lastAccessedTime + (long) this.maxInactiveInterval * 1000;
                if (timeOut < currentTime && this.shouldDestroyOnTimeOut()) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Default hook that always allows a timeout; subclasses can override it to keep sessions alive
     * past their deadline.
     */
    protected boolean shouldDestroyOnTimeOut() {
        return true;
    }

    String getLoginUnparsedURI() {
        return this.loginUnparsedURI;
    }

    void setLoginUnparsedURI(String unparsedURI) {
        this.loginUnparsedURI = unparsedURI;
    }

    /**
     * The cookie value comes from getId, so building a cookie for an invalid session throws. The
     * domain is set only when configured, and the secure flag only when the configuration asks for
     * it.
     */
    protected Cookie createSessionCookie() {
        Cookie sessionCookie = new Cookie(this.application.getSessionCookieName(), this.getId());
        sessionCookie.setPath(this.application.getSessionCookiePath());
        String domain = this.application.config.getSessionCookieDomain();
        if (domain != null) {
            sessionCookie.setDomain(domain);
        }

        if (this.application.config.getSessionCookieIsSecure()) {
            sessionCookie.setSecure(true);
        }

        return sessionCookie;
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the original
     * exception as its cause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
        }
    }

    /**
     * True while the session is neither invalidated nor timed out.
     */
    public boolean isValid() {
        // Can itself invalidate a timed-out session, since it goes through isInvalid.
        return !isInvalid();
    }
}
