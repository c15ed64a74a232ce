/*
 * Sorts the 256 single-byte character values into HTTP grammar classes (control, separator, digit,
 * hex, letter, whitespace, CR, LF, quote), with one bit per class. The static initializer fills
 * charType once with getType's result for every value. Each is* method then masks the stored bits
 * with one or more class flags.
 */
package com.dorbevel.server.http;

public class BNFCharType {
    /**
     * OCTET is zero and adds no bit, so every value from 128 to 255 ends up with type 0 and fails
     * every is* test.
     */
    private static final int OCTET     = 0x0;   // 0x0 <= c <= 0xFF
    private static final int SP        = 0x1;
    private static final int HT        = 0x2;
    private static final int CR        = 0x4;
    private static final int LF        = 0x8;
    private static final int CRLF      = (CR | LF);
    private static final int DIGIT     = 0x10;
    private static final int UP_ALPHA  = 0x20;
    private static final int LO_ALPHA  = 0x40;
    private static final int ALPHA     = (UP_ALPHA | LO_ALPHA);
    private static final int CTL       = 0x80;   // 0x0 <= c <= 0x1F or c == 0x7F
    private static final int D_QUOTE   = 0x100;
    private static final int SEPARATOR = 0x200;
    private static final int CHAR      = 0x400;  // c < 0x80
    private static final int HEX       = 0x800;

    /**
     * Indexed by char value, so any char above 255 makes the lookups throw
     * ArrayIndexOutOfBoundsException.
     */
    protected static final int [] charType = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            charType[i] = getType((char) i);

        }
    }

    /**
     * Flags are combined with +=, which works as a bitwise OR because no flag is added twice for
     * the same character. Examples: 'b' gets CHAR, LO_ALPHA and HEX, 0x400 + 0x40 + 0x800 = 0xC40.
     * '"' gets CHAR, D_QUOTE and SEPARATOR, 0x700. '\t' gets CHAR, CTL, HT and SEPARATOR, 0x682.
     */
    private static int getType(char c) {
        int type = OCTET;

        if ((int) c < 128) {
            type += CHAR;
            if ((int) c < 32) type += CTL;
            else if ((int) c >= '0') {
               if ((int) c <= '9') type += DIGIT;
               else if ((int) c >= 'A') {
                   if ((int) c <= 'Z') { type += UP_ALPHA; if ((int) c <= 'F') type += HEX; }
                   else if ((int) c >= 'a' && (int) c <= 'z') { type += LO_ALPHA; if ((int) c <= 'f') type += HEX; }
               }
            }

            switch ((int) c) {
               case '"':
                  type += D_QUOTE; // " is also a separator: falls through
               case '(':          // (
               case ')':          // )
               case '<':          // <
               case '>':          // >
               case '@':          // @
               case ',':          // ,
               case ';':          // ;
               case ':':          // :
               case '\\':         // \
               case '[':          // [
               case ']':          // ]
               case '?':          // ?
               case '=':          // =
               case '{':          // {
               case '}':          // }
               case '/':          // /
                  type += SEPARATOR;
                  break;
               case ' ':          // SP
                  type += SP;
                  type += SEPARATOR;
                  break;
               case '\t':         // HT
                  type += HT;
                  type += SEPARATOR;
                  break;
               case '\r':         // CR
                  type += CR;
                  break;
               case '\n':         // LF
                  type += LF;
                  break;
               // DEL (127) is above 'z', so it gets no letter flag; it carries only CHAR and this
               // CTL bit.
               case '\u007f':     // DEL
                  type += CTL;   // 127
                  break;
            }  // switch
        } // if

        return type;
    }

    /**
     * True when any bit of type is set in cType, so a combined mask means "any of these classes".
     */
    protected static boolean is(int cType, int type) {
        return ((cType & type) != 0);
    }

    public static boolean isAlpha(char c) {
        int ct = charType[c];

        return is(ct, ALPHA);
    }

    public static boolean isLoAlpha(char c) {
        int ct = charType[c];
        return is(ct, LO_ALPHA);
    }

    public static boolean isUpAlpha(char c) {
        int ct = charType[c];
        return is(ct, UP_ALPHA);
    }

    public static boolean isChar(char c) {
        return is(charType[c], CHAR);
    }

    public static boolean isCR(char c) {
        return is(charType[c], CR);
    }

    /**
     * True for a lone CR or a lone LF, since CRLF is a two-bit mask.
     */
    public static boolean isCRLF(char c) {
        return is(charType[c], CRLF);
    }

    public static boolean isCtl(char c) {
        int ct = charType[c];
        return is(ct, CTL);
    }

    public static boolean isDigit(char c) {
        return is(charType[c], DIGIT);
    }

    /**
     * Only the letters A-F and a-f carry HEX; digits do not.
     */
    public static boolean isHEX(char c) {
        return is(charType[c], HEX);
    }

    /**
     * The mask DIGIT | HEX accepts 0-9, A-F and a-f.
     */
    public static boolean isHexadecimal(char c) {
        return is(charType[c], DIGIT | HEX);
    }

    public static boolean isHT(char c) {
        return is(charType[c], HT);
    }

    public static boolean isLF(char c) {
        return is(charType[c], LF);
    }

    public static boolean isQuot(char c) {
        return is(charType[c], D_QUOTE);
    }

    public static boolean isSeparator(char c) {
        return is(charType[c], SEPARATOR);
    }

    /**
     * CTL + SEPARATOR equals their OR because the bits differ. A token character is an ASCII value
     * that is neither control nor separator: letters, digits, '-' and '!' qualify, while space,
     * tab and '(' do not.
     */
    public static boolean isToken(char c) {
        int ct = charType[c];
        return is(ct, CHAR) && !is(ct, CTL + SEPARATOR);
    }

    public static boolean isSP(char c) {
        return is(charType[c], SP);
    }

    /**
     * True for a space or a horizontal tab.
     */
    public static boolean isSpace(char c) {
        int ct = charType[c];
        return is(ct, SP + HT);
    }

}
