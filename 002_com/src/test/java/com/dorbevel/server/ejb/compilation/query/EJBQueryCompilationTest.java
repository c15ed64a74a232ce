package com.dorbevel.server.ejb.compilation.query;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * EJBQueryCompilation splits an EJB QL query into its clauses and, for a where clause of
 * constants, rewrites it with explicit precedence and evaluates it.
 */
public class EJBQueryCompilationTest
{
	@Test
	public void rewritesAndEvaluatesTheWhereClause() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try
		{
			EJBQueryCompilation.main(new String[] { "SELECT OBJECT(p) FROM Product p WHERE 1 + 2 * 3 = 7 AND 10 < 4" });
		}
		finally
		{
			System.setOut(out);
		}
		String printed = bytes.toString();
		assertTrue(printed, printed.contains("Select: OBJECT(p)\nFrom: Product p\n"));
		assertTrue(printed, printed.contains("Rewritten: ((1 + (2 * 3)) = 7) AND (10 < 4)\nResult: false\n"));
	}
}
