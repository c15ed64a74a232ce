/*
 * Maps either an exception type or an HTTP error code to a location and writes it as an error-page
 * element. The setters keep the two selectors exclusive: setting a code clears the exception type,
 * and setting a type resets the code to -1.
 */
package com.dorbevel.server.http.deployment;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;

/**
 * error page mapping
 */
public class ErrorPage implements XMLizable
{
	protected int errorCode = -1;
	protected String exceptionType;
	protected String location;
    
	public ErrorPage(int errorCode, String exceptionType, String location)
	{
		this.errorCode = errorCode;
		this.exceptionType = exceptionType;
		this.location = location;
	}

	public int getErrorCode()
	{
		return this.errorCode;
	}
	public String getExceptionType()
	{
		return this.exceptionType;
	}

	public String getLocation()
	{
		return this.location;
	}
	
	public void writeXML(PrintWriter out, String indention)
	{
		// The exception type wins over the code; a code of 0 or the unset value -1 falls back to
		// writing 501, so the element always carries one selector.
		out.println(indention+"<error-page>");
		if (exceptionType != null)
		{
			out.println(indention+"\t<exception-type>"+XMLUtils.encode(exceptionType)+"</exception-type>");
		}
		else if (errorCode != 0 && errorCode != -1)
		{
			out.println(indention+"\t<error-code>"+errorCode+"</error-code>");
		}
		else
			out.println(indention+"\t<error-code>501</error-code>");
		
		if (location != null)
			out.println(indention+"\t<location>"+XMLUtils.encode(location)+"</location>");
		out.println(indention+"</error-page>");
	} //writeXML
	
	public void setErrorCode(int errorCode)
	{
		this.exceptionType = null;
		this.errorCode = errorCode;
	}

	public void setExceptionType(String exceptionType)
	{
		this.errorCode = -1;
		this.exceptionType = exceptionType;
	}
	
	public void setLocation(String location)
	{
		this.location = location;
	}
}
