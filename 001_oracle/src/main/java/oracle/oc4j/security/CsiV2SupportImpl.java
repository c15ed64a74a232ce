package oracle.oc4j.security;

import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.ThreadState;
import com.oracle.corba.ee.impl.orb.ORBManagerImpl;
import com.sun.corba.ee.org.omg.CSI.CompleteEstablishContext;
import com.sun.corba.ee.org.omg.CSI.ContextError;
import com.sun.corba.ee.org.omg.CSI.EstablishContext;
import com.sun.corba.ee.org.omg.CSI.MTEstablishContext;
import com.sun.corba.ee.org.omg.CSI.SASContextBody;
import com.sun.corba.ee.org.omg.CSI.SASContextBodyHelper;
import com.sun.corba.ee.org.omg.GSSUP.InitialContextToken;
import com.sun.corba.ee.org.omg.GSSUP.InitialContextTokenHelper;

import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.corba.ORBConfigurationException;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.LocalObject;
import org.omg.CORBA.NO_PERMISSION;
import org.omg.CORBA.ORB;
import org.omg.IOP.Codec;
import org.omg.IOP.CodecFactory;
import org.omg.IOP.CodecFactoryHelper;
import org.omg.IOP.ENCODING_CDR_ENCAPS;
import org.omg.IOP.Encoding;
import org.omg.IOP.SecurityAttributeService;
import org.omg.IOP.ServiceContext;
import org.omg.PortableInterceptor.ForwardRequest;
import org.omg.PortableInterceptor.ServerRequestInfo;
import org.omg.PortableInterceptor.ServerRequestInterceptor;

/**
 * The server side of CSIv2. A client sends its GSSUP user name and password in the security
 * context (SAS service context) of a call (see ClientSecurityMechanismSelector); the server
 * interceptor registered here checks them against the user manager of the thread's context and
 * runs the call as that user. A call with wrong credentials is refused with NO_PERMISSION and a
 * ContextError; a call without a security context runs as before.
 */
public class CsiV2SupportImpl
{
  private static final Logger s_logger = TraceLogger.getLogger(CsiV2SupportImpl.class);

  /** DER encoding of the GSSUP mechanism OID 2.23.130.1.1.1 */
  private static final byte[] GSSUP_MECH_OID_DER = { 0x06, 0x06, 0x67, (byte) 0x81, 0x02, 0x01, 0x01, 0x01 };

  /** the interceptor type of server request interceptors in the ORB's interceptor list */
  private static final int SERVER_INTERCEPTOR_TYPE = 1;

  private static boolean s_enabled;

  private CsiV2SupportImpl()
  {
  }

  /**
   * Registers the CSIv2 server interceptor with the server ORB; later calls do nothing.
   */
  public static synchronized void enableImplementation()
  {
    if (s_enabled)
      return;
    try
    {
      ORB orb = ORBManagerImpl.getORBManager().getORBReference();
      CodecFactory factory = CodecFactoryHelper.narrow(orb.resolve_initial_references("CodecFactory"));
      Codec codec = factory.create_codec(new Encoding(ENCODING_CDR_ENCAPS.value, (byte) 1, (byte) 2));
      ((com.sun.corba.ee.spi.orb.ORB) orb).getPIHandler().register_interceptor(
        new CSIv2ServerInterceptor(orb, codec), SERVER_INTERCEPTOR_TYPE);
      s_enabled = true;
    }
    catch (ORBConfigurationException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      s_logger.log(Level.SEVERE, "Unable to enable the CSIv2 server support", e);
      throw new ORBConfigurationException(e);
    }
  }

  /**
   * The mechanism token inside a GSS-API initial context token (tag 0x60, DER length, mechanism
   * OID, token), or null if the token is not one of the GSSUP mechanism.
   */
  static byte[] getGSSUPToken(byte[] token)
  {
    try
    {
      int pos = 0;
      if (token[pos++] != 0x60)
        return null;
      int length = token[pos++] & 0xff;
      if ((length & 0x80) != 0)
      {
        int bytes = length & 0x7f;
        length = 0;
        for (int i = 0; i < bytes; i++)
          length = (length << 8) | (token[pos++] & 0xff);
      }
      if (length != token.length - pos || length < GSSUP_MECH_OID_DER.length)
        return null;
      for (int i = 0; i < GSSUP_MECH_OID_DER.length; i++)
        if (token[pos++] != GSSUP_MECH_OID_DER[i])
          return null;
      byte[] inner = new byte[token.length - pos];
      System.arraycopy(token, pos, inner, 0, inner.length);
      return inner;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      return null;
    }
  }

  private static String fromUTF8(byte[] bytes)
  {
    try
    {
      return bytes == null ? "" : new String(bytes, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IllegalStateException(e.toString());
    }
  }

  /**
   * Reads the security context of incoming calls, authenticates its GSSUP token and makes the
   * user the propagated user of the thread until the reply is sent. The ORB runs these
   * interception points and the call itself on one thread.
   */
  static class CSIv2ServerInterceptor extends LocalObject implements ServerRequestInterceptor
  {
    private final ORB m_orb;
    private final Codec m_codec;

    /** one-element array holding the propagated user of the thread before the call */
    private final ThreadLocal m_previousUser = new ThreadLocal();

    CSIv2ServerInterceptor(ORB orb, Codec codec)
    {
      m_orb = orb;
      m_codec = codec;
    }

    public String name()
    {
      return "CSIv2ServerInterceptor";
    }

    public void destroy()
    {
    }

    public void receive_request_service_contexts(ServerRequestInfo ri) throws ForwardRequest
    {
      ServiceContext context;
      try
      {
        context = ri.get_request_service_context(SecurityAttributeService.value);
      }
      catch (BAD_PARAM e)
      {
        // no security context: the call carries no CSIv2 identity
        return;
      }

      SASContextBody body;
      try
      {
        body = SASContextBodyHelper.extract(m_codec.decode_value(context.context_data, SASContextBodyHelper.type()));
      }
      catch (Exception e)
      {
        throw reject(ri, 0, "Invalid CSIv2 security context: " + e);
      }

      // Contexts are not kept between calls, so only a context established with the call is
      // accepted.
      if (body.discriminator() != MTEstablishContext.value)
        throw reject(ri, 0, "Unsupported CSIv2 message type " + body.discriminator());

      EstablishContext establish = body.establish_msg();
      byte[] token = establish.client_authentication_token;
      if (token != null && token.length > 0)
      {
        User user = authenticate(ri, establish.client_context_id, token);
        ThreadState state = ThreadState.getCurrentState();
        m_previousUser.set(new User[] { state.getPropagatedUser() });
        state.setPropagatedUser(user);
      }

      SASContextBody complete = new SASContextBody();
      complete.complete_msg(new CompleteEstablishContext(establish.client_context_id, false, new byte[0]));
      addReplyContext(ri, complete);
    }

    /**
     * The user of the GSSUP token, checked against the context's user manager.
     */
    private User authenticate(ServerRequestInfo ri, long clientContextId, byte[] token)
    {
      byte[] inner = getGSSUPToken(token);
      if (inner == null)
        throw reject(ri, clientContextId, "Unsupported CSIv2 authentication mechanism");

      InitialContextToken gssup;
      try
      {
        gssup = InitialContextTokenHelper.extract(m_codec.decode_value(inner, InitialContextTokenHelper.type()));
      }
      catch (Exception e)
      {
        throw reject(ri, clientContextId, "Invalid GSSUP token: " + e);
      }

      String name = fromUTF8(gssup.username);
      String password = fromUTF8(gssup.password);

      UserManager manager;
      try
      {
        manager = ThreadState.getCurrentState().getContextUserManager();
      }
      catch (Exception e)
      {
        s_logger.log(Level.WARNING, "No user manager to check the CSIv2 user " + name, e);
        manager = null;
      }

      User user = manager == null ? null : manager.getUser(name);
      if (user == null || !user.authenticate(password))
      {
        if (s_logger.isLoggable(Level.FINE))
          s_logger.fine("CSIv2 authentication failed for user " + name);
        throw reject(ri, clientContextId, "Invalid user name or password (" + name + ")");
      }
      return user;
    }

    /**
     * Adds a ContextError to the reply and returns the NO_PERMISSION to throw.
     */
    private NO_PERMISSION reject(ServerRequestInfo ri, long clientContextId, String message)
    {
      SASContextBody error = new SASContextBody();
      // major status 1: the evidence of the client is invalid
      error.error_msg(new ContextError(clientContextId, 1, 1, new byte[0]));
      try
      {
        addReplyContext(ri, error);
      }
      catch (RuntimeException e)
      {
        s_logger.log(Level.FINE, "Unable to add the CSIv2 context error", e);
      }
      return new NO_PERMISSION(message, 0, CompletionStatus.COMPLETED_NO);
    }

    private void addReplyContext(ServerRequestInfo ri, SASContextBody body)
    {
      try
      {
        Any any = m_orb.create_any();
        SASContextBodyHelper.insert(any, body);
        ri.add_reply_service_context(new ServiceContext(SecurityAttributeService.value, m_codec.encode_value(any)), true);
      }
      catch (org.omg.IOP.CodecPackage.InvalidTypeForEncoding e)
      {
        throw new IllegalStateException(e.toString());
      }
    }

    /**
     * Gives the thread back the propagated user it had before the call.
     */
    private void restoreUser()
    {
      User[] previous = (User[]) m_previousUser.get();
      if (previous != null)
      {
        m_previousUser.set(null);
        ThreadState.getCurrentState().setPropagatedUser(previous[0]);
      }
    }

    public void receive_request(ServerRequestInfo ri) throws ForwardRequest
    {
    }

    public void send_reply(ServerRequestInfo ri)
    {
      restoreUser();
    }

    public void send_exception(ServerRequestInfo ri) throws ForwardRequest
    {
      restoreUser();
    }

    public void send_other(ServerRequestInfo ri) throws ForwardRequest
    {
      restoreUser();
    }

    private static final long serialVersionUID = -2630155213425771044L;
  }
}
