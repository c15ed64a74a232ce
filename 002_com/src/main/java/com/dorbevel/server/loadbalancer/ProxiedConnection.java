/*
 * Proxies one client connection to one backend server over HTTP/1.x, with a single pool thread
 * carrying the whole exchange. init resets every per-connection field before launching run, which
 * alternates readClient and readServer. Each of those reads a full header block, works out the
 * message's framing (chunked, Content-Length or none) and forwards exactly that message, keeping
 * any pipelined bytes that follow at the front of its buffer for the next turn. The backend socket
 * is chosen on the first request from the session ID and client address, and a response carrying a
 * session ID binds that session to the server. When the loop stops, both sockets close and the
 * instance is handed back to the load balancer.
 */
package com.dorbevel.server.loadbalancer;

import com.dorbevel.server.http.HttpDateFormat;
import com.dorbevel.util.ByteString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import javax.servlet.http.HttpServletResponse;

public class ProxiedConnection implements Runnable {

	/**
	 * The names are lowercase and include the colon because getRequestHeader matches them through
	 * equalsIgnoreCase, which folds only the data side to lowercase.
	 */
	final static ByteString CONTENTLENGTH_HEADER = new ByteString("content-length:");
	final static ByteString TRANSFERENCODING_HEADER = new ByteString("transfer-encoding:");
	final static ByteString CONNECTION_HEADER = new ByteString("connection:");
	final static ByteString CHUNKED = new ByteString("Chunked");
	final static ByteString CLOSE = new ByteString("Close");
	/**
	 * Start of the interim 100 Continue reply; readClient appends the date header and the blank
	 * line that ends it.
	 */
	final static byte[] POST_RESPONSE = "HTTP/1.1 100 Continue\r\nServer: Oracle Application Server Containers for J2EE 10g (10.0.3.0.0) - Developer Preview\r\n".getBytes();
	
	public LoadBalancer loadBalancer;
	public Socket clientSocket;
	public Socket serverSocket;
	public boolean closed;
	
	public BackendServer server;
	/**
	 * May be replaced by a larger copy while headers are read; clientBufferLength counts the
	 * unconsumed bytes carried over from one readClient call to the next.
	 */
	public byte[] clientBuffer = new byte[4096];
	int clientBufferLength;
	/**
	 * Same arrangement as clientBuffer, but for responses, with serverBufferLength carrying
	 * leftover bytes between readServer calls.
	 */
	public byte[] serverBuffer = new byte[4096];
	int serverBufferLength;
	
	public InputStream clientIn;
	public InputStream serverIn;
	public OutputStream clientOut;
	public OutputStream serverOut;
	
	/**
	 * Set by readClient from each request line; readServer uses it to recognise HEAD responses,
	 * and run uses it to decide whether to drain the client.
	 */
	public String requestMethod;
	
	public ProxiedConnection(LoadBalancer loadBalancer) {
		super();
		this.loadBalancer = loadBalancer;
	}
	
	/**
	 * Clears every field left from an earlier use, sets a 15-second client read timeout and runs
	 * this instance on the load balancer's thread pool.
	 */
	public void init(Socket clientSocket) throws IOException {
		this.clientSocket = clientSocket;
		this.serverSocket=null;

		this.closed = false;
		this.server = null;
		
		this.clientBufferLength = 0;
		this.serverBufferLength = 0;
		
		this.clientIn = null;
		this.serverIn = null;
		this.clientOut = null;
		this.serverOut = null;
		
		requestMethod = null;
		
		clientSocket.setSoTimeout(15000);

		loadBalancer.getThreadPool().launch(this);
	}

	/**
	 * Each stream getter opens its socket stream on first use and caches it; the server-side
	 * getters need serverSocket, which readClient sets on the first request.
	 */
	public InputStream getClientIn() throws IOException {
		if (clientIn == null)
			clientIn = clientSocket.getInputStream();
		
		return clientIn;
	}
	
	public InputStream getServerIn() throws IOException {
		if (serverIn == null)
			serverIn = serverSocket.getInputStream();
		
		return serverIn;
	}
	
	public OutputStream getClientOut() throws IOException {
		if (clientOut == null)
			clientOut = clientSocket.getOutputStream();
		
		return clientOut;
	}
	
	public OutputStream getServerOut() throws IOException {
		if (serverOut == null)
			serverOut = serverSocket.getOutputStream();
		
		return serverOut;
	}
	
	/**
	 * The loop goes on while each request and its response are forwarded with the connection kept
	 * open. An IOException ends it quietly, and an InterruptedException from readClient is
	 * answered with 503.
	 */
	public void run() {
		try {
			while (readClient() && readServer());
		} catch (IOException ignored) {
		} catch( InterruptedException e) {
			try {
				getClientOut().write("HTTP/1.1 503 Service Unavailable\r\n\r\n".getBytes());
				getClientOut().close();
			} catch (IOException ioe) {}
		}
		
		try {
			// The identity comparison works because getRequestMethod returns the string literals
			// for POST and PUT. The client may still be sending body bytes, so output is shut down
			// and input drained to end of stream before closing, so that unread input does not
			// make close reset the connection.
			if (requestMethod == "POST" || requestMethod == "PUT") {
				clientSocket.shutdownOutput();
				while(getClientIn().read(clientBuffer,0,2) >= 0);
			}
		} catch (IOException ignored) {}
		try {
			clientSocket.close();
		} catch (IOException ignored) {}
		try {
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException ignored) {}
		
		// Hands the instance back only after both sockets are closed.
		loadBalancer.releaseConnection(this);
		
	}

	/**
	 * Forwards one response from the backend to the client and returns true when the connection
	 * should carry another request. Leftover bytes from the previous response are parsed first,
	 * and the finally block always saves the count of bytes read beyond this response.
	 */
	public boolean readServer() throws IOException {
		boolean lostTrack = false;
		boolean endOfRequests = false;
			
		InputStream in = getServerIn();
		OutputStream out = getClientOut();

		byte[] buffer = this.serverBuffer;
		int length = this.serverBufferLength;

		try {
			// getRequestEnd gives the end of the header block and stays negative until the blank
			// line arrives.
			int responseEnd = (length == 0 ? -1 : StreamReader.getRequestEnd(buffer, 0, length));

			while (responseEnd < 0) {
				int previousPos = length;

				length = in.read(buffer, previousPos, buffer.length - previousPos);
				if (length < 0) {
					return false;
				}
				length += previousPos;

				responseEnd = StreamReader.getRequestEnd(buffer, 0, length);
				// Grows when fewer than 2024 bytes are free: a 4096-byte buffer holding 2100
				// header bytes has 2100 > 2072, so it doubles to 8192. From 65536 upward the
				// client gets a 500 instead.
				if (responseEnd < 0 && length > buffer.length - 2024) {
					// Need more
					if (buffer.length >= 65536) {
						out.write("HTTP/1.1 500 Misconfigured Server\r\n\r\n".getBytes());
						out.close();
						return false;
					}

					byte[] newBuffer = new byte[buffer.length * 2];
					System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
					buffer = newBuffer;
					// Saved in the field so later calls, and the 100 Continue recursion, keep
					// using the grown buffer.
					serverBuffer = buffer;
				}
			}

			// Subclass hook that sees the header block before it is forwarded; it does nothing
			// here.
			readServerExistingBuffer(buffer, responseEnd);

			// A session ID in the response pins that session to the server that sent it.
			ByteString sessionID = StreamReader.getSessionFromRequest(buffer, 0, responseEnd);
			if (sessionID != null)
				loadBalancer.defaultSiteBalancer.setServerForSession(sessionID, server);
			
			ByteString contentLengthString = getRequestHeader(buffer, 0, responseEnd, CONTENTLENGTH_HEADER);
			ByteString keepAliveString = getRequestHeader(buffer, 0, responseEnd, CONNECTION_HEADER);
			boolean endAfterThis = (keepAliveString != null && keepAliveString.equalsIgnoreCase(CLOSE));

			// If the server wanted it to end after this request out will be
			// closed by the upper layers
			if (endAfterThis) {
				endOfRequests = true;
			} else if (!loadBalancer.getUseKeepAlives()) {
				// With keep-alives off, a Connection value is rewritten in place to Close:
				// keep-alive is 10 bytes and Close is 5, so length and responseEnd both drop by 5.
				// A response without the header still ends the connection.
				if (keepAliveString != null) {
					int oldLength = length;
					length = rewriteHeadersToClose(buffer, 0, length, keepAliveString);
					responseEnd -= (oldLength - length);
				}
				
				endOfRequests = true;
			}

			ByteString encoding = getRequestHeader(buffer, 0, responseEnd, TRANSFERENCODING_HEADER);
			// A response to HEAD, a 1xx, 204 or 304 ends with its headers, whatever they announce
			if (!hasBody(requestMethod, getResponseStatus(buffer, 0, responseEnd)))
				encoding = contentLengthString = null;

			// Chunked bodies go out as headers first, then each size line and chunk as it
			// completes, with the body's leftover bytes shifted to index 0.
			if (encoding != null && encoding.equalsIgnoreCase(CHUNKED)) {
				out.write(buffer, 0, responseEnd);

				if (responseEnd < length) {
					System.arraycopy(buffer, responseEnd, buffer, 0, length - responseEnd);
					length = length - responseEnd;
				} else
					length = 0;

				boolean first = true;
				int pos = 0;

				readChunkLoop: 
				for (;;) {
					// Make sure the next chunk size line is in the buffer
					while (!isDigitAndLineFeed(buffer, 0, length, first)) {
						int readThisTurn = in.read(buffer, length, buffer.length - length);
						if (readThisTurn < 0)
							throw new IOException("abrupt end");

						length += readThisTurn;
					}

					if (!first) {
						// Skip the \r\n at the end of that chunk
						pos +=2;
					}
					// Parses hex digits up to the first non-hex byte, so the size 1a gives 1*16+10
					// = 26; the pos += 2 that follows steps over the CRLF ending the size line.
					int pieceLength = 0;

					for (;;) {
						if (buffer[pos] >= '0' && buffer[pos] <= '9') {
							pieceLength *= 16;
							pieceLength += buffer[pos] - '0';
						} else if (buffer[pos] >= 'a' && buffer[pos] <= 'f') {
							pieceLength *= 16;
							pieceLength += buffer[pos] - 'a' + 10;
						} else if (buffer[pos] >= 'A' && buffer[pos] <= 'F') {
							pieceLength *= 16;
							pieceLength += buffer[pos] - 'A' + 10;
						} else
							break;

						pos++;
					}

					pos += 2;

					// A zero size ends the body, and bytes after it stay buffered for the next
					// response. Traced on \r\n0\r\n\r\n: pos goes 2, 3, 5, 7, so 7 bytes are
					// written.
					if (pieceLength == 0) {
						// Skip the last final \r\n
						pos += 2;
						
						while (length < pos) {
							int readThisTurn = in.read(buffer, length, buffer.length - length);
							if (readThisTurn < 0)
								throw new IOException("premature end");

							length += readThisTurn;
						}

						out.write(buffer, 0, pos);

						if (pos < length) {
							System.arraycopy(buffer, pos, buffer, 0, length - pos);
							length -= pos;
						} else {
							length = 0;
						}
						pos = 0;

						out.flush();
						break readChunkLoop;
					}

					// The size line goes out together with the CRLF that ended the previous chunk,
					// and the rest shifts down so chunk data starts at index 0.
					out.write(buffer, 0, pos);

					if (pos < length) {
						System.arraycopy(buffer, pos, buffer, 0, length - pos);
						length -= pos;
					} else {
						length = 0;
					}
					pos = 0;

					// Streams exactly pieceLength bytes of chunk data, refilling the whole buffer
					// from the server whenever it runs dry.
					int readOfPiece = 0;
					while (readOfPiece < pieceLength) {
						int toWriteOut = length - pos;
						if (toWriteOut > pieceLength - readOfPiece) {
							toWriteOut = pieceLength - readOfPiece;
						}

						if (toWriteOut > 0)
							out.write(buffer, pos, toWriteOut);

						pos += toWriteOut;
						readOfPiece += toWriteOut;

						if (pos >= length) {
							length = in.read(buffer, 0, buffer.length);
							pos = 0;
							if (length < 0)
								throw new IOException("abrupt end");
							responseEnd = 0;
						}
					}

					// What follows the chunk data, starting with its CRLF, moves to the front for
					// the next size-line check.
					if (pos < length) {
						System.arraycopy(buffer, pos, buffer, 0, length - pos);
						length -= pos;
					}
					pos = 0;

					first = false;
				}
			
			} else if (contentLengthString != null) {
				// Exactly contentLength body bytes are forwarded, so a pipelined response that
				// follows is not consumed.
				int contentLength = contentLengthString.getInt();
				if (contentLength < 0)
					throw new IOException("invalid content length");
				int readOfBody = length - responseEnd;

				// If the whole body is already buffered, headers and body go out in one write and
				// the surplus is kept. Otherwise everything buffered is sent and the rest is read
				// in pieces no larger than the buffer: a 10000-byte body after 300 header bytes in
				// a 4096-byte buffer sends 3796 bytes at once and reads 6204 more.
				if (readOfBody >= contentLength) {
					readOfBody = contentLength;

					out.write(buffer, 0, responseEnd + contentLength);
					out.flush();

					if (responseEnd + readOfBody < length) {
						System.arraycopy(buffer, responseEnd + readOfBody, buffer, 0, length - (responseEnd + readOfBody));
						length -= responseEnd + readOfBody;
					} else
						length = 0;

				} else {
					out.write(buffer, 0, length);
					length = 0;

					while (readOfBody < contentLength) {
						int lengthToRead = contentLength - readOfBody;
						if (lengthToRead > buffer.length)
							lengthToRead = buffer.length;

						int readThisTurn = in.read(buffer, 0, lengthToRead);
						if (readThisTurn < 0)
							throw new IOException("abrupt stream end");

						out.write(buffer, 0, readThisTurn);

						readOfBody += readThisTurn;
					}

					out.flush();
					length = 0;
				}
			} else {
				int status = getResponseStatus(buffer, 0, responseEnd);

				// A 100 Continue is interim: its headers are dropped rather than sent, and
				// readServer recurses on the leftover bytes to forward the final response.
				if (status == HttpServletResponse.SC_CONTINUE) {
					if (responseEnd < length) {
						System.arraycopy(buffer, responseEnd, serverBuffer, 0, length - responseEnd);
						length -= responseEnd;
					} else
						length = 0;

					serverBufferLength = length;
					boolean readMore = readServer();

					// The recursive call stored its leftover count in the field; reloading it
					// keeps the finally block from overwriting it.
					length = serverBufferLength;
					
					return readMore;
				}

				// No body is allowed here, so the response ends with its headers.
				if (!hasBody(requestMethod, status)) {
					out.write(buffer, 0, responseEnd);
					out.flush();

					if (length == responseEnd)
						length = 0;
					else {
						System.arraycopy(buffer, responseEnd, buffer, 0, length - responseEnd);
						length -= responseEnd;
					}
				} else {
					// The body runs to end of stream, so bytes are copied until the server closes
					// and the connection then ends.
					out.write(buffer, 0, length);

					while ((length = in.read(buffer, 0, buffer.length)) >= 0)
						out.write(buffer, 0, length);

					length = 0;
					endOfRequests = true;
				}
			}

			// False tells run to stop after this response.
			return !endOfRequests;

		} finally {
			serverBufferLength = length;
		}
	}

	protected void readServerExistingBuffer(byte[] buffer, int responseEnd)
			throws IOException {
	}
	
	/**
	 * Reads one request, opens the backend socket on first use, forwards the header block and
	 * exactly the framed body, and returns true. A client end of stream before the header block is
	 * complete gets 400 and an oversized header block gets 413, and both return false. Buffer and
	 * leftover count are saved in the finally block for the next request.
	 */
	public boolean readClient() throws IOException, InterruptedException {
		requestMethod = null;
		
		byte[] buffer = this.clientBuffer;
		InputStream in = getClientIn();
		OutputStream out = null;

		int length = this.clientBufferLength;

		try {
			int endOfRequest = (length == 0 ? -1 : StreamReader.getRequestEnd(buffer, 0, length));
			while (endOfRequest < 0) {
				int previousPos = length;

				length = in.read(buffer, previousPos, buffer.length - previousPos);
				if (length < 0) {
					getClientOut().write("HTTP/1.1 400 Bad Request\r\n\r\n".getBytes());
					getClientOut().close();
					return false;
				}

				length += previousPos;

				endOfRequest = StreamReader.getRequestEnd(buffer, 0, length);
				if (endOfRequest > 0)
					break;
				
				// Grows below 2024 free bytes as readServer does, but stops at 32768 and answers
				// 413.
				if (length > buffer.length - 2024) {
					// Need more
					if (buffer.length >= 32768) {
						getClientOut().write("HTTP/1.1 413 Request Entity Too Large\r\n\r\n".getBytes());
						getClientOut().close();
						return false;
					}

					byte[] newBuffer = new byte[buffer.length * 2];
					System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
					buffer = newBuffer;
				}
			}
			
			requestMethod = getRequestMethod(buffer, 0, endOfRequest);
			// An HTTP/1.1 or later POST client gets an interim 100 Continue before its body is
			// read, made of the fixed prefix, the date header and a closing CRLF.
			if (requestMethod == "POST" && getRequestVersion(buffer, 0, endOfRequest) >= 11) {				
				// Send the 100 Continue to the client right away
				byte[] dateHeader = HttpDateFormat.getDateHeader();

				byte[] postResponse = new byte[POST_RESPONSE.length + dateHeader.length + 2];
				System.arraycopy(POST_RESPONSE, 0, postResponse, 0, POST_RESPONSE.length);
				System.arraycopy(dateHeader, 0, postResponse, POST_RESPONSE.length, dateHeader.length);

				postResponse[postResponse.length - 2] = (byte) '\r';
				postResponse[postResponse.length - 1] = (byte) '\n';

				getClientOut().write(postResponse);
				getClientOut().flush();
			}
			
			ByteString contentLengthString = getRequestHeader(buffer, 0, endOfRequest, CONTENTLENGTH_HEADER);
			ByteString transferEncoding = getRequestHeader(buffer, 0, endOfRequest, TRANSFERENCODING_HEADER);

			// Only the first request on the connection chooses the backend, from the client
			// address and any session ID in the request; later requests reuse that socket.
			if (this.serverSocket == null) {
				// See if the client wants a certain session
				ByteString sessionID = StreamReader.getSessionFromRequest(buffer, 0, length);

				Socket serverSocket = loadBalancer.getServerSideSocket(null, clientSocket.getInetAddress(), sessionID, this);
				this.serverSocket = serverSocket;
			}
			
			out = getServerOut();
			out.write(buffer, 0, endOfRequest);

			int pos = endOfRequest;
			
			if (transferEncoding != null && transferEncoding.equalsIgnoreCase(CHUNKED)) {
				// Forward the chunked body up to and including its final empty line
				int state = 0; // 0 = size line, 1 = chunk data, 2 = data end line, 3 = trailer
				long chunkRemaining = 0;
				boolean inExtension = false;
				boolean sawDigit = false;
				int lineLength = 0;
				boolean done = false;
				// Each scanned span is written before the buffer is refilled. Traced on
				// 4\r\nWiki\r\n0\r\n\r\n: the 4 sets chunkRemaining and the LF enters state 1;
				// four data bytes lead to state 2 and its LF back to 0; the 0 line leads to state
				// 3; the empty trailer line sets done.
				while (!done) {
					int start = pos;
					while (pos < length && !done) {
						if (state == 1) {
							int n = (int) Math.min(chunkRemaining, length - pos);
							pos += n;
							chunkRemaining -= n;
							if (chunkRemaining == 0)
								state = 2;
							continue;
						}
						byte b = buffer[pos++];
						// Hex digits accumulate until a byte that is neither hex nor CR starts an
						// extension, which is skipped. A size line without digits, or a size over
						// Integer.MAX_VALUE, fails.
						if (state == 0) {
							if (b == '\n') {
								if (!sawDigit)
									throw new IOException("invalid chunk size");
								// A size of zero leads to the trailer section instead of chunk
								// data.
								state = (chunkRemaining == 0 ? 3 : 1);
								lineLength = 0;
								inExtension = false;
								sawDigit = false;
							} else if (!inExtension && hexValue(b) >= 0) {
								chunkRemaining = chunkRemaining * 16 + hexValue(b);
								sawDigit = true;
								if (chunkRemaining > Integer.MAX_VALUE)
									throw new IOException("invalid chunk size");
							} else if (b != '\r') {
								inExtension = true;
							}
						} else if (state == 2) {
							if (b == '\n')
								state = 0;
						} else {
							// Trailer lines are counted without their CR, and the first empty line
							// ends the body.
							if (b == '\n') {
								if (lineLength == 0)
									done = true;
								lineLength = 0;
							} else if (b != '\r') {
								lineLength++;
							}
						}
					}
					out.write(buffer, start, pos - start);
					if (!done) {
						// Refills from index 0, because every scanned byte has already been
						// written.
						pos = 0;
						length = in.read(buffer, 0, buffer.length);
						if (length < 0)
							throw new IOException("Premature client chunked end");
					}
				}
			} else if (contentLengthString != null) {
				int contentLength = contentLengthString.getInt();
				// A zero or negative Content-Length forwards no body.
				if (contentLength > 0) {
					int readOfContent = 0;
					while (readOfContent < contentLength) {
						int lengthInBuffer = length - pos;
						if (lengthInBuffer >= contentLength - readOfContent) {
							// The rest of the body is already in the buffer
							out.write(buffer, pos, contentLength - readOfContent);
							pos += contentLength - readOfContent;
							readOfContent += contentLength - readOfContent;
						} else {
							// Write out all data in the buffer and read more
							out.write(buffer, pos, lengthInBuffer);
							readOfContent += lengthInBuffer;
							pos = 0;
							length = in.read(buffer, 0, buffer.length);
							if (length < 0)
								throw new IOException("Premature client post end");
						}
					}
				}
			}

			// Rewrite the buffer for the next read.
			if (pos == 0 || pos >= length) {
				length = 0;
			} else {
				// Bytes past the forwarded body, the start of a pipelined request, move to the
				// front for the next call.
				System.arraycopy(buffer, pos, buffer, 0, length - pos);
				length = length - pos;
				pos = 0;
			}
			
			out.flush();
			
			return true;
		} finally {
			clientBuffer = buffer;
			clientBufferLength = length;
		}
	}

	/**
	 * Closes the client streams and the backend socket, ignoring failures, and marks the
	 * connection closed; unlike run, it does not hand the instance back to the load balancer.
	 */
	public void close() {
		try {
			getClientIn().close();
			getClientOut().close();
		} catch (IOException ignored) {}
		
		try {
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException ignored) {}

		closed = true;
	}

	/**
	 * When more than six bytes are present, GET, POST, PUT and DELETE are matched by prefix and
	 * returned as string literals, which the == checks in run and readClient rely on. Any other
	 * method, HEAD among them, becomes a new String up to the first space or line end and must be
	 * compared with equals.
	 */
	public static String getRequestMethod(byte[] data, int start, int end) {
		if (end > start + 6) {
			if (data[start] == 'G' && data[start + 1] == 'E' && data[start + 2] == 'T')
				return "GET";
			if (data[start] == 'P' && data[start + 1] == 'O' && data[start + 2] == 'S' && data[start + 3] == 'T')
				return "POST";
			if (data[start] == 'P' && data[start + 1] == 'U' && data[start + 2] == 'T')
				return "PUT";
			if (data[start] == 'D'
					&& data[start + 1] == 'E'
					&& data[start + 2] == 'L'
					&& data[start + 3] == 'E'
					&& data[start + 4] == 'T'
					&& data[start + 5] == 'E')
				return "DELETE";
		}

		int pos;
		for (pos = start; pos < end; pos++) {
			if (data[pos] == ' ' || data[pos] == '\r' || data[pos] == '\n')
				break;
		}
		return new String(data, start, pos - start);
	}

	

	/**
	 * Matches a header only at the start of a line, after CR LF, so the first line never matches,
	 * and name must be lowercase (see equalsIgnoreCase). Returns the span from the first non-space
	 * byte of the value up to the next CR, or null when the header is absent.
	 */
	public static ByteString getRequestHeader(byte[] data, int pos, int end, ByteString name) {
		// Search (case)insensitive for the header..
		byte firstChar = name.data[name.offset];
		while (pos < end) {
			if (data[pos++] == '\r') {
				if (pos < end - 3 && data[pos++] == '\n' && equalsIgnoreCase(firstChar, data[pos])) {
					// Check for the rest of the header name "CONTENT-L..."
					int stringPos;
					for (stringPos = 0; stringPos < name.length
							&& equalsIgnoreCase(name.data[name.offset + stringPos], data[pos++]); stringPos++)
						;
					if (stringPos == name.length) {
						// Skip spaces
						while (pos < end && data[pos] == ' ')
							pos++;

						// The value ends with \r
						int startPos = pos;
						while (pos < end && data[pos] != '\r')
							pos++;
						return new ByteString(data, startPos, pos - startPos);
					}
				}

			}
		}

		return null;
	}

	/**
	 * Tells whether a whole chunk size line is buffered: unless first, it skips the previous
	 * chunk's 2-byte CRLF, then needs at least one hex digit and two more bytes. For 1a\r\n with
	 * first set, the digits end at 2 and 2+2 = 4 <= 4, so it is true; with only 1a\r it is false.
	 */
	public static boolean isDigitAndLineFeed(byte[] data, int pos, int end, boolean first) {
		if (!first) {
			pos += 2;
			if (pos >= end)
				return false;
		}
		
		boolean containedSum = false;
		while (pos < end
				&& ((data[pos] >= '0' && data[pos] <= '9') || (data[pos] >= 'a' && data[pos] <= 'f') || (data[pos] >= 'A' && data[pos] <= 'F'))) {
			pos++;
			containedSum = true;
		}

		pos += 2;
		return containedSum && pos <= end;
	}
	
	/**
	 * Reads the decimal status after the 9-byte prefix HTTP/1.1 plus space: HTTP/1.1 204 No
	 * Content gives 204, and a line without digits gives 0.
	 */
	public static int getResponseStatus(byte[] data, int pos, int end) {
		pos += 9;

		int status = 0;
		while (pos < end && data[pos] >= '0' && data[pos] <= '9') {
			status *= 10;
			status += data[pos] - '0';
			pos++;
		}

		return status;
	}
	
	/**
	 * Overwrites the value in place with Close and shifts the rest of the buffer by the length
	 * difference, returning the new end; originalHeader's offset must index into data.
	 */
	public static int rewriteHeadersToClose(byte[] data, int start, int end, ByteString originalHeader) {
		if (originalHeader == null)
			return end;
		
		System.arraycopy(CLOSE.data, CLOSE.offset, data, originalHeader.offset, CLOSE.length);
		int difference = originalHeader.length - CLOSE.length;
		System.arraycopy(data, originalHeader.offset + originalHeader.length, data, originalHeader.offset + CLOSE.length, end
				- (originalHeader.offset + originalHeader.length));
		end -= difference;
		return end;
	}
	
	/**
	 * A status of 0 from an unparsable status line falls below 100 and so counts as having a body.
	 */
	public static boolean hasBody(String method, int code) {
		return !"HEAD".equals(method) && code != HttpServletResponse.SC_NOT_MODIFIED && code != HttpServletResponse.SC_NO_CONTENT && (code < 100 || code >= 200);
	}

	private static int hexValue(byte b) {
		if (b >= '0' && b <= '9')
			return b - '0';
		if (b >= 'a' && b <= 'f')
			return b - 'a' + 10;
		if (b >= 'A' && b <= 'F')
			return b - 'A' + 10;
		return -1;
	}

	/**
	 * Reads the digits three bytes and one byte before the end of the first line, so GET /
	 * HTTP/1.1 gives 1*10+1 = 11; a first line shorter than 3 bytes counts as version 10.
	 */
	public static int getRequestVersion(byte[] buffer, int start, int end) {
		int pos;
		for (pos = start; pos < end; pos++) {
			if (buffer[pos] == '\r' || buffer[pos] == '\n')
				break;
		}

		if (pos < start + 3)
			return 10;

		return (buffer[pos - 3] - 48) * 10 + (buffer[pos - 1] - 48);
	}

	/**
	 * Only b is folded, from uppercase to lowercase by adding 32, so a must already be lowercase:
	 * ('c', 'C') matches and ('C', 'c') does not.
	 */
	public static boolean equalsIgnoreCase(byte a, byte b) {
		if (a == b)
			return true;
		if (!(b >= 'A' && b <= 'Z'))
			return false;
		return (a == b + 32);
	}
}
