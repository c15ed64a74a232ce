package com.dorbevel.server.http;

import com.dorbevel.io.IOUtils;
import com.dorbevel.util.ByteString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

public class HttpQueryParser
{
	/**
	 * Parses the content of a query string into a ParameterMap.
	 *
	 * @param data the buffer
	 * @param pos first byte to look at
	 * @param end last (exclusive) byte to look at
	 * @param charset the MIME character set name to use for URL decoding
	 * @param parameters Parameter map to add the parsed data to
	 */

	public ParameterMap parseQueryString (byte[] data, int pos, int end, String charset, ParameterMap parameters) throws UnsupportedEncodingException
	{
		if (charset == null)
			charset = "ISO-8859-1";

		if (parameters == null)
			throw new IllegalArgumentException ("ParameterMap is null");

		int		parameterCount = 0;
		String		key = null;
		byte		buffer[] = new byte[4096];
		int		bufferLength = buffer.length;
		int		bufferPos = 0;
		int		charValue;
		byte		b;
		byte		higher;
		byte		lower;

		Map myCharsetsCache = null;

		ByteString str = new ByteString();

		while (pos < end)
		{
			if (bufferPos >= bufferLength)
			{
				byte[]	newBuffer = new byte[buffer.length * 2];
				System.arraycopy (buffer, 0, newBuffer, 0, bufferPos);

				buffer = newBuffer;
				bufferLength = buffer.length;
			}

			b = data[pos++];

			switch (b)
			{
				case '&':
					if (key == null)
					{
						bufferPos = 0;
						break;
					}

					String	value = new String (buffer, 0, bufferPos, charset);
					parameters.add (key, value);

					key = null;
					bufferPos = 0;
					break;

				case '=':
					if (key == null)
					{
						key = new String (buffer, 0, bufferPos, charset);
						bufferPos = 0;
					}
					else
						buffer[bufferPos++] = b;

					break;

				case '+':
					buffer[bufferPos++] = ' ';
					break;

				case '%':
					if (pos >= end - 1)
						break;

					higher = data[pos++];

					if (higher == 'u') // keep %u sequences undecoded
					{
						buffer[bufferPos++] = b;
						pos--;
						break;
					}

					lower = data[pos++];

					charValue = 0;

					if (higher >= '0' && higher <= '9')
						charValue = 16 * (higher - '0');

					else if (higher >= 'a' && higher <= 'f')
						charValue = 16 * (10 + (higher - 'a'));

					else if (higher >= 'A' && higher <= 'F')
						charValue = 16 * (10 + (higher - 'A'));

					if (lower >= '0' && lower <= '9')
						charValue += lower - '0';

					else if (lower >= 'a' && lower <= 'f')
						charValue += 10 + (lower - 'a');

					else if (lower >= 'A' && lower <= 'F')
						charValue += 10 + (lower - 'A');

					buffer[bufferPos++] = (byte)charValue;

					break;

				default:
					buffer[bufferPos++] = b;
			}
		}

		if (key != null)
		{
			String value = new String (buffer, 0, bufferPos, charset);
			parameters.add (key, value);

			key = null;
			bufferPos = 0;
		}

		return parameters;
	}

	/**
	 * Parses the content of a POST request into a ParameterMap.
	 */

	static ParameterMap parsePostBody (ParameterMap parameters, DorbevelHttpServletRequest request) throws IOException
	{
		boolean doPost = (request.method == "POST");

		if (doPost)
		{
			String contentTypeHeader = request.getHeader (DorbevelHttpServletRequest.CONTENT_TYPE_HEADER);

			if (contentTypeHeader == null || contentTypeHeader.indexOf ("application/x-www-form-urlencoded") < 0)
				doPost = false;
		}

		if (!doPost)
			return parameters;

		if (parameters == null)
			throw new IllegalArgumentException ("ParameterMap is null");

		if (request.servletIn == null)
			request.createServletInputStream ();

		// read the form content from the stream into the map...

		int contentLength = request.getContentLength();

		if (contentLength > 0 && request.servletIn.bytesRead == contentLength)	// the body has already been read completely
			return parameters;

		if (contentLength >= 0 && request.inputStartPos + contentLength <= request.inputEndPos && request.servletIn.bytesRead == 0)	// body is already in the input buffer
		{
			request.servletIn.bytesRead += contentLength;

			int start = request.inputStartPos;
			request.inputStartPos += contentLength;

			request.application.getQueryParser ().parseQueryString (request.input, start, start + contentLength, request.getInternalCharacterEncoding(), parameters);
		}
		else if (contentLength >= 0)
		{
			ByteArrayOutputStream contentOut = new ByteArrayOutputStream (Math.min (contentLength, 4096));
			byte[] chunk = new byte[4096];
			int read = 0;
			int nextRead;

			while (read < contentLength)
			{
				nextRead = request.servletIn.read (chunk, 0, Math.min (chunk.length, contentLength - read));

				if (nextRead < 0)
					throw new HttpIOException ("Premature end of POST data");

				contentOut.write (chunk, 0, nextRead);
				read += nextRead;
			}

			byte[] content = contentOut.toByteArray ();

			request.application.getQueryParser ().parseQueryString (content, 0, content.length, request.getInternalCharacterEncoding(), parameters);
		}
		else
		{
			byte[] content = IOUtils.getContent (request.servletIn);

			request.application.getQueryParser ().parseQueryString (content, 0, content.length, request.getInternalCharacterEncoding(), parameters);
		}

		return parameters;
	}

	/**
	 * Parses the content of a query string into a ParameterMap.
	 *
	 * @param parameters Parameter map to add the parsed data to
	 * @param request the request
	 * @param qString the query string
	 */

	static ParameterMap parseQueryString (ParameterMap parameters, DorbevelHttpServletRequest request, ByteString qString, String charset) throws UnsupportedEncodingException
	{
		if (parameters == null)
			throw new IllegalArgumentException ("map is null");

		if (qString != null)
		{
			request.application.getQueryParser ().parseQueryString (qString.data, qString.offset, qString.offset + qString.length, charset, parameters);
		}

		return parameters;
	}

	/**
	 * Parses the content of a query string into a ParameterMap.
	 *
	 * @param parameters Parameter map to add the parsed data to
	 * @param request the request
	 * @param qString the query string
	 */

	static ParameterMap parseQueryString (ParameterMap parameters, DorbevelHttpServletRequest request, ByteString qString) throws UnsupportedEncodingException
	{
		return parseQueryString (parameters, request, qString, request.getInternalCharacterEncoding());
	}

	public static void main (String args[]) throws UnsupportedEncodingException
	{
		HttpQueryParser qp = new HttpQueryParser();

		ByteString query = new ByteString ("a=b&cdef%20=hoho+");

		ByteString ps = new ByteString ("ahotdog=50kr&meatballs=25kr&d=e&f=");

		ByteString j = new ByteString (args[0]);
	}

	
  /**
   * Merges the parameters of source into destination; values present in both become String arrays.
   */
  public static void addQueryParameters (Map destination, Map source) { 
    if (source == null) return; 

    for (Iterator i = source.entrySet().iterator(); i.hasNext();) {
      Map.Entry e = (Map.Entry)i.next();
      Object key = e.getKey();
      Object sourceValue = e.getValue();
      Object destValue = destination.get (key);

      if (destValue == null) { // only source

	destination.put (key, sourceValue);

      } else { // destValue not null
	boolean destIsArray = destValue.getClass().isArray();
	boolean sourceIsArray = sourceValue.getClass().isArray();

	String[] mergedValue;

	if (destIsArray) {

	  String[] destArray = (String[]) destValue;
	  int destLen = destArray.length;

	  if (sourceIsArray) {

	    String[] sourceArray = (String[]) sourceValue;
	    int sourceLen = sourceArray.length;

	    mergedValue = new String [destLen + sourceLen];
	    System.arraycopy (destArray, 0, mergedValue, 0, destLen);
	    System.arraycopy (sourceArray, 0, mergedValue, destLen, sourceLen);
	  } else {

	    mergedValue = new String [destLen + 1];
	    System.arraycopy (destArray, 0, mergedValue, 0, destLen);
	    mergedValue [destLen] = (String) sourceValue;
	  }
	} else {

	  if (sourceIsArray) {

	    String[] sourceArray = (String[]) sourceValue;
	    int sourceLen = sourceArray.length;

	    mergedValue = new String [sourceLen + 1];
	    mergedValue [0] = (String) destValue;
	    System.arraycopy (sourceArray, 0, mergedValue, 1, sourceLen);

	  } else { // create new String[]

	    mergedValue = new String [2];
	    mergedValue[0] = (String) destValue;
	    mergedValue[1] =  (String) sourceValue;
	  }
	} // destIsArray

	// merged
	destination.put (key, mergedValue);
      }

    }
  }

}
