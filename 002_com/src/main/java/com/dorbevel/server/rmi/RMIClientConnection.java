/*
 * Client side of a request/response naming protocol. Each public operation (lookup, list, bind,
 * unbind, getServerClass) first makes sure a connection exists. It then, while holding the lock on
 * the shared output stream `out`, creates a queued call, writes a request code with its arguments,
 * flushes, and blocks in waitFor. handleOrmiCommand routes each incoming response code to a
 * handler. The handler reads the call id, stores a response or exception on that call, and in a
 * finally block marks it responded and notifies the waiter. connect opens a socket or HTTP tunnel,
 * writes the protocol header and runs the login handshake before handing this connection to the
 * server's connection thread pool.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.io.IOUtils;
import com.dorbevel.net.NetworkConnection;
import com.dorbevel.net.SocketNetworkConnection;
import com.dorbevel.net.http.HttpTunnelConnection;
import com.dorbevel.net.http.HttpTunnelProxyConnection;
import com.dorbevel.server.administration.RemoteData;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.rmi.RemoteException;
import java.util.Map;

import javax.naming.AuthenticationException;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;

import oracle.oc4j.common.CommonThreadState;

public class RMIClientConnection extends RMIConnection
{
	/**
	 * No network I/O happens here; the link is opened lazily by connect on the first request. An
	 * IOException from interceptor setup is dropped, so construction does not fail because of it.
	 */
	public RMIClientConnection
	(RMIClient server, InetAddress addr, int port, String username, String password,
	 RMIContext domain, boolean cluster, String pathToServlet, boolean isSecure,
	 boolean multiThreaded)
	{
		super(server, addr, port, multiThreaded);
		this.httpTunnelPath = pathToServlet;
		this.username = username;
		this.password = password;
		this.client = true;
		this.clusterConnection = cluster;
		this.domain = domain;
		this.secure = isSecure;

		checkServletCaller();

		try
		{
			initializeRMIInterceptors(this.rmiInterceptors);
		} catch (IOException ioe)
		{
			// ignored
		}
	}

	/**
	 * Builds a new client connection through the protected copy constructor, which only delegates
	 * to the RMIConnection copy constructor.
	 */
	public RMIConnection cloneConnection()
	{
		return new RMIClientConnection(this);
	}

	/**
	 * Try to lookup something in the remote domain.
	 *
	 * @exception	NamingException		When javax.naming has a fit.
	 * @exception	IOException		When we're network disconnected!
	 */
	public java.lang.Object lookup(RMIContext domain,String name)
		throws	IOException,
			NamingException
	{
		// The caller thread writes the request and then sleeps in waitFor. handleLookupResponse,
		// running on the connection thread, fills in call.response or call.exception.
		final RMICall call;
		final boolean opmn = domain.getOpmnFlag();
		connect();

		if (RMIClient.DEBUG)
			System.out.println("User "+user+" is looking up "+name+" in "+domain);

		// Creating the call and writing its request under one lock on out keeps the request bytes
		// of concurrent callers from interleaving.
		synchronized (out)
		{
			call = createQueuedCall();
			call.context = domain;
			setRemoteDomain(domain);

			// lookup request
			writeRequest(MESSAGE_LOOKUP_OBJECT);
			out.writeUTF(name);
			out.writeBoolean(opmn);
			out.flush();
		}

		waitFor(call);

		if (call.exception!=null)
		{
			EXCEPTION_ORIGINATES_FROM_THE_REMOTE_SERVER(call.exception);

			if (call.exception instanceof java.io.IOException)
				throw (java.io.IOException) call.exception;
			else if (call.exception instanceof javax.naming.NoPermissionException)
				throw (javax.naming.NoPermissionException) call.exception;
			else
				throw (RuntimeException) call.exception;
		}

		// A null response is returned unchanged unless disconnectMessage is set. In that case the
		// link dropped before an object arrived.
		if (call.response==null && disconnectMessage!=null)
			throw new OrionRemoteException("Disconnected: "+disconnectMessage+"");

		return call.response;
	}

	/**
	 * Only the five client-side response codes are handled here; every other code goes to
	 * RMIConnection.
	 */
	protected void handleOrmiCommand(int responseCode,CommonThreadState ts)
		throws	IOException
	{
		switch (responseCode)
		{
		case MESSAGE_LOOKUP_RESPONSE:
			handleLookupResponse();
			break;

		case MESSAGE_UNBIND_OBJECT_RESPONSE:
			handleUnbindResponse();
			break;

		case MESSAGE_BIND_OBJECT_RESPONSE:
			handleBindResponse();
			break;

		case MESSAGE_LIST_CONTEXT_RESPONSE:
			handleListContextResponse();
			break;

		case MESSAGE_GET_CLASSDATA_RESPONSE:
			handleGetClassDataResponse();
			break;

		default:
			super.handleOrmiCommand(responseCode,ts);
		}
	}

	protected RMIClientConnection(RMIClientConnection connection)
	{
		super(connection);
	}

	protected void initializeConnectionThread (CommonThreadState threadState)
	{
		// nothing
	}

	protected boolean mayStartConnectionThread ()
	{
		return true;
	}

	protected String getConnectionThreadName (Thread thread)
	{
		return "RMIConnectionThread";
	}

	/**
	 * The client sets up no calling context, so it returns null.
	 */
	protected CommonThreadState establishCallingContext (Thread thread, RMICallHandler rmiCallHandler)
		throws	IOException
	{
		// nothing
		return null;
	}

	/**
	 * Sends nothing per invocation; RMIClusteredConnection overrides this to send caller identity.
	 */
	protected void insertInvokeContext(CommonThreadState ts,RMIContext object)
		throws	IOException,
			NamingException
	{
		// Nothing
	}

	/**
	 * Unlike lookup, this sets the remote domain before taking the lock. It also checks connection
	 * inside the lock, so a link lost after connect fails fast with the disconnect message. The
	 * reply Map is produced by handleListContextResponse.
	 */
	Map list(RMIContext domain,String where,boolean includeClasses)
		throws NamingException, java.io.IOException, java.lang.ClassNotFoundException
	{
		final RMICall call;

		connect();
		setRemoteDomain(domain);

		synchronized (out)
		{
			call = createQueuedCall();
			call.context = domain;

			if (connection==null)
				throw new OrionRemoteException("Disconnected: "+disconnectMessage+"");

			// list context request
			writeRequest(MESSAGE_LIST_CONTEXT);
			out.writeUTF(where);
			out.writeBoolean(includeClasses);
			out.flush();
		}

		waitFor(call);

		if (call.exception!=null)
		{
			EXCEPTION_ORIGINATES_FROM_THE_REMOTE_SERVER(call.exception);

			if (call.exception instanceof java.io.IOException)
				throw (java.io.IOException) call.exception;
			else if (call.exception instanceof javax.naming.NamingException)
				throw (javax.naming.NamingException) call.exception;
			else if (call.exception instanceof java.lang.ClassNotFoundException)
				throw (java.lang.ClassNotFoundException) call.exception;
			else
				throw (RuntimeException) call.exception;
		}

		return (Map) call.response;
	}

	/**
	 * Connects only when out is still null, and wraps a connect failure with the target address
	 * and port.
	 */
	void bind(RMIContext domain,String name,java.lang.Object server)
		throws IOException, NamingException
	{
		final RMICall call;
		if (out == null)
		{
			try
			{
				connect();
			} catch (IOException ioe)
			{
				RemoteException re = new OrionRemoteException("Unable to connect to " + address + ":" + port + ": " + ioe.getMessage(), ioe);
				throw re;
			}
		}

		try
		{
			synchronized (out)
			{
				call = createQueuedCall();
				call.context = domain;

				setRemoteDomain(domain);

				// bind request
				writeRequest(MESSAGE_BIND_OBJECT);
				out.writeUTF(name);
				// flush and reset run even if writeMainObject throws, so any bytes already written
				// are pushed and the stream is reset before the next request.
				try
				{
					out.writeMainObject(server, name);
				} finally
				{
					out.flush();
					out.reset();
				}
			}
		} catch (IOException ioe)
		{
			// This can also be a NotSerializableException
			if (ioe instanceof java.io.NotSerializableException) throw ioe;

			disconnect("RMIConnection.bind IO Error: "+ioe.getMessage(),true);
			RemoteException re = new OrionRemoteException("IO Error: " + ioe.getMessage(), ioe);
			throw re;
		}

		waitFor(call);

		if (call.exception!=null)
		{
			EXCEPTION_ORIGINATES_FROM_THE_REMOTE_SERVER(call.exception);

			if (call.exception instanceof java.io.IOException)
				throw (java.io.IOException) call.exception;
			else if (call.exception instanceof javax.naming.NamingException)
				throw (javax.naming.NamingException) call.exception;
			else
				throw (RuntimeException) call.exception;
		}
	}

	/**
	 * Same connect, send, wait and rethrow pattern as bind, with only the name as payload.
	 */
	void unbind(RMIContext domain,String name)
		throws IOException, NamingException
	{
		final RMICall call;
		if (out==null)
		{
			try
			{
				connect();
			}catch( IOException ioe )
			{
				RemoteException re = new OrionRemoteException("Unable to connect to " + address + ":" + port + ": " + ioe.getMessage(), ioe);
				throw re;
			}
		}

		try
		{
			synchronized (out)
			{
				call = createQueuedCall();
				call.context = domain;

				setRemoteDomain(domain);

				// unbind request
				writeRequest(MESSAGE_UNBIND_OBJECT);
				out.writeUTF(name);
				out.flush();
			}
		} catch (IOException ioe)
		{
			// This can also be a NotSerializableException
			if (ioe instanceof java.io.NotSerializableException) throw ioe;

			disconnect("RMIConnection.unbind IO Error: "+ioe.getMessage(),true);
			RemoteException re = new OrionRemoteException("IO Error: "+ioe.getMessage(), ioe);
			throw re;
		}

		waitFor(call);

		if (call.exception!=null)
		{
			EXCEPTION_ORIGINATES_FROM_THE_REMOTE_SERVER(call.exception);

			if (call.exception instanceof java.io.IOException)
				throw (java.io.IOException) call.exception;
			else if (call.exception instanceof javax.naming.NamingException)
				throw (javax.naming.NamingException) call.exception;
			else
				throw (RuntimeException) call.exception;
		}
	}

	/**
	 * Sends the class name with a date. The response stays null when the server answers without
	 * data. Any IOException, including one from waitFor, disconnects before being rethrown.
	 * call.exception is not consulted.
	 */
	public RemoteData getServerClass( RMIContext domain, String classname, long date)
		throws IOException, NamingException
	{
		RMICall call;
		connect();
		try
		{
			synchronized( out )
			{
				call = createQueuedCall();

				setRemoteDomain( domain );

				// get class data request
				writeRequest( MESSAGE_GET_CLASSDATA);
				out.writeUTF( classname);
				out.writeLong( date);
				out.flush();

			}

			waitFor( call);
		}catch( IOException ioe)
		{
			disconnect("RMIConnection.getServerClass IO error: "+ioe,true);
			throw ioe;
		}

		return (RemoteData) call.response;
	}

//////////////////////////////////////////////////////////////////
// Private methods

	private synchronized void connect()
		throws	IOException,
			NamingException
	{
		// Synchronized so that one thread opens the link; once connection is set, later calls
		// return at once.
		if (connection==null)
		{
			client = true;

			NetworkConnection con;

			// A null tunnel path means a plain TCP socket. Otherwise usingProperTunneling picks
			// between the two HTTP tunnel classes.
			if (httpTunnelPath==null)
			{
				Socket socket = new Socket(address,port);
				con = new SocketNetworkConnection(socket);
			}
			else
			{
				if (!RMIInitialContextFactory.usingProperTunneling())
					con
					=	new HttpTunnelConnection
						(	address,
							port,
							httpTunnelPath,
							secure);
				else
					con
					=	new HttpTunnelProxyConnection
						(	address,
							port,
							httpTunnelPath,
							secure);
			}

			// The header and the login are exchanged before the thread pool launch, so no
			// connection thread competes with the handshake for the input.
			openConnection(con);
			writeProtocolHeader(bufferOut);
			initializeClientConnection(con, bufferIn, bufferOut);
			server.getConnectionThreadPool().launch(this);
		}
	}

	/**
	 * Order of the handshake: a false flag, then user, password and domain. Next come a
	 * verification byte, four skipped bytes, two version shorts, a login code, a timeout and a
	 * serialization type. Finally the serialization type is echoed back.
	 */
	private void initializeClientConnection(NetworkConnection connection, InputStream in, OutputStream out)
		throws	IOException,
			AuthenticationException
	{
		IOUtils.writeBoolean(out, false);

		// Null credentials are sent as empty strings and also replace the fields.
		if (username==null)
			username = "";

		if (password==null)
			password = "";

		IOUtils.writeUTF(out, username);
		IOUtils.writeUTF(out, password);
		// The default context is sent as an empty domain name.
		IOUtils.writeUTF(out, domain==server.getDefaultContext()?"":domain.domain);

		out.flush();

		int response;

		response = in.read();
		if (response<0) throw new EOFException("Disconnected");
		// Casting to byte gives the read value the same signed range as the constant; for example,
		// a read of 255 becomes -1.
		response = (byte) response;
		if (response!=PROTOCOL_VERIFICATION)
		{
			// protocol confirmation
			String msg = "Server protocol was not ORMI";

			// The hint about HTTP is added only for ports 80, 8080 and 8000. The port hint is
			// added for any port other than RMIClient.DEFAULT_PORT.
			if ((connection.getPort() == 80)
			|| (connection.getPort() == 8080)
			|| (connection.getPort() == 8000))
				msg += ", given the server port used the most likely protocol encountered is HTTP";

			if (connection.getPort() != RMIClient.DEFAULT_PORT)
				msg += ", if uncertain about the port your server uses for ORMI then use the default, 23791";

			disconnect("Not an ORMI host",true);
			throw new java.io.IOException(msg);
		}

		// skip four header bytes
		in.read();
		in.read();
		in.read();
		in.read();

		remoteMajor = (short) IOUtils.readShort(in);
		remoteMinor = (short) IOUtils.readShort(in);
		response = IOUtils.readCompressedInt(in);

		// 12 signals a successful login
		if (response!=MESSAGE_LOGIN_OK)
		{
			// Reads the failure text, then clears connection so that a later connect starts over.
			String msg = IOUtils.readUTF(in);
			disconnect("Login failed",true);
			this.connection = null;
			throw new javax.naming.AuthenticationException(msg);
		}

		int timeout = IOUtils.readCompressedInt(in);
		int serialization = IOUtils.readCompressedInt(in);

		// Only serialization type 1 is accepted. It is echoed back after the input stream is
		// built.
		if (serialization != 1)
		{
			disconnect("Unsupported serialization type",true);
			this.connection = null;
			throw new IOException("Unsupported serialization type ("+serialization+")");
		}

		this.in = createInputStream(in);

		// A zero or negative timeout leaves the connection's timeout unchanged.
		if (timeout > 0)
			connection.setTimeout(timeout);

		IOUtils.writeCompressedInt(out, serialization);
		this.out = createOutputStream(out);
	}

	/**
	Handle a bind response
	*/
	private void handleBindResponse()
		throws	IOException
	{
		// The finally block wakes the waiting caller even if reading the reply throws. A success
		// code, or an unlisted one, leaves call.exception null, so bind returns normally.
		RMICall call = getQueuedCall(IOUtils.readCompressedInt(in));
		try
		{
			int response = readCommand();

			switch (response)
			{
			case MESSAGE_BIND_SUCCEEDED:
				// nothing here for you!
				break;

			case MESSAGE_NOT_ALLOWED:
				call.exception = new NoPermissionException(in.readUTF());
				break;

			case MESSAGE_EXCEPTION:
				call.exception = new OrionRemoteException(in.readUTF());
				break;
			}
		}finally
		{
			synchronized (call)
			{
				call.responded = true;
				call.notify();
			}
		}
	}

	/**
	Handle an unbind response
	*/
	private void handleUnbindResponse()
		throws	IOException
	{
		RMICall call = getQueuedCall(IOUtils.readCompressedInt(in));
		try
		{
			// The structure mirrors handleBindResponse, with the unbind success code.
			int response = readCommand();

			switch (response)
			{
			case MESSAGE_UNBIND_SUCCEEDED:
				// nothing here for you!
				break;

			case MESSAGE_NOT_ALLOWED:
				call.exception = new NoPermissionException(in.readUTF());
				break;

			case MESSAGE_EXCEPTION:
				call.exception = new OrionRemoteException(in.readUTF());
				break;
			}
		}finally
		{
			synchronized (call)
			{
				call.responded = true;
				call.notify();
			}
		}
	}

	/**
	Handle the result of a list context response.
	*/
	private void handleListContextResponse()
		throws	IOException
	{
		RMICall call = getQueuedCall(IOUtils.readCompressedInt(in));
		try
		{
			int command = readCommand();

			// Any command other than MESSAGE_LIST_OK becomes a NamingException carrying the
			// server's text.
			if (command!=MESSAGE_LIST_OK)
			{
				call.exception = new javax.naming.NamingException(in.readUTF());
			}
			else
				try
				{
					call.response = in.readObject();
				} catch (ClassNotFoundException cnfe)
				{
					call.exception = cnfe;
				} catch (NotSerializableException e)
				{
					call.exception = new OrionRemoteException("Not serializable: "+e.getMessage());
				}
		}
		finally
		{
			synchronized (call)
			{
				call.responded = true;
				call.notify();
			}
		}
	}

	/**
	Handle the result of a successful or unsuccessful lookup.
	*/
	private void handleLookupResponse()
		throws	IOException
	{
		RMICall call = getQueuedCall(IOUtils.readCompressedInt(in));
		try
		{
			int response = readCommand();

			switch (response)
			{
			case MESSAGE_FORBIDDEN:
				call.exception = new NoPermissionException(in.readUTF());
				break;

			case MESSAGE_OBJECT_FOUND:
				try
				{
					// currentRemoteDomain is swapped to the lookup's context while deserializing
					// and restored in finally, so stream code reading that field sees the
					// requested domain.
					final RMIContext save = currentRemoteDomain;
					currentRemoteDomain = call.context;
					try
					{
						call.response = in.readObject();
					}finally
					{
						currentRemoteDomain = save;
					}
				} catch (ClassNotFoundException ex)
				{
					call.exception = new OrionRemoteException("ClassNotFoundException: "+ex.getMessage());
				} catch (IOException ie)
				{
					call.exception = ie;
					throw ie;
				}
				break;

			case MESSAGE_EXCEPTION:
				// java.rmi.RemoteException extends IOException, so lookup rethrows this through
				// its IOException branch.
				call.exception = new RemoteException(in.readUTF());
			}
		}finally
		{
			synchronized (call)
			{
				call.responded = true;
				call.notify();
			}
		}
	}

	/**
	Handle the result of a getClassData call
	*/
	private void handleGetClassDataResponse()
		throws	IOException
	{
		RMICall call = getQueuedCall(IOUtils.readCompressedInt(in));
		try
		{

			// A false flag leaves call.response null.
			if (in.readBoolean())
			{
				long date = in.readLong();

				int length = IOUtils.readCompressedInt(in);

				byte[] data;

				// A negative length yields RemoteData with null data; a length of 3 reads exactly
				// 3 bytes.
				if (length>=0)
				{
					data = new byte[length];
					in.readFully(data);
				}
				else
				{
					data = null;
				}
				call.response = new RemoteData( data, date);
			}

		}
		finally
		{
			synchronized (call)
			{
				call.responded = true;
				call.notify();
			}
		}
	}
}
