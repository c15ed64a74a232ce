package oracle.j2ee.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.StreamTokenizer;
import java.io.StringReader;

import oracle.security.jazn.util.SecureRandom;

public final class UUID implements Serializable {

    /**
     Most significant 64 bits of this UUID.
     */
    protected final long mostSig;

    /**
     Least significant 64 bits of this UUID.
     */
    protected final long leastSig;

    /** Created lazily so that we don't open the secure RNG unnecessarily.
     Have only one.
     */
    protected static SecureRandom secRand;

    /** Create a UUID using the secure random object.

     This generates a variant-1, version-4 UUID.
     */
    public UUID() {
        // Lazy secure random instantiation.
        createSecureRandom();

        // Generate a secure random fill for a prospective version-4 UUID.
        byte[] secRandBuf16 = new byte[16];
        secRand.nextBytes(secRandBuf16);

        // Handle some special bits & then get the two 64 bit longs.
        // Set the version to "4".
        secRandBuf16[6] &= 0x0f;
        // The high nibble of byte 6 is always 4 after this step. For example, 0xA7 becomes 0x47.
        secRandBuf16[6] |= 0x40;
        // Set the variant to "1 0".
        secRandBuf16[8] &= 0x3f;
        // The top two bits of byte 8 are always 10 after this step. For example, 0x5C becomes
        // 0x9C.
        secRandBuf16[8] |= 0x80;
        // Set the high bit of byte 10.
        secRandBuf16[10] |= 0x80;
        // Now, scoop out the bytes.
        long mostSig = 0;
        int i;
        for (i = 0; i < 8; i++) {
            // The 0xff mask stops a negative byte from sign-extending over the higher bits. Bytes
            // 0..7 form mostSig big-endian: byte 0x80 adds 0x80, not 0xFFFFFFFFFFFFFF80.
            mostSig = (mostSig << 8) | (secRandBuf16[i] & 0xff);
        }
        long leastSig = 0;
        for (i = 8; i < 16; i++) {
            leastSig = (leastSig << 8) | (secRandBuf16[i] & 0xff);
        }


        this.mostSig = mostSig;
        this.leastSig = leastSig;
    }

    /**
     * Bytes are read big-endian: the first eight form mostSig and the next eight form leastSig. A
     * shorter array is zero-filled on the right. A longer one makes pad16 throw
     * ArrayIndexOutOfBoundsException.
     */
    public UUID(byte [] bytes) {
        // maybe "pad" out the bytes
        try{
            ByteArrayInputStream is
            = new ByteArrayInputStream(pad16(bytes));
            DataInputStream dis = new DataInputStream(is);
            this.mostSig  = dis.readLong();
            this.leastSig = dis.readLong();
        }catch(IOException ioe){
            throw new Error(
                    "UUID(): this should never happen: " +
                    ioe);
        }
    }

    public UUID(long mostSig, long leastSig) {
        this.mostSig = mostSig;
        this.leastSig = leastSig;
    }

    /**
     Constructor reading the two longs of a UUID from a stream
     of binary data.
     @param in a DataInput
     @throws IOException data are not sufficient to create a
     UUID object
     */
    public UUID(DataInput in) throws IOException {
        this.mostSig = in.readLong();
        this.leastSig = in.readLong();
    }

    /**
     * This reads the string's default-charset bytes, right-padded with spaces to 16 characters,
     * and uses only the first 16 bytes. It does not parse the hex text from toString(); toUUID
     * does that.
     */
    public UUID(String aString) {
        try {
            ByteArrayInputStream bis
                = new ByteArrayInputStream(pad(aString).getBytes());
            DataInput in = new DataInputStream(bis);

            this.mostSig = in.readLong();
            this.leastSig = in.readLong();
        } catch (IOException e) {
            // Reached only when fewer than 16 bytes are available to readLong.
            throw new Error("UUID(): Padding failure");
        }
    }

    /**
     Is this UUID equal to other?
     @return true if equal, false if not
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof UUID)) {
            return (false);
        }
        UUID sid = (UUID) obj;
        return ((mostSig == sid.mostSig) && (leastSig == sid.leastSig));
    }

    /**
     * Convert the UUID to an array of bytes
     */

    public byte[] getBytes() {
        try {
            ByteArrayOutputStream bs
                = new ByteArrayOutputStream();
            DataOutputStream ds
                = new DataOutputStream(bs);
            // call writeBytes(DataOutput out)
            writeBytes(ds);
            // Always 16 bytes, mostSig first. An in-memory stream never raises the IOException
            // that leads to null.
            return(bs.toByteArray());
        }catch(IOException ioe){
            return(null);
        }
    }


    public long getLeastSignificantBits() {
        return (leastSig);
    }

    public long getMostSignificantBits() {
        return (mostSig);
    }

    /** Generate hash code.
     */
    public int hashCode() {
        // Folds the high and low halves of both longs together with XOR, and the cast keeps the
        // low 32 bits. This matches equals, which compares the same two fields.
        return ((int) (mostSig >> 32 ^ mostSig ^ leastSig >> 32 ^ leastSig));
    }

    /** Generate a new UUID using the secure random object.

     This generates a variant-1, version-4 UUID.
     */
    public static UUID newUUID() {
        byte[] secRandBuf16 = new byte[16];

        // Lazy secure random instantiation.
        createSecureRandom();

        // Generate a secure random fill for a prospective version-4 UUID.
        secRand.nextBytes(secRandBuf16);

        // Handle some special bits & then get the two 64 bit longs.
        // Set the version to "4".
        secRandBuf16[6] &= 0x0f;
        secRandBuf16[6] |= 0x40;
        // Set the variant to "1 0".
        secRandBuf16[8] &= 0x3f;
        secRandBuf16[8] |= 0x80;
        // Set the high bit of byte 10.
        secRandBuf16[10] |= 0x80;
        // Now, scoop out the bytes.
        long mostSig = 0;
        int i;
        for (i = 0; i < 8; i++) {
            mostSig = (mostSig << 8) | (secRandBuf16[i] & 0xff);
        }
        long leastSig = 0;
        for (i = 8; i < 16; i++) {
            leastSig = (leastSig << 8) | (secRandBuf16[i] & 0xff);
        }

        return new UUID(mostSig, leastSig);
    }

    /** Instantiate the pseudo-random number generator once.
     */
    public static void createSecureRandom() {
        // Only the first call creates and seeds the generator. Every later UUID reuses it.
        if (secRand == null) {
            secRand = new SecureRandom();
            secRand.setSeed(System.currentTimeMillis());
        }
    }

    /**
     * A string with 16 or more characters is returned unchanged.
     */
    protected String pad(String aString) {

        String paddedString = aString;

        if (paddedString.length() < 16) {
            // need to pad on the right
            int size = paddedString.length();
            for (int i = size; i < 16; i++) {
                paddedString += " ";
            }
        }
        return (paddedString);
    }

    protected byte[] pad16(byte[] bytes) {
        byte padded[] = null;
        // An array of exactly 16 bytes is returned itself, not a copy.
        if (bytes.length == 16) return bytes;
        padded = new byte [16];
        for( int i = 0; i < bytes.length; i ++)
            padded[i] = bytes[i];
        for(int i = bytes.length; i < 16; i ++ )
            padded[i] = 0;
        return padded;
    }

    public String toByteString() {
        String s;
        try{
            ByteArrayOutputStream bos
                = new ByteArrayOutputStream();
            DataOutput dataOutput
                = new DataOutputStream(bos);
            // call writeBytes(DataOutput out)
            writeBytes(dataOutput);
            // The 16 raw bytes are decoded with the platform default charset.
            s = bos.toString();
        }catch(IOException e){
            new Error(
                    "UUID.toByteString(): " +
                    "should never happen: " +
                    e);
            return("");
        }
        return(s);
    }

    /** Convert to a printable hex string representation.
     */
    public String toString() {
        // Each long becomes 16 lowercase hex digits, with no dashes. Leading zeros that
        // Long.toHexString drops are restored: mostSig 0x1A gives "000000000000001a".
        char dest[] = new char[32];

        String s = Long.toHexString(mostSig);
        int l = s.length();
        int i = 16;

        // Left pad on dest.
        for (; i > l; i--) {
            // i counts down from 16 to l+1, filling positions 0 to 15-l.
            dest[16 - i] = '0';
        }

        // Copy string data to dest.
        s.getChars(0, l, dest, 16 - l);

        // Second, least sig half.
        s = Long.toHexString(leastSig);

        l = s.length();
        i = 16;

        // Left pad.
        for (; i > l; i--) {
            dest[32 - i] = '0';
        }

        // Copy string data to dest.
        s.getChars(0, l, dest, 32 - l);

        return new String(dest);
    }

    /** Convert from a printable hex string representation to a UUID.
     */
    public static UUID toUUID(String aNewFormatUUIDString) {
        // Expects the 32-digit form from toString(); shorter input throws
        // StringIndexOutOfBoundsException. The dashes split it into groups of 8, 4, 4, 4 and 12
        // digits.
        String aUUIDString = aNewFormatUUIDString.substring(0, 8) + "-"
            + aNewFormatUUIDString.substring(8, 12) + "-"
            + aNewFormatUUIDString.substring(12, 16) + "-"
            + aNewFormatUUIDString.substring(16, 20) + "-"
            + aNewFormatUUIDString.substring(20, 32);
        long theMostSig = 0;
        long theLeastSig = 0;
        try {
            // Digits are made word characters, so each group arrives as sval text instead of a
            // parsed number. '-' separates the tokens.
            StreamTokenizer st = new StreamTokenizer(new StringReader(aUUIDString));
            st.ordinaryChars('0', '9');
            st.wordChars('0', '9');
            st.whitespaceChars('-', '-');
            st.nextToken();
            String hex1 = st.sval;
            st.nextToken();
            String hex2 = st.sval;
            st.nextToken();
            String hex3 = st.sval;
            st.nextToken();
            String hex4 = st.sval;
            st.nextToken();
            String hex5 = st.sval;
            try {
                long leftMost = Long.parseLong(hex1, 16);
                long middleMost = Long.parseLong(hex2, 16);
                long rightMost = Long.parseLong(hex3, 16);
                long leftLeast = Long.parseLong(hex4, 16);
                long rightLeast = Long.parseLong(hex5, 16);

                // The groups are 32, 16 and 16 bits wide, so they do not overlap. For example,
                // "12345678", "9abc" and "def0" give 0x123456789abcdef0.
                theMostSig = (leftMost << 32) | (middleMost << 16) | rightMost;
                // The 4-digit group fills the top 16 bits and the 12-digit group the low 48 bits.
                theLeastSig = (leftLeast << 48) | rightLeast;
            } catch (NumberFormatException e) {
                throw new Error(
                        "UUID.toUUID(): "
                        + e);
            }
        } catch (IOException ioe) {
            throw new Error(
                    "UUID.toUUID(): "
                    + ioe);
        }
        return new UUID(theMostSig, theLeastSig);
    }


    /**
     Write the UUID data as native datatypes to the stream.
     The UUID is written as two longs, most significant first.
     @param out a DataOutput
     @exception IOException a write error has occurred
     */
    public void writeBytes(DataOutput out) throws IOException {
        // UUID(DataInput) and UUID(byte[]) read back this exact order.
        out.writeLong(mostSig);
        out.writeLong(leastSig);
    }

}
