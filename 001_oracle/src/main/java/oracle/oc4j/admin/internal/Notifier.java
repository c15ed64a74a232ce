package oracle.oc4j.admin.internal;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Notification;
import javax.management.ObjectName;

import oracle.oc4j.admin.MessageLocalizationHelper;
import oracle.oc4j.admin.jmx.shared.deploy.NotificationUserData;
import oracle.oc4j.admin.jmx.shared.exceptions.ExceptionHelper;

/**
 * Base for deploy-style operations that report progress. Each message is localized once in the
 * server default locale for the log and the output buffer. It is localized again for each handler,
 * in that handler's locale, for the JMX notification.
 */
public abstract class Notifier extends MessageLocalizationHelper
{
    //------------------------------------------------------------------
    // REVISIT: There is built in assumption here that the
    //          current thread would associate one deploy (install/undeploy...)
    //          operation.
    //------------------------------------------------------------------
    static private Map _notifierToThreadAssociation = 
      new Hashtable();
    private Vector _notificationHandlers;
    private Map _returnValues;
    private ByteArrayOutputStream _bufferOut;
    private PrintStream _bufferStream;
    /**
     * Shared by all notifiers and advanced only through the synchronized
     * getNextMessageSequenceNumber, so each notification gets its own number.
     */
    static private long _messageSequenceNumber = 0;
    
    private static final String _resourceBundleLocation = 
      "oracle.oc4j.admin.internal.Messages";
    private static Logger _logger = null;
    /**
     * Per-locale caches that are never cleared. If two threads miss on the same locale at once,
     * each builds an entry and the later put wins.
     */
    private static Map _localeToMessageLocalizationHelperMapping = new Hashtable();
    private static Map _localeToDateFormatMapping = new Hashtable();
    
    private String _notificationString = null;

    protected Notifier()
    {
        // The superclass always localizes with the server default locale; only handlers receive
        // text in their own locale.
        super(getResourceBundle(_resourceBundleLocation, Locale.getDefault()), Locale.getDefault());
        _returnValues = new HashMap();
        _bufferOut = new ByteArrayOutputStream();
        // Autoflush makes each println reach _bufferOut at once, since addOutput reads the byte
        // buffer directly.
        _bufferStream = new PrintStream(_bufferOut, true);        
        _notificationString = getLocalizedMessage("NOTIFICATION");
        _logger = Logger.getLogger(Notifier.class.getName());
    }

    private static ResourceBundle getResourceBundle(String resourceBundleLocation, Locale loc)
    {
      return ResourceBundle.getBundle(resourceBundleLocation, loc);
    }
    
    public static MessageLocalizationHelper getMessageLocalizationHelper(Locale loc)
    {
      // Built on the first request for a locale and reused afterwards. ResourceBundle.getBundle
      // throws MissingResourceException if no bundle can be found at all.
      MessageLocalizationHelper locHelp = (MessageLocalizationHelper)_localeToMessageLocalizationHelperMapping.get(loc);
      if (locHelp != null)
        return locHelp;
      else
      {
        locHelp = new MessageLocalizationHelper(getResourceBundle(_resourceBundleLocation, loc), loc);
        _localeToMessageLocalizationHelperMapping.put(loc, locHelp);
        return locHelp;
      }
    }
    
    //------------------------------------------------------------------
    // REVISIT: There is built in assumption here that the
    //          current thread would associate one deploy (install/undeploy..)
    //          operation.
    //------------------------------------------------------------------    
    public static Notifier getNotifier()
    {
        Thread t = Thread.currentThread();
        // Null when the current thread has no registered notifier.
        return (Notifier)_notifierToThreadAssociation.get(t);
    }
    
    //------------------------------------------------------------------
    // REVISIT: There is built in assumption here that the
    //          current thread would associate one deploy (install/undeploy...)
    //          operation.
    //------------------------------------------------------------------    
    protected final void registerNotifierWithThread()
    {
        Thread t = Thread.currentThread();
        // A second registration from the same thread replaces the first. The entry keeps both the
        // thread and this notifier reachable until unregisterNotifierWithThread runs.
        _notifierToThreadAssociation.put(t, this);
    }

    //------------------------------------------------------------------
    // REVISIT: There is built in assumption here that the
    //          current thread would associate one deploy (install/undeploy...)
    //          operation.
    //------------------------------------------------------------------    
    protected final void unregisterNotifierWithThread()
    {
        Thread t = Thread.currentThread();
        // Must run on the thread that registered, because the key is the current thread.
        _notifierToThreadAssociation.remove(t);
    }

    //-----------------------------------------
    // Methods for managing notification handlers
    //-----------------------------------------
    public final void addNotificationHandler(DeployerNotificationHandlerIF handler)
    {
        // Rejected here so the send loop can call handler methods without null checks.
        if (handler == null)
        {
            throw new IllegalArgumentException("addNotificationHandler(), handler is null");
        }
        
        if (_notificationHandlers == null)
        {
            // Created on first add. Until then, sendNotification only logs and buffers.
            _notificationHandlers = new Vector();
        }
        _notificationHandlers.add(handler);
    }
    
    //------------------------------------------------------
    // Methods for sending notifications
    //------------------------------------------------------
    public final void sendErrorNotification(Throwable t)
    {
        sendNotification("ERROR", t);
    }
    public final void sendWarningNotification(Throwable t)
    {
        sendNotification("WARNING", t);
    }

    public final void sendNotification(String msgId)
    {
        sendNotification(msgId, (String[])null, (Throwable)null, (Object)null);
    }

    public final void sendNotification(String msgId, Object userData)
    {
        sendNotification(msgId, (String[])null, (Throwable)null, userData);
    }

    public final void sendNotification(String msgId, String[] params)
    {
        sendNotification(msgId, params, (Throwable)null, (Object)null);
    }
    
    public final void sendNotification(String msgId, String[] params, Object userData)
    {
        sendNotification(msgId, params, (Throwable)null, userData);
    }

    public final void sendNotification(String msgId, Throwable t)
    {
        sendNotification(msgId, (String[])null, t, (Object)null);
    }
    
    public final void sendNotification(String msgId, String[] params, Throwable t)
    {
        sendNotification(msgId, params, t, (Object)null);
    }
    
    public final void sendNotification(String msgId, String[] params, Throwable t, Object userData)
    {
        // One timestamp is shared by the buffered line and every handler's notification.
        Date timeStamp = new Date();
        
        // We always send server local date
        String serverLocalizedDate = getDate(Locale.getDefault(), timeStamp);
        
        String stackTrace = null;
        // The trace is rendered once and reused for the local message and every remote one. If
        // rendering throws, stackTrace stays null, and "null" is appended after the newline.
        if (t != null) 
        {
          try 
          {
            CharArrayWriter cw = new CharArrayWriter();
            PrintWriter pw = new PrintWriter(cw);
            ExceptionHelper.printStackTrace(pw, t);
            pw.flush();
            stackTrace = cw.toString();      
          }
          catch (Exception e)
          {
            _logger.warning(getLocalizedMessage("WARNING_UNABLE_TO_REPORT_ERROR", e.getMessage()));
            t.printStackTrace();
          }
        }
        StringBuffer localMessage = new StringBuffer();
        
        String localizedMsg = null;
        // An empty params array is treated like null, so the message is looked up without
        // substitution.
        if ((params == null) || (params.length == 0))
        {
            localizedMsg = getLocalizedMessage(msgId);
            localMessage.append(localizedMsg);
        }
        else
        {
            localizedMsg = getLocalizedMessage(msgId, params);
            localMessage.append(localizedMsg);
        }
        
        if (t != null)
        {
          localMessage.append("\n");
          localMessage.append(stackTrace);
        }
        
        // Only the message text goes to the logger, never the stack trace.
        if ((isVerbose()) && (_logger.isLoggable(Level.INFO)))
        {
          _logger.info(localizedMsg);
        }
        
        // put the notification in out buffer
        _bufferStream.println("[ " + serverLocalizedDate + " ] " + localMessage.toString());
        
        // -----------------------------------------------------
        // Send notifications
        // -----------------------------------------------------
        if (_notificationHandlers == null)
        {
            // The output buffer was already written above, so a notifier without handlers still
            // records the message.
            return;
        }
        
        // -----------------------------------------------------
        // Send notifications to all registered notification handlers
        // -----------------------------------------------------
        Enumeration handlers = _notificationHandlers.elements();
        // Handlers run on the caller's thread in the order they were added. An exception from one
        // handler leaves the later ones unsent. Each handler gets its own sequence number, so one
        // call with two handlers uses two numbers.
        while (handlers.hasMoreElements())
        {
            DeployerNotificationHandlerIF handler = (DeployerNotificationHandlerIF)handlers.nextElement();
            
            // -----------------------------------------------------
            // handler then has the client side locale, use it to localized
            // codes in msgId
            // -----------------------------------------------------
            Locale loc = handler.getLocale();
            // Looked up in the handler's locale, so two handlers with different locales receive
            // text from different bundles for the same msgId.
            MessageLocalizationHelper locHelp = getMessageLocalizationHelper(loc);
            StringBuffer remoteMessage = new StringBuffer();
            if ((params == null) || (params.length == 0))
              remoteMessage.append(locHelp.getLocalizedMessage(msgId));
            else
              remoteMessage.append(locHelp.getLocalizedMessage(msgId, params));
            if (t != null)
            {
              remoteMessage.append("\n");
              remoteMessage.append(stackTrace);
            }
            
            Notification notification =
                new Notification(getNotificationType(),
                                 getNotificationSource(),
                                 getNextMessageSequenceNumber(),
                                 timeStamp.getTime(),
                                 remoteMessage.toString());
            // The same userData object is attached to every handler's notification.
            if (userData != null)
            {
                notification.setUserData(userData);
            }
            
            handler.sendNotification(notification);
        }
    }
    
    /** 
     * Add a return value to a return value HashMap.
     */
    protected final void addReturnValue(String key, Object value)
    {
        _returnValues.put(key, value);
    }
    
    protected final Map getReturnValues()
    {
        return _returnValues;
    }
    
    /**
     * Add the notification buffer to the return values as output.
     */
    protected final void addOutput()
    {
        // Snapshot of everything buffered so far, decoded with the platform default charset. A
        // later call replaces the earlier value under "output".
        addReturnValue("output", _bufferOut.toString());
    }
    
    //-----------------------------------------
    // Notification type, meassge code/params, msgId
    //-----------------------------------------
    
    /**
     * return custom notification type
     */
    protected abstract String getNotificationType();
    
    /**
     * return the notification source.
     */
    protected abstract Object getNotificationSource();
    
    /**
     * return target object name for state change notification
     */
    protected abstract ObjectName getTargetObjectName();
    
    /**
     * return if notification is verbose.
     */
    protected abstract boolean isVerbose();
    
    /**
     * report state change by sending simple notification.
     * 1. get message ID, and message localization parameter
     * 2. get target object name
     * 3. send notification for the object state change. 
     */
    protected final void reportStateChange(String msgId, String[] params, int state)
    {
        // Same as the four-argument form with the restart flag left false.
        reportStateChange(msgId, params, state, false);
    }
    /**
     * report state change by sending simple notification.
     * 1. get message ID, and message localization parameter
     * 2. get target object name
     * 3. send notification for the object state change. 
     */
    protected final void reportStateChange(String msgId, String[] params, int state, 
                                           boolean isDefaultApplicationRestartNeeded)
    {
        try
        {
            ObjectName name = getTargetObjectName();
            // The flag is set only when true, so false leaves whatever NotificationUserData starts
            // with.
            NotificationUserData userData = new NotificationUserData(name, state);
            if (isDefaultApplicationRestartNeeded)
                userData.setDefaultApplicationRestartNeeded(true);
            sendNotification(msgId, params, userData);
        }
        catch (Exception e)
        {
          // Exceptions from building or sending the notification are logged and swallowed, so a
          // reporting failure does not abort the caller.
          _logger.warning(getLocalizedMessage("WARNING_UNABLE_TO_REPORT_ERROR", e.getMessage()));
        }
    }

    /**
     * report error from Throwable using notification
     * 1. get message ID
     * 2. get target object name
     * 3. send notification carrying the error. 
     */
    protected final void reportError(String msgId, Throwable t)
    {
        try
        {
            ObjectName name = getTargetObjectName();
            NotificationUserData userData = new NotificationUserData(name, t);
            sendNotification(msgId, userData);
        }
          catch (Exception e)
          {
            _logger.warning(getLocalizedMessage("WARNING_UNABLE_TO_REPORT_ERROR_MSGID", msgId, e.getMessage()));
          }
    }
    
    /**
     * report error from Throwable using notification
     * 1. get message ID, and message localization parameter
     * 2. get target object name
     * 3. send notification carrying the error. 
     */
    protected final void reportError(String msgId, String[] params, Throwable t)
    {
        try
        {
            ObjectName name = getTargetObjectName();
            NotificationUserData userData = new NotificationUserData(name, t);
            sendNotification(msgId, params, userData);
        }
        catch (Exception e)
        {
            _logger.warning(getLocalizedMessage("WARNING_UNABLE_TO_REPORT_ERROR_MSGID", msgId, e.getMessage()));
        }
    }
    
    // Notice: this method is not synchronized. It uses a shared DateFormat,
    // which is locked while formatting.
    protected final String getDate(Locale loc, Date date)
    {
        DateFormat df =  (DateFormat)_localeToDateFormatMapping.get(loc);
        if (df == null)
        {
          df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z", loc);
          _localeToDateFormatMapping.put(loc, df);
        }
        synchronized (df)
        {
          return df.format(date);
        }
    }
    
    public static synchronized long getNextMessageSequenceNumber()
    {
        // Post-increment: the first call returns 0, the next 1, and so on.
        return _messageSequenceNumber ++;
    }
} // end of class Notifier
