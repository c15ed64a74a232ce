/*
 * Big-endian conversion between ints or longs and bytes at an offset in a caller-owned array, used
 * by IIOPUtil to write EJB key headers. The array must hold 4 or 8 bytes from offset, or an
 * ArrayIndexOutOfBoundsException is thrown.
 */
package com.oracle.iiop.util;

public class MarshallingUtil
{
    public static long bytesToLong(byte[] array, int offset)
    {
        long l1 = ((long)bytesToInt(array, offset)) << 32; 
        // Masking stops the low half's sign extension: bytes 00 00 00 01 FF FF FF FF give
        // 0x1FFFFFFFF, not -1.
        long l2 = ((long)bytesToInt(array, offset+4)) & 0xFFFFFFFFL;
        return l1 | l2;
    }
    
    public static void longToBytes(long value, byte[] array, int offset)
    {
        // Unsigned shifts write the most significant byte first.
        array[offset++] = (byte)((value>>>56) & 0xFF);
        array[offset++] = (byte)((value>>>48) & 0xFF);
        array[offset++] = (byte)((value>>>40) & 0xFF);
        array[offset++] = (byte)((value>>>32) & 0xFF);
        array[offset++] = (byte)((value>>>24) & 0xFF);
        array[offset++] = (byte)((value>>>16) & 0xFF);
        array[offset++] = (byte)((value>>>8) & 0xFF);
        array[offset++] = (byte)((value>>>0) & 0xFF);
    }
    
    public static int bytesToInt(byte[] array, int offset)
    {
        // Each byte is sign-extended when promoted to int, so the mask keeps only its 8 bits: byte
        // 0x80 shifted by 16 gives 0xFF800000, masked to 0x00800000.
        int b1 = ((array[offset++] << 24) & 0xFF000000);
        int b2 = ((array[offset++] << 16) & 0x00FF0000);
        int b3 = ((array[offset++] << 8)  & 0x0000FF00);
        int b4 = ((array[offset++] << 0)  & 0x000000FF);
        
        return (b1|b2|b3|b4);
    }
    
    public static void intToBytes(int value, byte[] array, int offset)
    {
        array[offset++] = (byte)((value>>>24) & 0xFF);
        array[offset++] = (byte)((value>>>16) & 0xFF);
        array[offset++] = (byte)((value>>>8) & 0xFF);
        array[offset++] = (byte)((value>>>0) & 0xFF);
    }   
}
