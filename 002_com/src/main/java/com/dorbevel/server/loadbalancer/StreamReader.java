package com.dorbevel.server.loadbalancer;

import com.dorbevel.util.ByteString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One direction of a piped connection: copies everything read from in to out. Also holds the
 * helpers that find the end of an HTTP header block and the session ID in it.
 */
public abstract class StreamReader implements Runnable {
	private static final byte[] SESSION_ID = "jsessionid=".getBytes();

	public PipingConnection connection;
	public InputStream in;
	public OutputStream out;
	public byte[] buffer = new byte[4096];
	public boolean closed;

	public StreamReader(PipingConnection connection) {
		this.connection = connection;
	}

	public void init(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
		this.closed = false;
	}

	/**
	 * Writes the first length bytes of the buffer, then copies the input to the output until the
	 * input ends.
	 */
	protected void handleStreaming(byte[] buffer, int length) throws IOException {
		if (length > 0) {
			out.write(buffer, 0, length);
			out.flush();
		}

		int count;
		while ((count = in.read(buffer, 0, buffer.length)) >= 0) {
			if (count > 0) {
				out.write(buffer, 0, count);
				out.flush();
			}
		}
	}

	/**
	 * The position just after the blank line that ends the header block in data[start, end), or
	 * -1 when the block is not complete yet.
	 */
	public static int getRequestEnd(byte[] data, int start, int end) {
		for (int pos = start; pos < end; pos++) {
			if (data[pos] != '\n')
				continue;

			if (pos + 1 < end && data[pos + 1] == '\n')
				return pos + 2;

			if (pos + 2 < end && data[pos + 1] == '\r' && data[pos + 2] == '\n')
				return pos + 3;
		}

		return -1;
	}

	/**
	 * The session ID in data[start, end): the value of a JSESSIONID cookie (also in Set-Cookie) or
	 * of a ";jsessionid=" path parameter, matched without regard to case. Null when there is none.
	 */
	public static ByteString getSessionFromRequest(byte[] data, int start, int end) {
		int last = end - SESSION_ID.length;

		for (int pos = start; pos <= last; pos++) {
			int i;
			for (i = 0; i < SESSION_ID.length; i++) {
				byte b = data[pos + i];
				if (b >= 'A' && b <= 'Z')
					b += 32;
				if (b != SESSION_ID[i])
					break;
			}

			if (i < SESSION_ID.length)
				continue;

			// The name must not be the tail of a longer one.
			if (pos > start) {
				byte before = data[pos - 1];
				if ((before >= 'a' && before <= 'z') || (before >= 'A' && before <= 'Z') || (before >= '0' && before <= '9') || before == '_')
					continue;
			}

			int valueStart = pos + SESSION_ID.length;
			int valueEnd = valueStart;

			while (valueEnd < end) {
				byte b = data[valueEnd];
				if (b == ';' || b == ' ' || b == '\r' || b == '\n' || b == '&' || b == '?' || b == '#' || b == ',' || b == '"' || b == '/')
					break;
				valueEnd++;
			}

			if (valueEnd > valueStart)
				return new ByteString(data, valueStart, valueEnd - valueStart);
		}

		return null;
	}
}
