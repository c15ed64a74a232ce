/*
 * Builds the dump in one StringBuffer: each line gets an eight-digit hex offset from appendHex,
 * then sixteen two-digit byte columns, blank-padded past the end so a short last line keeps the
 * text column aligned.
 */
package oracle.oc4j.util;

/**
 * Formats bytes as a hex dump for logging: 16 bytes a line, each line starting with its offset
 * and ending with the printable characters, other bytes shown as '.'.
 */
public class HexDisplay {
  private static final char[] DIGITS = "0123456789abcdef".toCharArray();

  private static final int BYTES_PER_LINE = 16;

  private HexDisplay() {
  }

  public static String format(byte[] data) {
    if (data == null) {
      return "null";
    }
    // A full line is 77 characters (8 offset, 2, 32 hex, 18 spaces, 16 text, newline), so 78 per
    // line avoids regrowth.
    StringBuffer buffer = new StringBuffer((data.length / BYTES_PER_LINE + 1) * 78);
    for (int line = 0; line < data.length; line += BYTES_PER_LINE) {
      // appendHex masks each shifted value to its low byte, e.g. offset 272 prints 00000110.
      appendHex(buffer, line >> 24, line >> 16, line >> 8, line);
      buffer.append(": ");
      for (int i = line; i < line + BYTES_PER_LINE; i++) {
        if (i < data.length) {
          buffer.append(DIGITS[(data[i] >> 4) & 0xf]).append(DIGITS[data[i] & 0xf]);
        } else {
          buffer.append("  ");
        }
        // An extra space follows the eighth and sixteenth column.
        buffer.append(i % 8 == 7 ? "  " : " ");
      }
      for (int i = line; i < line + BYTES_PER_LINE && i < data.length; i++) {
        int c = data[i] & 0xff;
        buffer.append(c >= 0x20 && c < 0x7f ? (char)c : '.');
      }
      buffer.append('\n');
    }
    return buffer.toString();
  }

  private static void appendHex(StringBuffer buffer, int b0, int b1, int b2, int b3) {
    int[] bytes = { b0, b1, b2, b3 };
    for (int i = 0; i < bytes.length; i++) {
      buffer.append(DIGITS[(bytes[i] >> 4) & 0xf]).append(DIGITS[bytes[i] & 0xf]);
    }
  }
}
