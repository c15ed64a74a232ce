/*
 * Buffers JSP page output as bytes, encoding text as it arrives, so the buffer holds bytes ready
 * for the servlet output stream. Each text print first checks the response character encoding,
 * then picks a path by charset: one byte per char for ISO-8859-1 or no charset, a built-in UTF-8
 * encoder, a reused sun.io CharToByteConverter for other charsets, or String.getBytes as a
 * fallback. Bytes collect in buffer up to pos. assureSpace and write decide whether to flush
 * through writeOut, grow the array, or fail with "buffer overflow" when autoFlush is off.
 * bytesFlushed counts bytes that have left the buffer, and initialize resets all per-page state so
 * the instance can serve another page.
 */
package com.dorbevel.server.http;

import com.dorbevel.util.ArrayUtils;
import com.dorbevel.util.ObjectUtils;

import java.io.CharConversionException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

import sun.io.CharToByteConverter;
import sun.io.ConversionBufferFullException;

/**
 * Reuses the protected bufferSize and autoFlush fields of JspWriter; bufferSize follows the array
 * length after any growth, while givenBufferSize keeps the size the writer was set up with.
 */
public class DorbevelJSPWriter extends JspWriter
 implements JspCommonExtraWriter
{
	public static final int DEFAULT_BUFFER_SIZE = 8192;
	/**
	 * Encoded once with the platform default encoding; print(boolean) writes these bytes as they
	 * are, without the per-charset path.
	 */
	static final byte[] TRUE_ARRAY="true".getBytes();
	static final byte[] FALSE_ARRAY="false".getBytes();
	
	
	//The IANA name "TIS-620" is mapped to the Java charset name "TIS620".
	static String THAI_CHARSET_IANA = "TIS-620";
	/**
	 * setCharSet swaps the IANA name for this one and gives it charset code 0, so Thai text goes
	 * through the converter path.
	 */
	static String THAI_CHARSET_JAVA = "TIS620";
	/**
	 * Both classes are looked up once in the static block; if a lookup fails the field stays null,
	 * which turns off the stream-specific calls or the converter path.
	 */
	static Class orionOutputStream = null; 
	static Class sunCTBConverter = null;
	protected boolean closed;
	protected byte[] buffer;
	/**
	 * Next free index in buffer; bytes 0 to pos-1 are waiting to be flushed.
	 */
	protected int pos;
	/**
	 * Increased in writeOut before each write to the stream; any value above zero makes clear()
	 * refuse to discard the buffer.
	 */
	protected int bytesFlushed;
	private OutputStream out;
	private String charSet;
	/**
	 * 0 means any other named charset and selects the converter or getBytes path; -1 and -2 select
	 * the single-byte copy and the built-in UTF-8 encoder.
	 */
	private int charSetCode =0;
	public static final int CHARSET_ISO_8859_1 = -1;
	public static final int CHARSET_UTF8 = -2;
	private DorbevelPageContext context;
	private ServletResponse response;
	protected boolean printNullStr;
	/**
	 * When true, checkCharSet stops following the response encoding and keeps the charset given to
	 * setExplicitCharSet.
	 */
	protected boolean explicitCharSet;
	/**
	 * Holds the requested size after -1 has become 8192; the JspWriter values 0 (no buffer) and -2
	 * (unbounded) make assureSpace grow the array instead of flushing.
	 */
	protected int givenBufferSize;
	private boolean isOrionOutputStream;

	private CharToByteConverter ctbConverter = null;
	/**
	 * False until getCTBConverter has prepared the converter; initialize clears it, so a reused
	 * converter is reset once before its next use.
	 */
	private boolean ctbConverterInit;
	private String ctbConverterEncoding;
	private String ctbConverterEncodingAlias;

	/**
	 * Cleared by initialize so each page encodes the separator again.
	 */
	private byte[] newLineBytes = null;

	static
	{
		try
		{
			orionOutputStream = Class.forName("com.dorbevel.server.http.DorbevelServletOutputStream");
			sunCTBConverter = Class.forName("sun.io.CharToByteConverter");
		}
		catch (Exception ignore)
		{
		}
	}
	/**
	 * Compared by reference, so setCharSet and the converter lookup run only when a different
	 * String object shows up.
	 */
	private String lastCheckedRespCharSet;
	private String lastCheckedCharSet;
	
	/**
	 * A bufferSize of -1 becomes DEFAULT_BUFFER_SIZE; for 0 or -2 no array is made here, so text
	 * goes straight to the stream until assureSpace first creates one.
	 */
	public DorbevelJSPWriter(DorbevelPageContext context, ServletOutputStream out, int bufferSize, boolean autoFlush)
	{
		super(bufferSize, autoFlush);
		if (bufferSize==-1) bufferSize = DEFAULT_BUFFER_SIZE;
		this.bufferSize = bufferSize;
		this.givenBufferSize = bufferSize;
		this.context = context;
		this.out = out;
		response = context.getResponse();
		printNullStr = ((HttpApplication)context.getServletContext()).jspPrintNull;
		explicitCharSet = false;
		if (bufferSize > 0)
		{
                    buffer = new byte[bufferSize];
		}
		isOrionOutputStream = isOrionStream(out);
		ctbConverterInit = false;
	}

	/**
	 * The array is kept when its length already matches. Charset, converter and newline state are
	 * cleared so the next page picks up its own response encoding.
	 */
	void initialize(ServletOutputStream out, int bufferSize, boolean autoFlush)
	{
		if (bufferSize == -1) bufferSize = DEFAULT_BUFFER_SIZE;
		this.out = out;
		this.bufferSize = bufferSize;
		this.givenBufferSize = bufferSize;
		this.autoFlush = autoFlush;
		if (buffer == null || buffer.length != bufferSize)
		{
			if (bufferSize > 0)
				buffer = new byte[bufferSize];
			else buffer = null;
		}

		charSet = null;
		lastCheckedRespCharSet = null;
		lastCheckedCharSet = null;
		charSetCode = 0;
		closed = false;
		pos = 0;
		bytesFlushed = 0;
		response = context.getResponse();
		printNullStr = ((HttpApplication)context.getServletContext()).jspPrintNull;
		explicitCharSet = false;
		isOrionOutputStream = isOrionStream(out);
		ctbConverterInit = false;
		newLineBytes = null;
	}

	/**
	 * Returns false when the class lookup failed, so the casts in writeOut, writeByte and
	 * assureSpace are only made on a DorbevelServletOutputStream.
	 */
	private static boolean isOrionStream(OutputStream out)
	{
		if (orionOutputStream == null) return false;
		return orionOutputStream.isInstance(out);
	}

	public void setExplicitCharSet(String charSet)
	{
		explicitCharSet = true;
		setCharSet(charSet);
	}

	/**
	 * Called at the start of each text print. Example: the response encoding changes from
	 * ISO-8859-1 to Shift_JIS between calls; setCharSet gives code 0, isNonDefaultCharSet is true,
	 * and getCTBConverter prepares a converter. lastCheckedCharSet is updated even when no
	 * converter is fetched.
	 */
	protected void checkCharSet()
		throws UnsupportedEncodingException
	{
		if (!explicitCharSet)
		{
              		String respCharSet = response.getCharacterEncoding();
			if (lastCheckedRespCharSet != respCharSet)
			{
	              		setCharSet(respCharSet);
        	      		lastCheckedRespCharSet = respCharSet;
			}
		}
		if( lastCheckedCharSet != charSet 
		    && isNonDefaultCharSet() && sunCTBConverter != null ) {
			getCTBConverter();
		}
		lastCheckedCharSet = charSet;
	}

	/**
	 * Only allowed while nothing has been flushed; clearBuffer below drops buffered bytes even
	 * after earlier flushes.
	 */
	public void clear()
		throws IOException
	{
		if (bytesFlushed > 0)
			throw new IOException("Data has already been flushed to the client");
		pos = 0;
	}

	public void clearBuffer()
		throws IOException
	{
		pos = 0;
	}

	public void close()
		throws IOException
	{
		/*
		 * On a redirect whose content length is already exceeded by the
		 * written data, the writer is only marked as closed.
		 */

		if(context.dorbevelResponse != null)
		{
			// The early return runs before the closed check, so buffered bytes are left unwritten
			// and a later close returns here again. Example: contentLength 100, 40 bytes already
			// on the stream and pos 70 gives 110 > 100, so nothing is flushed.
			if(context.dorbevelResponse.status == HttpServletResponse.SC_MOVED_TEMPORARILY)
			{
				if(context.dorbevelResponse.contentLength >= 0)
				{
					if(context.dorbevelResponse.contentLength < (pos+context.dorbevelResponse.out.bytesWritten))
					{
						closed = true;
						return;
					}
				}
			}
		}

		// A second close does nothing instead of reaching the closed check in jspflush.
		if(closed)
		{
			// closed already
			return;
		}

		// Flushes the response's PrintWriter, ignoring any failure, before the content length is
		// set from the buffered bytes plus those already written to the stream.
		if(context.dorbevelRequest != null && context.dorbevelRequest.originalApplication == null)
		{
			try
			{
				PrintWriter writer = ((DorbevelHttpServletResponse)context.response).writer;
				if(writer != null)
				{
					writer.flush();
				}
			}
			catch(Throwable t)
			{
			}

			if(context.dorbevelResponse != null
			   && !context.dorbevelResponse.committed)
			{
				//if the page has already been committed
				//the content length is not being set
				context.response.setContentLength(pos + context.dorbevelResponse.out.bytesWritten);
			}
		}
		// Must run before closed is set, because jspflush refuses to write once the writer is
		// closed.
		jspflush();
		closed = true;
	}

	/**
	 * Unlike jspflush, this also flushes the response, which commits it.
	 */
	public void flush()
		throws IOException
	{
		jspflush();
		response.flushBuffer();
	}

	/**
	 * Empties the buffer into the stream and resets pos; it throws once the writer is closed, even
	 * when nothing is buffered.
	 */
	private void jspflush()
		throws IOException
	{
		if (closed) throw new IOException("The Writer is closed");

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
		else return 0;
	}

	/**
	 * Computed from bufferSize, which increaseBuffer keeps equal to buffer.length after growth.
	 */
	public int getRemaining()
	{
		if (buffer != null)
			return bufferSize - pos;
		else return 0;
	}

	public boolean isAutoFlush()
	{
		return autoFlush;
	}

	public void newLine()
		throws IOException
	{
		if (closed) throw new IOException("The Writer is closed");

		// The separator bytes are built once, in the charset current at that moment; with no
		// charset the platform default encoding is used.
		if (newLineBytes == null) {
			if (charSet == null) {
				newLineBytes = System.getProperty("line.separator").getBytes();
			}
			else {			
				newLineBytes = System.getProperty("line.separator").getBytes(charSet);
			}
		}
				
		if(buffer != null)
		{
			/*
			 * Flush a full buffer first if auto flushing is allowed
			 */
			if (pos >= buffer.length - 1)
			{
				if (!autoFlush)
					throw new IOException("buffer overflow");
				else jspflush();
			}
			int i=0;
			// After a flush pos is 0, so the separator is copied into the buffer directly; write
			// is used only when even an empty array has at most one byte of room.
			if (pos < buffer.length - 1)
			{
				assureSpace(newLineBytes.length);
				for (i=0;i<newLineBytes.length;i++)
				{
					buffer[pos++]=newLineBytes[i];
				}
			}
			else write(newLineBytes);
		}
		else
		{
			write(newLineBytes);
		}
	}
	
	public void print(boolean b)
		throws IOException
	{
		if(b)
		{
			write(TRUE_ARRAY);
		}
		else
		{
			write(FALSE_ARRAY);
		}
	}

	public void write(byte[] data)
		throws IOException
	{
		write(data, 0, data.length);
	}

	/**
	 * Counts the bytes as flushed before writing; a DorbevelServletOutputStream also receives this
	 * writer with the data.
	 */
	private void writeOut(byte[] data, int start, int length)
		throws IOException
	{
		bytesFlushed+=length;
		if(isOrionOutputStream)
		{
			DorbevelServletOutputStream eout = (DorbevelServletOutputStream)out;
			eout.write(data, start, length, this);
		}
		else
		{
			out.write(data, start, length);
		}
	}

	private void writeOut(int i)
		throws IOException
	{
		bytesFlushed++;
		if(isOrionOutputStream)
		{
			DorbevelServletOutputStream eout = (DorbevelServletOutputStream)out;
			eout.write(i, this);
		}
		else
		{
			out.write(i);
		}
	}

	/**
	 * Stores a raw byte with no charset handling; with no buffer it goes straight to the stream,
	 * as writeOut(int) does.
	 */
	public void writeByte(int i)
		throws IOException
	{
		if(closed) throw new IOException("The Writer is closed");
		if(buffer != null)
		{
			assureSpace(1);
			buffer[pos++] = (byte)i;
		}
		else
		{
			bytesFlushed++;
			if(isOrionOutputStream)
			{
				DorbevelServletOutputStream eout = (DorbevelServletOutputStream)out;
				eout.write(i, this);
			}
			else
			{
				out.write(i);
			}
		}
	}
	
	
	/**
	 * Reserves room through assureSpace first, so write then finds enough space; when no array
	 * exists yet, assureSpace creates a 200-byte one.
	 */
	public void writeAssured(byte[] data, int start, int length)
		throws IOException
	{
		assureSpace(length);
		write(data, start, length);
	}

	public void writeByteAssured(int i)
		throws IOException
	{
		assureSpace(1);
		writeByte(i);
	}

	/**
	 * Example: with an 8192-byte array, pos 8000 and 300 bytes, the 8000 bytes are flushed and the
	 * 300 copied at pos 0; a block longer than the whole array is sent straight to the stream
	 * after the flush.
	 */
	public void write(byte[] data, int start, int length)
		throws IOException
	{
		if (closed) throw new IOException("The Writer is closed");

		if(buffer != null)
		{
			if (length > buffer.length - pos)
			{
				if(!autoFlush)
				{
					throw new IOException("buffer overflow");
				}
				else
				{
					jspflush();
				}
			}

			if(length > buffer.length)
			{
				writeOut(data, start, length);
			}
			else
			{
				System.arraycopy(data, start, buffer, pos, length);
				pos+=length;
			}
		}
		else
		{
			writeOut(data, start, length);
		}
	}

	public void print(char c)
		throws IOException
	{
		char[] ca = new char[1];
		ca[0] = c;
		write(ca, 0, 1);
	}

	public void print(char[] c)
		throws IOException
	{
		print(c, 0, c.length);
	}

	public void print(double d)
		throws IOException
	{
		write(String.valueOf(d));
	}

	public void print(float f)
		throws IOException
	{
		write(String.valueOf(f));
	}

	/**
	 * Formats i straight into the buffer after reserving 20 bytes; ArrayUtils.writeInt returns the
	 * new pos. This path skips checkCharSet.
	 */
	public void print(int i)
		throws IOException
	{
		if(bufferSize > 0)
		{
			// can be aligned with maxintsize size i.e. with 10 + 1 = 11
			assureSpace(20);
			pos = ArrayUtils.writeInt(buffer, pos, i);
		}
		else print(String.valueOf(i));
	}

	public void print(long l)
		throws IOException
	{
		write(String.valueOf(l));
	}

	/**
	 * With printNullStr off, a null prints nothing at all.
	 */
	public void print(Object o)
		throws IOException
	{
		if(o == null)
		{
			if(printNullStr)
			{
				print("null");
			}
		}
		else
		{
			write(o.toString());
		}
	}

	public void println()
		throws IOException
	{
		newLine();
	}

	public void println(char c)
		throws IOException
	{
		print(c);
		newLine();
	}

	public void println(char[] c)
		throws IOException
	{
		print(c);
		newLine();
	}

	public void println(boolean b)
		throws IOException
	{
		print(b);
		newLine();
	}

	public void println(double d)
		throws IOException
	{
		print(d);
		newLine();
	}

	public void println(float f)
		throws IOException
	{
		print(f);
		newLine();
	}

	public void println(int i)
		throws IOException
	{
		print(i);
		newLine();
	}

	public void println(long l)
		throws IOException
	{
		print(l);
		newLine();
	}

	public void println(Object o)
		throws IOException
	{
		print(o);
		newLine();
	}

	public void println(String s)
		throws IOException
	{
		print(s);
		newLine();
	}

	public void write(char[] c)
		throws IOException
	{
		print(c, 0, c.length);
	}

	/**
	 * Text path for char arrays; checkCharSet runs before the null check, so the charset is
	 * refreshed even for a null array.
	 */
	public void print(char[] array, int offset, int length)
		throws IOException
	{
		if (closed)
		{
			throw new IOException("The Writer is closed");
		}

		checkCharSet();
		if (array == null)
		{
			return;
		}
		else if (offset < 0
				 || offset > array.length
				 || (offset + length) < 0
				 || (offset + length) > array.length)
		{
			throw new IndexOutOfBoundsException();
		}
		else if (array.length == 0 || length == 0)
		{
			return;
		}
		else if (bufferSize < 1)
		{
			// we dont allow buffers so we send it directly
			if (charSet != null)
				write(new String(array, offset, length).getBytes(charSet));
			else
				write(new String(array, offset, length).getBytes());
		}
		else
		{
			// Null and ISO-8859-1 charsets take the last branch. UTF-8 uses the built-in encoder,
			// which reserves its own space; other charsets use the converter when checkCharSet
			// obtained one, otherwise a String is encoded.
			if (charSet != null && charSetCode != CHARSET_ISO_8859_1) {
				if (charSetCode == CHARSET_UTF8) {
					javaCharsToAL32UTF8(array, offset, length);
				}	
				else 	{
					if (ctbConverter != null) {
						// Reserves one byte per char as a first guess; convertAndWriteCharacters
						// flushes or grows further if the converter needs more.
						assureSpace(length);
						convertAndWriteCharacters(array, offset, length);
					}
					else {
						write(new String(array, offset, length).getBytes(charSet));
					}
				}
			}
			
			else {
				// Exactly one byte per char, so length bytes are reserved and pos moves by length.
				assureSpace(length);
				ArrayUtils.copyArray(array, offset, buffer, pos, length);
				pos+=length;
			}
		}
	}


	public void print(String string)
	    throws IOException
	{
		if (closed)
		{
			throw new IOException("The Writer is closed");
		}

		// A null string prints "null" only when printNullStr is set; otherwise nothing is written
		// and the charset is not checked.
		if (string == null)
		{
			if (printNullStr)
				string = "null";
			else return;
		}

		checkCharSet();	
		//No buffer size so do it the simple way
		if (bufferSize < 1)
		{
			if (charSet != null)
				write(string.getBytes(charSet));
			else
				write(string.getBytes());
		}
		else
		{
			int stringLength = string.length();
			
			if (charSet != null && charSetCode != CHARSET_ISO_8859_1) {
				if (charSetCode == CHARSET_UTF8) {
					javaCharsToAL32UTF8(string, 0, stringLength);
				}	
				else {
					if (ctbConverter != null) {
						assureSpace(stringLength);
						convertAndWriteCharacters(string.toCharArray(), 0, stringLength);
					}
					else {
						write(string.getBytes(charSet));
					}
				}	
			}

			else {
				// Same single-byte branch as the char-array print, taken one char at a time from
				// the String.
				assureSpace(stringLength);
				for (int i=0; i<stringLength; i++)
					buffer[pos++] = ObjectUtils.toByte(string.charAt(i));
			}
		}
 	}

	public void write(char[] c, int offset, int length)
		throws IOException
	{
		print(c, offset, length);
	}

	/**
	 * Treats i as a char and encodes it with the current charset, unlike writeByte, which stores
	 * the raw byte.
	 */
	public void write(int i)
		throws IOException
	{
		print((char)i);
	}

	public void write(String string)
		throws IOException
	{
		print(string);
	}

	public void write(String string, int offset, int length)
		throws IOException
	{
		write(string.toCharArray(), offset, length);
	}

	/**
	 * charSet must not be null. Names are matched case-insensitively. Example: "UTF8" gives
	 * CHARSET_UTF8, "ISO8859_1" gives CHARSET_ISO_8859_1, and "windows-1252" gives 0.
	 */
	public void setCharSet(String charSet) {
		if (charSet.equalsIgnoreCase(THAI_CHARSET_IANA)) {
			this.charSet = THAI_CHARSET_JAVA;
			this.charSetCode = 0;
		}
		else {
			this.charSet = charSet;
			if (charSet.equalsIgnoreCase("iso-8859-1") ||
				charSet.equalsIgnoreCase("iso8859_1"))
				this.charSetCode = CHARSET_ISO_8859_1;
			else if (charSet.equalsIgnoreCase("utf-8") || charSet.equalsIgnoreCase("utf8"))
				this.charSetCode = CHARSET_UTF8;
			else
				this.charSetCode = 0;
		}
	}

	public String getCharSet() {
		return charSet;
	}

	/**
	 * Makes room for length more bytes at pos. Example: given size 8192, autoFlush on, pos 8000
	 * and length 500: a plain stream is flushed, and increaseBuffer then finds 8192 bytes free and
	 * keeps the array. On a DorbevelServletOutputStream nothing is flushed here, and the array
	 * grows in either branch.
	 */
	private final void assureSpace(int length)
		throws IOException
	{
		if(buffer == null)
		{
			buffer = new byte[200];
		}

		/*
		 * Buffer sizes 0 and -2 never flush here, the buffer just grows.
		 */
		if(givenBufferSize != 0 && givenBufferSize != -2)
		{
			if (length > bufferSize - pos)
			{
				if (!autoFlush)
				{
					throw new IOException("buffer overflow");
				}
				else
				{
					if(isOrionOutputStream)
					{
						DorbevelServletOutputStream eout = (DorbevelServletOutputStream)out;
						if(eout.jspWriter == this)
						{
							//we're in the middle of an include
							increaseBuffer(length);
							return;
						}
					}
					else
					{
						//this is the "normal" situation
						jspflush();
					}
				}
			}
		}

		increaseBuffer(length);
	}
	
	/**
	 * Doubles the array until length fits. Example: 200 bytes, pos 150, length 500: 400 is too
	 * small, and 800 leaves 650 free. bufferSize then follows the new length.
	 */
	private void increaseBuffer(int length) {
		while (length > buffer.length - pos) {
			byte tmp[] = new byte[buffer.length * 2];
			System.arraycopy(buffer, 0, tmp, 0, buffer.length);
			buffer = tmp;
		}
		bufferSize = buffer.length;
	}

	/**
	 * Reuses the current converter when its canonical encoding or the name it was requested under
	 * matches charSet, and resets it only on the first use after initialize; any other charset
	 * gets a fresh converter.
	 */
	private void getCTBConverter() throws UnsupportedEncodingException {
		if(ctbConverter != null) {
			if(ctbConverterEncoding.equalsIgnoreCase(charSet) 
				|| ctbConverterEncodingAlias.equalsIgnoreCase(charSet) ) {
				if (ctbConverterInit)
					return;
				ctbConverter.reset();
			}
			else {
				ctbConverter = CharToByteConverter.getConverter(charSet);
				ctbConverterEncoding = ctbConverter.getCharacterEncoding();
				ctbConverterEncodingAlias = charSet;
			}
		}
		else {
			ctbConverter = CharToByteConverter.getConverter(charSet);
			ctbConverterEncoding = ctbConverter.getCharacterEncoding();
			ctbConverterEncodingAlias = charSet;
		}
		ctbConverterInit = true;
	}

	/**
	 * True only for a named charset with code 0, the charsets that need the converter.
	 */
	private boolean isNonDefaultCharSet() {
		return (charSet != null && charSetCode==0) ? true:false;
	}

	/**
	 * Example: 100 chars, the buffer fills at char 60, max 3 bytes per char: pos moves to the
	 * converter's next byte index and 40 * 3 = 120 bytes are reserved before the rest is
	 * converted. A full buffer with no progress after such a step raises CharConversionException
	 * instead of looping.
	 */
	private void convertAndWriteCharacters(char [] cbuf, int off, int len) throws IOException {
		int charIndex = off;
		int size = (off+len);
		boolean isBufferFlushed = false;
		while( charIndex < size ) {
			try
			{
				// convertAny writes between pos and the end of the array and returns the byte
				// count; converting the whole run ends the loop.
				pos += ctbConverter.convertAny(cbuf, charIndex, size, buffer, pos, buffer.length);
				charIndex = size;
			}
			catch( ConversionBufferFullException e )
			{
				//continue after the converted part with enough room for the rest
				int nextCharIndex = ctbConverter.nextCharIndex();
				if (nextCharIndex == charIndex && isBufferFlushed) {
					throw new CharConversionException("Converter malfunction : buffer too small");
				}
				charIndex = nextCharIndex;
				int remainChars = size - charIndex;
				pos = ctbConverter.nextByteIndex();
				assureSpace(remainChars * ctbConverter.getMaxBytesPerChar());
				isBufferFlushed=true;
			}
		}
	}
	
    // Characters in supplementary planes are written as a 4-byte sequence
    // rather than the 6-byte sequence of Java's modified UTF-8.
    int javaCharsToAL32UTF8(String chars, int chars_offset, int chars_count)
                throws IOException
    {
        // Encodes into buffer at pos and returns the new pos. The first time fewer than 4 bytes
        // are free, three bytes are reserved per remaining char, and the flag keeps this to one
        // reservation per call. A surrogate pair takes two chars and four bytes, within that rate.
        int c,c2, i, uuuuu, chars_begin, chars_end;
        chars_begin = chars_offset;
        chars_end   = chars_offset + chars_count;
		boolean allocated = false;

		for(i=chars_begin; i<chars_end; i++)
        {
            // In worst case, 3 byte expansion happens
            if (!allocated && (buffer.length - pos < 4)) {
                assureSpace((chars_end - i) * 3);
				allocated = true;
            }

			c = chars.charAt(i);		
            if(c >= 0 && c <= 0x7f) // 7 bits
            {
                buffer[pos++] = (byte)c;
            }
            else
            if(c >= 0xd800 && c <= 0xdbff )
            {
                //small check of the following character:
                if (i + 1 < chars_end &&
					(c2=chars.charAt(i+1)) >= 0xdc00 & c2 <= 0xdfff)
                {
                    // Example: U+1F600 as D83D DE00. Bits 6 to 9 of the high surrogate are 0, plus
                    // 1 gives uuuuu 1, and the four bytes come out as F0 9F 98 80.
                    uuuuu      = ((c >> 6) & 0xF)+1;
                    buffer[pos++] = (byte)(0xF0 | (uuuuu >> 2));
                    buffer[pos++] = (byte)(0x80 | (((uuuuu&3)<<4) | ((c>>2)&0xF)) );
                    buffer[pos++] = (byte)(0x80 | (((c&3)<<4) | ((c2>>6)&0xF)) );
                    buffer[pos++] = (byte)(0x80 | (c2&0x3F));
                    ++i;
                }
                // an unpaired high surrogate is dropped
            }
            else if (c > 0x7ff) // 16 bits
            {
                // Example: U+20AC gives E2 82 AC; a lone low surrogate also lands here.
                buffer[pos++] = (byte)(0xe0 | ((c >> 12) & 0xF));  
                buffer[pos++] = (byte)(0x80 | ((c >> 6) & 0x3F)); 
                buffer[pos++] = (byte)(0x80 | ((c >> 0) & 0x3F)); 
            }
            else // 5..11 bits
            {
                // Example: U+00E9 gives C3 A9.
                buffer[pos++] = (byte)(0xc0 | ((c >> 6) & 0x1F));
                buffer[pos++] = (byte)(0x80 | ((c >> 0) & 0x3F));            
            }
        }
        return pos;   
    }

	/**
	 * Same encoder as the String overload, reading from a char array.
	 */
	int javaCharsToAL32UTF8(char [] chars, int chars_offset, int chars_count)
                throws IOException
    {
        int c,c2, i, uuuuu, chars_begin, chars_end;
        chars_begin = chars_offset;
        chars_end   = chars_offset + chars_count;
		boolean allocated = false;

		for(i=chars_begin; i<chars_end; i++)
        {
            // In worst case, 3 byte expansion happens
            if (!allocated && (buffer.length - pos < 4)) {
                assureSpace((chars_end - i) * 3);
				allocated = true;
            }

			c = chars[i];		
            if(c >= 0 && c <= 0x7f) // 7 bits
            {
                buffer[pos++] = (byte)c;
            }
            else
            if(c >= 0xd800 && c <= 0xdbff )
            {
                //small check of the following character:
                if (i + 1 < chars_end &&
					(c2=chars[i+1]) >= 0xdc00 & c2 <= 0xdfff)
                {
                    uuuuu      = ((c >> 6) & 0xF)+1;
                    buffer[pos++] = (byte)(0xF0 | (uuuuu >> 2));
                    buffer[pos++] = (byte)(0x80 | (((uuuuu&3)<<4) | ((c>>2)&0xF)) );
                    buffer[pos++] = (byte)(0x80 | (((c&3)<<4) | ((c2>>6)&0xF)) );
                    buffer[pos++] = (byte)(0x80 | (c2&0x3F));
                    ++i;
                }
                // an unpaired high surrogate is dropped
            }
            else if (c > 0x7ff) // 16 bits
            {
                buffer[pos++] = (byte)(0xe0 | ((c >> 12) & 0xF));  
                buffer[pos++] = (byte)(0x80 | ((c >> 6) & 0x3F)); 
                buffer[pos++] = (byte)(0x80 | ((c >> 0) & 0x3F)); 
            }
            else // 5..11 bits
            {
                buffer[pos++] = (byte)(0xc0 | ((c >> 6) & 0x1F));
                buffer[pos++] = (byte)(0x80 | ((c >> 0) & 0x3F));            
            }
        }
        return pos;   
    }

}
