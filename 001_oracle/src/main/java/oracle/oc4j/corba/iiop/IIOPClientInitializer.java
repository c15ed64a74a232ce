/*
 * Registers, once the ORB is initialized, a client request interceptor that adds a CSIv2 security
 * attribute service context to outgoing calls. For each request the interceptor reads the CSIv2
 * mechanism list tagged in the target's IOR. The selector then picks a mechanism and builds the
 * context body, which is encoded with the CDR codec created in post_init. Targets without the
 * component are called unchanged, and a failure while building the context aborts the call with
 * NO_PERMISSION.
 */
package oracle.oc4j.corba.iiop;

import com.sun.corba.ee.org.omg.CSI.SASContextBody;
import com.sun.corba.ee.org.omg.CSI.SASContextBodyHelper;
import com.sun.corba.ee.org.omg.CSIIOP.CompoundSecMech;
import com.sun.corba.ee.org.omg.CSIIOP.CompoundSecMechListHelper;
import com.sun.corba.ee.org.omg.CSIIOP.TAG_CSI_SEC_MECH_LIST;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.corba.iiop.security.ClientSecurityMechanismSelector;
import oracle.oc4j.corba.orb.OrbManager;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.LocalObject;
import org.omg.CORBA.NO_PERMISSION;
import org.omg.CORBA.ORB;
import org.omg.IOP.Codec;
import org.omg.IOP.Encoding;
import org.omg.IOP.ENCODING_CDR_ENCAPS;
import org.omg.IOP.SecurityAttributeService;
import org.omg.IOP.ServiceContext;
import org.omg.IOP.TaggedComponent;
import org.omg.PortableInterceptor.ClientRequestInfo;
import org.omg.PortableInterceptor.ClientRequestInterceptor;
import org.omg.PortableInterceptor.ForwardRequest;
import org.omg.PortableInterceptor.ORBInitInfo;
import org.omg.PortableInterceptor.ORBInitializer;

/**
 * ORB initializer of IIOP clients. It registers the client request interceptor that sends the
 * CSIv2 security context (GSSUP user name and password) with calls to targets whose IOR asks
 * for it; the mechanism and the credentials come from OrbManager.getSecurityMechanismSelector().
 */
public class IIOPClientInitializer extends LocalObject implements ORBInitializer
{
    private static Logger traceLogger = TraceLogger.getLogger(IIOPClientInitializer.class);

    public void pre_init(ORBInitInfo info)
    {
    }

    public void post_init(ORBInitInfo info)
    {
        try
        {
            // CDR encapsulation at GIOP version 1.2; this single codec decodes the IOR component
            // and encodes the service context for every request.
            Codec codec = info.codec_factory().create_codec(
                new Encoding(ENCODING_CDR_ENCAPS.value, (byte) 1, (byte) 2));
            info.add_client_request_interceptor(new CSIv2ClientInterceptor(codec));
        }
        catch (Exception e)
        {
            // A failure is only logged, so the ORB then runs without this interceptor and no
            // security context is sent.
            traceLogger.log(Level.WARNING, "Unable to register the CSIv2 client interceptor", e);
        }
    }

    /**
     * Adds the SAS service context to outgoing requests.
     */
    static class CSIv2ClientInterceptor extends LocalObject implements ClientRequestInterceptor
    {
        private final Codec m_codec;

        CSIv2ClientInterceptor(Codec codec)
        {
            m_codec = codec;
        }

        public String name()
        {
            return "CSIv2ClientInterceptor";
        }

        public void destroy()
        {
        }

        public void send_request(ClientRequestInfo ri) throws ForwardRequest
        {
            TaggedComponent component;
            try
            {
                // get_effective_component throws BAD_PARAM when the effective profile has no
                // component with this tag, the usual case for targets without CSIv2.
                component = ri.get_effective_component(TAG_CSI_SEC_MECH_LIST.value);
            }
            catch (BAD_PARAM e)
            {
                // the target has no CSIv2 mechanisms
                return;
            }

            try
            {
                // The argument-less ORB.init returns the singleton ORB, used here only to create
                // the Any below.
                ORB orb = ORB.init();
                // The component data is an encapsulated CompoundSecMechList; decoding it needs
                // that type's TypeCode.
                Any mechList = m_codec.decode_value(component.component_data, CompoundSecMechListHelper.type());
                CompoundSecMech[] mechs = CompoundSecMechListHelper.extract(mechList).mechanism_list;

                ClientSecurityMechanismSelector selector = getSelector();
                SASContextBody body = selector.createSecurityContext(
                    selector.selectSecurityMechanism(mechs), orb, m_codec);
                // A null body means the selector builds no context, and the request goes out
                // without one.
                if (body == null)
                    return;

                Any any = orb.create_any();
                SASContextBodyHelper.insert(any, body);
                // true replaces a SAS context already added to this request instead of failing
                // with BAD_INV_ORDER.
                ri.add_request_service_context(
                    new ServiceContext(SecurityAttributeService.value, m_codec.encode_value(any)), true);
            }
            catch (Exception e)
            {
                traceLogger.log(Level.FINER, "Unable to create the CSIv2 security context", e);
                // Any exception from decoding, selection or encoding becomes NO_PERMISSION, which
                // aborts this request and reaches the caller; the original exception is kept as
                // cause.
                NO_PERMISSION failure = new NO_PERMISSION("Unable to create the CSIv2 security context: " + e);
                failure.initCause(e);
                throw failure;
            }
        }

        /**
         * The selector of the process' ORB manager; a plain client selector while no ORB
         * manager has been set up (the ORB was not created through OrbManager).
         */
        private static ClientSecurityMechanismSelector getSelector()
        {
            try
            {
                return OrbManager.getSecurityMechanismSelector();
            }
            catch (NullPointerException e)
            {
                return new ClientSecurityMechanismSelector();
            }
        }

        /**
         * Replies and exceptions are not inspected; the interceptor acts only on outgoing
         * requests.
         */
        public void send_poll(ClientRequestInfo ri)
        {
        }

        public void receive_reply(ClientRequestInfo ri)
        {
        }

        public void receive_exception(ClientRequestInfo ri) throws ForwardRequest
        {
        }

        public void receive_other(ClientRequestInfo ri) throws ForwardRequest
        {
        }

        private static final long serialVersionUID = 8043338771693207458L;
    }

    private static final long serialVersionUID = -5383457000918262817L;
}
