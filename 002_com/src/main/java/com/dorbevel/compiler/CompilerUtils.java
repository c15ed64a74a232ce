package com.dorbevel.compiler;

public class CompilerUtils
{
  /**
   * Returns the index of the first whole-token delimeter at or after pos, skipping parenthesized
   * groups and quoted literals. If none is found, it returns a value not less than code.length().
   * For example, "if" in "a.if if(x)" gives 5.
   */
  public static int getTokenPosition(String code, int pos, String delimeter) throws CompilationException
  {
    while (pos < code.length())
    {
      char c = code.charAt(pos);

    // Match the delimeter only as a whole token, not as part of an identifier or qualified name
    if ((c == delimeter.charAt(0)) &&
      ((pos == 0) || (!Character.isJavaIdentifierPart(code.charAt(pos - 1)) &&
        (code.charAt(pos - 1) != '.'))) &&
      (pos + delimeter.length() <= code.length()) &&
      ((pos + delimeter.length() == code.length()) ||
        !Character.isJavaIdentifierPart(code.charAt(pos + delimeter.length()))) &&
      (code.indexOf(delimeter, pos) == pos))
    {
      return pos;
    }
      // Steps past c first, so the skip helpers start just inside the opening bracket or quote.
      pos++;

      // skip parenthesized blocks and quoted literals
      if (c == '(')
      {
        pos = CompilerUtils.getEndOfParamBlock(code, pos);
      }

      if (c == '"')
      {
        pos = CompilerUtils.getEndOfQuoteBlock(code, pos, false);
      }

      if (c == '\'')
      {
        pos = CompilerUtils.getEndOfQuoteBlock(code, pos, true);
      }
    }

    return pos;
  }

  /**
   * pos must be just after an opening '('. Returns the index just after the matching ')', skipping
   * nested groups and literals. Throws if the code ends first.
   */
  public static int getEndOfParamBlock(String code, int pos) throws CompilationException
  {
    while (pos < code.length())
    {
      char c = code.charAt(pos);
      pos++;

      if (c == ')')
      {
        return pos;
      }

      if (c == '(')
      {
        pos = CompilerUtils.getEndOfParamBlock(code, pos);
      }

      if (c == '"')
      {
        pos = CompilerUtils.getEndOfQuoteBlock(code, pos, false);
      }

      if (c == '\'')
      {
        pos = CompilerUtils.getEndOfQuoteBlock(code, pos, true);
      }
    }

    throw new CompilationException("')' expected");
  }

  /**
   * pos must be just after the opening quote. Returns the index just after the closing quote.
   */
  public static int getEndOfQuoteBlock(String code, int pos, boolean singleQuote)
    throws CompilationException
  {
    while (pos < code.length())
    {
      char c = code.charAt(pos);
      pos++;

      // a doubled quote character does not end the block
      if ((c == (singleQuote ? '\'' : '"')) &&
        ((pos >= code.length()) || (code.charAt(pos) != (singleQuote ? '\'' : '"'))))
      {
        return pos;
      }

      if (c == '\\')
      {
        // Skips the escaped character, so \" or \' does not end the block.
        pos++;
      }
    }

    throw new CompilationException((singleQuote ? "'" : "\"") + " expected");
  }
}
