/*
 * Command-line driver for query parsing. It parses the query in the first argument, or a built-in
 * sample when there is none, and prints its select, from and where parts. When a where clause
 * exists, it parses that clause as an expression and writes out the rewritten form using this
 * class as the expression context. It then evaluates the clause according to its expression type.
 */
package com.dorbevel.server.ejb.compilation.query;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.parser.BooleanExpression;
import com.dorbevel.parser.DefaultExpressionContext;
import com.dorbevel.parser.Expression;
import com.dorbevel.parser.ExpressionParser;
import com.dorbevel.parser.NumberExpression;
import com.dorbevel.parser.StringExpression;
import com.dorbevel.server.ejb.deployment.EJBQuery;
import com.dorbevel.util.CharString;

public class EJBQueryCompilation extends DefaultExpressionContext
{

  public static void main( String[] args )
    throws CompilationException
  {
    // The query is built with null as its second argument.
    EJBQuery q = new EJBQuery( args.length == 0 ? "SELECT p FROM l in lineitems, p FOR l => product" : args[0], null);
    q.parseQuery( );
    System.out.println( "Select: " + q.getSelect( ) );
    System.out.println( "From: " + q.getFrom( ) );
    System.out.println( "Where: " + q.getWhere( ) );

    // A query without a where clause stops after printing its three parts.
    if (q.getWhere() != null) {
      EJBQueryCompilation ctx = new EJBQueryCompilation();
      Expression exp = new ExpressionParser().parse(new CharString(q.getWhere()));
      StringBuffer b = new StringBuffer();
      // The rewritten text of the expression collects in b, with this context passed in.
      exp.write(b, ctx, null);

      System.out.println("Rewritten: " + b.toString());

      // Boolean results print through getBooleanName. Number and string results print directly,
      // and any other expression type prints no result.
      if (exp instanceof BooleanExpression)
        System.out.println("Result: " + ctx.getBooleanName(((BooleanExpression)exp).evaluate(ctx)));
      else if (exp instanceof NumberExpression)
        System.out.println("Result: " + ((NumberExpression)exp).evaluate(ctx));
      else if (exp instanceof StringExpression)
        System.out.println("Result: " + ((StringExpression)exp).evaluateString(ctx));


    }

  }
}
