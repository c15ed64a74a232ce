/*
 * Builds a reflection-based serializer for one class and writes or reads its instances. The
 * constructor gets a serializer for the superclass from the context (unless it is Object), checks
 * for Externalizable, and looks up private readObject/writeObject hooks. Unless both hooks exist,
 * it also builds a MoldedSerializationField for each non-static, non-transient declared field.
 * write and read handle the superclass chain first, then call the hook or fall back to the
 * per-field default. Externalizable types skip all of that and go straight to
 * writeExternal/readExternal.
 */
package com.dorbevel.io.serialization;

import java.io.Externalizable;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class GenericMoldedSerializer
  extends MoldedSerializer
{
  public final static int READ_OBJECT = 1;
  public final static int WRITE_OBJECT = 2;
  
  /**
   * Each array holds the single parameter type of the readObject or writeObject hook looked up
   * below. The static class field is filled on first use.
   */
  final static Class[] CLASSES_OBJECTINPUTSTREAM = new Class[] { ( GenericMoldedSerializer.objectInputStreamClass == null ? ( GenericMoldedSerializer.objectInputStreamClass = classForName( "java.io.ObjectInputStream" ) ) : GenericMoldedSerializer.objectInputStreamClass ) };
  final static Class[] CLASSES_OBJECTOUTPUTSTREAM = new Class[] { ( GenericMoldedSerializer.objectOutputStreamClass == null ? ( GenericMoldedSerializer.objectOutputStreamClass = classForName( "java.io.ObjectOutputStream" ) ) : GenericMoldedSerializer.objectOutputStreamClass ) };
  private MoldedSerializationContext context;
  /**
   * Serializer for the direct superclass. It stays null when the superclass is Object or
   * getSuperclass returns null.
   */
  private MoldedSerializer parent;
  private Class type;
  /**
   * One entry per non-static, non-transient declared field, in getDeclaredFields order. It is
   * never assigned when both hooks are found.
   */
  private MoldedSerializationField[] fields;
  private int flags;

  /**
   * Getting the parent from the context first means building a serializer for a deep class also
   * brings in serializers for each ancestor below Object.
   */
  public GenericMoldedSerializer( MoldedSerializationContext context, Class type )
    throws ClassNotFoundException
  {
    Class superType = type.getSuperclass();
    
    // Object contributes no fields. getSuperclass gives null for Object itself, interfaces and
    // primitives, so both cases end the chain.
    if ( superType != ( objectClass == null ? ( objectClass = classForName( "java.lang.Object" ) ) : objectClass ) && superType != null )
    {
      this.parent = context.getSerializer ( superType );
    }
    
    this.type = type;
    this.externalizable = Externalizable.class.isAssignableFrom ( type );
    
    System.out.println ( "Type: " + type );

    try
    {
      // getDeclaredMethod sees only methods declared on this exact class, not inherited ones. A
      // missing hook leaves the field null.
      readObjectMethod = type.getDeclaredMethod( "readObject", CLASSES_OBJECTINPUTSTREAM );
      readObjectMethod.setAccessible ( true );
      // A non-private hook is dropped, so a public or protected readObject is ignored and the
      // field path is used instead.
      if ( ! Modifier.isPrivate ( readObjectMethod.getModifiers() ) )
        readObjectMethod = null;
    }
    catch ( NoSuchMethodException ex ) { }
    
    System.out.println ( "Read: " + readObjectMethod );

    try
    {
      writeObjectMethod = type.getDeclaredMethod( "writeObject", CLASSES_OBJECTOUTPUTSTREAM );
      writeObjectMethod.setAccessible ( true );

      // Same privacy rule as for readObject.
      if ( ! Modifier.isPrivate ( writeObjectMethod.getModifiers() ) )
        writeObjectMethod = null;
    }
    catch ( NoSuchMethodException ex ) { }

    
    
    if ( type != null )
    {
      // Field serializers are only needed when a custom read or write method is missing
       if ( readObjectMethod != null && writeObjectMethod != null )
        return;
       
      // Two passes over the fields: the first counts so the array is sized exactly, the second
      // fills it. For int a, static int b, transient Object c, String d, size is 2 and the entries
      // are a then d.
      Field[] typeFields = type.getDeclaredFields();
      int size = 0;
      
      for ( int i = 0; i < typeFields.length; i++ )
      {
        int modifiers = typeFields[i].getModifiers();
        
        if ( Modifier.isStatic ( modifiers ) || Modifier.isTransient ( modifiers ) )
          continue;
        
        size++;
      }

      fields = new MoldedSerializationField[size];
      
      size = 0;
      
      for ( int i = 0; i < typeFields.length; i++ )
      {
        int modifiers = typeFields[i].getModifiers();
        
        if ( Modifier.isStatic ( modifiers ) || Modifier.isTransient ( modifiers ) )
          continue;
        
        Field typeField = typeFields[i];
        // Each entry gets the context's serializer for the field's declared type.
        MoldedSerializationField field =
          new MoldedSerializationField( context.getSerializer( typeField.getType() ), typeField );
          
        fields[size++] = field;
      }
    }
  }

  private Method readObjectMethod;
  private Method writeObjectMethod;
  private boolean externalizable;

  public void write( MoldedObjectOutputStream out, Object object )
    throws IOException
  {
    // An Externalizable object writes its own full state, so neither the parent nor the field list
    // is used.
    if ( this.externalizable )
    {
      ( (Externalizable) object ).writeExternal( out );
    }
    else
    {
      // Superclass state is written before this class's own. read follows the same order, so the
      // two must stay in step.
      if ( this.parent != null )
        this.parent.write( out, object );
        
      if ( this.writeObjectMethod != null )
      {
        try
        {
          // The hook is called with the argument array supplied by the stream's getArgumentArray.
          this.writeObjectMethod.invoke( object, out.getArgumentArray() );
        }
        catch ( IllegalAccessException iaex )
        {
          throw new IOException( iaex.toString() );
        }
        catch ( InvocationTargetException itex )
        {
          // Unwraps the hook's exception: IOException, Error and RuntimeException are rethrown
          // unchanged, and any other checked exception becomes an IOException carrying its
          // toString text.
          Throwable throwable = itex.getTargetException();
          if ( throwable instanceof IOException )
            throw (IOException) throwable;
            
          if ( throwable instanceof Error )
            throw (Error) throwable;
            
          if ( throwable instanceof RuntimeException )
            throw (RuntimeException) throwable;
            
          throw new IOException( throwable.toString() );
        }
      }
      else
        this.writeDefault( out, object );
    }
  }

  public void writeDefault( MoldedObjectOutputStream out, Object object )
    throws IOException
  {
    // Fields are written in array order, and readDefault consumes them in the same order.
    // Reordering declared fields therefore changes the layout.
    MoldedSerializationField[] fields = this.fields;
    int count = fields.length;
    
    for ( int i = 0; i < count; i++ )
      fields[i].write ( out, object );
  }

  public Object read( MoldedObjectInputStream in )
    throws IOException, ClassNotFoundException
  {
    try
    {
      // newInstance needs an accessible no-argument constructor. InstantiationException is turned
      // into an IOException, and IllegalAccessException into a SecurityException.
      Object object = type.newInstance();

      // Set before any field is read, so it already refers to this object while the nested reads
      // run.
      in.currentlyReading = object;

      this.read ( in, object );

      return object;
    }
    catch ( InstantiationException instance )
    {
      throw new IOException ( "Error creating object instance of type " + type.getName() + ": " + instance.getMessage () );
    }
    catch ( IllegalAccessException naex )
    {
      throw new SecurityException ( "Error creating object instance of type " + type.getName() + ": " + naex.getMessage () );
    }  
  }

  /**
   * Fills an object that already exists, mirroring write: the parent's part first, then the hook
   * or the default fields.
   */
  public void read( MoldedObjectInputStream in, Object object )
    throws IOException, ClassNotFoundException
  {
    if ( this.externalizable )
    {
      ( (Externalizable) object ).readExternal( in );
    }
    else
    {
      if ( this.parent != null )
        this.parent.read( in, object );

      if ( this.readObjectMethod != null  )
      {
        try
        {
          this.readObjectMethod.invoke( object, in.getArgumentArray() );
        }
        catch ( IllegalAccessException iaex )
        {
          throw new IOException( iaex.toString() );
        }
        catch ( InvocationTargetException itex )
        {
          Throwable throwable = itex.getTargetException();
          if ( throwable instanceof IOException )
            throw (IOException) throwable;
            
          if ( throwable instanceof Error )
            throw (Error) throwable;
            
          if ( throwable instanceof RuntimeException )
            throw (RuntimeException) throwable;
            
          throw new IOException( throwable.toString() );
        }
      }
      else
        this.readDefault( in, object );
    }
  }

  public void readDefault( MoldedObjectInputStream in, Object object )
    throws IOException, ClassNotFoundException
  {
    int count = this.fields.length;
    
    for ( int i = 0; i < count; i++ )
      this.fields[i].read( in, object );
  }
  
  // Lazily resolved class references
  static Class objectInputStreamClass;
  static Class objectOutputStreamClass;
  static Class objectClass;
  
  
  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so it can be used inside
   * static field initialisers.
   */
  static Class classForName(String className) 
  {
    try 
    {
      return Class.forName ( className );
    } 
    catch ( ClassNotFoundException e ) 
    {
      throw new NoClassDefFoundError ( e.getMessage () );
    }
  }

}
