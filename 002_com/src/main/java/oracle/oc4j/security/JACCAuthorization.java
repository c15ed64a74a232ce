/*
 * Runs JACC permission checks for web and EJB calls within one policy context, and serves the
 * per-call objects that a policy may ask for while it checks. setConfig binds a context id and its
 * runtime config and registers this instance as the calling thread's handler data. authorizeWeb
 * and authorizeEJB then reset per-call state, store the request, bean, arguments or SOAP message
 * so that contextGet can return them while Policy.implies runs, and test the permission against a
 * protection domain built for the user. A granted check records the user, and isUserInRole throws
 * unless a grant has been recorded. setConfig must therefore come before any authorize call, and
 * an authorize call must grant before isUserInRole.
 */
package oracle.oc4j.security;

import com.dorbevel.security.User;
import com.dorbevel.server.ApplicationServer;

import java.security.Permission;
import java.security.Policy;
import java.security.Principal;
import java.security.ProtectionDomain;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.ejb.EnterpriseBean;
import javax.security.jacc.EJBMethodPermission;
import javax.security.jacc.PolicyContext;
import javax.security.jacc.PolicyContextException;
import javax.security.jacc.PolicyContextHandler;
import javax.security.jacc.WebResourcePermission;
import javax.servlet.http.HttpServletRequest;
import javax.xml.soap.SOAPMessage;

public class JACCAuthorization {

   /**
    * Transport guarantee levels a caller can pass as transportLevel.
    */
   public static final int TRANSPORT_NONE          = 0;
   public static final int TRANSPORT_CONFIDENTIAL  = 1;
   public static final int TRANSPORT_INTEGRAL      = 2;

   /**
    * JACC policy context id this instance is bound to; null when unbound.
    */
   private String configId;
   private Thread thread;
   private JACCRuntimeConfig runtimeConfig;
   private User authorizedUser;

   /**
    * Standard JACC handler keys; contextGet answers exactly these four.
    */
   private static String SOAP_MESSAGE_KEY = "javax.xml.soap.SOAPMessage";
   private static String ENTERPRISE_BEAN_KEY = "javax.ejb.EnterpriseBean";
   private static String ARGUMENTS_KEY = "javax.ejb.arguments";
   private static String HTTP_SERVLET_REQUEST_KEY = "javax.servlet.http.HttpServletRequest";


   /**
    * One handler instance is registered for all four keys, marked replaceable so a later
    * registration may take over a key. A registration failure becomes a RuntimeException, so the
    * class fails to initialize.
    */
   static final Set handlerKeys = new HashSet();
   static {
      handlerKeys.add(SOAP_MESSAGE_KEY);
      handlerKeys.add(ENTERPRISE_BEAN_KEY);
      handlerKeys.add(ARGUMENTS_KEY);
      handlerKeys.add(HTTP_SERVLET_REQUEST_KEY);

      PolicyContextHandler handler =
         new OC4JPolicyContextHandler();
      
      try {

         Iterator keysIt = handlerKeys.iterator();

         while ( keysIt.hasNext() ) {
            String key = (String) keysIt.next();

            // registered as replaceable
            PolicyContext.registerHandler(key, handler, true);
         }
      }
      catch (PolicyContextException pcex) {
         RuntimeException rex = new RuntimeException("bad state in JACCAuthorization");
         rex.initCause(pcex);

         if ( JACCGlobalState.DEBUG )
            System.out.println("JACCAuthorization.static bad state in JACCAuthorization --> " + pcex);

         throw rex;
      }
   }

   // cache the configuration specific information and
   // initialize handled data.
   public void setConfig(String configId) {

      // A null id clears the runtime config but still rebinds the thread with a null context id. A
      // non-null id rebinds only when it differs from the current one, so repeating the same id
      // leaves the earlier thread binding untouched.
      if ( configId == null ) {
         this.configId = configId;
         runtimeConfig = null;
         initThread(configId);

         if ( JACCGlobalState.DEBUG )
            System.out.println("JACCAuthorization.setConfig --> " + configId + " " + this.configId);
      }
      else if ( this.configId == null || !this.configId.equals(configId) ) {

         this.configId = configId;
         runtimeConfig = JACCGlobalState.getRuntimeConfig(configId);
         initThread(this.configId);

         if ( JACCGlobalState.DEBUG )
            System.out.println("JACCAuthorization.setConfig (re)--> " + configId + " " + this.configId);
      }
   }

   /**
    * PolicyContext's context id and handler data are per thread; the handler data is what
    * PolicyContext passes to the registered handler when a policy asks for one of the keys.
    */
   private void initThread(String configId) {

      thread = Thread.currentThread();

      // note that instances of this class should
      // not be reentered from the same thread
      PolicyContext.setContextID(configId);
      PolicyContext.setHandlerData(this);
   }

   private HttpServletRequest httpServletRequest;
   private EnterpriseBean enterpriseBean;
   private Object[] arguments;
   private SOAPMessage soapMessage;
   private Policy policy;

   /**
    * Clears leftovers from the previous call so contextGet never returns an earlier request's
    * objects, and fetches the policy again each call so a replaced policy takes effect.
    */
   private void initAuthorization() {

      soapMessage = null;
      httpServletRequest = null;
      enterpriseBean = null;
      arguments = null;
      policy = JACCGlobalState.getPolicy();
      authorizedUser = null;
   }

   /**
    * The runtime config builds the protection domain for the user; a null domain denies. Debug
    * output skips permissions whose names contain MBeanServerEjb.
    */
   boolean check(Permission permission, User user, boolean isWeb) {

      ProtectionDomain dom = runtimeConfig.protectionDomain(user, isWeb);

      boolean found = false;
      if ( dom != null )
         found = policy.implies(dom, permission);

      if ( JACCGlobalState.DEBUG &&
           permission.getName().indexOf("MBeanServerEjb") == -1 ) {

         String perm =
            ( permission != null )
            ? permission.toString()
            : "null";

         System.out.println("JACCAuthorization.check --> " + configId + " " +
                            perm + " " + user + " ? " + found);
      }

      return found;
   }

   /**
    * The context path is removed by its length, so the URI is assumed to start with it. For
    * example "/app/orders" with context "/app" gives "/orders", "/app/" gives "/" and then "", and
    * a null URI gives "".
    */
   private static String getUriMinusContextPath(String auri, String contextPath) {

      // get just the portion of the URI beyond the
      // context path
      String uri = auri;

      // remove the contextPath if there is one
      if ( uri != null ) {

         int contextLength = ( contextPath == null ) ? 0 : contextPath.length() ;

         if (contextLength > 0)
            uri = uri.substring(contextLength);

         // if uri remainder is "/"
         // then replace with ""
         if ( uri.equals("/") ) {
            uri = "";
         }
      }
      else {
         uri = "";
      }

      return uri;
   }

   /**
    * The request is stored before the check so a policy can read it through the context handler.
    * Any exception is printed and the call returns false.
    */
   public boolean authorizeWeb(HttpServletRequest request,
                               int                transportLevel,
                               User               user) {

      if ( JACCGlobalState.DEBUG )
         System.out.println("+ JACCAuthorization.authorizeWeb --> " + configId + " " +
                            request.getRequestURI() + " " +
                            request.getMethod() + " " + user);

      initAuthorization();
      httpServletRequest = request;

      boolean authorized = false;

      if (user.getName().indexOf("j") != -1)
         System.out.println("++++++ USER: " + user.getName() + " " + user);

      try {
         // get the request URI minus the contextPath.
         String requestURI = request.getRequestURI();
         String uri = getUriMinusContextPath(requestURI.toString(), request.getContextPath());
         if ( JACCGlobalState.DEBUG )
            System.out.println("+ JACCAuthorization.authorizeWeb --> URI " + uri);

         WebResourcePermission wrp = new WebResourcePermission(uri, request.getMethod());
         if (user.getName().indexOf("j") != -1)
            System.out.println("+ WebResourcePermission " + wrp);
         if (user.getName().indexOf("j") != -1)
            System.out.println("+ USER " + user);

         // check only for the user
         authorized = check(wrp, user, true);

         // A denied check is retried for the server's anonymous user, with a protection domain
         // that has no principals; it is granted only when the policy gives the permission to
         // everyone.
         if (authorized)
           setAuthorizedUser(user);
         else
         { // check if this is the anonymous user request & authorize
           // it when the policy grants the permission without principals
           ApplicationServer appServer = ApplicationServer.getInstance();
           User anonUser = appServer.getAnonymousUser();
           if (anonUser != null && anonUser.equals(user) &&
               policy != null &&
               policy.implies(new ProtectionDomain(null, null, null, new Principal[0]), wrp))
           {
             authorized = true;
             setAuthorizedUser(user);
           }
         }
      }
      catch (Exception e) {
         System.out.println("!!! authorizeWeb " + e);
         e.printStackTrace(System.out);
      }
      finally {

         if ( JACCGlobalState.DEBUG )
            System.out.println("- JACCAuthorization.authorizeWeb --> " + authorized + " " +
                               configId + " " + request.getRequestURI() + " " + request.getMethod() + " " + user);
         if (user.getName().indexOf("j") != -1)
            System.out.println("------ USER: " + user.getName() + " " + user + " authorized " + authorized);
      }

      return authorized;
   }

   /**
    * Arguments, bean and SOAP message are stored before the check so the policy can inspect them;
    * exceptions from the check are not caught here.
    */
   public boolean authorizeEJB(EJBMethodPermission permission,
                               User                user,
                               Object[]            arguments,
                               EnterpriseBean      bean,
                               SOAPMessage         soapMessage) {

      initAuthorization();

      this.arguments = arguments;
      this.enterpriseBean = bean;
      this.soapMessage = soapMessage;

      boolean authorized = check(permission, user, false);

      if (authorized)
        setAuthorizedUser(user);

      if ( JACCGlobalState.DEBUG &&
           permission.getName().indexOf("MBeanServerEjb") == -1 ) {

         System.out.println("JACCAuthorization.authorizeEJB --> " + authorized + " " +
                            configId + " " + permission.getName() + " " + user);
      }

      return authorized;
   }

   // need to call this when called by
   // EJB permission checks
   void setAuthorizedUser(User user) {
      authorizedUser = user;
   }

   public boolean isUserInRole(String role) {

      if ( JACCGlobalState.DEBUG )
         System.out.println("JACCAuthorization.isUserInRole --> " + configId + " " + role + " " + authorizedUser);

      // Only a successful authorizeWeb or authorizeEJB on this instance sets the user, and each
      // new authorize call clears it first.
      if ( authorizedUser == null )
         throw new IllegalStateException("no authorized user for isUserInRole");

      return runtimeConfig.userInRole(authorizedUser, role);
   }

   /**
    * Keys are matched exactly; any other key returns null, as does a key whose value was not set
    * for this call.
    */
   Object contextGet(String key) {

      if ( JACCGlobalState.DEBUG )
         System.out.println("JACCAuthorization.contextGet --> " + configId + " " + key);

      Object result = null;

      if (key.equals(SOAP_MESSAGE_KEY))
         result = soapMessage;
      else if (key.equals(HTTP_SERVLET_REQUEST_KEY))
         result = httpServletRequest;
      else if (key.equals(ENTERPRISE_BEAN_KEY))
         result = enterpriseBean;
      else if (key.equals(ARGUMENTS_KEY))
         result = arguments;

      return result;
   }

}
