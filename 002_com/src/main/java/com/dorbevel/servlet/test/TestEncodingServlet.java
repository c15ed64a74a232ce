/*
 * Renders an HTML form showing three fixed multibyte strings, the last submitted text and two
 * re-decoded copies of it, with the page encoded as UTF-8 in one of two ways. POST stores the text
 * in instance fields, re-decodes it, logs the values and encodings, and then picks the output path
 * from the checkbox. GET reuses the last choice. One path builds the page in a StringWriter and
 * encodes it to the output stream here; the other lets the container's PrintWriter encode. This
 * state lives in instance fields, so it carries over to later requests served by the same
 * instance.
 */
package com.dorbevel.servlet.test;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TestEncodingServlet extends HttpServlet {

	static final String kUTF16 = "UTF-16";
	static final String kUTF8 = "UTF-8";
	static final String kISO8859 = "iso-8859-1";

	/**
	 * These three strings are written on every page to exercise multibyte output; only string1 is
	 * also logged.
	 */
	String string1 = "\u95a2\u6570\u306e\u5b9a\u7fa9";

	String string2 = "\u95a2\u6570\u306b\u4f7f\u3046\u65b0\u3057\u3044\u5909\u6570\u306e\u4f5c\u6210";

	String string3 = "\uFF76\uFF6F\uFF7A\u306E\u633F\u5165";

	/**
	 * Starts as placeholder text, and each POST overwrites it with the submitted InputText value.
	 * If that parameter is missing the field becomes null, and StringBuffer.append then shows it
	 * as "null".
	 */
	String fNonConvertedText = "Input text here";

	/**
	 * Both converted copies stay null until the first POST and show as "null" on the page until
	 * then.
	 */
	String fToUTF8bySTRING = null;

	String fToUTF8byByteArrayInput = null;

	static final String kFormName = "TestEncodingServlet";

	static final String kInputText = "InputText";

	/**
	 * Every content-type header and meta tag takes its charset from here. Because it returns
	 * UTF-8, the null branches elsewhere run only if a subclass returns null.
	 */
	public String getCharset() {
		return kUTF8;
	}

	static final String kConvertPWtoUTF8 = "ConvertPWtoUTF8";

	/**
	 * Each POST sets this from the checkbox, and doGet reads it, so a plain GET follows the path
	 * the last POST chose.
	 */
	boolean fPrintWriter_Conversion = false;

	public void doGet(HttpServletRequest req, HttpServletResponse res)

		throws ServletException, IOException {
		if (fPrintWriter_Conversion) {
			doGet_PWConversion(req, res);
		} else {
			doGet_HandleConversion(req, res);
		}
	}

	/**
	 * Writes the page into a StringWriter first. It then sets the content type and encodes the
	 * whole buffer with an OutputStreamWriter in getCharset's encoding, so the conversion to bytes
	 * happens here rather than in the container's writer.
	 */
	public void doGet_HandleConversion(
		HttpServletRequest req,
		HttpServletResponse res)
		throws ServletException, IOException {
		StringWriter bufferWriter = new StringWriter();
		bufferWriter.flush();
		PrintWriter out = new PrintWriter(bufferWriter);

		if (out != null) {
			writePage(out, req);
			// writePage closes its PrintWriter at the end, but a StringWriter's buffer stays
			// readable after close.
			String buffer = bufferWriter.getBuffer().toString();

			// The content type is set before the output stream is fetched and written, so the
			// header goes out before any body bytes.
			if (getCharset() != null) {
				res.setContentType(
					new StringBuffer()
						.append("text/html;charset=")
						.append(getCharset())
						.toString());
			} else {
				res.setContentType("text/html");
			}

			OutputStream outStream = res.getOutputStream();

			if (outStream != null) {
				outStream.flush();

				OutputStreamWriter outputStreamWriter = null;

				if (getCharset() != null) {
					// Naming the charset explicitly matters; the one-argument constructor below
					// would use the platform default encoding instead.
					outputStreamWriter =
						new OutputStreamWriter(outStream, getCharset());
				} else {
					outputStreamWriter = new OutputStreamWriter(outStream);
				}
				if (outStream != null) {
					outputStreamWriter.flush();
					outputStreamWriter.write(buffer, 0, buffer.length());
					// close flushes the encoder's remaining bytes and closes the response stream
					// with it.
					outputStreamWriter.close();
				}

				outputStreamWriter.close();
			}

		}
	}

	/**
	 * Lets the container's writer do the encoding. setContentType runs before getWriter so that
	 * the writer picks up the charset.
	 */
	public void doGet_PWConversion(
		HttpServletRequest req,
		HttpServletResponse res)
		throws ServletException, IOException {

		setContentType(res);

		PrintWriter out = res.getWriter();

		// writePage closes this writer when it finishes, which ends the response.
		writePage(out, req);

	}

	public void doPost(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException {
		System.out.println("************POST********************* ");

		// Setting the content type before reading parameters and logging means the response
		// encoding printed by sysOutInformation already reflects it.
		setContentType(res);

		fNonConvertedText = req.getParameter(kInputText);
		// Both conversions start from the same submitted text. A null input gives null from each.
		fToUTF8bySTRING =
			convertToUnicodeUsingStringObject(fNonConvertedText, kUTF8);
		fToUTF8byByteArrayInput =
			convertToUnicodeUsingByteArrayInputStream(
				fNonConvertedText,
				kUTF8);

		sysOutInformation(req, res);

		// Only presence counts. A checked box sends its name with an empty value, and an unchecked
		// box sends nothing.
		fPrintWriter_Conversion = req.getParameter(kConvertPWtoUTF8) != null;

		if (fPrintWriter_Conversion) {
			doGet_PWConversion(req, res);
		} else {
			doGet_HandleConversion(req, res);
		}

	}

	protected void setContentType(HttpServletResponse res) {
		if (getCharset() != null) {
			res.setContentType(
				new StringBuffer()
					.append("text/html;charset=")
					.append(getCharset())
					.toString());
		} else {
			res.setContentType("text/html");
		}

	}

	protected void writePage(PrintWriter out, HttpServletRequest req) {

		if (out != null) {
			out.println("<HTML><HEAD>");

			out.println("<META HTTP-EQUIV=\"Cache-Control\" CONTENT=\"no-cache\">");

			out.println("<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">");

			if (getCharset() != null) {
				out.println(
					new StringBuffer()
						.append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html;charset=")
						.append(getCharset())
						.append("\">")
						.toString());
			}

			// The title names whichever output path is active, and it is shown both in the TITLE
			// tag and in red in the body.
			String title =
				(fPrintWriter_Conversion
					? "PrintWriter handled conversion to UTF-8"
					: "We handled conversion to UTF-8 in output stream");

			out.println(
				new StringBuffer()

					.append("<TITLE>")
					.append(title)
					.append("</TITLE>")
					.toString());

			out.println("</HEAD>");

			getScript(out);

			out.println("<body MARGINHEIGHT=0 bgcolor=\"#FFFFFF\">");

			// The form posts back to a relative action URL. Its NAME has to be kFormName because
			// getScript's submitPage looks the form up by that name.
			out.println(
				new StringBuffer()
					.append("<FORM NAME=")
					.append(kFormName)
					.append(" METHOD=post ACTION=")
					.append(
						"\"com.spss.whatif.web.servlet.TestEncodingServlet\">")
					.toString());

			out.println("<table BORDER=0 WIDTH=\"640\" >");
			out.println("<tr>");
			out.println(
				"<td WIDTH=\"140\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td>");

			out.println("<td WIDTH=\"500\">");
			out.println("<CENTER>");

			out.println("<p><BOLD><FONT SIZE =4 COLOR=#FF0000> ");
			out.println(title);
			out.println("</FONT></p></BOLD>");

			out.println("<p><BOLD><FONT SIZE =2> ");
			out.println(
				new StringBuffer()
					.append("Locale = ")
					.append(req.getLocale())
					.toString());
			out.println("</FONT></p></BOLD>");

			out.println(
				"<p><BOLD><FONT SIZE =2 COLOR=#FF0000> ");
			out.println(
				"MultiByte Text (each of these strings contain a multibyte character)");
			out.println("</FONT></p></BOLD>");

			
			out.println("<p>");
			System.out.println(
				new StringBuffer().append("String 1: ").append(string1).toString());
			out.println(string1);
			out.println("<p>");
			out.println("<p>");
			out.println(string2);
			out.println("<p>");
			out.println("<p>");
			out.println(string3);
			out.println("<p>");

			// MAXLENGTH=10 limits the field to ten characters in the browser. The value is escaped
			// so that a quote in the text does not end the attribute.
			out.println(
				new StringBuffer()
					.append("<INPUT TYPE=text NAME=")
					.append(kInputText)
					.append(" SIZE=20 MAXLENGTH=10 VALUE=\"")
					.append(escapeHtml(fNonConvertedText))
					.append("\">")
					.toString());

			// The link runs submitPage and returns false, so the browser submits the form instead
			// of following the HREF.
			out.println(
				"<A HREF=\"com.spss.whatif.web.servlet.TestEncodingServlet\" align=\"middle\" ONCLICK='submitPage(); return false;'><IMG NAME=\"ok\" SRC=\"/images/ok.gif\" BORDER=0></A>");

			out.println("<p><BOLD><FONT SIZE =2> ");
			out.println(
				new StringBuffer().append("Inputed text = ").append(
					escapeHtml(fNonConvertedText)).toString());
			out.println("</FONT></p></BOLD>");

			out.println("<p><BOLD><FONT SIZE =2> ");
			out.println(
				new StringBuffer()
					.append("Inputed text (conversion using String Object) = ")
					.append(escapeHtml(fToUTF8bySTRING))
					.toString());
			out.println("</FONT></p></BOLD>");

			out.println("<p><BOLD><FONT SIZE =2> ");
			out.println(
				new StringBuffer()
					.append(
						"Inputed text (conversion using ByteArrayInputStream Object) = ")
					.append(escapeHtml(fToUTF8byByteArrayInput))
					.toString());
			out.println("</FONT></p></BOLD>");

			// The checked attribute restores the checkbox to the state of the last POST.
			String checked = (fPrintWriter_Conversion ? " checked " : "");

			out.println(
				new StringBuffer()
					.append("<INPUT TYPE=checkbox ")
					.append(checked)
					.append("NAME=\"")
					.append(kConvertPWtoUTF8)
					.append("\"  VALUE=\"\" >Have PrintWriter do conversion from UTF-16 to UTF-8?")
					.toString());

			out.println(
				"</br><BOLD><FONT SIZE =2 COLOR=#0000FF> ");
			out.println(
				"Note: Unchecked tests problem #1, checked tests problem #2");
			out.println("</FONT></BOLD>");

			out.println("</CENTER>");
			out.println("</td>");
			out.println("</tr>");
			out.println("</table>");
			out.println("</FORM>");

			out.println("</BODY></HTML>");
			// This closes whatever writer was passed in: the StringWriter wrapper in one path, and
			// the response writer in the other.
			out.close();
		}
	}

	/**
	 * Encodes the string with the platform default charset through getBytes(), then decodes those
	 * bytes as the given encoding. If the default is UTF-8 and the encoding is UTF-8, the text
	 * comes back unchanged; with another default, non-ASCII characters may come back altered. A
	 * null string or encoding returns the input as is, and an unknown encoding name returns null.
	 */
	protected String convertToUnicodeUsingStringObject(
		String preConvertedSring,
		String encoding) {

		String convertedString = preConvertedSring;

		if ((preConvertedSring != null) && (encoding != null)) {
			try {

				convertedString =
					new String(preConvertedSring.getBytes(), encoding);

			} catch (UnsupportedEncodingException e) {
				System.out.println(
					new StringBuffer()
						.append("UNSUPPORTED Encoding name =")
						.append(encoding)
						.toString());

				convertedString = null;
			}

		}

		return convertedString;
	}

	/**
	 * Takes the same default-charset bytes but decodes them through an InputStreamReader. readLine
	 * keeps only the text before the first line break and returns null for an empty string. An
	 * unknown encoding returns null, and other IO errors are printed and also leave null.
	 */
	protected String convertToUnicodeUsingByteArrayInputStream(
		String preConvertedSring,
		String encoding) {

		String convertedString = null;

		if ((preConvertedSring != null) && (encoding != null)) {

			try {
				BufferedReader reader =
					new BufferedReader(
						new InputStreamReader(
							new ByteArrayInputStream(preConvertedSring.getBytes()),
							encoding));

				convertedString = reader.readLine();

			} catch (UnsupportedEncodingException e) {
				System.out.println(
					new StringBuffer()
						.append("UNSUPPORTED Encoding name =")
						.append(encoding)
						.toString());

				convertedString = null;
			} catch (IOException e) {
				System.out.println(
					"convertToUnicodeUsingByteArrayInputStream");
				System.out.println(e);
			}

		}

		return convertedString;
	}

	/**
	 * Writes a submitPage function that finds the form by kFormName and submits it. The name must
	 * match the FORM NAME written in writePage.
	 */
	void getScript(PrintWriter out) {
		if (out != null) {
			out.println("<SCRIPT LANGUAGE=\"JavaScript\">");
			out.println("<!--");
			out.println("function submitPage()");
			out.println("{");
			out.println(new StringBuffer()
				.append("\tvar targetForm = document.")
				.append(kFormName)
				.append(";")
				.toString());
			out.println("\ttargetForm.submit();");
			out.println("}");
			out.println("// -->");

			out.println("</SCRIPT>");

		}
	}

	/**
	 * Replaces <, >, &, " and ' with entities, so that "a&b" becomes "a&amp;b". Null returns null.
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Prints the three text fields in quotes, followed by the request and response character
	 * encodings, to standard output for comparing what was received with what is sent.
	 */
	private void sysOutInformation(
		HttpServletRequest req,
		HttpServletResponse res) {

		System.out.println(
			new StringBuffer()
				.append("fNonConvertedText = \"")
				.append(fNonConvertedText)
				.append("\"")
				.toString());

		System.out.println(
			new StringBuffer()
				.append("fToUTF8bySTRING = \"")
				.append(fToUTF8bySTRING)
				.append("\"")
				.toString());

		System.out.println(
			new StringBuffer()
				.append("fToUTF8byByteArrayInput = \"")
				.append(fToUTF8byByteArrayInput)
				.append("\"")
				.toString());

		System.out.println("  ");

		System.out.println(
			new StringBuffer()
				.append("Request encoding = ")
				.append(req.getCharacterEncoding())
				.toString());

		System.out.println(
			new StringBuffer()

				.append("Response encoding = ")
				.append(res.getCharacterEncoding())
				.toString());

		System.out.println("  ");

	}

}
