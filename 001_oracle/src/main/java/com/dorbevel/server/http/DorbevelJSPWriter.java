/*
 * Buffers JSP page output as bytes and sends it to the response's output stream, encoding
 * characters by the response's or an explicitly set character set. Text from print and write is
 * encoded into the byte buffer at pos along one of three routes: a direct char-to-byte copy for
 * Latin-1 or no charset, a hand-written UTF-8 encoder, or a CharsetEncoder for any other set.
 * jspflush hands the buffered bytes to the stream that initServletOut obtains lazily on first use.
 * assureSpace controls capacity: a bounded buffer is flushed or rejected on overflow, and the
 * array is doubled as needed. checkCharSet runs before characters are encoded, so that charSet,
 * charSetCode and the encoder match the response.
 */
package com.dorbevel.server.http;

import com.dorbevel.util.ArrayUtils;
import com.dorbevel.util.HTTPProperties;

import java.io.CharConversionException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.jsp.JspWriter;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 * Instances are reused: reset clears per-request state, leaving response null, and initialize
 * binds the writer to the context's current response again and resolves the charset anew.
 */
public class DorbevelJSPWriter extends JspWriter implements JspCommonExtraWriter
{
  /**
   * Used whenever a buffer size of -1 is passed to the constructor or to initialize.
   */
  public static final int DEFAULT_BUFFER_SIZE = 8192;

  /**
   * Encoded once with the platform default charset and written as raw bytes by print(boolean), so
   * these bytes skip the charset routes.
   */
  static final byte[] TRUE_ARRAY = "true".getBytes();
  static final byte[] FALSE_ARRAY = "false".getBytes();

  static String THAI_CHARSET_IANA = "TIS-620";
  static String THAI_CHARSET_JAVA = "TIS620";

  /**
   * Both class fields are filled by name in the static block; if loading throws, the exception is
   * swallowed and they stay null. A null sunCTBConverter stops checkCharSet from creating an
   * encoder.
   */
  static Class orionOutputStream = null;

  static Class sunCTBConverter = null;

  static
  {
    try
    {
      orionOutputStream = Class.forName("com.dorbevel.server.http.DorbevelServletOutputStream");
      sunCTBConverter = Class.forName("java.nio.charset.CharsetEncoder");
    }
    catch(Exception ex) { }
  }

  protected boolean closed;

  /**
   * Holds bytes that are already encoded; pos is the next free index and bytesFlushed counts bytes
   * handed to out, which makes clear() refuse.
   */
  protected byte[] buffer;
  protected int pos;
  protected int bytesFlushed;

  private OutputStream out;
  private String charSet;
  /**
   * -1 means Latin-1, -2 means UTF-8, and 0 means any other set, which goes through ctbConverter;
   * setCharSet picks the value.
   */
  private int charSetCode = 0;
  public static final int CHARSET_ISO_8859_1 = -1;
  public static final int CHARSET_UTF8 = -2;

  private DorbevelPageContext context;
  private ServletResponse response;
  protected boolean printNullStr;
  protected boolean isISO8859Convert;
  protected boolean explicitCharSet;
  /**
   * Keeps the requested size, while bufferSize follows the array as it grows; a given size of 0 or
   * -2 turns off the overflow handling in assureSpace.
   */
  protected int givenBufferSize;

  private CharsetEncoder ctbConverter = null;
  private boolean ctbConverterInit;
  private String ctbConverterEncoding;
  private String ctbConverterEncodingAlias;

  private byte[] newLineBytes = null;

  /**
   * These three fields are compared with != in checkCharSet, so a change is detected by object
   * identity, not by string content.
   */
  private String lastCheckedRespCharSet;
  private boolean checkCharSetDone;
  private String lastCheckedCharSet;

  public DorbevelJSPWriter(DorbevelPageContext context, int bufferSize,
      boolean autoFlush, boolean printNullStr, boolean isISO8859Convert)
    throws IOException
  {
    // The superclass receives the raw size; the -1 default is applied only to this class's fields
    // below.
    super(bufferSize, autoFlush);
    if (bufferSize == -1)
      bufferSize = DEFAULT_BUFFER_SIZE;
    this.bufferSize = bufferSize;
    this.givenBufferSize = bufferSize;
    this.context = context;
    this.response = context.getResponse();
    this.printNullStr = printNullStr;
    this.isISO8859Convert = isISO8859Convert;
    explicitCharSet = false;

    // A size of 0 leaves buffer null, so byte writes go straight to out until assureSpace creates
    // a small buffer.
    if (bufferSize > 0)
      buffer = new byte[bufferSize];

    ctbConverterInit = false;

    // With dynamic charset checking off, the charset is resolved once here, and checkCharSetDone
    // makes every later checkCharSet call return at once.
    if (!HTTPProperties.getCheckDynamicCharset())
    {
      checkCharSet();
      checkCharSetDone = true;
    }
  }

  /**
   * Prepares a pooled writer for a new request, following the constructor's steps but keeping the
   * existing array when its length already matches.
   */
  void initialize(int bufferSize, boolean autoFlush, boolean printNullStr,
      boolean isISO8859Convert)
    throws IOException
  {
    if (bufferSize == -1)
      bufferSize = DEFAULT_BUFFER_SIZE;
    this.bufferSize = bufferSize;
    this.givenBufferSize = bufferSize;
    this.autoFlush = autoFlush;
    this.printNullStr = printNullStr;
    this.isISO8859Convert = isISO8859Convert;

    // Only reallocate the buffer if there is none yet or its size differs
    if (buffer == null || buffer.length != bufferSize)
    {
      if (bufferSize > 0)
        buffer = new byte[bufferSize];
      else
        buffer = null;
    }

    //Needed to force checks of response character set again
    charSet = null;
    // Clearing the identity markers makes the next checkCharSet treat the response encoding and
    // charSet as new.
    lastCheckedRespCharSet = null;
    lastCheckedCharSet = null;
    checkCharSetDone = false;

    this.response = context.getResponse();
    explicitCharSet = false;
    ctbConverterInit = false;
    // Newline bytes were cached in the previous charset, so they must be rebuilt.
    newLineBytes = null;

    if (!HTTPProperties.getCheckDynamicCharset())
    {
      checkCharSet();
      checkCharSetDone = true;
    }
  }

  /**
   * Once this is set, checkCharSet stops copying the response's encoding over the chosen charset.
   */
  public void setExplicitCharSet(String charSet)
  {
    explicitCharSet = true;
    setCharSet(charSet);
  }

  protected void checkCharSet() throws UnsupportedEncodingException
  {
    if (checkCharSetDone)
      return;

    // 1. check if the Content-Type is set with function setContentType()
    if (!explicitCharSet)
    {
      // The response encoding is applied again only when it is a different String object from the
      // last one seen.
      String respCharSet = response.getCharacterEncoding();
      if (lastCheckedRespCharSet != respCharSet)
      {
        setCharSet(respCharSet);
        lastCheckedRespCharSet = respCharSet;
      }
    }

    // 2. If a the response.getCharacterEncoding() has changed, we should
    // recreate the converters... And by everything I mean everything since
    // the old converter can have state.
    if (lastCheckedCharSet != charSet)
      if (isNonDefaultCharSet() && sunCTBConverter != null)
        getCTBConverter();

    // The encoder is only built for code-0 charsets, because Latin-1 and UTF-8 are encoded inline;
    // remembering charSet here skips that work until a different charSet object appears.
    lastCheckedCharSet = charSet;
  }

  /**
   * Drops per-request state and frees any buffer grown past the default size, so a pooled writer
   * does not keep a large array; response stays null until initialize runs.
   */
  protected void reset()
  {
    out = null;
    pos = 0;
    charSetCode = 0;
    closed = false;
    bytesFlushed = 0;
    response = null;
    if ((buffer != null) && (buffer.length > DEFAULT_BUFFER_SIZE))
      buffer = null;
  }

  /**
   * Buffered bytes can be discarded only while none have reached the stream; clearBuffer below
   * discards them without this check.
   */
  public void clear() throws IOException
  {
    if (bytesFlushed > 0)
      throw new IOException("Data has already been flushed to the client");
    pos = 0;
  }

  public void clearBuffer() throws IOException
  {
    pos = 0;
  }

  public void close() throws IOException
  {
    // For a 302 response whose declared length is smaller than buffered plus already written
    // bytes, the writer is marked closed without flushing. For example, contentLength 0 with pos
    // 120 drops the 120 buffered bytes.
    if (context.dorbevelResponse != null && context.dorbevelResponse.status == HttpServletResponse.SC_MOVED_TEMPORARILY
        && context.dorbevelResponse.contentLength >= 0
        && context.dorbevelResponse.contentLength < pos + context.dorbevelResponse.out.bytesWritten)
    {
      closed = true;
      return;
    }

    // A second close does nothing.
    if (closed)
      return;

    // Content-length handling applies only when the request's originalApplication is null.
    if (context.dorbevelRequest != null && context.dorbevelRequest.originalApplication == null)
    {
      try
      {
        //There appears to be some cases where the jsp is writing
        //output to a writer in the response so lets flush
        //that writer in case there is unflushed content
        PrintWriter writer = ((DorbevelHttpServletResponse)context.response).getCurrentWriter();
        if (writer != null) writer.flush();
      }
      catch (Throwable t)
      {
      }

      if (context.dorbevelResponse != null && !context.dorbevelResponse.committed)
      {
        // Total body size is the buffered bytes plus what the response stream already wrote; for
        // example, pos 500 and 1000 written gives 1500. It is set only while the response is
        // uncommitted and the total is nonzero.
        int len = pos+context.dorbevelResponse.out.bytesWritten;
        if (len != 0)
          context.response.setContentLength(len);
      }
    }

    // jspflush must run before closed is set, because it throws once the writer is closed.
    jspflush();
    closed = true;
  }

  public void flush() throws IOException
  {
    // Buffered bytes are pushed first, then out is created if nothing was ever written, so the
    // stream flush always has a target.
    jspflush();
    initServletOut();
    out.flush();
  }

  private void jspflush() throws IOException
  {
    // pos is reset only after writeOut returns, so a failing write leaves the bytes counted as
    // buffered.
    if (closed)
      throw new IOException("The Writer is closed");
    if (pos > 0)
    {
      writeOut(buffer, 0, pos);
      pos = 0;
    }
  }

  public int getBufferSize()
  {
    if (buffer != null)
      return buffer.length;
    return 0;
  }

  public int getRemaining()
  {
    // bufferSize is kept equal to the grown array length by increaseBuffer, so this is the free
    // space in the current array.
    if (buffer != null)
      return bufferSize - pos;
    return 0;
  }

  public boolean isAutoFlush()
  {
    return autoFlush;
  }

  public void newLine() throws IOException
  {
    if (closed)
      throw new IOException("The Writer is closed");
    // Newline bytes are cached after the first use, encoded with charSet when one is set and
    // otherwise with the platform default; initialize clears the cache.
    if (newLineBytes == null)
    {
      if (charSet == null)
        newLineBytes = System.getProperty("line.separator").getBytes();
      else
        newLineBytes = System.getProperty("line.separator").getBytes(charSet);
    }

    if (buffer != null)
    {
      int reqLength = newLineBytes.length;
      if (reqLength > bufferSize - pos)
        assureSpace(newLineBytes.length);

      // The already encoded newline is copied byte by byte, so it skips the character routes.
      for (int i=0; i<newLineBytes.length; i++)
        buffer[pos++] = newLineBytes[i];
    }
    else
    {
      write(newLineBytes);
    }
  }

  public void print(boolean b) throws IOException
  {
    if (b)
      write(TRUE_ARRAY);
    else
      write(FALSE_ARRAY);
  }

  /**
   * The stream is obtained once; the response's JSP output stream is preferred when a
   * dorbevelResponse exists.
   */
  private void initServletOut() throws IOException
  {
    if (out == null)
    {
      if (context.dorbevelResponse != null)
        out = context.dorbevelResponse.getJspOutputStream();
      else
        out = getProperOutputStream(response);
    }
  }

  private ServletOutputStream getProperOutputStream(ServletResponse response) throws IOException
  {
    // A response that is not a wrapper gives its own output stream directly.
    if (!(response instanceof HttpServletResponseWrapper))
      return response.getOutputStream();

    // We have a wrapper, let's see if we have a wrapper in a wrapper
    HttpServletResponseWrapper responseWrapper = (HttpServletResponseWrapper) response;
    // Walks down to the innermost wrapper to check whether it wraps the server's own response
    // class.
    while(responseWrapper.getResponse() instanceof HttpServletResponseWrapper)
      responseWrapper = (HttpServletResponseWrapper) responseWrapper.getResponse();

    // We're out of wrappers, but maybe there's an dorbevelHttpServlet...
    ServletResponse innerResponse = responseWrapper.getResponse();

    if (!(innerResponse instanceof DorbevelHttpServletResponse))
      return response.getOutputStream();

    // We got an inside DorbevelHttpServletResponse which we should set to
    // non-limited when needing the ServletOutputStream before returning
    // the controlled one.
    ((DorbevelHttpServletResponse)innerResponse).setUseJspOutputStream(true);
    // The stream is still requested from the outermost response so every wrapper sees the call;
    // the inner flag is on only during that call.
    ServletOutputStream out = response.getOutputStream();
    ((DorbevelHttpServletResponse)innerResponse).setUseJspOutputStream(false);
    return out;
  }

  public void write(byte[] data) throws IOException
  {
    write(data, 0, data.length);
  }

  private void writeOut(byte[] data, int start, int length) throws IOException
  {
    initServletOut();
    // The counter is raised before the write, so clear() refuses even if out.write throws.
    bytesFlushed += length;
    out.write(data, start, length);
  }

  private void writeOut(int i) throws IOException
  {
    initServletOut();
    bytesFlushed++;
    out.write(i);
  }

  /**
   * Stores a single raw byte without any charset encoding, buffered when a buffer exists.
   */
  public void writeByte(int i) throws IOException
  {
    if (closed)
      throw new IOException("The Writer is closed");

    if (buffer != null)
    {
      assureSpace(1);
      buffer[pos++] = (byte) i;
    }
    else
    {
      initServletOut();
      bytesFlushed++;
      out.write(i);
    }
  }

  /**
   * Takes bytes that are already encoded; assureSpace is only called when the data does not fit in
   * the remaining space.
   */
  public void write(byte[] data, int start, int length) throws IOException
  {
    if (closed)
      throw new IOException("The Writer is closed");

    if (buffer != null)
    {
      if (length > bufferSize - pos)
        assureSpace(length);
      System.arraycopy(data, start, buffer, pos, length);
      pos += length;
    }
    else
      writeOut(data, start, length);
  }

  public void print(char c) throws IOException
  {
    // Routed through the char-array path so the current charset applies to the single character.
    char[] chars = new char[1];
    chars[0] = c;
    write(chars, 0, 1);
  }

  public void print(char[] c) throws IOException
  {
    print(c, 0, c.length);
  }

  public void print(double d) throws IOException
  {
    write(String.valueOf(d));
  }

  public void print(float f) throws IOException
  {
    write(String.valueOf(f));
  }

  public void print(int i) throws IOException
  {
    if (bufferSize > 0)
    {
      // Reserves 20 bytes, more than the 11 characters of the longest int text, -2147483648;
      // ArrayUtils.writeInt's return value becomes the new pos.
      assureSpace(20);
      pos = ArrayUtils.writeInt(buffer, pos, i);
    }
    else
      print(String.valueOf(i));
  }

  public void print(long l) throws IOException
  {
    write(String.valueOf(l));
  }

  public void print(Object object) throws IOException
  {
    // Null prints the text null only when printNullStr is set; otherwise nothing is written.
    if (object == null)
    {
      if (printNullStr) print("null");
    }
    else
      write(object.toString());
  }

  public void println() throws IOException
  {
    newLine();
  }

  public void println(char c) throws IOException
  {
    print(c);
    newLine();
  }

  public void println(char[] c) throws IOException
  {
    print(c);
    newLine();
  }

  public void println(boolean b) throws IOException
  {
    print(b);
    newLine();
  }

  public void println(double d) throws IOException
  {
    print(d);
    newLine();
  }

  public void println(float f) throws IOException
  {
    print(f);
    newLine();
  }

  public void println(int i) throws IOException
  {
    print(i);
    newLine();
  }

  public void println(long l) throws IOException
  {
    print(l);
    newLine();
  }

  public void println(Object object) throws IOException
  {
    print(object);
    newLine();
  }

  public void println(String string) throws IOException
  {
    print(string);
    newLine();
  }

  public void write(char[] c) throws IOException
  {
    print(c, 0, c.length);
  }

  /**
   * Checks run in a fixed order: closed, charset resolution, then a null array returns silently,
   * then bounds, then empty input. For example, length 5, start 3 and count 3 gives 6 > 5 and
   * throws IndexOutOfBoundsException.
   */
  public void print(char[] c, int start, int length) throws IOException
  {
    if (closed)
      throw new IOException("The Writer is closed");

    checkCharSet();

    if (c == null)
      return;

    if (start < 0 || start > c.length || start + length < 0
        || start + length > c.length)
      throw new IndexOutOfBoundsException();

    if (c.length == 0 || length == 0)
      return;

    // Without a buffer the range is encoded whole and written as raw bytes.
    if (bufferSize < 1)
    {
      if (charSet != null)
        write(new String(c, start, length).getBytes(charSet));
      else
        write(new String(c, start, length).getBytes());
      return;
    }

    // A null charSet also takes the Latin-1 branch below.
    if (charSet != null && charSetCode != CHARSET_ISO_8859_1)
    {
      if (charSetCode == CHARSET_UTF8)
        // JSPWriter writes always java characters therefore we can use
        // javaToUTF8() which expects AL16UTF16Characters
        javaCharsToAL32UTF8(c, start, length);
      else
        if (ctbConverter != null)
        {
          // One byte per character is reserved as a first estimate; convertAndWriteCharacters asks
          // for more space itself when the encoder overflows.
          assureSpace(length);
          convertAndWriteCharacters(c, start, length);
        }
        else
          write(new String(c, start, length).getBytes(charSet));
    }
    else // pure latin1 (ISO-8859-1), no need to convert to byte array and back again, we can use a char array directly
    {
      if (length > bufferSize - pos)
        assureSpace(length);
      ArrayUtils.copyArray(c, start, buffer, pos, length);
      pos += length;
    }
  }

  public void print(String string) throws IOException
  {
    // Start out by checking if we're closed
    if (closed)
      throw new IOException("The Writer is closed");

    // With printNullStr set, a null string is printed as the four characters null through the
    // normal encoding path.
    if (string == null)
    {
      if (!printNullStr)
        return;
      string = "null";
    }

    checkCharSet();

    if (bufferSize < 1)
    {
      if (charSet != null)
        write(string.getBytes(charSet));
      else
        write(string.getBytes());
      return;
    }

    int jtstLength = string.length();

    // Same three routes as the char-array print: UTF-8 inline, encoder for code-0 sets, or one
    // byte per character for Latin-1 or no charset.
    if (charSet != null && charSetCode != CHARSET_ISO_8859_1)
    {
      if (charSetCode == CHARSET_UTF8)
        javaCharsToAL32UTF8(string, 0, jtstLength);
      else
      {
        if (ctbConverter != null)
        {
          if (jtstLength > bufferSize - pos)
            assureSpace(jtstLength);
          convertAndWriteCharacters(string.toCharArray(), 0, jtstLength);
        }
        else
          write(string.getBytes(charSet));
      }
    }
    else
    {
      if (jtstLength > bufferSize - pos)
        assureSpace(jtstLength);

      // Exactly jtstLength bytes are copied from the encoded array, one per character. Otherwise
      // String.getBytes(int, int, byte[], int) stores the low 8 bits of each char.
      if (isISO8859Convert)
      {
        byte[] byteArr = null;
        if (charSet != null)
          byteArr = string.getBytes(charSet);
        else
          byteArr = string.getBytes();
        System.arraycopy(byteArr, 0, buffer, pos, jtstLength);
      }
      else
        string.getBytes(0, jtstLength, buffer, pos);
      pos += jtstLength;
    }
  }

  public void write(char[] c, int start, int length) throws IOException
  {
    print(c, start, length);
  }

  public void write(int i) throws IOException
  {
    // The int is cast to char, so only its low 16 bits are kept.
    print((char) i);
  }

  public void write(String string) throws IOException
  {
    print(string);
  }

  public void write(String string, int start, int length) throws IOException
  {
    // The whole string is converted to an array and the range is applied afterwards by
    // print(char[], int, int).
    write(string.toCharArray(), start, length);
  }

  public void setCharSet(String charSet)
  {
    // charSet must be non-null, since equalsIgnoreCase is called on it; both the IANA and the Java
    // spellings are matched for Latin-1 and UTF-8.
    this.charSet = charSet;

    if ((charSet.equalsIgnoreCase("iso-8859-1")) || (charSet.equalsIgnoreCase("iso8859_1")))
      charSetCode = CHARSET_ISO_8859_1;
    else if ((charSet.equalsIgnoreCase("utf-8")) || (charSet.equalsIgnoreCase("utf8")))
      charSetCode = CHARSET_UTF8;
    else if (charSet.equalsIgnoreCase(THAI_CHARSET_IANA))
    {
      // The IANA Thai name is stored under the Java spelling and is encoded through the
      // CharsetEncoder route.
      this.charSet = THAI_CHARSET_JAVA;
      charSetCode = 0;
    }
    else
    {
      charSetCode = 0;
    }
  }

  public String getCharSet()
  {
    return charSet;
  }

  private final void assureSpace(int size) throws IOException
  {
    // A null buffer gets 200 bytes before any growth.
    if (buffer == null)      // Support limit-unbounded buffers
      buffer = new byte[200];

    // Overflow is only enforced for a bounded buffer (given size neither 0 nor -2). Without
    // autoFlush this is the overflow error a JspWriter must raise. With autoFlush the buffer is
    // flushed only when there is no dorbevelResponse, and otherwise it just grows.
    if (givenBufferSize != 0 && givenBufferSize != -2 /*UNBOUNDED*/ && (size > bufferSize - pos)) // Check for overflow
    {
      // For example, with givenBufferSize 8192, pos 8000 and size 300, the check fires. With no
      // dorbevelResponse, jspflush resets pos to 0 and no growth follows. With a dorbevelResponse,
      // the array doubles to 16384.
      if (autoFlush)
      {
        if(context.dorbevelResponse == null)
          jspflush();
      }
      else
        throw new IOException("buffer overflow");
    }

    increaseBuffer(size);
  }

  /**
   *
   * Resize the buffer to accommodate size bytes
   *
   */
  private void increaseBuffer(int size)
  {
    // Doubles until the free tail fits size. For example, length 200, pos 150 and size 600 grows
    // 200 to 400 to 800, leaving 650 free.
    while (size > buffer.length - pos)
    {
      byte[] newBuffer = new byte[2 * buffer.length];
      System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
      buffer = newBuffer;
    }
    // bufferSize is kept equal to the real length so that getRemaining and the space checks use
    // the grown array.
    bufferSize = buffer.length;
  }


  /**
   *
   * Creates/recreates the character converter
   */
  private void getCTBConverter() throws UnsupportedEncodingException
  {
    // Do not create if we have a valid converter
    if (ctbConverter == null || ((!ctbConverterEncoding.equalsIgnoreCase(charSet)) && (!ctbConverterEncodingAlias.equalsIgnoreCase(charSet))))
    {
    	// The encoder replaces malformed or unmappable input instead of failing; the
    	// IllegalArgumentException that Charset.forName raises for illegal or unsupported names is
    	// rethrown as UnsupportedEncodingException.
    	try { ctbConverter = Charset.forName(charSet).newEncoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE); }
    	catch (IllegalArgumentException e) { throw new UnsupportedEncodingException(charSet); }
        // Both the canonical name and the requested name are saved, so either spelling lets the
        // existing encoder be reused.
        ctbConverterEncoding = ctbConverter.charset().name();
        // Remember the requested name so that aliases of the encoding match too
        ctbConverterEncodingAlias = charSet;
    }
    else
    {
        // An encoder that is reused is reset once per initialization to drop state left from
        // earlier encoding; ctbConverterInit blocks further resets.
        if(ctbConverterInit)
            return;
        ctbConverter.reset();
    }
    ctbConverterInit = true;
  }

  private boolean isNonDefaultCharSet()
  {
	String csTemp = this.charSet;
	int cscTemp = this.charSetCode;
	// True only for a charset that is set and coded 0, the case that needs the CharsetEncoder.
	if ((csTemp != null && cscTemp == 0))
	{
	  return true;
	}
	return false;
  }

  private void convertAndWriteCharacters(char[] cbuf, int off, int len) throws IOException
  {
    CharsetEncoder ctbc = ctbConverter;
    // endOfInput is passed as false, so the encoder keeps its state between calls.
    CharBuffer in = CharBuffer.wrap(cbuf, off, len);

    // Encodes into the free part of the buffer; when it is full, space for the worst case of
    // what is left is made (which may flush) and encoding goes on.
    while (true)
    {
      // The view starts at pos over the free tail, so the ByteBuffer position after encoding is
      // the new pos.
      ByteBuffer bytes = ByteBuffer.wrap(buffer, pos, buffer.length - pos);
      CoderResult result = ctbc.encode(in, bytes, false);
      pos = bytes.position();
      if (!result.isOverflow())
        break;
      // Asks for the worst case of what is left plus one byte. For example, 10 remaining chars
      // with 2.0 max bytes per char asks for 21, which may flush or grow the buffer.
      assureSpace((int)Math.ceil(in.remaining() * ctbc.maxBytesPerChar()) + 1);
    }
  }

  /**
   Encodes a series of java characters as UTF-8 into the buffer.
   @param chars        the characters to encode
   @param chars_offset the offset at which the java characters will be taken
   @param chars_count  the number of java chars that will be processed
   @return             the buffer position after the written bytes
   */
  int javaCharsToAL32UTF8(String chars, int chars_offset, int chars_count) throws IOException
  {
   int chars_begin = chars_offset;
   int chars_end   = chars_offset + chars_count;

   boolean allocated = false;

   for(int i=chars_begin; i<chars_end; i++)
   {
    // Space is reserved once, when fewer than 4 bytes are free, as 3 bytes per remaining char; for
    // example, 10 chars left asks for 30.
    if ((allocated == false) && ((buffer.length - pos) < 4))
    {
      assureSpace((chars_end - i) * 3);
      allocated = true;
    }

    int c = chars.charAt(i);

    // Values 0 to 0x7F are one byte each.
    if(c>=0 && c<=0x7F)
    {
     buffer[pos++]=(byte) c;
    }
    else if(c>=0xD800 && c<=0xDBFF)
    {
     // A high surrogate followed by a low surrogate in range becomes four bytes; uuuuu is the
     // plane bits plus one. For example, D83D DE00 traces to F0 9F 98 80.
     if(i+1<chars_end)
     {
      int c2=chars.charAt(i+1);
      if(c2>=0xDC00 & c2<=0xDFFF) //the '&' is a bit dubious
      {
       int uuuuu=((c>>6)&0xF)+1;
       buffer[pos++]= (byte)(0xF0 | (uuuuu>>2));
       buffer[pos++]= (byte)(0x80 | (((uuuuu&3)<<4)|((c>>2)&0xF)));
       buffer[pos++]= (byte)(0x80 | (((c&3)<<4) | ((c2>>6)&0xF)));
       buffer[pos++]= (byte)(0x80 | (c2&0x3F));
       i++;
      }
     }
    }
    else if(c>0x7FF)
    {
     buffer[pos++]= (byte)(0xE0 | ((c>>12)&0xF));
     buffer[pos++]= (byte)(0x80 | ((c>>6)&0x3F));
     buffer[pos++]= (byte)(0x80 | (c>>0)&0x3F);
    }
    else
    {
     // 0x80 to 0x7FF takes two bytes; for example, 0xE9 gives C3 A9.
     buffer[pos++]= (byte)(0xC0 | ((c>>6)&0x1F));
     buffer[pos++]= (byte)(0x80 | (c>>0)&0x3F);
    }
   }
   // Callers in this class ignore the result, since pos is already advanced.
   return pos;
  }

  /**
   Encodes a series of java characters as UTF-8 into the buffer.
   @param chars        the characters to encode
   @param chars_offset the offset at which the java characters will be taken
   @param chars_count  the number of java chars that will be processed
   @return             the buffer position after the written bytes
   */
  int javaCharsToAL32UTF8(char[] chars, int chars_offset, int chars_count) throws IOException
  {
   // Char-array twin of the String overload, with the same space reservation and byte layout.
   int chars_begin = chars_offset;
   int chars_end   = chars_offset + chars_count;
   boolean allocated = false;

   for(int i=chars_begin; i<chars_end; i++)
   {
    // Same single reservation as the String overload: 3 bytes per remaining char once fewer than 4
    // bytes are free.
    if ((allocated == false) && ((buffer.length - pos) < 4))
    {
      assureSpace((chars_end - i) * 3);
      allocated = true;
    }

    int c = chars[i];

    if(c>=0 && c<=0x7F)
    {
     buffer[pos++]=(byte) c;
    }
    else if(c>=0xD800 && c<=0xDBFF)
    {
     // A high surrogate is encoded only with a following low surrogate inside the range; the pair
     // consumes two chars.
     if(i+1<chars_end)
     {
      int c2=chars[i+1];
      if(c2>=0xDC00 & c2<=0xDFFF) //the '&' is a bit dubious
      {
       int uuuuu=((c>>6)&0xF)+1;
       buffer[pos++]= (byte)(0xF0 | (uuuuu>>2));
       buffer[pos++]= (byte)(0x80 | (((uuuuu&3)<<4)|((c>>2)&0xF)));
       buffer[pos++]= (byte)(0x80 | (((c&3)<<4) | ((c2>>6)&0xF)));
       buffer[pos++]= (byte)(0x80 | (c2&0x3F));
       i++;
      }
     }
    }
    else if(c>0x7FF)
    {
     buffer[pos++]= (byte)(0xE0 | ((c>>12)&0xF));
     buffer[pos++]= (byte)(0x80 | ((c>>6)&0x3F));
     buffer[pos++]= (byte)(0x80 | (c>>0)&0x3F);
    }
    else
    {
     buffer[pos++]= (byte)(0xC0 | ((c>>6)&0x1F));
     buffer[pos++]= (byte)(0x80 | (c>>0)&0x3F);
    }
   }
   return pos;
  }


  /**
   * Puts bytes that are already encoded (from the servlet output stream) into the buffer,
   * making room first.
   */
  void writeAssured(byte[] bytes, int off, int len) throws IOException
  {
    // Unlike write(byte[], int, int), this method does no closed check and always calls
    // assureSpace before copying.
    assureSpace(len);
    System.arraycopy(bytes, off, buffer, pos, len);
    pos += len;
  }
}
