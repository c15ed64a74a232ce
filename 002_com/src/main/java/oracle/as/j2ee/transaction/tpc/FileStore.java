/*
 * Writes and reads the flat transaction log records used by its store subclasses. Output appends a
 * record to a caller-owned list of ByteBuffers: begin writes the keyword, each write adds a field,
 * end adds the newline, and forceToDisk flips the buffers and writes them to a FileChannel in one
 * gathering call. Text fields are escaped and followed by a blank, while ints are four raw
 * big-endian bytes and byte arrays are a four-byte length followed by raw bytes, with no
 * separator. Input reverses this: next identifies the record kind from the keyword's leading
 * letters, and the read methods must then be called in the same order the fields were written.
 */
package oracle.as.j2ee.transaction.tpc;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import javax.transaction.xa.Xid;

/**
 * Base for Stores that log Global Transactions and their participating
 * Branches as flat records. Each record starts with its kind keyword
 * (TRANS, BRANCH, STATE, ...), is followed by its fields and ends with
 * a new line.
 */
public abstract class FileStore
extends Store
{
  protected static final String S_BRANCH		= "BRANCH";
  protected static final String S_CEND			= "CEND";
  protected static final String S_CSTART		= "CSTART";
  protected static final String S_ENDTRANS		= "ENDTRANS";
  protected static final String S_INST			= "INST";
  protected static final String S_STATE			= "STATE";
  protected static final String S_TRANS			= "TRANS";
  /**
   * Marker written in place of a null RMId or a null factory argument; it is the two-character
   * text of two double quotes, so it reads back as a non-empty token.
   */
  protected static final String S_NULL			= "\"\"";

  /**
   * Kind codes returned by Input.next; K_COMMENT only drives the loop inside next and is never
   * returned.
   */
  protected static final int    K_BRANCH	=	0;
  protected static final int    K_CEND		=	1;
  protected static final int    K_CSTART	=	2;
  protected static final int    K_ENDTRANS	=	3;
  protected static final int    K_INST		=	4;
  protected static final int    K_STATE		=	5;
  protected static final int    K_TRANS		=	6;
  protected static final int    K_EOF		=	-1;
  protected static final int    K_COMMENT	=	-2;

  /**
   * This blank ends every text field, and readToken stops on it; a blank or backslash inside a
   * string is written behind a backslash, which readToken drops.
   */
  protected static final int	BLANK_SPACE	=	(byte) 32;
  /**
   * Ends each record; Input.next skips to it before reading the following record.
   */
  protected static final char	NEW_LINE	= '\n';

  FileStore(String id)
  {
    super(id);
  }

/**
 * Serializes record fields into a list of byte buffers.
 */
  protected static class Output
  {
    void field(String s, ArrayList fields)
    {
      // Escaping backslashes first keeps the escapes added for blanks from being doubled: a b\c
      // becomes a\ b\\c, then the separating blank is added.
      byte[] b = s.replace("\\", "\\\\").replace(" ", "\\ ").getBytes();
      // The field and its blank are sized together so they land in one buffer.
      ByteBuffer buf = getEligibleBuffer(fields,b.length+1);
      buf.put( b ).put((byte) BLANK_SPACE);
    }

    private ByteBuffer currentBuffer(ArrayList fields)
    {
      if ( fields.size()==0 ){return null;}
      return (ByteBuffer) fields.get(fields.size()-1);
    }

    private ByteBuffer newByteBuffer(ArrayList fields,int fieldSize)
    {
      ByteBuffer buf = ByteBuffer.allocate( calculateBufferSize(fieldSize) );
      fields.add(buf);
      return buf;
    }

    private int calculateBufferSize(int fieldSize)
    {
      // A field of up to 512 bytes gets a 512-byte buffer, which later small fields can share.
      return (fieldSize<=512) ? 512 : (512%fieldSize + 1) * 512;
    }

    void field(int i, ArrayList fields)
    {
      // Four bytes, big-endian by ByteBuffer default, with no trailing blank; Input.readInt reads
      // exactly these four raw bytes.
      ByteBuffer buf = getEligibleBuffer(fields,4);
      buf.putInt(i);
    }

    private ByteBuffer getEligibleBuffer(ArrayList fields,int size)
    {
      ByteBuffer buf = currentBuffer(fields);
      // The last buffer is reused only if the whole field fits; otherwise a new buffer is
      // appended, so a field is never split between buffers.
      if (buf!=null && buf.remaining() >= size ){buf=currentBuffer(fields);}
      else {buf   =   newByteBuffer(fields,size);}
      return buf;
    }

    public void write(String s, ArrayList fields)
      throws Store.StoreException
    {
      field(s,fields);
    }

    public void write(int i,ArrayList fields)
      throws Store.StoreException
    {
      field(i,fields);
    }

    public void write(byte[] bytes, int beg, int end, ArrayList fields)
      throws Store.StoreException
    {
    int len = end - beg;
      // The length prefix lets Input.readBytes know how many raw bytes follow, because binary
      // content may hold blanks or newlines.
      write(len,fields);
      ByteBuffer buf = getEligibleBuffer(fields,len);
      buf.put(bytes,beg,len);
    }

    public void write(byte[] bytes, ArrayList fields)
      throws Store.StoreException
    {
      write(bytes, 0, bytes.length,fields);
    }

    public void write(Xid xid, ArrayList fields)
      throws Store.StoreException
    {
      // Field order must match Input.readXid: global id, format id, then branch qualifier.
      write( xid.getGlobalTransactionId(), fields);
      write( xid.getFormatId(), fields);
      write( getBranchQualifier(xid), fields);
    }

    private byte[] getBranchQualifier(Xid xid)
    {
    byte[] bq = xid.getBranchQualifier();
      // A null qualifier is stored as a zero-length array, which reads back as an empty array, not
      // null.
      if (bq==null){bq = new byte[0];}
    return bq;
    }

    public void write(RMId info, ArrayList fields)
      throws Store.StoreException
    {
      // Two markers are written in either case, so Input.readRMId always consumes two tokens.
      if (info==null)
      {
        write(S_NULL,fields);
        write(S_NULL,fields);
      }
      else
      {
        write( info.getRMFactoryJndiLocation(), fields);
      String s = info.getRMFactoryArg();
        write( (s!=null) ? s : S_NULL, fields);
      }
    }

    public void write(GlobalTransaction t, ArrayList fields)
      throws Store.StoreException
    {
      write( t.getXid(), fields);
    }

    public void begin(String k, ArrayList fields)
      throws Store.StoreException
    {
      write(k, fields);
    }

    public void end(ArrayList fields)
      throws Store.StoreException
    {
      ByteBuffer buf = getEligibleBuffer(fields,1);
      buf.put((byte) NEW_LINE);
    }

    public void forceToDisk(ArrayList fields,FileChannel channel)
      throws Store.StoreException
    {
      try
      {
      ByteBuffer[] arr = (ByteBuffer[]) fields.toArray( new ByteBuffer[0] );
        // Each buffer is switched from filling to draining; the list must hold buffers not yet
        // flipped, or flipping again would mark them empty.
        flipAll(arr);
        channel.write(arr);
        // Forces file content to the device without forcing metadata updates.
        channel.force(false);
      }
      catch (IOException ex)
      {
      Store.StoreException se = new Store.StoreException("Failed during eager write.");
        se.initCause(ex);
        throw se;
      }
    }

    private void flipAll(ByteBuffer[] buffs)
    {
      for( int i=0; i<buffs.length; i++){buffs[i].flip();}
    }


  }

/**
 * Parses records from a log stream.
 */
  static class Input
  {
    InputStream m_in;
    boolean     m_atBOL;
    boolean     m_atEOF;
    /**
     * Kind of the record last returned by next.
     */
    int         m_kind;

    Input(InputStream in)
    {
      m_in    = in;
      m_atBOL = true;
    }

    boolean atEOF(){return m_atEOF;}

    final int nextChar()
    throws IOException
    {
    int c;
      if (m_atEOF)
      {
        // Once end of stream is seen it is latched, and the stream is not read again.
        c       = -1;
      }
      else
      {
        try {c       = m_in.read();} catch(EOFException eofex) { c=-1; m_atEOF=true;}
      }
      if (c==-1){m_atEOF=true;}
      return c;
    }

    int next()
      throws IOException
    {
      // If the previous record's fields did not consume its newline, the rest of that line is
      // skipped here.
      skipToNext();
      int c=m_in.read();
      // Blanks and tabs before the keyword are skipped, but a newline is kept so an empty line is
      // handled as a comment.
      while (c!=-1 && c!=NEW_LINE && Character.isWhitespace((char)c)){c=m_in.read();}
      m_atBOL = false;
      for (m_kind = K_COMMENT; m_kind==K_COMMENT;)
      {
        switch (c)
        {
        case '\n':
          m_kind = K_COMMENT;
          break;


        case '#':
          m_kind = K_COMMENT;
          skipTo(NEW_LINE);
          break;


        case 'B':
          m_kind = K_BRANCH;
          skipTo(BLANK_SPACE);
          break;
        case 'C':
          // C is shared by CEND and CSTART, so the second letter decides; end of stream here
          // yields K_EOF.
          int b1 = m_in.read();

          switch (b1)
          {
          case 'E': m_kind   = K_CEND ; break;
          case 'S': m_kind   = K_CSTART ; break;
          case -1 : m_kind   = K_EOF  ; break;
          default:
            badKind(c,b1);
          }
          // Consumes the rest of the keyword and its separating blank, leaving the stream at the
          // first field.
          skipTo(BLANK_SPACE);
          break;
        case 'E':
          m_kind   = K_ENDTRANS ;
          skipTo(BLANK_SPACE);
          break;
        case 'I':
          m_kind  = K_INST ;
          skipTo(BLANK_SPACE);
          break;

        case 'S':
          m_kind = K_STATE ;
          skipTo(BLANK_SPACE);
          break;

        case 'T':
          m_kind = K_TRANS ;
          skipTo(BLANK_SPACE);
          break;

        case -1:
          m_kind = K_EOF ;
          m_atEOF=true;
          break;

        default:
          badKind(c,0);
        }
        // Blank and comment lines loop on to the next character until a real keyword or end of
        // stream is found.
        if (m_kind==K_COMMENT){c=nextChar();}
      }
      return m_kind;
    }

    void badKind(int c0, int c1)
      throws IOException
    {
    StringBuffer t = new StringBuffer();
      t.append( (char) c0);
      // A zero second character means only the first letter was examined.
      if (c1!=0){t.append( (char) c1);}
      throw new IOException("Bad record type: " + t);
    }

    void skipToNext()
      throws IOException
    {
      if (!m_atBOL){skipTo('\n');}
      m_atBOL=true;
    }

    void skipTo(int c)
      throws IOException
    {
      // Stops just after the target character or at end of stream.
      for (int i = nextChar(); i!=c && i!=-1; i=nextChar());
    }

    String readToken()
      throws IOException
    {
      ByteArrayOutputStream tok  = new ByteArrayOutputStream();
    int     c    = nextChar();
      // Leading whitespace, including newlines, is skipped. The token then runs to the next blank
      // or end of stream; a backslash takes the character after it as it is. Its bytes are decoded
      // in the default charset, as Output.field encoded them.
      while (c!=-1 && Character.isWhitespace((char) c)){c = nextChar();}
      while (c!=BLANK_SPACE && c!=-1)
      {
        if (c=='\\' && (c = nextChar())==-1){break;}
        tok.write(c);
        c   = nextChar();
      }
    return tok.toString();
    }

    String readString()
      throws IOException
    {
      return readToken();
    }

    int readInt()
      throws IOException
    {
      // Only the first four bytes are used; the order is big-endian, as Output.field(int) wrote
      // it.
      ByteBuffer      buf   =   ByteBuffer.allocate(512);
      for(int i=0; i<4; i++)
      {
        buf.put(  readByte() );
      }
      buf.flip();
    return  buf.getInt();
    }

    byte readByte()
      throws IOException
    {
    // This reads straight from the stream, bypassing nextChar, so binary bytes equal to a blank or
    // newline are not taken as separators. An end-of-stream -1 sets m_atEOF and throws
    // EOFException.
    int c=m_in.read();
      if (c==-1){m_atEOF=true; throw new EOFException("Truncated record.");}
      return (byte) (c&0xff);
    }

    byte[] readBytes()
      throws IOException
    {
    // A length read from a damaged log is not checked, and the loop below then throws EOFException
    // if too few bytes remain.
    int     len   =   readInt();
    byte[]      ret   = new byte[len];
      for (int i=0; i<len; i++)
      {
        ret[i]         = readByte();
      }
      return ret;
    }

    Xid readXid()
      throws IOException
    {
    byte[] globalTranId   =   readBytes();
    int   formatId    =   readInt();
    byte[] branchQualifier   =   readBytes();

      // Fields are read in the order Output.write(Xid) wrote them.
      return new NormalXid(globalTranId,formatId,branchQualifier);
    }

    RMId readRMId()
      throws IOException
    {
    String        string = null;
    String jndiLocation = readString();
      // When the first token is the S_NULL marker, the second marker is consumed and null returned.
      if (!S_NULL.equals(jndiLocation))
      {
        string  = readString();
        if (S_NULL.equals(string))
        {
          string     = null;
        }
      }
      else
      {
        readString();
        return null;
      }
      return new RecoveredRMId(jndiLocation,string);
    }

    void close()
      throws IOException
    {
      m_in.close();
    }
  }

}
