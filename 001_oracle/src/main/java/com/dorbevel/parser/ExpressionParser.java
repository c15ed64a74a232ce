/*
 * Builds a tree of nodes from expression text by recursive descent over text and pos, one step per
 * precedence level. The levels run OR, AND, NOT, then one comparison, BETWEEN or IS NULL, then +
 * and -, then * and /, then unary signs, then primaries. The tree is evaluated in three-valued
 * logic through valueOf, numberOf and booleanOf, which reduce each node to a Double, String or
 * Boolean, with null meaning unknown. write turns a tree back into text and brackets every
 * compound operand.
 */
package com.dorbevel.parser;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.util.CharString;

/**
 * Parses a conditional expression in the SQL style of query WHERE clauses and message selectors:
 * OR, AND, NOT, the comparisons = <> < > <= >=, [NOT] BETWEEN ... AND ..., IS [NOT] NULL, the
 * arithmetic operators + - * / and unary minus, parentheses, numbers, 'quoted' strings (a
 * doubled quote stands for one), TRUE, FALSE and identifiers (dotted paths and ?n parameters).
 * Words are matched without regard to case. Binary operators are ExpressionTypes, tried in order
 * of precedence.
 */
public class ExpressionParser
{
  /**
   * The codes index OPERATOR_NAMES, and OperatorType.parse compares them by range: OR and AND make
   * logical nodes, codes from ADD up make arithmetic nodes, and the rest make comparisons, so
   * their order matters.
   */
  private static final int OR = 0;
  private static final int AND = 1;
  private static final int EQUAL = 2;
  private static final int NOT_EQUAL = 3;
  private static final int LESS_EQUAL = 4;
  private static final int GREATER_EQUAL = 5;
  private static final int LESS = 6;
  private static final int GREATER = 7;
  private static final int ADD = 8;
  private static final int SUBTRACT = 9;
  private static final int MULTIPLY = 10;
  private static final int DIVIDE = 11;

  /**
   * The spelling of each operator code, used both to match the source text and to write nodes
   * back.
   */
  private static final String[] OPERATOR_NAMES = { "OR", "AND", "=", "<>", "<=", ">=", "<", ">", "+", "-", "*", "/" };

  // Operator types by precedence level, lowest first. Longer operators come before their prefixes.
  private static final ExpressionType[][] LEVELS = {
    { new OperatorType( OR ) },
    { new OperatorType( AND ) },
    { new OperatorType( NOT_EQUAL ), new OperatorType( LESS_EQUAL ), new OperatorType( GREATER_EQUAL ),
      new OperatorType( EQUAL ), new OperatorType( LESS ), new OperatorType( GREATER ) },
    { new OperatorType( ADD ), new OperatorType( SUBTRACT ) },
    { new OperatorType( MULTIPLY ), new OperatorType( DIVIDE ) }
  };

  /**
   * Index of the comparison row in LEVELS. parseLevel hands this level to parsePredicate, which
   * also handles BETWEEN and IS NULL and takes at most one comparison operator.
   */
  private static final int COMPARISON_LEVEL = 2;

  /**
   * Per-call parse state: the whole source and the index of the next unread character, which error
   * reports as the column.
   */
  private String text;
  private int pos;

  public ExpressionParser()
  {
  }

  /**
   * Parses the whole text into one expression. Errors name the column, counted from 0.
   */
  public synchronized Expression parse( CharString source )
    throws CompilationException
  {
    // Each call resets these fields, which is why parse is synchronized: concurrent callers would
    // otherwise share one cursor.
    this.text = source.toString();
    this.pos = 0;

    Expression expression = parseLevel( 0 );
    skipSpace();
    // Leftover text is rejected. For example, "a = 1 b" parses "a = 1", stops before "b" and fails
    // with "Unexpected 'b' at column 6".
    if ( pos < text.length() )
      throw error( "Unexpected '" + text.substring( pos ) + "'" );
    return expression;
  }

  /**
   * Parses a left-associative chain at one level, so "a - b - c" builds ((a - b) - c). Each
   * operand comes from the next higher level, or through parseNot at level 1, the AND level, so
   * NOT binds tighter than AND but looser than comparisons. The loop ends when findType finds no
   * operator of this level at the cursor.
   */
  private Expression parseLevel( int level )
    throws CompilationException
  {
    if ( level == COMPARISON_LEVEL )
      return parsePredicate();
    if ( level >= LEVELS.length )
      return parseUnary();

    Expression left = level == AND ? parseNot() : parseLevel( level + 1 );
    while ( true )
    {
      skipSpace();
      ExpressionType type = findType( level );
      if ( type == null )
        return left;
      String operator = OPERATOR_NAMES[((OperatorType)type).operator];
      // Records where the operator starts, then moves pos past exactly as many characters as the
      // operator's name.
      int start = pos;
      pos += operator.length();
      Expression right = level == AND ? parseNot() : parseLevel( level + 1 );
      left = type.parse( this, text.substring( start, start + operator.length() ), left, right );
    }
  }

  /**
   * Returns the first type of the level that matches at the cursor, trying them in array order.
   * That order is why "<>", "<=" and ">=" are listed before "=", "<" and ">".
   */
  private ExpressionType findType( int level )
  {
    String rest = text.substring( pos );
    for ( int i = 0; i < LEVELS[level].length; i++ )
    {
      if ( LEVELS[level][i].implies( rest ) )
        return LEVELS[level][i];
    }
    return null;
  }

  /**
   * Leading NOTs nest, so "NOT NOT a" gives two NotNodes. matchWord needs a word boundary, so an
   * identifier such as NOTE is not taken for NOT.
   */
  private Expression parseNot()
    throws CompilationException
  {
    skipSpace();
    if ( matchWord( "NOT" ) )
      return new NotNode( parseNot() );
    return parseLevel( COMPARISON_LEVEL );
  }

  /**
   * Parses an additive expression and then at most one of [NOT] BETWEEN, IS [NOT] NULL or a single
   * comparison. In "a < b < c" the second comparison is left unread and causes an error further
   * up.
   */
  private Expression parsePredicate()
    throws CompilationException
  {
    Expression left = parseLevel( COMPARISON_LEVEL + 1 );
    skipSpace();

    // NOT here belongs only to BETWEEN. When BETWEEN does not follow, pos returns to the mark so
    // the checks below see the text unchanged.
    int mark = pos;
    boolean not = matchWord( "NOT" );
    if ( matchWord( "BETWEEN" ) )
    {
      // The bounds are parsed at the additive level, so the AND between them is this keyword, not
      // a logical AND. "x BETWEEN 1 AND 2 AND y" gives (x BETWEEN 1 AND 2) AND y.
      Expression min = parseLevel( COMPARISON_LEVEL + 1 );
      skipSpace();
      if ( !matchWord( "AND" ) )
        throw error( "AND expected" );
      Expression max = parseLevel( COMPARISON_LEVEL + 1 );
      Expression between = new BetweenNode( left, min, max );
      // NOT BETWEEN becomes a NotNode around the BetweenNode, so it is written back as "NOT (x
      // BETWEEN 1 AND 2)".
      return not ? new NotNode( between ) : between;
    }
    pos = mark;

    if ( matchWord( "IS" ) )
    {
      not = matchWord( "NOT" );
      if ( !matchWord( "NULL" ) )
        throw error( "NULL expected" );
      return new NullNode( left, not );
    }

    ExpressionType type = findType( COMPARISON_LEVEL );
    if ( type == null )
      return left;
    String operator = OPERATOR_NAMES[((OperatorType)type).operator];
    int start = pos;
    pos += operator.length();
    Expression right = parseLevel( COMPARISON_LEVEL + 1 );
    return type.parse( this, text.substring( start, start + operator.length() ), left, right );
  }

  /**
   * Signs may repeat: "- -x" gives two NegateNodes, and a '+' is dropped. Numbers are read without
   * a sign, so "-3" becomes a NegateNode around the literal 3.
   */
  private Expression parseUnary()
    throws CompilationException
  {
    skipSpace();
    if ( pos < text.length() && text.charAt( pos ) == '-' )
    {
      pos++;
      return new NegateNode( parseUnary() );
    }
    if ( pos < text.length() && text.charAt( pos ) == '+' )
    {
      pos++;
      return parseUnary();
    }
    return parsePrimary();
  }

  private Expression parsePrimary()
    throws CompilationException
  {
    skipSpace();
    if ( pos >= text.length() )
      throw error( "Unexpected end of expression" );

    char c = text.charAt( pos );
    if ( c == '(' )
    {
      pos++;
      Expression inner = parseLevel( 0 );
      skipSpace();
      if ( pos >= text.length() || text.charAt( pos ) != ')' )
        throw error( "')' expected" );
      pos++;
      return inner;
    }
    if ( c == '\'' )
      return parseString();
    // A number starts with a digit, or with '.' followed by a digit. So ".5" is a number, while a
    // lone '.' ends in the error below.
    if ( Character.isDigit( c ) || ( c == '.' && pos + 1 < text.length() && Character.isDigit( text.charAt( pos + 1 ) ) ) )
      return parseNumber();
    // Names start with '?' or a Java identifier start and run over identifier characters and dots,
    // so "?1" and "a.b.c" are each one name. TRUE and FALSE, in any case, become literals instead.
    if ( c == '?' || Character.isJavaIdentifierStart( c ) )
    {
      int start = pos;
      pos++;
      while ( pos < text.length() && ( Character.isJavaIdentifierPart( text.charAt( pos ) ) || text.charAt( pos ) == '.' ) )
        pos++;
      String name = text.substring( start, pos );
      if ( name.equalsIgnoreCase( "TRUE" ) )
        return new BooleanLiteral( true );
      if ( name.equalsIgnoreCase( "FALSE" ) )
        return new BooleanLiteral( false );
      return new IdentifierNode( name );
    }
    throw error( "Unexpected '" + c + "'" );
  }

  /**
   * Entered at the opening quote. A doubled quote adds one quote, so 'it''s' yields it's, and the
   * first single quote closes the literal. Reaching the end of the text first is an error.
   */
  private Expression parseString()
    throws CompilationException
  {
    StringBuffer value = new StringBuffer();
    pos++;
    while ( true )
    {
      if ( pos >= text.length() )
        throw error( "' expected" );
      char c = text.charAt( pos++ );
      if ( c == '\'' )
      {
        if ( pos < text.length() && text.charAt( pos ) == '\'' )
        {
          value.append( '\'' );
          pos++;
        }
        else
          return new StringLiteral( value.toString() );
      }
      else
        value.append( c );
    }
  }

  /**
   * Takes digits and dots, then an optional exponent with a sign, then skips one type suffix that
   * is left out of the literal's text. "1.5e3F" gives the value 1500 and the text "1.5e3". A run
   * such as "1.2.3" fails Double.parseDouble, and the error names the number's start.
   */
  private Expression parseNumber()
    throws CompilationException
  {
    int start = pos;
    while ( pos < text.length() && ( Character.isDigit( text.charAt( pos ) ) || text.charAt( pos ) == '.' ) )
      pos++;
    if ( pos < text.length() && ( text.charAt( pos ) == 'e' || text.charAt( pos ) == 'E' ) )
    {
      pos++;
      if ( pos < text.length() && ( text.charAt( pos ) == '+' || text.charAt( pos ) == '-' ) )
        pos++;
      while ( pos < text.length() && Character.isDigit( text.charAt( pos ) ) )
        pos++;
    }
    String number = text.substring( start, pos );
    // a type suffix such as 10L or 1.5F
    if ( pos < text.length() && "lLfFdD".indexOf( text.charAt( pos ) ) >= 0 )
      pos++;
    try
    {
      return new NumberLiteral( Double.parseDouble( number ), number );
    }
    catch ( NumberFormatException e )
    {
      pos = start;
      throw error( "Invalid number '" + number + "'" );
    }
  }

  private void skipSpace()
  {
    while ( pos < text.length() && Character.isWhitespace( text.charAt( pos ) ) )
      pos++;
  }

  /**
   * Consumes the word only when isWordAt matches. On no match, pos stays just after the skipped
   * whitespace.
   */
  private boolean matchWord( String word )
  {
    skipSpace();
    if ( isWordAt( text, pos, word ) )
    {
      pos += word.length();
      return true;
    }
    return false;
  }

  /**
   * True when word appears at at in any case and is not followed by an identifier character: "AND
   * x" matches AND, "ANDY" does not.
   */
  static boolean isWordAt( String s, int at, String word )
  {
    return s.regionMatches( true, at, word, 0, word.length() )
      && ( at + word.length() == s.length() || !Character.isJavaIdentifierPart( s.charAt( at + word.length() ) ) );
  }

  /**
   * The column is the cursor when the error is built, counted from 0 in the whole source.
   */
  private CompilationException error( String message )
  {
    return new CompilationException( message + " at column " + pos );
  }

  // ****************************************************************************
  // Evaluation helpers
  // ****************************************************************************

  /**
   * The value of any expression as a Double, String or Boolean, or null when unknown.
   */
  static Object valueOf( Expression expression, ExpressionContext context )
  {
    // The identifier test must come first. IdentifierNode is also a NumberExpression, and its
    // evaluate calls back here through numberOf, so reaching that branch would recurse without
    // end.
    if ( expression instanceof IdentifierNode )
      return normalize( context.getValue( ((IdentifierNode)expression).name ) );
    if ( expression instanceof BooleanExpression )
    {
      int b = ((BooleanExpression)expression).evaluate( context );
      return b == BooleanExpression.UNKNOWN ? null : Boolean.valueOf( b == BooleanExpression.TRUE );
    }
    // An arithmetic node over a value that is not a number throws NumberFormatException out of
    // numberOf. It is caught here, so such an operand counts as unknown.
    if ( expression instanceof NumberExpression )
    {
      try
      {
        return new Double( ((NumberExpression)expression).evaluate( context ) );
      }
      catch ( NumberFormatException e )
      {
        return null;
      }
    }
    if ( expression instanceof StringExpression )
      return ((StringExpression)expression).evaluateString( context );
    return null;
  }

  /**
   * Reduces context values to the kinds comparisons understand. Any Number becomes a Double (an
   * Integer 3 becomes 3.0), a Character or any other object becomes its string, and null, String
   * and Boolean stay as they are.
   */
  private static Object normalize( Object value )
  {
    if ( value instanceof Number )
      return new Double( ((Number)value).doubleValue() );
    if ( value instanceof Character )
      return value.toString();
    if ( value == null || value instanceof String || value instanceof Boolean )
      return value;
    return value.toString();
  }

  /**
   * Strings are parsed after trimming, so an identifier valued " 42 " counts as 42.0. Null, a
   * Boolean or unparsable text throw NumberFormatException, which valueOf and BetweenNode turn
   * into unknown.
   */
  static double numberOf( Expression expression, ExpressionContext context )
  {
    Object value = valueOf( expression, context );
    if ( value instanceof Double )
      return ((Double)value).doubleValue();
    if ( value instanceof String )
      return Double.parseDouble( ((String)value).trim() );
    throw new NumberFormatException( "Not a number: " + value );
  }

  /**
   * Only a Boolean value gives TRUE or FALSE; a number, a string such as 'true', or null gives
   * UNKNOWN.
   */
  static int booleanOf( Expression expression, ExpressionContext context )
  {
    Object value = valueOf( expression, context );
    if ( value instanceof Boolean )
      return ((Boolean)value).booleanValue() ? BooleanExpression.TRUE : BooleanExpression.FALSE;
    return BooleanExpression.UNKNOWN;
  }

  /**
   * Brackets every compound operand whatever its precedence, so "a + b * c" is written "a + (b *
   * c)". Literals, identifiers and negations are written bare.
   */
  static void writeOperand( StringBuffer sb, ExpressionContext context, Expression operand, Expression parent )
  {
    boolean nested = operand instanceof BinaryNode || operand instanceof NotNode
      || operand instanceof BetweenNode || operand instanceof NullNode;
    if ( nested )
      sb.append( '(' );
    operand.write( sb, context, parent );
    if ( nested )
      sb.append( ')' );
  }

  // ****************************************************************************
  // Operator types and expression nodes
  // ****************************************************************************

  static class OperatorType
    implements ExpressionType
  {
    final int operator;

    OperatorType( int operator )
    {
      this.operator = operator;
    }

    /**
     * Word operators need a word boundary through isWordAt. Symbols need s, the text from the
     * cursor on, to start with them.
     */
    public boolean implies( String s )
    {
      String name = OPERATOR_NAMES[operator];
      if ( Character.isLetter( name.charAt( 0 ) ) )
        return isWordAt( s, 0, name );
      if ( !s.startsWith( name ) )
        return false;
      // "<" must not take the start of "<=" or "<>"
      if ( ( operator == LESS || operator == GREATER ) && s.length() > 1 && ( s.charAt( 1 ) == '=' || s.charAt( 1 ) == '>' ) )
        return false;
      return true;
    }

    /**
     * The node class depends only on the operator code.
     */
    public Expression parse( ExpressionParser parser, String s, Expression left, Expression right )
      throws CompilationException
    {
      if ( operator == OR || operator == AND )
        return new LogicalNode( operator, left, right );
      if ( operator >= ADD )
        return new ArithmeticNode( operator, left, right );
      return new ComparisonNode( operator, left, right );
    }
  }

  abstract static class BinaryNode
    implements Expression
  {
    final int operator;
    final Expression left;
    final Expression right;

    BinaryNode( int operator, Expression left, Expression right )
    {
      this.operator = operator;
      this.left = left;
      this.right = right;
    }

    /**
     * Writes the operator as OPERATOR_NAMES spells it, with one space on each side, so OR and AND
     * come out upper case whatever the source used.
     */
    public void write( StringBuffer sb, ExpressionContext context, Expression parent )
    {
      writeOperand( sb, context, left, this );
      sb.append( ' ' ).append( OPERATOR_NAMES[operator] ).append( ' ' );
      writeOperand( sb, context, right, this );
    }
  }

  static class LogicalNode
    extends BinaryNode
    implements BooleanExpression
  {
    LogicalNode( int operator, Expression left, Expression right )
    {
      super( operator, left, right );
    }

    /**
     * SQL-style three-valued logic. A FALSE left side of AND, or a TRUE left side of OR, decides
     * without evaluating the right. Otherwise UNKNOWN AND FALSE is FALSE, UNKNOWN AND TRUE is
     * UNKNOWN, UNKNOWN OR TRUE is TRUE and UNKNOWN OR FALSE is UNKNOWN.
     */
    public int evaluate( ExpressionContext context )
    {
      int a = booleanOf( left, context );
      if ( operator == AND && a == FALSE )
        return FALSE;
      if ( operator == OR && a == TRUE )
        return TRUE;
      int b = booleanOf( right, context );
      if ( operator == AND )
        return b == FALSE ? FALSE : ( a == TRUE && b == TRUE ? TRUE : UNKNOWN );
      return b == TRUE ? TRUE : ( a == FALSE && b == FALSE ? FALSE : UNKNOWN );
    }
  }

  static class ComparisonNode
    extends BinaryNode
    implements BooleanExpression
  {
    ComparisonNode( int operator, Expression left, Expression right )
    {
      super( operator, left, right );
    }

    /**
     * Compares only values of the same kind. A null side or mixed kinds, as in 5 = '5', give
     * UNKNOWN, and Booleans support only = and <>.
     */
    public int evaluate( ExpressionContext context )
    {
      Object a = valueOf( left, context );
      Object b = valueOf( right, context );
      if ( a == null || b == null )
        return UNKNOWN;

      int order;
      // Numbers are first tested with ==, so 0.0 and -0.0 count as equal where Double.compareTo
      // alone would rank -0.0 lower. Strings compare by char codes, so case matters.
      if ( a instanceof Double && b instanceof Double )
        order = ((Double)a).doubleValue() == ((Double)b).doubleValue() ? 0 : ((Double)a).compareTo( (Double)b );
      else if ( a instanceof String && b instanceof String )
        order = ((String)a).compareTo( (String)b );
      else if ( a instanceof Boolean && b instanceof Boolean && ( operator == EQUAL || operator == NOT_EQUAL ) )
        order = a.equals( b ) ? 0 : 1;
      else
        return UNKNOWN;

      boolean result;
      switch ( operator )
      {
        case EQUAL: result = order == 0; break;
        case NOT_EQUAL: result = order != 0; break;
        case LESS: result = order < 0; break;
        case GREATER: result = order > 0; break;
        case LESS_EQUAL: result = order <= 0; break;
        // The default case is GREATER_EQUAL, the only comparison code left.
        default: result = order >= 0; break;
      }
      return result ? TRUE : FALSE;
    }
  }

  static class ArithmeticNode
    extends BinaryNode
    implements NumberExpression
  {
    ArithmeticNode( int operator, Expression left, Expression right )
    {
      super( operator, left, right );
    }

    /**
     * Plain double arithmetic, so dividing by zero yields an infinity or NaN, not an error. A
     * non-number operand throws NumberFormatException out of this method.
     */
    public double evaluate( ExpressionContext context )
    {
      double a = numberOf( left, context );
      double b = numberOf( right, context );
      switch ( operator )
      {
        case ADD: return a + b;
        case SUBTRACT: return a - b;
        case MULTIPLY: return a * b;
        default: return a / b;
      }
    }
  }

  static class NotNode
    implements BooleanExpression
  {
    final Expression operand;

    NotNode( Expression operand )
    {
      this.operand = operand;
    }

    /**
     * UNKNOWN stays unknown; TRUE and FALSE swap.
     */
    public int evaluate( ExpressionContext context )
    {
      int value = booleanOf( operand, context );
      return value == UNKNOWN ? UNKNOWN : ( value == TRUE ? FALSE : TRUE );
    }

    public void write( StringBuffer sb, ExpressionContext context, Expression parent )
    {
      sb.append( "NOT " );
      writeOperand( sb, context, operand, this );
    }
  }

  static class BetweenNode
    implements BooleanExpression
  {
    final Expression expression;
    final Expression min;
    final Expression max;

    BetweenNode( Expression expression, Expression min, Expression max )
    {
      this.expression = expression;
      this.min = min;
      this.max = max;
    }

    /**
     * Both bounds are inclusive, so 5 BETWEEN 1 AND 5 is TRUE, and a lower bound above the upper
     * one always gives FALSE. A side that is neither a number nor numeric text gives UNKNOWN,
     * except that the upper bound is not read when the value lies below the lower one.
     */
    public int evaluate( ExpressionContext context )
    {
      try
      {
        double d = numberOf( expression, context );
        return d >= numberOf( min, context ) && d <= numberOf( max, context ) ? TRUE : FALSE;
      }
      catch ( NumberFormatException e )
      {
        return UNKNOWN;
      }
    }

    public void write( StringBuffer sb, ExpressionContext context, Expression parent )
    {
      writeOperand( sb, context, expression, this );
      sb.append( " BETWEEN " );
      writeOperand( sb, context, min, this );
      sb.append( " AND " );
      writeOperand( sb, context, max, this );
    }
  }

  static class NullNode
    implements BooleanExpression
  {
    final Expression operand;
    final boolean not;

    NullNode( Expression operand, boolean not )
    {
      this.operand = operand;
      this.not = not;
    }

    /**
     * Never UNKNOWN, because anything valueOf cannot resolve counts as null. With x unknown, "x +
     * 1 IS NULL" is TRUE.
     */
    public int evaluate( ExpressionContext context )
    {
      boolean isNull = valueOf( operand, context ) == null;
      return isNull != not ? TRUE : FALSE;
    }

    public void write( StringBuffer sb, ExpressionContext context, Expression parent )
    {
      writeOperand( sb, context, operand, this );
      sb.append( not ? " IS NOT NULL" : " IS NULL" );
    }
  }

  static class NegateNode
    implements NumberExpression
  {
    final Expression operand;

    NegateNode( Expression operand )
    {
      this.operand = operand;
    }

    /**
     * Throws NumberFormatException for a non-number operand, as ArithmeticNode does.
     */
    public double evaluate( ExpressionContext context )
    {
      return -numberOf( operand, context );
    }

    public void write( StringBuffer sb, ExpressionContext context, Expression parent )
    {
      sb.append( '-' );
      writeOperand( sb, context, operand, this );
    }
  }

  static class IdentifierNode
    implements NumberExpression, StringExpression
  {
    final String name;

    IdentifierNode( String name )
    {
      this.name = name;
    }

    /**
     * numberOf resolves identifiers in valueOf's first branch, so this call does not come back
     * here.
     */
    public double evaluate( ExpressionContext context )
    {
      return numberOf( this, context );
    }

    public String evaluateString( ExpressionContext context )
    {
      // A number comes back in Double form, so an Integer 3 from the context reads as "3.0".
      Object value = valueOf( this, context );
      return value == null ? null : value.toString();
    }

    public void write( StringBuffer sb, ExpressionContext context, Expression parent )
    {
      // Leaves the spelling to the context; DefaultExpressionContext writes the name unchanged.
      context.writeIdentifier( sb, name );
    }
  }

  static class NumberLiteral
    implements NumberExpression
  {
    final double value;
    /**
     * The source spelling of the number, without any type suffix, kept so that writing reproduces
     * it rather than a formatted double.
     */
    final String text;

    NumberLiteral( double value, String text )
    {
      this.value = value;
      this.text = text;
    }

    public double evaluate( ExpressionContext context )
    {
      return value;
    }

    public void write( StringBuffer sb, ExpressionContext context, Expression parent )
    {
      sb.append( text );
    }
  }

  static class StringLiteral
    implements StringExpression
  {
    final String value;

    StringLiteral( String value )
    {
      this.value = value;
    }

    public String evaluateString( ExpressionContext context )
    {
      return value;
    }

    public void write( StringBuffer sb, ExpressionContext context, Expression parent )
    {
      // Doubles each quote, the reverse of parseString, so it's is written 'it''s'.
      sb.append( '\'' );
      for ( int i = 0; i < value.length(); i++ )
      {
        char c = value.charAt( i );
        if ( c == '\'' )
          sb.append( '\'' );
        sb.append( c );
      }
      sb.append( '\'' );
    }
  }

  static class BooleanLiteral
    implements BooleanExpression
  {
    final boolean value;

    BooleanLiteral( boolean value )
    {
      this.value = value;
    }

    public int evaluate( ExpressionContext context )
    {
      return value ? TRUE : FALSE;
    }

    public void write( StringBuffer sb, ExpressionContext context, Expression parent )
    {
      // Written in upper case, whatever case the source used.
      sb.append( value ? "TRUE" : "FALSE" );
    }
  }
}
