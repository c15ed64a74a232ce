package com.dorbevel.server.http;

/**
 *
 * Strict JSP Specification Compilation error class - this exception
 * encapsulates all JSP compilation errors refering to either semantic
 * errors in the JSP code itself or otherwise encountered problems
 * with the java-based compilation accomplished.
 */
public class UnknownPropertyJSPCompilationException  extends JSPCompilationException
{
    /**
     * Constructor
     * @param description  the textual explanation of the problem encountered
     * @param page the page in which the problem occured
     */
    public UnknownPropertyJSPCompilationException(String description,
                     JSPPageCompilation page,
                     int lineNumber)
    {
        // The line number passes through to JSPCompilationException along with description and
        // page.
        super(description,page,lineNumber);
    }

    /**
     * This form supplies no description, page or line number.
     */
    public UnknownPropertyJSPCompilationException()
    {
    }
}
