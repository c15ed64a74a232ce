package oracle.oc4j.corba.iiop.security;

import com.sun.corba.ee.org.omg.CSI.AuthorizationElement;
import com.sun.corba.ee.org.omg.CSI.EstablishContext;
import com.sun.corba.ee.org.omg.CSI.IdentityToken;
import com.sun.corba.ee.org.omg.CSI.SASContextBody;
import com.sun.corba.ee.org.omg.CSIIOP.AS_ContextSec;
import com.sun.corba.ee.org.omg.CSIIOP.CompoundSecMech;
import com.sun.corba.ee.org.omg.CSIIOP.EstablishTrustInClient;
import com.sun.corba.ee.org.omg.GSSUP.InitialContextToken;
import com.sun.corba.ee.org.omg.GSSUP.InitialContextTokenHelper;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.PasswordAuthentication;
import java.util.Arrays;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.IOP.Codec;
import org.omg.IOP.CodecPackage.InvalidTypeForEncoding;

/**
 * Chooses, from the CSIv2 mechanisms a target publishes in its IOR, the one a client call
 * uses, and builds the security context (an EstablishContext message) sent with the call.
 * A client authenticates with the GSSUP user name and password set by setUserPassTuple
 * (see OrbManager.setClientCredentials).
 */
public class ClientSecurityMechanismSelector
{
    /** DER encoding of the GSSUP mechanism OID 2.23.130.1.1.1 */
    static final byte[] GSSUP_MECH_OID_DER = { 0x06, 0x06, 0x67, (byte) 0x81, 0x02, 0x01, 0x01, 0x01 };

    private static PasswordAuthentication s_userPassTuple;

    public ClientSecurityMechanismSelector()
    {
    }

    /**
     * Sets the user name and password of the client for the calls that follow.
     */
    public static synchronized void setUserPassTuple(PasswordAuthentication userPass)
    {
        s_userPassTuple = userPass;
    }

    public static synchronized PasswordAuthentication getUserPassTuple()
    {
        return s_userPassTuple;
    }

    /**
     * The user name and password of the caller, or null for none.
     */
    protected PasswordAuthentication getCredentials()
    {
        return getUserPassTuple();
    }

    /**
     * Returns the first mechanism whose requirements the caller can meet: with credentials a
     * mechanism that accepts GSSUP authentication is preferred; without, one that does not
     * require client authentication. Null if there is none.
     */
    public CompoundSecMech selectSecurityMechanism(CompoundSecMech[] mechs)
    {
        if (mechs == null)
            return null;
        boolean hasCredentials = getCredentials() != null;
        if (hasCredentials)
        {
            for (int i = 0; i < mechs.length; i++)
            {
                if (supportsGSSUP(mechs[i].as_context_mech))
                    return mechs[i];
            }
        }
        for (int i = 0; i < mechs.length; i++)
        {
            if ((mechs[i].as_context_mech.target_requires & EstablishTrustInClient.value) == 0)
                return mechs[i];
        }
        return null;
    }

    /**
     * Builds the security context of a call for the given mechanism: a GSSUP authentication
     * token when the mechanism supports it and the caller has credentials. Null when nothing
     * is to be sent.
     */
    public SASContextBody createSecurityContext(CompoundSecMech mech, ORB orb, Codec codec)
        throws InvalidTypeForEncoding
    {
        if (mech == null)
            return null;
        PasswordAuthentication credentials = getCredentials();
        if (credentials == null || !supportsGSSUP(mech.as_context_mech))
            return null;

        InitialContextToken token = new InitialContextToken(
            toUTF8(credentials.getUserName()),
            toUTF8(new String(credentials.getPassword())),
            mech.as_context_mech.target_name == null ? new byte[0] : mech.as_context_mech.target_name);
        Any any = orb.create_any();
        InitialContextTokenHelper.insert(any, token);
        byte[] innerToken = codec.encode_value(any);

        EstablishContext establish = new EstablishContext(0L, new AuthorizationElement[0],
            absentIdentity(), toGSSToken(innerToken));
        SASContextBody body = new SASContextBody();
        body.establish_msg(establish);
        return body;
    }

    protected static IdentityToken absentIdentity()
    {
        IdentityToken identity = new IdentityToken();
        identity.absent(true);
        return identity;
    }

    protected static boolean supportsGSSUP(AS_ContextSec asContext)
    {
        return (asContext.target_supports & EstablishTrustInClient.value) != 0
            && Arrays.equals(GSSUP_MECH_OID_DER, asContext.client_authentication_mech);
    }

    /**
     * Frames a mechanism token as a GSS-API initial context token: tag 0x60, DER length, the
     * mechanism OID and the inner token.
     */
    static byte[] toGSSToken(byte[] innerToken)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x60);
        writeDerLength(out, GSSUP_MECH_OID_DER.length + innerToken.length);
        out.write(GSSUP_MECH_OID_DER, 0, GSSUP_MECH_OID_DER.length);
        out.write(innerToken, 0, innerToken.length);
        return out.toByteArray();
    }

    private static void writeDerLength(ByteArrayOutputStream out, int length)
    {
        if (length < 0x80)
        {
            out.write(length);
            return;
        }
        int bytes = 0;
        for (int l = length; l != 0; l >>>= 8)
            bytes++;
        out.write(0x80 | bytes);
        for (int i = bytes - 1; i >= 0; i--)
            out.write((length >>> (8 * i)) & 0xff);
    }

    protected static byte[] toUTF8(String s)
    {
        try
        {
            return s == null ? new byte[0] : s.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e.toString());
        }
    }
}
