/*
 * Boolean selector expression testing whether a number lies within an inclusive range, with a
 * three-valued result.
 */
package com.dorbevel.server.jms;

import com.dorbevel.parser.BooleanExpression;
import com.dorbevel.parser.Expression;
import com.dorbevel.parser.ExpressionContext;
import com.dorbevel.parser.NumberExpression;

public class BetweenExpression
  implements com.dorbevel.parser.BooleanExpression
{
  private NumberExpression expression;
  private NumberExpression min;
  private NumberExpression max;

  public BetweenExpression( NumberExpression expression, NumberExpression min, NumberExpression max )
  {
    this.expression = expression;
    this.min = min;
    this.max = max;
  }

  // 1 = true, 0 = false, 2 = unknown (non-numeric operand)
  public int evaluate( ExpressionContext context )
  {
    try
    {
      // Both bounds are inclusive: with min 1 and max 5, d = 5 yields 1 and d = 6 yields 0. max is
      // evaluated only when d >= min holds, and a NaN operand fails both comparisons, giving 0
      // rather than 2.
      double d = expression.evaluate( context );

      if ( d >= min.evaluate( context ) && d <= max.evaluate( context ) )
        return 1;
      else
        return 0;
    }
    catch ( NumberFormatException e ) {}
    // A NumberFormatException from the operand or from either bound makes the result unknown
    // rather than false.
    return 2;

  }

  public void write( StringBuffer sb, ExpressionContext context, com.dorbevel.parser.Expression expression )
  {
  }
}
