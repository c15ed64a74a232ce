/*
 * Implements a JMS bytes message whose body is the byte array m_data, filled through a
 * DataOutputStream over an in-memory buffer while writable and read back through a DataInputStream
 * over m_data once readable. Writes pile up in m_bout and reach m_data only when getData() runs,
 * which reset(), fixate() and xmlBody() all call. reset() then drops both stream pairs and marks
 * the message read-only, so the next read starts at byte zero. The four streams are transient and
 * built lazily by prepareForRead and prepareForWrite. The wire form is an int length followed by
 * the raw bytes, and each public accessor is synchronized on the message and turns stream failures
 * into JMS exceptions.
 */
package com.dorbevel.server.jms;

public final class DorbevelBytesMessage extends DorbevelMessage
    implements javax.jms.BytesMessage
{
   //----------------------------------------------------------------------------
   // Constructor
   //----------------------------------------------------------------------------
   DorbevelBytesMessage()
      throws javax.jms.JMSException
   {
   }

   //----------------------------------------------------------------------------
   // Utility methods needed by base class
   //----------------------------------------------------------------------------
   protected final void xmlBody( java.io.PrintWriter out )
   {
      // getData() pulls pending writes into m_data before the dump, leaving the message writable
      // and its read position where it was. A failure only logs a warning, so the dump still
      // runs on the current m_data.
      try{ getData(); }
      catch( Throwable ex ){ JMSUtils.warn( "xmlBody", ex ); }

      xmlOctets( out, "bytesbody", m_data );
   }

   protected final void writeBodyTo( java.io.DataOutput dout )
      throws java.io.IOException
   {
      // The length prefix lets readBodyFrom know how many bytes follow; m_data is written as it
      // stands, so bytes still sitting in m_bout are included only if getData ran first, as
      // fixate() does.
      dout.writeInt( m_data.length );
      dout.write( m_data );
   }

   protected final void readBodyFrom( java.io.DataInput dinp )
      throws java.io.IOException
   {
      int size = dinp.readInt();

      // A zero or negative prefix gives an empty body rather than an error; a negative size passed
      // on would make the array allocation fail.
      if( size <= 0 )
        m_data = new byte[ 0 ];
      else
        m_data = readOctets( dinp, size );
   }

   /**
    * Reads exactly size bytes, and readFully raises an EOFException if the input ends early.
    */
   public static byte[] readOctets( java.io.DataInput dinp, int size )
      throws java.io.IOException
   {
      final int chunk = 8192;

      // Up to 8192 bytes are read straight into an exact array; larger bodies go through a fixed
      // 8192-byte buffer so memory grows only as bytes actually arrive, e.g. size 20000 reads
      // 8192, 8192, then 3616.
      if( size <= chunk )
      {
         byte[] ret = new byte[ size ];
         dinp.readFully( ret );
         return ret;
      }

      java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream( chunk );
      byte[] buf = new byte[ chunk ];
      int left = size;

      while( left > 0 )
      {
         int n = Math.min( left, buf.length );
         dinp.readFully( buf, 0, n );
         bout.write( buf, 0, n );
         left -= n;
      }

      return bout.toByteArray();
   }

   //----------------------------------------------------------------------------
   // BytesMessage methods
   //----------------------------------------------------------------------------
   public synchronized long getBodyLength()
      throws javax.jms.JMSException
   {
      // On a readable message m_data already holds every written byte, because reset() flushed the
      // write buffer into it.
      assertReadable();

      return m_data.length;
   }

   public synchronized boolean readBoolean()
      throws javax.jms.JMSException
   {
      // The input stream is opened lazily at offset zero on the first read after reset() or a
      // clear, and later reads continue from where the previous one stopped.
      prepareForRead();

      boolean ret = false;

      // The default ret is returned only if toJMSException comes back without throwing.
      try{ ret = m_dinp.readBoolean(); }
      catch( Throwable ex ){ JMSUtils.toJMSException( "readBoolean", ex ); }

      return ret;
   }

   public synchronized byte readByte()
      throws javax.jms.JMSException
   {
      prepareForRead();

      byte ret = 0;

      try{ ret = m_dinp.readByte(); }
      catch( Throwable ex ){ JMSUtils.toJMSException( "readByte", ex ); }

      return ret;
   }

   public synchronized int readBytes( byte[] into )
      throws javax.jms.JMSException
   {
      // A null array passes size -1, and the private readBytes rejects the null through checkNull
      // before the size test.
      return readBytes( "readBytes("+into+")"
                      , into
                      , (into==null) ? -1 : into.length
                      );
   }

   public synchronized int readBytes( byte[] into, int size )
      throws javax.jms.JMSException
   {
      // size must lie between 0 and into.length, checked in the private readBytes.
      return readBytes( "readBytes("+into+","+size+")"
                      , into
                      , size
                      );
   }

   public synchronized char readChar()
      throws javax.jms.JMSException
   {
      prepareForRead();

      char ret = 0;

      try{ ret = m_dinp.readChar(); }
      catch( Throwable ex ){ JMSUtils.toJMSException( "readChar", ex ); }

      return ret;
   }

   public synchronized double readDouble()
      throws javax.jms.JMSException
   {
      prepareForRead();

      double ret = 0.0;

      try{ ret = m_dinp.readDouble(); }
      catch( Throwable ex ){ JMSUtils.toJMSException( "readDouble", ex ); }

      return ret;
   }

   public synchronized float readFloat()
      throws javax.jms.JMSException
   {
      prepareForRead();

      float ret = 0;

      try{ ret = m_dinp.readFloat(); }
      catch( Throwable ex ){ JMSUtils.toJMSException( "readFloat", ex ); }

      return ret;
   }

   public synchronized int readInt()
      throws javax.jms.JMSException
   {
      prepareForRead();

      int ret = 0;

      try{ ret = m_dinp.readInt(); }
      catch( Throwable ex ){ JMSUtils.toJMSException( "readInt", ex ); }

      return ret;
   }

   public synchronized long readLong()
      throws javax.jms.JMSException
   {
      prepareForRead();

      long ret = 0;

      try{ ret = m_dinp.readLong(); }
      catch( Throwable ex ){ JMSUtils.toJMSException( "readLong", ex ); }

      return ret;
   }

   public synchronized short readShort()
      throws javax.jms.JMSException
   {
      prepareForRead();

      short ret = 0;

      try{ ret = m_dinp.readShort(); }
      catch( Throwable ex ){ JMSUtils.toJMSException( "readShort", ex ); }

      return ret;
   }

   public synchronized String readUTF()
      throws javax.jms.JMSException
   {
      prepareForRead();

      String ret = null;

      try{ ret = m_dinp.readUTF(); }
      catch( Throwable ex ){ JMSUtils.toJMSException( "readUTF", ex ); }

      return ret;
   }

   public synchronized int readUnsignedByte()
      throws javax.jms.JMSException
   {
      prepareForRead();

      int ret = 0;

      try{ ret = m_dinp.readUnsignedByte(); }
      catch( Throwable ex ){ JMSUtils.toJMSException( "readUnsignedByte", ex ); }

      return ret;
   }

   public synchronized int readUnsignedShort()
      throws javax.jms.JMSException
   {
      prepareForRead();

      int ret = 0;

      try{ ret = m_dinp.readUnsignedShort(); }
      catch( Throwable ex ){ JMSUtils.toJMSException( "readUnsignedShort", ex ); }

      return ret;
   }

   public synchronized void reset()
      throws javax.jms.JMSException
   {
      try
      {
         // getData must copy pending writes into m_data before resetStreams closes and discards
         // m_bout, or the written bytes would be lost; setReadOnly then switches the message to
         // reading from the start.
         getData();

         resetStreams();

         setReadOnly( true );
      }
      catch( Exception ex ){ JMSUtils.toJMSException( "reset", ex ); }
   }

   public synchronized void writeBoolean( boolean v )
      throws javax.jms.JMSException
   {
      prepareForWrite();

      try{ m_dout.writeBoolean( v ); }
      catch( Throwable ex ){ JMSUtils.toJMSException( "writeBoolean", ex ); }
   }

   public synchronized void writeByte( byte v )
      throws javax.jms.JMSException
   {
      prepareForWrite();

      try{ m_dout.writeByte( v ); }
      catch( Throwable ex ){ JMSUtils.toJMSException( "writeByte", ex ); }
   }

   public synchronized void writeBytes( byte[] buf )
      throws javax.jms.JMSException
   {
      writeBytes( "writeBytes("+buf+")"
                , buf
                , 0
                , (buf==null) ? -1 : buf.length
                );
   }

   public synchronized void writeBytes( byte[] buf, int offset, int len )
      throws javax.jms.JMSException
   {
      writeBytes( "writeBytes("+buf+","+offset+","+len+")"
                , buf, offset, len
                );
   }

   public synchronized void writeChar( char v )
      throws javax.jms.JMSException
   {
      prepareForWrite();

      try{ m_dout.writeChar( v ); }
      catch( Throwable ex ){ JMSUtils.toJMSException( "writeChar", ex ); }
   }

   public synchronized void writeDouble( double v )
      throws javax.jms.JMSException
   {
      prepareForWrite();

      try{ m_dout.writeDouble( v ); }
      catch( Throwable ex ){ JMSUtils.toJMSException( "writeDouble", ex ); }
   }

   public synchronized void writeFloat( float v )
      throws javax.jms.JMSException
   {
      prepareForWrite();

      try{ m_dout.writeFloat( v ); }
      catch( Throwable ex ){ JMSUtils.toJMSException( "writeFloat", ex ); }
   }

   public synchronized void writeInt( int v )
      throws javax.jms.JMSException
   {
      prepareForWrite();

      try{ m_dout.writeInt( v ); }
      catch( Throwable ex ){ JMSUtils.toJMSException( "writeInt", ex ); }
   }

   public synchronized void writeLong( long v )
      throws javax.jms.JMSException
   {
      prepareForWrite();

      try{ m_dout.writeLong( v ); }
      catch( Throwable ex ){ JMSUtils.toJMSException( "writeLong", ex ); }
   }

   public synchronized void writeObject( Object v )
      throws javax.jms.JMSException
   {
      prepareForWrite();

      JMSUtils.checkNull( "writeObject", "java.lang.Object", v );

      // Boxed types map onto the matching typed write; a byte[] is written raw with no length, and
      // a String goes through writeUTF with its two-byte length prefix. Any other type, such as a
      // Date, goes to badFormat.
      if( v instanceof Boolean )
        writeBoolean( ((Boolean)v).booleanValue() );
      else
      if( v instanceof Byte )
        writeByte( ((Byte)v).byteValue() );
      else
      if( v instanceof byte[] )
        writeBytes( ((byte[])v), 0, ((byte[])v).length );
      else
      if( v instanceof Character )
        writeChar( ((Character)v).charValue() );
      else
      if( v instanceof Double )
        writeDouble( ((Double)v).doubleValue() );
      else
      if( v instanceof Float )
        writeFloat( ((Float)v).floatValue() );
      else
      if( v instanceof Integer )
        writeInt( ((Integer)v).intValue() );
      else
      if( v instanceof Long )
        writeLong( ((Long)v).longValue() );
      else
      if( v instanceof Short )
        writeShort( ((Short)v).shortValue() );
      else
      if( v instanceof String )
        writeUTF( (String)v );
      else
        JMSUtils.badFormat( "writeObject", v );
   }

   public synchronized void writeShort( short v )
      throws javax.jms.JMSException
   {
      prepareForWrite();

      try{ m_dout.writeShort( v ); }
      catch( Throwable ex ){ JMSUtils.toJMSException( "writeShort", ex ); }
   }

   public synchronized void writeUTF( String v )
      throws javax.jms.JMSException
   {
      prepareForWrite();

      try{ m_dout.writeUTF( v ); }
      catch( Throwable ex ){ JMSUtils.toJMSException( "writeUTF", ex ); }
   }

   //----------------------------------------------------------------------------
   // DorbevelBytesMessage methods
   //----------------------------------------------------------------------------
   public synchronized void clearBody()
      throws javax.jms.JMSException
   {
      super.clearBody();

      // Empties the body and drops both stream pairs, so the next write starts a fresh buffer and
      // the next read sees zero bytes.
      m_data = new byte[ 0 ];

      resetStreams();
   }

   public int getTypeID()
   {
      return 1;
   }

   protected synchronized void fixate()
      throws java.io.IOException
   {
      super.fixate();

      // Runs after the base fixate so that pending writes are in m_data before the message is
      // serialized.
      getData();
   }

   protected DorbevelMessage makeSelf()
      throws javax.jms.JMSException
   {
      return new DorbevelBytesMessage();
   }

   protected synchronized void cloneBody( DorbevelMessage ret )
      throws javax.jms.JMSException
   {
      ((DorbevelBytesMessage)ret).m_data = m_data;
   }

   private void getData()
      throws java.io.IOException
   {
      // Acts only once a write has happened; m_bout keeps growing, so each call snapshots every
      // byte written since the streams were last reset, not just the newest ones.
      if( m_dout != null )
      {
         m_dout.flush();
         m_bout.flush();
         m_data = m_bout.toByteArray();
      }
   }

   private void resetStreams()
   {
      // All four streams are closed and nulled, so the next read rebuilds from m_data and the next
      // write starts a new buffer.
      JMSUtils.closeIt( m_binp );
      m_binp = null;

      JMSUtils.closeIt( m_dinp );
      m_dinp = null;

      JMSUtils.closeIt( m_bout );
      m_bout = null;

      JMSUtils.closeIt( m_dout );
      m_dout = null;
   }

   private void prepareForRead()
      throws javax.jms.JMSException
   {
      assertReadable();

      if( m_dinp == null )
      {
         try
         {
            m_binp = new java.io.ByteArrayInputStream( m_data );
            m_dinp = new java.io.DataInputStream( m_binp );
         }
         catch( Exception ex )
         {
            JMSUtils.toJMSException( ErrorCodes.getMessage(ErrorCodes.PREPARE_FOR_READ,this), ex );
         }
      }
   }

   private int readBytes( String func, byte[] into, int size )
      throws javax.jms.JMSException
   {
      prepareForRead();

      JMSUtils.checkNull( func, "byte[]", into );

      // For example, into.length 10 with size 11 throws an unchecked IndexOutOfBoundsException
      // rather than a JMSException.
      if( size < 0 || size > into.length )
        throw new IndexOutOfBoundsException( ErrorCodes.getMessage(ErrorCodes.INVALID_BUFFER_LENGTH,this,func,new Integer(into.length)) );

      int ret = 0;

      // The read may return fewer bytes than size, and -1 once the body is exhausted, following
      // DataInputStream.read.
      try{ ret = m_dinp.read( into, 0, size ); }
      catch( Throwable ex ){ JMSUtils.toJMSException( func, ex ); }

      return ret;
   }

   private void prepareForWrite()
      throws javax.jms.JMSException
   {
      assertWriteable();

      if( m_dout == null )
      {
         try
         {
            // The new buffer starts empty, so bytes already in m_data are not carried over; the
            // next getData replaces m_data with only what went through this buffer.
            m_bout = new java.io.ByteArrayOutputStream();
            m_dout = new java.io.DataOutputStream( m_bout );
         }
         catch( Exception ex )
         {
            JMSUtils.toJMSException( ErrorCodes.getMessage(ErrorCodes.PREPARE_FOR_WRITE,this), ex );
         }
      }
   }

   private void writeBytes( String func, byte[] buf, int offset, int len )
      throws javax.jms.JMSException
   {
      prepareForWrite();

      JMSUtils.checkNull( func, "byte[]", buf );

      // The stream checks offset and len, and any out-of-range error it raises is wrapped by the
      // catch into a JMSException.
      try{ m_dout.write( buf, offset, len ); }
      catch( Throwable ex ){ JMSUtils.toJMSException( func, ex ); }
   }

   /**
    * Starts as an empty array and is only ever replaced by another array, so getBodyLength and
    * writeBodyTo need no null check.
    */
   private byte[] m_data = new byte[ 0 ];

   /**
    * Being transient, the streams are null after deserialization and are rebuilt lazily from
    * m_data.
    */
   transient private java.io.ByteArrayInputStream m_binp = null;
   transient private java.io.DataInputStream m_dinp = null;
   transient private java.io.ByteArrayOutputStream m_bout = null;
   transient private java.io.DataOutputStream m_dout = null;

   static final long serialVersionUID = 2241585341353885286L;
}
