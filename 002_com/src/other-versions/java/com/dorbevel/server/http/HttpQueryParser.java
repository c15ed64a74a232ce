/*
 * Decodes form-urlencoded bytes from a query string or a POST body into parameter maps, turning
 * '+' into a space and %XX escapes into bytes before building strings in the request's character
 * encoding. Both parseQueryString overloads run the same byte loop over a working buffer and a
 * per-charset cache that maps decoded byte sequences to strings already built, so repeated names
 * and values reuse one String. The instance methods are synchronized because that state outlives
 * each call. The static helpers get the parser from request.application.getQueryParser() and feed
 * it query or body bytes, and addQueryParameters merges two maps whose values are String or
 * String[].
 */
package com.dorbevel.server.http;

import com.dorbevel.io.IOUtils;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ByteStringCache;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Caches and the working buffer live between calls, so a parser used for many requests keeps
 * reusing strings it has already decoded.
 */
public class HttpQueryParser
{
	/**
	 * Starting working buffer for the decoded bytes of the current name or value; a call grows
	 * only a local copy by doubling, and the field keeps this 4096-byte array.
	 */
	private byte[] buffer = new byte[4096];
	/**
	 * Cache used only when the charset argument is the very "ISO-8859-1" instance, since the parse
	 * methods test it by identity.
	 */
	private Map iso8859_1Cache = new HashMap();
	/**
	 * Caches for every other charset string, keyed by charset name, each mapping decoded bytes to
	 * their String.
	 */
	private Map stringCaches = new HashMap();
	/**
	 * Reusable probe that is pointed at the working buffer for lookups, so a cache hit allocates
	 * no ByteString; it is never stored as a key because its contents change with each token.
	 */
	private ByteString lookupString = new ByteString();
	/**
	 * Decoded bytes added to the caches since the last clear; once it exceeds 100000 at the end of
	 * a parse, clear() empties the caches.
	 */
	private int cacheSize;
	/**
	 * Supplies the ByteString objects stored as cache keys; it is replaced by a new instance once
	 * its length reaches 400 during a parse, or 200 in clear().
	 */
	private ByteStringCache byteStringCache = new ByteStringCache();

	/**
	 * Empties both string caches and resets cacheSize; the ByteString supplier is replaced only
	 * when it holds 200 or more entries.
	 */
	public synchronized void clear()
	{
		if (byteStringCache.getLength() >= 200)
			byteStringCache = new ByteStringCache();

		iso8859_1Cache.clear();
		stringCaches.clear();
		cacheSize = 0;
	}

	/**
	 * Decodes data[pos..end) into parameters, storing each value as a String[] and appending to
	 * the array when a name repeats, e.g. "a=1&b=x+y&a=%41" gives a -> {"1","A"} and b -> {"x y"}.
	 * A null map is replaced by a new HashMap, which is returned.
	 */
	public synchronized Map parseQueryString(
		byte[] data,
		int pos,
		int end,
		String charset,
		Map parameters)
		throws UnsupportedEncodingException
	{
		if (charset == null)
			charset = "ISO-8859-1";

		if (parameters == null)
			parameters = new HashMap();

		int parameterCount = 0;
		String key = null;
		byte[] buffer = this.buffer;
		int bufferLength = buffer.length;
		int bufferPos = 0;
		// Identity test: the default set just above matches, but an equal string from elsewhere
		// falls to stringCaches, where it gets its own map on first use.
		Map myCharsetsCache = (charset == "ISO-8859-1")
			? iso8859_1Cache
			: (Map) stringCaches.get(charset);

		if (myCharsetsCache == null)
		{
			myCharsetsCache = new HashMap();
			stringCaches.put(charset, myCharsetsCache);
		}

		while (pos < end)
		{
			// Each pass appends at most one byte, so checking before the read keeps bufferPos in
			// range; the 4097th byte grows the array to 8192.
			if (bufferPos >= bufferLength)
			{
				byte[] newBuffer = new byte[buffer.length * 2];

				System.arraycopy(buffer, 0, newBuffer, 0, bufferPos);

				buffer = newBuffer;
				bufferLength = buffer.length;
			}

			byte b = data[pos++];

			switch (b)
			{
				case '+' :
					buffer[bufferPos++] = (byte) ' ';
					break;
				case '=' :
					// Only the first '=' ends the name; later ones are kept in the value, so
					// "a=b=c" gives a -> "b=c".
					if (key == null)
					{
						lookupString.data = buffer;
						lookupString.length = bufferPos;
						key = (String) myCharsetsCache.get(lookupString);

						if (key == null)
						{
							key = new String(buffer, 0, bufferPos, charset);

							// Names shorter than 100 chars are interned, so equal short names
							// share one instance even across charset caches.
							if (key.length() < 100)
								key = key.intern();

							// The key stored comes from byteStringCache rather than the probe,
							// because the probe still points at the working buffer that the next
							// token overwrites.
							myCharsetsCache.put(
								byteStringCache.getByteString(
									lookupString.data,
									lookupString.offset,
									lookupString.length),
								key);

							if (byteStringCache.getLength() >= 400)
								byteStringCache = new ByteStringCache();

							cacheSize += bufferPos;
						}

						bufferPos = 0;
					}
					else
						buffer[bufferPos++] = b;
					break;
				case '%' :
				{
					// With fewer than two bytes after '%', the '%' is dropped and the next byte is
					// handled normally, so a trailing "%4" becomes "4".
					if (pos >= end - 1)
						break;

					byte higher = data[pos++];

					if (higher == (byte) 'u')
					{
						// Do not parse %uxxxx strings
						buffer[bufferPos++] = b;
						// Stepping back sends 'u' through the switch as an ordinary byte, so
						// "%u0041" stays literal.
						pos--;
						break;
					}

					byte lower = data[pos++];
					int value = 0;

					// Each hex digit adds its value and any other byte adds 0: "%41" gives 4*16+1
					// = 65, "%4z" gives 64.
					if (higher >= 0x30 && higher <= 0x39)
						value = (higher - 0x30) * 16;
					else if (higher >= 0x61 && higher <= 0x66)
						value = (higher - 0x61 + 10) * 16;
					else if (higher >= 0x41 && higher <= 0x46)
						value = (higher - 0x41 + 10) * 16;

					if (lower >= 0x30 && lower <= 0x39)
						value += lower - 0x30;
					else if (lower >= 0x61 && lower <= 0x66)
						value += lower - 0x61 + 10;
					else if (lower >= 0x41 && lower <= 0x46)
						value += lower - 0x41 + 10;

					buffer[bufferPos++] = (byte) value;
					break;
				}
				case '&' :
				{
					// A segment without '=', such as "flag" in "flag&a=1", is discarded.
					if (key == null)
					{
						bufferPos = 0;
						break;
					}

					lookupString.data = buffer;
					lookupString.length = bufferPos;

					String value = (String) myCharsetsCache.get(lookupString);

					if (value == null)
					{
						value = new String(buffer, 0, bufferPos, charset);

						myCharsetsCache.put(
							byteStringCache.getByteString(
								lookupString.data,
								lookupString.offset,
								lookupString.length),
							value);

						if (byteStringCache.getLength() >= 400)
							byteStringCache = new ByteStringCache();

						cacheSize += bufferPos;
					}

					// parameterCount counts names added in this call; for the first pair the
					// containsKey test is skipped, so a one-element array replaces whatever the
					// passed map held for that name.
					if (parameterCount == 0 || !parameters.containsKey(key))
					{
						String[] valueArray =
							{ value };

						parameters.put(key, valueArray);
						parameterCount++;
					}
					else
					{
						Object previous = parameters.get(key);

						// This method stores String[] values; the String branch covers a map that
						// already held a plain String under that name.
						if (previous instanceof String)
						{
							String[] newValues = new String[2];

							newValues[0] = (String) previous;
							newValues[1] = value;
							parameters.put(key, newValues);
						}
						else
						{
							String[] old = (String[]) previous;
							// Appending copies into a longer array: {"1"} plus "A" becomes
							// {"1","A"}.
							String[] newValues = new String[old.length + 1];

							System.arraycopy(old, 0, newValues, 0, old.length);

							newValues[old.length] = value;
							parameters.put(key, newValues);
						}
					}

					key = null;
					bufferPos = 0;
					break;
				}
				default :
					buffer[bufferPos++] = b;
					break;
			}
		}

		// The last pair has no closing '&', so it is stored here the same way; "f=" at the end
		// yields an empty value and a trailing name with no '=' is dropped.
		if (key != null)
		{
			lookupString.data = buffer;
			lookupString.length = bufferPos;

			String value = (String) myCharsetsCache.get(lookupString);

			if (value == null)
			{
				value = new String(buffer, 0, bufferPos, charset);

				myCharsetsCache.put(
					byteStringCache.getByteString(
						lookupString.data,
						lookupString.offset,
						lookupString.length),
					value);

				if (byteStringCache.getLength() >= 400)
					byteStringCache = new ByteStringCache();

				cacheSize += bufferPos;
			}

			if (parameterCount == 0 || !parameters.containsKey(key))
			{
				String[] valueArray =
					{ value };

				parameters.put(key, valueArray);
				parameterCount++;
			}
			else
			{
				Object previous = parameters.get(key);

				if (previous instanceof String)
				{
					String[] newValues = new String[2];

					newValues[0] = (String) previous;
					newValues[1] = value;
					parameters.put(key, newValues);
				}
				else
				{
					String[] old = (String[]) previous;
					String[] newValues = new String[old.length + 1];

					System.arraycopy(old, 0, newValues, 0, old.length);

					newValues[old.length] = value;
					parameters.put(key, newValues);
				}
			}

			key = null;
			bufferPos = 0;
		}

		if (cacheSize > 100000)
			clear();

		return parameters;
	}

	/**
	 * Same decoding as the Map overload, but each pair goes to ParameterMap.add, which decides how
	 * repeats are kept; a null map is rejected instead of created.
	 */
	public synchronized ParameterMap parseQueryString(
		byte[] data,
		int pos,
		int end,
		String charset,
		ParameterMap parameters)
		throws UnsupportedEncodingException
	{
		if (charset == null)
			charset = "ISO-8859-1";

		if (parameters == null)
			throw new IllegalArgumentException("ParameterMap is null");

		int parameterCount = 0;
		String key = null;
		byte[] buffer = this.buffer;
		int bufferLength = buffer.length;
		int bufferPos = 0;
		Map myCharsetsCache = (charset == "ISO-8859-1")
			? iso8859_1Cache
			: (Map) stringCaches.get(charset);

		if (myCharsetsCache == null)
		{
			myCharsetsCache = new HashMap();
			stringCaches.put(charset, myCharsetsCache);
		}

		while (pos < end)
		{
			if (bufferPos >= bufferLength)
			{
				byte[] newBuffer = new byte[buffer.length * 2];

				System.arraycopy(buffer, 0, newBuffer, 0, bufferPos);

				buffer = newBuffer;
				bufferLength = buffer.length;
			}

			byte b = data[pos++];

			switch (b)
			{
				case '+' :
					buffer[bufferPos++] = (byte) ' ';
					break;
				case '=' :
					if (key == null)
					{
						lookupString.data = buffer;
						lookupString.length = bufferPos;
						key = (String) myCharsetsCache.get(lookupString);

						if (key == null)
						{
							key = new String(buffer, 0, bufferPos, charset);

							if (key.length() < 100)
								key = key.intern();

							myCharsetsCache.put(
								byteStringCache.getByteString(
									lookupString.data,
									lookupString.offset,
									lookupString.length),
								key);

							if (byteStringCache.getLength() >= 400)
								byteStringCache = new ByteStringCache();

							cacheSize += bufferPos;
						}

						bufferPos = 0;
					}
					else
						buffer[bufferPos++] = b;
					break;
				case '%' :
				{
					if (pos >= end - 1)
						break;

					byte higher = data[pos++];

					if (higher == (byte) 'u')
					{
						// Do not parse %uxxxx strings
						buffer[bufferPos++] = b;
						pos--;
						break;
					}

					byte lower = data[pos++];
					int value = 0;

					if (higher >= 0x30 && higher <= 0x39)
						value = (higher - 0x30) * 16;
					else if (higher >= 0x61 && higher <= 0x66)
						value = (higher - 0x61 + 10) * 16;
					else if (higher >= 0x41 && higher <= 0x46)
						value = (higher - 0x41 + 10) * 16;

					if (lower >= 0x30 && lower <= 0x39)
						value += lower - 0x30;
					else if (lower >= 0x61 && lower <= 0x66)
						value += lower - 0x61 + 10;
					else if (lower >= 0x41 && lower <= 0x46)
						value += lower - 0x41 + 10;

					buffer[bufferPos++] = (byte) value;
					break;
				}
				case '&' :
				{
					if (key == null)
					{
						bufferPos = 0;
						break;
					}

					lookupString.data = buffer;
					lookupString.length = bufferPos;

					String value = (String) myCharsetsCache.get(lookupString);

					if (value == null)
					{
						value = new String(buffer, 0, bufferPos, charset);

						myCharsetsCache.put(
							byteStringCache.getByteString(
								lookupString.data,
								lookupString.offset,
								lookupString.length),
							value);

						if (byteStringCache.getLength() >= 400)
							byteStringCache = new ByteStringCache();

						cacheSize += bufferPos;
					}

					// The key is reset after each pair so the next '=' starts a new name.
					parameters.add(key, value);

					key = null;
					bufferPos = 0;
					break;
				}
				default :
					buffer[bufferPos++] = b;
					break;
			}
		}

		if (key != null)
		{
			lookupString.data = buffer;
			lookupString.length = bufferPos;

			String value = (String) myCharsetsCache.get(lookupString);

			if (value == null)
			{
				value = new String(buffer, 0, bufferPos, charset);

				myCharsetsCache.put(
					byteStringCache.getByteString(
						lookupString.data,
						lookupString.offset,
						lookupString.length),
					value);

				if (byteStringCache.getLength() >= 400)
					byteStringCache = new ByteStringCache();

				cacheSize += bufferPos;
			}

			parameters.add(key, value);

			key = null;
			bufferPos = 0;
		}

		if (cacheSize > 100000)
			clear();

		return parameters;
	}

	public static void main(String[] args)
		throws UnsupportedEncodingException
	{
		new HttpQueryParser();

		new ByteString("a=b&cdef%20=hoho+");
		new ByteString("ahotdog=50kr&meatballs=25kr&d=e&f=");
		new ByteString(args[0]);
	}

	/**
	 * Merges source into destination. A name that is absent, or mapped to null, takes the source
	 * value object itself; otherwise a new String[] holds the destination values first, then the
	 * source ones, e.g. "x" with {"y","z"} gives {"x","y","z"}. Values other than String or
	 * String[] fail the casts.
	 */
	public static void addQueryParameters(
		Map destination,
		Map source)
	{
		if (source == null)
			return;

		Iterator i = source.entrySet().iterator();
		
		while(i.hasNext())
		{
			Map.Entry e = (Map.Entry)i.next();
			Object key = e.getKey();
			Object sourceValue = e.getValue();
			Object destValue = destination.get(key);
			
			if (destValue == null)
			{
				destination.put(key,sourceValue);
				continue;
			}
			
			String[] mergedValue;
			
			boolean destIsArray = destValue.getClass().isArray();
			boolean sourceIsArray = sourceValue.getClass().isArray();
			
			if (destIsArray)
			{
				String[] destArray = (String[])destValue;				
				int destLen = destArray.length;
				
				if (sourceIsArray)
				{
					String[] sourceArray = (String[])sourceValue;
					int sourceLen = sourceArray.length;

					mergedValue = new String[sourceLen+destLen];
					System.arraycopy(destArray,
									 0,
									 mergedValue,
									 0,
									 destLen);
					System.arraycopy(sourceArray,
									 0,
									 mergedValue,
									 destLen,
									 sourceLen);
				}
				else
				{
					mergedValue = new String[destLen+1];
					System.arraycopy(destArray,0,mergedValue,0,destLen);
					mergedValue[destLen] = (String)sourceValue;
				}				
			}
			else
			{
				if (sourceIsArray)
				{
					String[] sourceArray = (String[])sourceValue;
					int sourceLen = sourceArray.length;
					mergedValue = new String[sourceLen+1];
					mergedValue[0] = (String)destValue;
					System.arraycopy(sourceArray,
									 0,
									 mergedValue,
									 1,
									 sourceLen);
				}
				else
				{
					mergedValue = new String[2];
					mergedValue[0] = (String)destValue;
					mergedValue[1] = (String)sourceValue;					
				}
			}
			
			destination.put(key,mergedValue);
		}
	}	

  /**
   * This is called to parse the post body, if any. 
   */
	static ParameterMap parsePostBody (ParameterMap map, 
									   DorbevelHttpServletRequest request) 
		throws IOException
  {
	  // Do not append the post body to the parameter map, if:
    //	* The request is not POST.
    //	* The content type is not application/x-www-form-urlencoded
    //	* The post body was already read
    
    boolean isPost;
    
	// Identity comparison with the literal, so only a method string that is this same "POST"
	// instance counts.
	isPost = request.method ==  "POST";
	
	if (isPost)
    {
      String contentType = request.getHeader
		  (DorbevelHttpServletRequest.CONTENT_TYPE_HEADER);
      
	  if (contentType == null)
		isPost = false;
      else if (contentType.indexOf("application/x-www-form-urlencoded") < 0)
		isPost = false;
    }
	
	// Requests that are not form POSTs return map unchanged, even when it is null.
	if (!isPost)
      return map;

	if (map == null)
      throw new IllegalArgumentException ("ParameterMap is null");
	
	// The stream is created first because its bytesRead counter drives the checks below.
	if (request.servletIn == null) {
	  request.createServletInputStream();
	}

	int contentLength = request.getContentLength();
	
	// A body whose full length was already read through the stream is not parsed again.
	if (contentLength > 0 && 
		request.servletIn.bytesRead == contentLength) {
	  return map;
	}
	
	// When the whole body already sits in request.input and nothing was read from the stream, it
	// is parsed in place; bytesRead and inputStartPos are advanced so later stream reads see the
	// body as consumed.
	if (contentLength >= 0 && 
		request.inputStartPos + contentLength <= request.inputEndPos &&
		request.servletIn.bytesRead == 0) 
	{
	  // The whole body is already buffered: parse it in place
	  request.servletIn.bytesRead += contentLength;
	  int start = request.inputStartPos;
	  request.inputStartPos += contentLength;
	  request.application.getQueryParser().
        parseQueryString (request.input, 
                          start, 
                          start + contentLength,
                          request.getInternalCharacterEncoding(),
                          map);
	  return map;
	}
	else if (contentLength >= 0) {
	  // The read array starts at min(length, 4096) and doubles, capped at contentLength, so 10000
	  // bytes grow it 4096 -> 8192 -> 10000 and it ends exactly contentLength long.
	  byte[] target = new byte[Math.min(contentLength, 4096)];
	  int readSoFar = 0;
	  
	  while (readSoFar < contentLength) {
		if (readSoFar == target.length) {
		  // Doubling in long keeps a large array length from overflowing int before the cap
		  // applies.
		  int newLength = (int) Math.min((long) target.length * 2, 
										 (long) contentLength);
		  byte[] newTarget = new byte[newLength];

		  System.arraycopy(target, 0, newTarget, 0, readSoFar);
		  target = newTarget;
		}

		int readThisTurn = request.servletIn.read(target, 
												  readSoFar, 
												  target.length - readSoFar);

		// A negative count means the stream ended before contentLength bytes arrived.
		if (readThisTurn < 0) {
		  throw new HttpIOException("Premature end of POST data");
		}
		else 
		  readSoFar += readThisTurn;
	  }
	  
	  // Here target.length equals contentLength, so the whole array is body data.
	  request.application.getQueryParser().
        parseQueryString (target,
						  0, target.length,
						  request.getInternalCharacterEncoding(),
						  map);
	  return map;
	}
	else {
	  // A negative content length means the length is unknown, so the stream is read to its end
	  // and whatever arrived is parsed.
	  byte[] target = IOUtils.getContent (request.servletIn);

	  request.application.getQueryParser().
        parseQueryString (target,
						  0, target.length,
						  request.getInternalCharacterEncoding(),
						  map);
	  return map;
	}
  }

	
  /**
   * Parses the request's raw query bytes into map with the request's internal encoding; a null
   * qString leaves map unchanged, a null map is rejected.
   */
  static ParameterMap parseQueryString (ParameterMap map, 
										DorbevelHttpServletRequest request,
                                        ByteString qString)
	throws UnsupportedEncodingException
  {
    if (map == null)
      throw new IllegalArgumentException ("map is null");

    if (qString != null)
      request.application.getQueryParser().
        parseQueryString (qString.data,
						  qString.offset,
						  qString.offset + qString.length,
						  request.getInternalCharacterEncoding(),
						  map);
		
    return map;
  }
}
