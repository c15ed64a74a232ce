/*
 * Parses a class file in its fixed order: magic, versions, constant pool, flags, this, super and
 * interface classes, fields, methods, then class attributes. From the pool it keeps only UTF8
 * values and the name index of each class constant; helper methods resolve later indexes against
 * these and throw IOException for bad ones. Unknown attributes are skipped by their length. UTF8
 * entries taken from a cache are returned to it when reading ends, even on failure.
 */
package com.dorbevel.bytecode;

import com.dorbevel.util.ByteString;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads class files into ClassData.
 */
public class ClassSerialization
{
  /** read flag: keep the fields */
  public static final int READ_FIELDS = 1;
  /** read flag: keep the methods */
  public static final int READ_METHODS = 2;

  /**
   * The four-byte magic number that opens every class file, checked before anything else is read.
   */
  private static final int MAGIC = 0xCAFEBABE;

  /**
   * Tag values from the JVM class file format. Each case in read consumes that entry's exact size,
   * so the next tag is read at the right offset.
   */
  private static final int CONSTANT_UTF8 = 1;
  private static final int CONSTANT_INTEGER = 3;
  private static final int CONSTANT_FLOAT = 4;
  private static final int CONSTANT_LONG = 5;
  private static final int CONSTANT_DOUBLE = 6;
  private static final int CONSTANT_CLASS = 7;
  private static final int CONSTANT_STRING = 8;
  private static final int CONSTANT_FIELDREF = 9;
  private static final int CONSTANT_METHODREF = 10;
  private static final int CONSTANT_INTERFACE_METHODREF = 11;
  private static final int CONSTANT_NAME_AND_TYPE = 12;
  private static final int CONSTANT_METHOD_HANDLE = 15;
  private static final int CONSTANT_METHOD_TYPE = 16;
  private static final int CONSTANT_DYNAMIC = 17;
  private static final int CONSTANT_INVOKE_DYNAMIC = 18;
  private static final int CONSTANT_MODULE = 19;
  private static final int CONSTANT_PACKAGE = 20;

  /**
   * Reads one class file.
   *
   * @param name what the data is known as, for error messages; may be null
   * @param in the class file bytes
   * @param cache pool of UTF8 entries reused across reads; null for none
   * @param flags READ_FIELDS and/or READ_METHODS: the members to keep; the others are read past
   * @param keepCode whether the Code attributes of the kept methods are kept
   * @throws IOException when the data is not a well-formed class file
   */
  public ClassData read(String name, DataInputStream in, SerializationCache cache, int flags, boolean keepCode)
    throws IOException
  {
    // Label used in every error message, so a null name still gives readable messages.
    String what = name == null ? "class data" : name;
    if (in.readInt() != MAGIC)
      throw new IOException(what + " is not a class file");

    ClassData data = new ClassData();
    data.minorVersion = in.readUnsignedShort();
    data.majorVersion = in.readUnsignedShort();

    // The pool count is one more than the number of entries and index 0 is unused, so both arrays
    // are indexed from 1 up to poolSize - 1.
    int poolSize = in.readUnsignedShort();
    UTF8PoolEntry[] utf8 = new UTF8PoolEntry[poolSize];
    int[] classNameIndex = new int[poolSize];
    try
    {
      for (int i = 1; i < poolSize; i++)
      {
        // An unrecognised tag stops the read, because its body length cannot be known.
        int tag = in.readUnsignedByte();
        switch (tag)
        {
          case CONSTANT_UTF8:
          {
            // readUTF reads a two-byte length then modified UTF-8, the same layout as a UTF8
            // constant.
            ByteString value = new ByteString(in.readUTF());
            utf8[i] = cache == null ? newEntry(value) : cache.createUTF8Entry(value, value.hashCode());
            break;
          }
          case CONSTANT_CLASS:
            // Only the name index is stored; it may point to a later entry, so it is resolved
            // after the whole pool is read.
            classNameIndex[i] = in.readUnsignedShort();
            break;
          case CONSTANT_INTEGER:
          case CONSTANT_FLOAT:
          case CONSTANT_FIELDREF:
          case CONSTANT_METHODREF:
          case CONSTANT_INTERFACE_METHODREF:
          case CONSTANT_NAME_AND_TYPE:
          case CONSTANT_DYNAMIC:
          case CONSTANT_INVOKE_DYNAMIC:
            // Each of these has a four-byte body: one u4 value, or two u2 indexes.
            in.readInt();
            break;
          case CONSTANT_LONG:
          case CONSTANT_DOUBLE:
            in.readLong();
            // eight-byte constants take two pool slots
            i++;
            break;
          case CONSTANT_STRING:
          case CONSTANT_METHOD_TYPE:
          case CONSTANT_MODULE:
          case CONSTANT_PACKAGE:
            // Each of these has a single two-byte index as its body.
            in.readUnsignedShort();
            break;
          case CONSTANT_METHOD_HANDLE:
            // A method handle is a one-byte reference kind followed by a two-byte index.
            in.readUnsignedByte();
            in.readUnsignedShort();
            break;
          default:
            throw new IOException(what + ": unknown constant pool tag " + tag + " at index " + i);
        }
      }

      data.modifiers = in.readUnsignedShort();
      // From here on, every index goes through className or utf8, which reject out-of-range and
      // wrongly typed entries.
      data.name = className(utf8, classNameIndex, in.readUnsignedShort(), what);
      int superIndex = in.readUnsignedShort();
      // Super index 0 means no superclass, which is how the format marks java/lang/Object.
      data.superName = superIndex == 0 ? null : className(utf8, classNameIndex, superIndex, what);

      data.interfaces = new ByteString[in.readUnsignedShort()];
      for (int i = 0; i < data.interfaces.length; i++)
        data.interfaces[i] = className(utf8, classNameIndex, in.readUnsignedShort(), what);

      // Fields are always parsed, even when not kept, so the stream reaches the methods; code is
      // never kept for fields.
      MemberData[] fields = readMembers(in, utf8, classNameIndex, false, what);
      if ((flags & READ_FIELDS) != 0)
      {
        data.fields = fields;
        data.fieldCount = fields.length;
      }
      // Methods are likewise parsed even when not kept, so the stream reaches the class attributes
      // that follow them.
      MemberData[] methods = readMembers(in, utf8, classNameIndex, keepCode, what);
      if ((flags & READ_METHODS) != 0)
      {
        data.methods = methods;
        data.methodCount = methods.length;
      }

      int attributeCount = in.readUnsignedShort();
      for (int i = 0; i < attributeCount; i++)
      {
        String attribute = utf8(utf8, in.readUnsignedShort(), what).toString();
        int length = in.readInt();
        // A SourceFile body is exactly one two-byte index. With any other length the attribute is
        // skipped.
        if (attribute.equals("SourceFile") && length == 2)
          data.sourceFile = utf8(utf8, in.readUnsignedShort(), what);
        else
          skip(in, length);
      }
    }
    finally
    {
      // The values stay with the class data; the entries go back to the pool.
      if (cache != null)
        for (int i = 0; i < utf8.length; i++)
          if (utf8[i] != null)
            cache.release(utf8[i]);
    }
    return data;
  }

  /**
   * Reads a count, then for each member its flags, name, descriptor and attributes. Declared
   * exceptions are resolved to class names; Code is kept only if asked; everything else is
   * skipped.
   */
  private MemberData[] readMembers(DataInputStream in, UTF8PoolEntry[] utf8, int[] classNameIndex,
                                   boolean keepCode, String what)
    throws IOException
  {
    MemberData[] members = new MemberData[in.readUnsignedShort()];
    for (int m = 0; m < members.length; m++)
    {
      MemberData member = new MemberData();
      member.modifiers = in.readUnsignedShort();
      member.name = utf8(utf8, in.readUnsignedShort(), what);
      member.descriptor = utf8(utf8, in.readUnsignedShort(), what);
      int attributeCount = in.readUnsignedShort();
      for (int i = 0; i < attributeCount; i++)
      {
        String attribute = utf8(utf8, in.readUnsignedShort(), what).toString();
        int length = in.readInt();
        if (attribute.equals("Exceptions"))
        {
          // The body is read as a count followed by that many class indexes; the attribute's
          // length is not used for this.
          member.exceptions = new ByteString[in.readUnsignedShort()];
          for (int e = 0; e < member.exceptions.length; e++)
            member.exceptions[e] = className(utf8, classNameIndex, in.readUnsignedShort(), what);
        }
        else if (attribute.equals("Code") && keepCode)
        {
          // Keeps the whole Code attribute body, exactly length bytes.
          member.code = new byte[length];
          in.readFully(member.code);
        }
        else
          skip(in, length);
      }
      members[m] = member;
    }
    return members;
  }

  /**
   * Entry used when no cache is given; it stores the value and its hash like a cache-made entry.
   */
  private static UTF8PoolEntry newEntry(ByteString value)
  {
    UTF8PoolEntry entry = new UTF8PoolEntry();
    entry.value = value;
    entry.hashCode = value.hashCode();
    return entry;
  }

  private static ByteString utf8(UTF8PoolEntry[] utf8, int index, String what)
    throws IOException
  {
    // Index 0, an out-of-range index, or a slot that is not UTF8 (including the unused second slot
    // of a long or double) is rejected.
    if (index <= 0 || index >= utf8.length || utf8[index] == null)
      throw new IOException(what + ": constant pool index " + index + " is not a UTF8 constant");
    return utf8[index].value;
  }

  private static ByteString className(UTF8PoolEntry[] utf8, int[] classNameIndex, int index, String what)
    throws IOException
  {
    // A zero in classNameIndex marks a slot that is not a class constant.
    if (index <= 0 || index >= classNameIndex.length || classNameIndex[index] == 0)
      throw new IOException(what + ": constant pool index " + index + " is not a class constant");
    return utf8(utf8, classNameIndex[index], what);
  }

  private static void skip(DataInputStream in, int length)
    throws IOException
  {
    // skipBytes may skip fewer bytes than asked, so the loop repeats until length reaches zero.
    while (length > 0)
    {
      int skipped = in.skipBytes(length);
      if (skipped <= 0)
      {
        // skipBytes gives 0 at the end of the stream; readByte tells an end from a slow stream
        in.readByte();
        // The byte consumed by readByte counts as skipped; at a real end readByte throws
        // EOFException and the read fails.
        skipped = 1;
      }
      length -= skipped;
    }
  }
}
