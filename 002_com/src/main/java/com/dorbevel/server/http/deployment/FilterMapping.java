/*
 * Binds a filter by name to a URL pattern or a servlet name, together with the dispatcher kinds it
 * applies to, and writes itself back as a filter-mapping element. Dispatcher names are recorded
 * twice: as bits ORed into dispatchMode, read through getDispatchMode, and as the original strings
 * in dispatchers, used for writing. Each constructor requires a filter name and prefixes a
 * relative URL pattern with a slash.
 */
package com.dorbevel.server.http.deployment;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FilterMapping implements XMLizable {
	private String filterName;

	private String urlPattern;

	private String servletName;

	final static String DISPATCHER_REQUEST = "REQUEST";
	final static String DISPATCHER_FORWARD = "FORWARD";
	final static String DISPATCHER_INCLUDE = "INCLUDE";
	final static String DISPATCHER_ERROR = "ERROR";

	/**
	 * Each dispatcher kind has its own bit, four positions apart: REQUEST 1, INCLUDE 16, FORWARD
	 * 256, ERROR 4096.
	 */
	public final static int MASK_REQUEST = 1 << 0;

	public final static int MASK_INCLUDE = 1 << 4;

	public final static int MASK_FORWARD = 1 << 8;

	public final static int MASK_ERROR = 1 << 12;

	/**
	 * OR of the masks above, where 0 means no dispatcher was given. Example: REQUEST and FORWARD
	 * give 1 | 256 = 257.
	 */
	private int dispatchMode;

	/**
	 * Dispatcher strings as given, in order and with duplicates; null when none were added, and
	 * then writeXML writes no dispatcher element.
	 */
	private List dispatchers;

	public FilterMapping() {
	}

	public FilterMapping(Node node) throws InstantiationException {
		String name;
		NodeList list = node.getChildNodes();
		// Child elements with other names are ignored here, unlike unknown subtags of a filter
		// element. A repeated element overwrites the earlier value.
		for (int i = 0; i < list.getLength(); i++) {
			name = (list.item(i).getNodeName());
			if (name.startsWith("#"))
				continue;
			else if (name.equals("filter-name"))
				filterName = XMLUtils.getStringValue(list.item(i));
			else if (name.equals("url-pattern"))
				urlPattern = XMLUtils.getStringValue(list.item(i));
			else if (name.equals("servlet-name"))
				servletName = XMLUtils.getStringValue(list.item(i));
			else if (name.equals("dispatcher"))
				addDispatcher(XMLUtils.getStringValue(list.item(i)));

		}
		if (this.filterName == null)
			throw new InstantiationException(
					"No filter-name specified in filter-mapping tag");
		// fix url pattern
		if ((this.urlPattern != null) && !this.urlPattern.startsWith("/")
				&& !this.urlPattern.startsWith("*."))
			this.urlPattern = "/" + this.urlPattern;
	}

	public String getFilterName() {
		return filterName;
	}

	public String getURLPattern() {
		return urlPattern;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	public String getServletName() {
		return servletName;
	}

	public void setServletName(String servletName) {
		// An empty name is stored as null, so writeXML treats it as absent.
		if ((servletName != null) && servletName.equals(""))
			servletName = null;
		this.servletName = servletName;
	}

	public void setURLPattern(String urlPattern) {
		if ((urlPattern != null) && urlPattern.equals(""))
			urlPattern = null;
		this.urlPattern = urlPattern;
	}

	void addDispatcher(String dispatcher) throws InstantiationException {
		// Names are matched case-sensitively, and an unknown name throws before anything is
		// recorded. Adding the same name twice leaves the mask unchanged but lists the name twice.
		if (dispatcher.equals(DISPATCHER_REQUEST)) {
			dispatchMode |= MASK_REQUEST;
		} else if (dispatcher.equals(DISPATCHER_FORWARD)) {
			dispatchMode |= MASK_FORWARD;
		} else if (dispatcher.equals(DISPATCHER_INCLUDE)) {
			dispatchMode |= MASK_INCLUDE;
		} else if (dispatcher.equals(DISPATCHER_ERROR)) {
			dispatchMode |= MASK_ERROR;
		} else {
			throw new InstantiationException(
					"Unknown dispatcher specified in filter-mapping tag :"
							+ dispatcher);
		}
		if (dispatchers == null)
			dispatchers = new ArrayList();

		dispatchers.add(dispatcher);
	}

	public int getDispatchMode() throws InstantiationException {
		// With no dispatcher given the mode defaults to REQUEST (1), and that value is stored, so
		// later calls return it without this check.
		if (dispatchMode == 0)
			dispatchMode = MASK_REQUEST;

		return dispatchMode;
	}
	
	public void writeXML(PrintWriter out, String indent)
	{
		Iterator iter;
		String newIndent = indent + "\t";
		out.println(indent + "<filter-mapping>");
		if (filterName != null)
		    out.println(newIndent + "<filter-name>"
		        + XMLUtils.encode(filterName) + "</filter-name>");
		// The URL pattern takes precedence: a mapping with both writes only url-pattern and leaves
		// the servlet name out of the output.
		if (urlPattern != null)
		    out.println(newIndent + "<url-pattern>"
		        + XMLUtils.encode(urlPattern) + "</url-pattern>");
		else if (servletName != null)
		    out.println(newIndent + "<servlet-name>"
		        + XMLUtils.encode(servletName) + "</servlet-name>");
		if (dispatchers != null)
		{
		    iter = dispatchers.iterator();
		    while (iter.hasNext())
		    	out.println(newIndent + "<dispatcher>"
		            + XMLUtils.encode((String)iter.next())
		            + "</dispatcher>");
		}
		out.println(indent + "</filter-mapping>");
	}

	/**
	 * True for mappings declared in the orion-web.xml rather than the web.xml.
	 */
	private boolean partOfOrionWeb;

	public FilterMapping(Node node, boolean partOfOrionWeb) throws InstantiationException {
		this(node);
		this.partOfOrionWeb = partOfOrionWeb;
	}

	/**
	 * A mapping of the filter to a URL pattern or a servlet, for the given dispatcher names
	 * (REQUEST, FORWARD, INCLUDE, ERROR; none means REQUEST).
	 */
	public FilterMapping(String filterName, String urlPattern, String servletName,
			String[] dispatchers, boolean partOfOrionWeb) throws InstantiationException {
		if (filterName == null)
			throw new InstantiationException(
					"No filter-name specified in filter-mapping");
		this.filterName = filterName;
		// The setters turn empty strings into null before the slash prefix is applied, so an empty
		// pattern stays null instead of becoming "/".
		setURLPattern(urlPattern);
		setServletName(servletName);
		if ((this.urlPattern != null) && !this.urlPattern.startsWith("/")
				&& !this.urlPattern.startsWith("*."))
			this.urlPattern = "/" + this.urlPattern;
		// A null array adds no dispatchers, so the mode later defaults to REQUEST in
		// getDispatchMode.
		for (int i = 0; dispatchers != null && i < dispatchers.length; i++)
			addDispatcher(dispatchers[i]);
		this.partOfOrionWeb = partOfOrionWeb;
	}

	public boolean isPartOfOrionWeb() {
		return partOfOrionWeb;
	}

	public void setPartOfOrionWeb(boolean partOfOrionWeb) {
		this.partOfOrionWeb = partOfOrionWeb;
	}
}
