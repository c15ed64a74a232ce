package com.dorbevel.server.http;

import com.dorbevel.io.IOUtils;
import com.dorbevel.io.SingleReadBufferInputStream;
import com.dorbevel.security.MemoryUser;
import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ObjectUtils;
import com.dorbevel.util.ReleasableResource;
import com.dorbevel.util.SystemUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import oracle.dms.console.DMSConsole;
import oracle.dms.instrument.PhaseEvent;
import oracle.dms.instrument.PhaseEventIntf;
import oracle.dms.instrument.TransTraceIntf;
import oracle.security.jazn.oc4j.JAZNUserManager;

/**
 * This class extends the HttpRequestHandler and provides handling of AJP13 messages
 * and will allow OC4J to be used with a Web Server front-end that can relay AJP13 messages.
 * This class will handle AJP13 messages that adhere to the following format:
 *
 *  # Network-byte order is applied to integer values
 *  # All strings consist of a 2-byte length, the string bytes and a terminator byte.
 *  The terminator is not counted in the length.
 *  If the high length byte is 0xFF, the string is null.
 */

public class AJPRequestHandler extends HttpRequestHandler implements ReleasableResource
{
	private static final int METHODCODE_ARBITRARY=19;

	private static final String[] METHODS= new String[] {
	null, "OPTIONS", "GET", "HEAD", "POST", "PUT", "DELETE", "TRACE",
	"CONNECT", "PATCH", "PROPFIND", "PROPPATCH", "MKCOL", "COPY", "MOVE",
	"LOCK", "UNLOCK", "LOGOUT", "GETTOKENCRED",
        "ARBITRARY"
	};
	private static final int AJP_PACKET_SIZE=8192;

    /**
     * End-of-stream code returned by readAJPPackets.
     */
    private static final int AJP_EOS=-1;

	private int inputPos;

	private AJPConnectionListener listener;

	private byte[] m_buffer= new byte[AJP_PACKET_SIZE];
	private byte[] outBuffer= new byte[10];
	private byte[] readBuffer= new byte[4096];
	private byte[] inBuffer= new byte[AJPBodyInputStream.MAX_READ_SIZE];

	private InputStream socketIn;

	SingleReadBufferInputStream bufferIn;

	private OutputStream socketOut;

	private AJPBodyInputStream in;

	private AJPOutputStream out;

	/* The string which will hold the URI */
	private ByteString tempURIString= new ByteString(1);

	/* The string which will represent some ByteString */
	private ByteString tempByteString= new ByteString(1);

    /* The string which will hold the jvmRouteString */
    private ByteString tempJVMRouteString = new ByteString(1);


	// The packet types from the AJP web server
    private static final byte AJP13_FORWARD_REQUEST = 2;
    private static final byte AJP13_SHUTDOWN = 7;
    private static final byte AJP13_MORE_HEADER = 8;
    private static final byte AJP13_PING = 9;


	// The java codes
    int m_ajpCommand;

    // Attributes

    private static final byte SC_A_CONTEXT = 1;
    private static final byte SC_A_SERVLET_PATH = 2;
    private static final byte SC_A_REMOTE_USER = 3;
    private static final byte SC_A_AUTH_TYPE = 4;
    private static final byte SC_A_QUERY_STRING = 5;
    private static final byte SC_A_JVM_ROUTE = 6;
    private static final byte SC_A_SSL_CERT = 7;
    private static final byte SC_A_SSL_CIPHER = 8;
    private static final byte SC_A_SSL_SESSION = 9;
    private static final byte SC_A_REQ_ATTRIBUTE = 10;
    private static final byte SC_A_SSL_KEY_SIZE = 11;

    private static final byte SC_A_ARE_DONE = (byte)0xff;

    /**
     * Request attribute carrying the unparsed URI, used when
     * ajp.use.unparsed.uri is enabled.
     */

    private static final String ENV_UNPARSED_URI = "OC4J_UNPARSED_URI";
    private static final boolean USE_UNPARSED_URI = SystemUtils.getSystemBoolean("ajp.use.unparsed.uri",false);

    public static final boolean AJP_DEBUG = SystemUtils.getSystemBoolean("ajp.debug", false);

    /**
     * Logs the AJP packets written (ajp.io.debug).
     */
    public static final boolean AJP_IO_DEBUG = SystemUtils.getSystemBoolean("ajp.io.debug", false);

	/** Constructs an AJPRequestHandler and sets up the
     * HTTP Request and Response objects.  Also sets up
     * references between the request and response objects.
     */
	public AJPRequestHandler(HttpServer server)
	{
        super(server, false);
		// Setup the request and response objects.
		this.request= new AJPHttpServletRequest();
		this.response= new AJPHttpServletResponse();

		this.request.response= this.response;
		this.response.request= this.request;

		((AJPHttpServletResponse) this.response).ajpRequest=(AJPHttpServletRequest) this.request;
	}

	/**
	 * Initializes this acceptor with a socket. The socket is just
	 * hooked up to this class, the handler will start serving when
	 * invoking its run method.
	 *
	 * @param socket the socket representing the new connection
	 * @param listener the listener whose sites are used.
	 */
	public void init(Socket socket, AJPConnectionListener listener) {
		this.socket= socket;
		this.site= listener.sites;
	}

	public void run()
	{
		Thread thread= Thread.currentThread();
		String name= thread.getName();

		thread.setName(new StringBuffer().append("AJPRequestHandler-").append(name).toString());

		run(Thread.currentThread());

		thread.setName(name);
	}


	public void run(Thread genericThread)
	{
		ApplicationServerThread thread= (ApplicationServerThread) genericThread;
		// a pooled NIO read handler gets its socket through setSockets, not init
		if (socket == null) socket= getSocket();

		OutputStream out= null;

		InputStream in= null;

		try
		{
			out = getSocketOutputStream(socket);
			in = getSocketInputStream(socket);

			// Setup properties in response
			((AJPHttpServletResponse) this.response).socketOut= socketOut;
			((AJPHttpServletResponse) this.response).ajpOut= this.out;
			// bindThread preset the response with the raw socket stream; the body goes in AJP packets
			this.response.preset(this.out);

			AJPHttpServletRequest request= (AJPHttpServletRequest) this.request;
			DorbevelHttpServletResponse response= this.response;

			boolean firstRequest= true;
			boolean processedRequest= false;

			try
			{
				while (true)
				{
					if (ApplicationServer.DMS_GATE)
					{
						// reset the processedRequest indicator
						processedRequest= false;
						// since we a here at the beginning of the loop for persistent connections, we sign
						// the request as AJP request again
						request.AJPRequest= true;
				        // reset our gaterefs
			            processRequest = null;
			            contextProcessRequest = null;

					}

					if (!firstRequest)
					{
						response.resetState();

						request.reset();
						((AJPBodyInputStream) in).resetState();

						this.out.setCloseBuffer(false);
					}

					if (request.socket == null)
					{
						// the request has not been initialized yet ...
						request.preset(socket);
						response.preset(out);
					}

					try
					{
						if (request.application == null)
						{

							// we have to check for the close flag, before each request processing
							if (!initRequest(request, in, out, this.site, oldStartPos, oldEndPos, false))
							{
								return;
							}

							if (request.site != null)
							{
								HttpSite currentSite= ((DorbevelHttpServletRequest) request).site;

								// We do this after the initRequest() call so the requestURI is parsed.
								String currentURI= request.getRequestURI();

								request.application= currentSite.getApplication(new ByteString(currentURI.toCharArray()));
							}

							if (ApplicationServer.DMS_GATE)
							{
								// FIXME the stop calls can be optimized to one stop, because they are all
								// executed on the same time. the problem is the setting of the end marks within the
								// PhaseEvent, so this has to be changed in the PhaseEvent
								// the check if the application is initialized should now occour one
								// stack level below, so the resolve context related metrics can go aways too
								parseRequest.stop(request.startParseToken);
								parseRequest= null;
							}
						} //end if application == null

						request.site.hitsLastMinute++;

						request.application.responseBufferSize= AJPBodyInputStream.MAX_READ_SIZE;

						// we have to check for the close flag, before each request processing
						if (!processRequest(thread, request, response, in, out, false))
						{
							break;
						}

						// Signal the end of the response to the web server
						((AJPOutputStream) out).endRequest();

						if (ApplicationServer.DMS_GATE)
						{
							// flush the rest ...
							contextProcessRequest.stop(request.startParseToken);
							processRequest.stop(request.startParseToken);

                            /**
                             * FIXME
                             * this method has to be called for every
                             * request. But i currently unsure, when and where
                             * should be called. No doc now available. needs
                             * clarification
                             */
                            DMSConsole cons= ApplicationServer.dmsConsole;
                            TransTraceIntf ttFactory= cons.getTransTrace();
                            ttFactory.requestStop();

                            // null the used ..
                            processRequest= null;
                            contextProcessRequest= null;


							processedRequest= true;
						}

					}
					catch (HttpException e)
					{
                        if (DEBUG_HTTP_ERRORS) {
                            e.printStackTrace();
                        }

						handleHttpException(request, response, e);

                        currentDispatcher = null;

						break;
					}

					firstRequest= false;
					request.socket= null;
				}
			}
			catch (IOException e)
			{
                if (DEBUG_HTTP_ERRORS) {
                    e.printStackTrace();
                }
				throw e;
			}
			finally
			{
				if (ApplicationServer.DMS_GATE && !processedRequest)
				{
					if (contextProcessRequest != null)
					{
						((PhaseEvent) contextProcessRequest).abort(request.startParseToken);
					}
					if (processRequest != null)
					{
						((PhaseEvent) processRequest).abort(request.startParseToken);
					}
					if (parseRequest != null)
					{
						((PhaseEvent) parseRequest).abort(request.startParseToken);
					}

	                DMSConsole cons= ApplicationServer.dmsConsole;
	                TransTraceIntf ttFactory= cons.getTransTrace();
	                ttFactory.requestStop();
				}

				if (request.method == "POST" || request.method == "PUT")
				{
					try
					{
						// close the OutputStream
						out.close();

						// Try Read the 'endpacket' from the AJP web server which should
						// be 0x12 0x34 or 4660 decimal.
						in.read(request.getInput(), 0, 2);
					}
					catch (IOException ioe)
					{
					}
				}

				response.resetState();
				request.reset();

				request.socket= null;

				try
				{
					socket.close();
				}
				catch (Throwable t)
				{
					if (DEBUG_HTTP_ERRORS)
					{
						t.printStackTrace();
					}
				}
			}

		}
		catch (IOException e)
		{
            currentDispatcher = null;
            if (DEBUG_HTTP_ERRORS) {
			 e.printStackTrace();
            }
			try
			{
				socket.close();
			}
			catch (Exception ioe)
			{
                if (DEBUG_HTTP_ERRORS) {
                  ioe.printStackTrace();
                }
			}
		}
		catch (Throwable t)
		{
            currentDispatcher = null;
			server.getApplicationServer().log("Internal error in HttpServer", t);
		}
		finally
		{
			thread.httpHandler= null;
			thread.state.reset(null);
			socket= null;
			this.request.socket= null;
			reset();
		}
	}

	protected OutputStream getSocketOutputStream(Socket socket) throws IOException
	{
		// allocate one input and output stream per thread. Only init if streams are set to null
		socketIn= null;
		socketOut= null;
		bufferIn= null;

		socketIn= socket.getInputStream();
		bufferIn= new SingleReadBufferInputStream(socketIn, readBuffer);

		socketOut= socket.getOutputStream();

		if (out == null)
		{
			out= new AJPOutputStream(socketOut, outBuffer);

		}
		else
		{
			out.setNewState(socketOut);
		}

		return out;
	}

	protected InputStream getSocketInputStream(Socket socket) throws IOException
	{
		// allocate one input and output stream per thread. Only init if streams are set to null
		if (in == null)
		{
			in= new AJPBodyInputStream(request, bufferIn, socketOut, inBuffer);

		}
		else
		{
			in.setNewState(request, bufferIn, socketOut);
		}

		return in;
	}

    /**
     * Getting a User object from the ServletRequest and set it as the remote user into Request
     */
    protected void loadRemoteUser(AJPHttpServletRequest request)
    {
        User user     = null;
        String remoteUserName = null;

        if (request.remoteUser == null && request.remoteUserString == null)
        {
            return;
        }

        if (request.remoteUserString != null)
        {
            remoteUserName = request.remoteUserString.toString();
        }
        else
        {
            remoteUserName = request.remoteUser.toString();
        }


        UserManager userManager = null;
        if (request.application != null)
        {
            userManager = request.application.getUserManager();
        }

        if (userManager != null)
        {
            if (userManager instanceof JAZNUserManager)
            {
            user     = ((JAZNUserManager)userManager).getUser(request, remoteUserName);
            }
            else
            {
                user = userManager.getUser(remoteUserName);
            }
            try
            {
                if (user == null)
                {
                    //Use a memory user if the
                    //user wasn't found in the user manager
                    user = new MemoryUser(remoteUserName, null);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
 
            if (user != null){
                request.setRemoteUser(user);
            }
        } //end if
    }

	/** Reads and initializes the client request.
	 */
	protected boolean initRequest(AJPHttpServletRequest request, InputStream ajpIn, OutputStream out, HttpSite[] site, int oldStartPos, int oldEndPos, boolean returnFalseIfNotBuffer) throws HttpIOException, HttpException, IOException
	{
		// Read the packet header
        int length = readAJPPackets();

		// Check for End_Of_Stream from the AJP web server
		if (length == AJP_EOS)
		{
			return false;
		}

		if (ApplicationServer.DMS_GATE)
		{
			// start metrics
			request.startParseToken= ApplicationServer.phaseEventFactory().getToken();

			/**
             * FIXME
             * this method has to be called for every
             * request. But i currently unsure, when and where
             * should be called. No doc now available. needs
             * clarification
             */
            DMSConsole cons= ApplicationServer.dmsConsole;
            TransTraceIntf ttFactory= cons.getTransTrace();
            ttFactory.requestStart();
		}

		// Check for the command within the application layer.  This should always be '2'
		switch (m_ajpCommand)
		{
			case AJP13_FORWARD_REQUEST:
				// Parse the rest of the buffer
				initAJP(request, m_buffer, length, site);

				if (site == null)
				{
					throw new NullPointerException("sites was null");
				}

				boolean retVal=request.init(in, out, site, 0, request.inputEndPos, returnFalseIfNotBuffer);

				// this should happen only once during every HTTP session (request loop) and
				// doesn't waste much time.
				if (request.remoteUserString != null || request.remoteUser != null )
				{
					loadRemoteUser(request);
				}
				return retVal;

			case AJP13_SHUTDOWN:
                throw new IOException("The AJP shutdown signal is not supported by OC4J");

			case AJP13_PING:

				if (AJPBodyInputStream.AJP_IO_DEBUG)
				{
					System.out.println(new StringBuffer().append("Got PING at ").append(new Date()).toString());
				}

				out.write(0);
				out.close();
				return false;

			default:
				if (AJPBodyInputStream.AJP_IO_DEBUG)
				{
					System.out.println(new StringBuffer().append("Invalid AJP code: ").append(m_ajpCommand).toString());
				}
				throw new IOException(new StringBuffer().append("Invalid AJP code: ").append(m_ajpCommand).toString());

		}

	}

	/**
	 * Reads the AJP packet header and all necessary sub packets.
	 */
	protected int readAJPPackets() throws IOException
	{
        int size=0;

        while (true)
        {
            int first= bufferIn.read();

            if (first < 0)
            {
                return -1;
            }
            if (first != 0x12 || bufferIn.read() != 0x34)
            {
                break;
            }

            int high= bufferIn.read();
            int low= bufferIn.read();

            int length = ((high & 0xff) << 8) + (low & 0xff);

            //Read the ajp command
            m_ajpCommand=bufferIn.read();

            if (AJPBodyInputStream.AJP_IO_DEBUG)
            {
                System.out.println("AJP: Packet size so far: " + size);
                System.out.println("AJP: Input request length is: " + length + "\ncommand is " + m_ajpCommand);
            }

            switch (m_ajpCommand)
            {
                case AJP13_PING:
                    return 0;

                default:
                    length--;

                    if (m_buffer.length < size+length)
                    {
                        byte[] temp= new byte[size+length];

                        System.arraycopy(m_buffer, 0, temp, 0, size);

                        m_buffer= temp;

                        if (AJPBodyInputStream.AJP_IO_DEBUG)
                        {
                            System.out.println(new StringBuffer().append("AJP: Resized recv buffer to ").append(m_buffer.length).toString());
                        }
                    }

                    IOUtils.readFully(bufferIn, m_buffer, size, length);

                    size+=length;

                    // further header packets follow only after a MORE_HEADER packet
                    if (m_ajpCommand != AJP13_MORE_HEADER)
                    {
                        return size;
                    }
            }
        }

        if (AJPBodyInputStream.AJP_IO_DEBUG)
        {
            System.out.println("Invalid packet (signature not found)");
        }
        throw new IOException("Invalid packet header");
	}

	protected void initAJP(AJPHttpServletRequest request, byte[] data, int length, HttpSite[] sites) throws IOException
	{
		String method;
		String protocol;

		inputPos= 0;

		// method is ONE byte
		int methodCode= data[inputPos++];

		if (methodCode <= 0 || methodCode >= METHODS.length)
		{
			throw new IOException("Invalid method code");
		}

		if (methodCode == METHODCODE_ARBITRARY)
		{
			method= readString(data, tempByteString).toString();
		}else
		{
			method= METHODS[methodCode];
		}

		protocol= null;

		if (data[inputPos] == 0 && data[inputPos + 1] == 8 && data[inputPos + 2] == 'H' && data[inputPos + 3] == 'T' && data[inputPos + 4] == 'T' && data[inputPos + 5] == 'P' && data[inputPos + 6] == '/' && data[inputPos + 7] == '1' && data[inputPos + 8] == '.')
		{

			if (data[inputPos + 9] == '1')
			{
				protocol= "HTTP/1.1";
			}
			else if (data[inputPos + 9] == '0')
			{
				protocol= "HTTP/1.0";
			}

			inputPos+= 11;
		}

		if (protocol == null)
		{
			protocol= readString(data, tempByteString).toString();
		}

		ByteString requestURI= readString(data, tempURIString);

		request.remoteAddress= readString(data, request.remoteAddress);
		request.remoteHost= readString(data, request.remoteHost);
		request.serverName= readString(data, request.serverName);
		request.port= readInt(data);

		request.secure= (data[inputPos++] != 0);

		// Generate a HTTP request from the data in the buffer

		int resultPos= 0;
		byte[] resultData= request.getInput(length);

		if (method == "GET")
		{
			resultData[resultPos++]= (byte) 'G';
			resultData[resultPos++]= (byte) 'E';
			resultData[resultPos++]= (byte) 'T';
		}
		else if (method == "POST")
		{
			resultData[resultPos++]= (byte) 'P';
			resultData[resultPos++]= (byte) 'O';
			resultData[resultPos++]= (byte) 'S';
			resultData[resultPos++]= (byte) 'T';
		}else
		{
			for (int i= 0; i < method.length(); i++)
			{
				resultData[resultPos++]= ObjectUtils.toByte(method.charAt(i));
			}
		}

		resultData[resultPos++]= ' ';
		System.arraycopy(requestURI.data, requestURI.offset, resultData, resultPos, requestURI.length);
		resultPos+= requestURI.length;
		resultData[resultPos++]= ' ';

		if (protocol == "HTTP/1.1")
		{
			resultData[resultPos++]= (byte) 'H';
			resultData[resultPos++]= (byte) 'T';
			resultData[resultPos++]= (byte) 'T';
			resultData[resultPos++]= (byte) 'P';
			resultData[resultPos++]= (byte) '/';
			resultData[resultPos++]= (byte) '1';
			resultData[resultPos++]= (byte) '.';
			resultData[resultPos++]= (byte) '1';
		}
		else if (protocol == "HTTP/1.0")
		{
			resultData[resultPos++]= (byte) 'H';
			resultData[resultPos++]= (byte) 'T';
			resultData[resultPos++]= (byte) 'T';
			resultData[resultPos++]= (byte) 'P';
			resultData[resultPos++]= (byte) '/';
			resultData[resultPos++]= (byte) '1';
			resultData[resultPos++]= (byte) '.';
			resultData[resultPos++]= (byte) '0';
		}
		else
		{
			for (int i= 0; i < protocol.length(); i++)
			{
				resultData[resultPos++]= ObjectUtils.toByte(protocol.charAt(i));
			}
		}

		resultData[resultPos++]= (byte) '\r';
		resultData[resultPos++]= (byte) '\n';

		// start reading the headers
		int headerCount= readInt(data);

		for (int i= 0; i < headerCount; i++)
		{
			resultPos= readHeaderString(data, resultData, resultPos);
			resultData[resultPos++]= ':';
			resultData[resultPos++]= ' ';
			resultPos= readHeaderString(data, resultData, resultPos);
			resultData[resultPos++]= '\r';
			resultData[resultPos++]= '\n';
		}

		// add last CLRF to terminate HTTP headers
		resultData[resultPos++]= (byte) '\r';
		resultData[resultPos++]= (byte) '\n';

		request.inputStartPos= 0;
		request.inputEndPos= resultPos;

		if (AJP_DEBUG)
		{
			System.out.println("*********** AJP REQUEST *****************");
			System.out.print(new String(resultData, 0, resultPos));
			System.out.println("*********** AJP REQUEST DONE ************");
		}

		/* Initialize parts of the request object in case this request object is being reused */
		if (request.sslCertificate == null)
		{
			request.sslCertificate= new ArrayList(3);
		}
		else
		{
			request.sslCertificate.clear();
		}

		request.sslCipher= null;
		request.sslSession= null;

		int command;


		long resolveContextToken= 0L;

		if (ApplicationServer.DMS_GATE)
		{
			resolveContextToken= ApplicationServer.phaseEventFactory().getToken();
		}

		try
		{
		    // for the new AJP protocol we got the application name here
		    if (request.application == null)
		    {
		    	if (site != null && site[0] != null)
		    	{
			    	request.application= site[0].getApplication(requestURI);
		    	}
		    }
		}
		catch (Exception e)
		{
			PrintWriter errorWriter= new PrintWriter(new OutputStreamWriter(out), false);
			errorWriter.println("<html><head><title>Error instantiating web-application</title></head><body><h1>Error instantiating web-application</h1>");
			errorWriter.println(new StringBuffer().append(DorbevelHttpServletResponse.markupEncode(e.getMessage())).append("<br>").toString());
			errorWriter.println(DorbevelHttpServletResponse.markupEncode(DorbevelHttpServletResponse.throwableToString(e)));
			errorWriter.println("</body></html>");
			errorWriter.flush();
			errorWriter.close();

			out.endRequest();

			server.getApplicationServer().log("Internal error raised trying to instantiate web-application", e);

			throw new IOException(e.getMessage());
		}


		if (ApplicationServer.DMS_GATE)
		{
			if (request.application != null)
			{
				PhaseEventIntf resolveContext= request.application.getResolveContextMetric();
				resolveContext.start(resolveContextToken);
				resolveContext.stop(resolveContextToken);
				resolveContext= null;

				processRequest= request.application.getProcessRequestMetric();
				processRequest.start(request.startParseToken);

				contextProcessRequest= request.application.getContextProcessRequestMetric();
				contextProcessRequest.start(request.startParseToken);

				parseRequest= request.application.getParseRequestMetric();
				parseRequest.start(request.startParseToken);
			}
		}


		while (true)
		{
			command=data[inputPos++];

			if (AJP_DEBUG)
			{
					System.out.println (new StringBuffer().append("AJP: Attribute key: ").append(command).toString());
			}

			switch (command)
			{
					case SC_A_CONTEXT:
						 //Not used for now.
						 tempByteString=readString(data, tempByteString);
						 break;
					case SC_A_SERVLET_PATH:
						 //Populates the servlet path
						 request.servletPath=readString(data, request.servletPath);
						 break;
					case SC_A_REMOTE_USER:
						 request.remoteUserString=readString(data, request.remoteUserString);
						 if (AJP_DEBUG)
						 {
						 	System.out.println (new StringBuffer().append("AJP: Remote User: ").append(request.remoteUserString.toString()).toString());
						 }
						 break;
					case SC_A_AUTH_TYPE:
						 request.authType=readString(data, request.authType);
						 if (AJP_DEBUG)
						 {
						 	System.out.println (new StringBuffer().append("AJP: authType: ").append(request.authType.toString()).toString());
						 }
						 break;
					case SC_A_QUERY_STRING:
						 request.queryString=readString(data, request.queryString);
						 if (AJP_DEBUG && request.queryString != null)
						 {
							System.out.println(new StringBuffer().append("AJP: Query string: ").append(request.queryString.toString()).toString());
						 }
						 break;
					case SC_A_JVM_ROUTE:
						 request.jvmRoute=readString(data, tempJVMRouteString);
						 if (AJP_DEBUG)
						 {
						 	System.out.println (new StringBuffer().append("AJP: jvmRoute: ").append(request.jvmRoute.toString()).toString());
						 }
						 break;
					case SC_A_SSL_CERT:
						 request.sslCertificate.add(readString(data));
						 if (AJP_DEBUG && request.sslCertificate != null)
						 {
							for (int i=0; i < request.sslCertificate.size(); i++)
							{
								if (request.sslCertificate.get(i) != null)
								{
							 	  System.out.println("AJP: SSL Certificate:");
							 	  System.out.println(request.sslCertificate.get(i).toString());
								}
								else
								{
									System.out.println( new StringBuffer().append("AJP: SSL Certificate at index: ").append(i).append(" is null").toString());
								}
							}
						 }
						 break;
					case SC_A_SSL_CIPHER:
						 request.sslCipher=readString(data);
						 if (AJP_DEBUG && request.sslCipher != null)
						 {
						 	System.out.println(new StringBuffer().append("AJP: SSL Cipher: ").append(request.sslCipher.toString()).toString());
						 }
						 break;
					case SC_A_SSL_SESSION:
						request.sslSession=readString(data);
						break;
					case SC_A_REQ_ATTRIBUTE:
						String env = null;
						String val = null;
						ByteString t = readString(data, tempByteString);
						if (t != null)
						{
							env = t.toString();
						}
						t = readString(data, tempByteString);
						if (t != null)
						{
							val = t.toString();
						}

					   if (AJP_DEBUG)
					   {
					       System.out.println(new StringBuffer().append("Adding (").append(env).append(",").append(val) .append(") (env,val) pair").toString());
					   }
						if (request.attributes == null)
						{
						  request.attributes = new HashMap();
						}
						if (env != null)
						{
						  request.attributes.put(env,val);
						  if (USE_UNPARSED_URI)
						  {
						    if (env.equals(ENV_UNPARSED_URI))
						    {
						      if (AJP_DEBUG)
						      {
                                  System.out.println(new StringBuffer().append("Setting the request RUI to: ").append(val).toString());
                              }
						    request.setUnparsedURI(val);
						  }
                        }
						}
						break;
					case SC_A_ARE_DONE:
						return;
					case SC_A_SSL_KEY_SIZE:
						 // integer payload, not used for now
						 readInt(data);
						 break;
					default:
						 // other attributes carry a string payload, not used for now
						 readString(data, tempByteString);
						 break;
			}

		} //end while TRUE
	} //end initAJP

	private ByteString readString(byte[] data)
	{
		return readString(data, null);
	}

	private ByteString readString(byte[] data, ByteString recycled)
	{
		int lengthHigh= (int) (data[inputPos++]) & 0xff;
		int lengthLow= (int) (data[inputPos++]) & 0xff;

		/*
		 * A high length byte of 0xFF is a sentinel which tells us
		 * the String was NULL
		 */
		if (lengthHigh == 0xff)
		{
			if (recycled!= null)
			{
				recycled.length= 0;
			}
			return null;
		}

		int length = (lengthHigh << 8) + lengthLow;
		ByteString result= null;

		if (recycled == null)
		{
			result= new ByteString(length);
			result.length= length;
			System.arraycopy(data, inputPos, result.data, 0, length);
		}else{
			result= recycled;
			result.data= data;
			result.offset= inputPos;
			result.length= length;
		}
		inputPos+= length+1;
	    return result;
	}

	private int readHeaderString(byte[] data, byte[] result, int pos) throws IOException
	{
			int lengthHigh= (int) (data[inputPos++]) & 0xff;
			int lengthLow= (int) (data[inputPos++]) & 0xff;
			/* First byte == 0xA0 means a coded header name
			 */
			if (lengthHigh == 0xa0)
			{
					switch (lengthLow)
					{
						case 1:
								result[pos++]='A';
								result[pos++]='c';
								result[pos++]='c';
								result[pos++]='e';
								result[pos++]='p';
								result[pos++]='t';
								return pos;
						case 2:
								result[pos++]='A';
								result[pos++]='c';
								result[pos++]='c';
								result[pos++]='e';
								result[pos++]='p';
								result[pos++]='t';
								result[pos++]='-';
								result[pos++]='C';
								result[pos++]='h';
								result[pos++]='a';
								result[pos++]='r';
								result[pos++]='s';
								result[pos++]='e';
								result[pos++]='t';
								return pos;
						case 3:
								result[pos++]='A';
								result[pos++]='c';
								result[pos++]='c';
								result[pos++]='e';
								result[pos++]='p';
								result[pos++]='t';
								result[pos++]='-';
								result[pos++]='E';
								result[pos++]='n';
								result[pos++]='c';
								result[pos++]='o';
								result[pos++]='d';
								result[pos++]='i';
								result[pos++]='n';
								result[pos++]='g';
								return pos;
						case 4:
								result[pos++]='A';
								result[pos++]='c';
								result[pos++]='c';
								result[pos++]='e';
								result[pos++]='p';
								result[pos++]='t';
								result[pos++]='-';
								result[pos++]='L';
								result[pos++]='a';
								result[pos++]='n';
								result[pos++]='g';
								result[pos++]='u';
								result[pos++]='a';
								result[pos++]='g';
								result[pos++]='e';
								return pos;
						case 5:
								result[pos++]='A';
								result[pos++]='u';
								result[pos++]='t';
								result[pos++]='h';
								result[pos++]='o';
								result[pos++]='r';
								result[pos++]='i';
								result[pos++]='z';
								result[pos++]='a';
								result[pos++]='t';
								result[pos++]='i';
								result[pos++]='o';
								result[pos++]='n';
								return pos;
						case 6:
								result[pos++]='C';
								result[pos++]='o';
								result[pos++]='n';
								result[pos++]='n';
								result[pos++]='e';
								result[pos++]='c';
								result[pos++]='t';
								result[pos++]='i';
								result[pos++]='o';
								result[pos++]='n';
								return pos;
						case 7:
								result[pos++]='C';
								result[pos++]='o';
								result[pos++]='n';
								result[pos++]='t';
								result[pos++]='e';
								result[pos++]='n';
								result[pos++]='t';
								result[pos++]='-';
								result[pos++]='T';
								result[pos++]='y';
								result[pos++]='p';
								result[pos++]='e';
								return pos;
						case 8:
								result[pos++]='C';
								result[pos++]='o';
								result[pos++]='n';
								result[pos++]='t';
								result[pos++]='e';
								result[pos++]='n';
								result[pos++]='t';
								result[pos++]='-';
								result[pos++]='L';
								result[pos++]='e';
								result[pos++]='n';
								result[pos++]='g';
								result[pos++]='t';
								result[pos++]='h';
								return pos;
						case 9:
								result[pos++]='C';
								result[pos++]='o';
								result[pos++]='o';
								result[pos++]='k';
								result[pos++]='i';
								result[pos++]='e';
								return pos;
					   case 10:
					   			 result[pos++]='C';
					   			 result[pos++]='o';
					   			 result[pos++]='o';
					   			 result[pos++]='k';
					   			 result[pos++]='i';
					   			 result[pos++]='e';
					   			 result[pos++]='2';
					   			 return pos;
					   case 11:
					   			 result[pos++]='H';
				   			 	 result[pos++]='o';
					   			 result[pos++]='s';
				   			 	 result[pos++]='t';
				 				 return pos;
				   case 12:
				   			 	 result[pos++]='P';
				   				 result[pos++]='r';
				   				 result[pos++]='a';
				   				 result[pos++]='g';
				   				 result[pos++]='m';
				   				 result[pos++]='a';
				 				 return pos;
				   case 13:
				   				 result[pos++]='R';
						   		 result[pos++]='e';
						   		 result[pos++]='f';
						   		 result[pos++]='e';
						   		 result[pos++]='r';
						   		 result[pos++]='e';
						   		 result[pos++]='r';
						   		 return pos;
					case 14:
								 result[pos++]='U';
				   				 result[pos++]='s';
				   				 result[pos++]='e';
				   				 result[pos++]='r';
				   				 result[pos++]='-';
				   				 result[pos++]='A';
				   				 result[pos++]='g';
				   				 result[pos++]='e';
				   				 result[pos++]='n';
				   				 result[pos++]='t';
								return pos;
					 default:
									 throw new IOException(new StringBuffer().append("Unknown 0xa0 escape code: ").append(lengthLow).toString());
					 }
			}

			int length= (lengthHigh << 8) + lengthLow;
			System.arraycopy(data, inputPos, result, pos, length);
			pos+= length;
			inputPos+= length+1;

			return pos;
	}

	private int readInt(byte[] data)
	{
		return (( (int) (data[inputPos++]) &0xff) << 8) + ((int) (data[inputPos++]) &0xff);
	}

	public void releaseResource()
	{
		try
		{
			if (socket != null)
			{
				socket.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
