/*
 * Wraps a JMS message selector string, trimming it and parsing it into an EventRules expression
 * whose filter decides which messages match. A null or blank selector is kept as null, is not
 * parsed, and matches every message. The parsed expression and filter are transient, so readObject
 * trims and parses the text again after deserialization. equals compares the text first and then
 * the parsed filters, while hashCode uses the canonical filter string.
 */
package com.dorbevel.server.jms;

import com.dorbevel.server.jms.filter.EventRules;
import com.dorbevel.server.jms.filter.Filter;
import com.dorbevel.server.jms.filter.MercuryMessage;
import com.dorbevel.server.jms.filter.MessageFormat;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

import javax.jms.InvalidSelectorException;

public final class MessageSelector
    implements Serializable
{
    //-- construction/creation ----------------------------------------

    /**
     * Private constructor, use getSelector
     */
    private MessageSelector(String selector)
        throws InvalidSelectorException
    {
        // Parsing in the constructor makes an invalid selector fail at creation with
        // InvalidSelectorException.
        m_selector = munge(selector);
        parse();
    }

    private void readObject(ObjectInputStream inp)
        throws IOException,
               ClassNotFoundException
    {
        inp.defaultReadObject();

        try
        {
            // m_expr and m_filter are transient, so they are rebuilt from the serialized text, and
            // any failure is passed to JMSUtils.toIOException with the SELECTOR_READ message.
            m_selector = munge(m_selector);
            parse();
        }
        catch (Throwable ex)
        {
            JMSUtils.toIOException
                (ErrorCodes.getMessage(ErrorCodes.SELECTOR_READ,
                                       m_selector, ex),
                 ex);
        }
    }

    //-- accessor functions -------------------------------------------

    public boolean equals(Object obj)
    {
        if (obj == null)
            return m_selector == null;

        MessageSelector that = null;

        if      (obj instanceof String)
        {
            try
            {
                // A String argument is parsed as a selector, so text that differs only in
                // surrounding spaces compares equal, and text that fails to parse compares
                // unequal.
                that = new MessageSelector((String)obj);
            }
            catch (Throwable ex)
            {
                return false;
            }
        }
        else if (obj instanceof MessageSelector)
            that = (MessageSelector)obj;
        else
            return false;

        if (m_selector == that.m_selector ||
            (m_selector != null && m_selector.equals(that.m_selector)))
            return true;

        try
        {
            // fall back to comparing the parsed filters
            return m_filter.equals(that.m_filter);
        }
        catch (Throwable ex)
        {
            JMSUtils.warn("equals", ex);
            return false;
        }
    }

    public int hashCode()
    {
        // Selectors with the same text or equal filters print the same canonical form.
        return getCanonicalString().hashCode();
    }

    public String toString()
    {
        return getSelectorString();
    }

    /**
     * Gets the original selector string used to create this object
     */
    synchronized String getSelectorString()
    {
        return JMSUtils.fold(m_selector);
    }

    /**
     * Gets a canonical version of this selector string that could be parsed
     * back into this object
     */
    public synchronized String getCanonicalString()
    {
        // A null filter, as for a blank selector, prints as ( TRUE ), in line with such a selector
        // matching every message.
        return JMSUtils.fold(m_filter == null
                             ?"( TRUE )"
                             :m_filter.toString());
    }

    //-- select functions ---------------------------------------------

    public synchronized boolean selects(DorbevelMessage msg)
    {
				return isSelected(msg);
		}

    public synchronized boolean isSelected(DorbevelMessage msg)
    {
        // note that a null selector matches everything
        if (m_selector == null)
            return true;

				Vector results = new Vector();

        try
				{
						m_expr.evalEvent(msg, results);
				}
        catch (Throwable ex)
				{
            // Any exception while evaluating the message counts as no match instead of reaching
            // the caller.
            return false;
				}

				// selected if any rule matched
        return !results.isEmpty();
    }
    public boolean isIdempotent() {
        // With no parsed expression, as for a blank selector, the selector reports itself
        // idempotent.
        return m_expr == null ? true : m_expr.isIdempotent();
    }
    //-- factory functions --------------------------------------------

    public static synchronized MessageSelector getSelector(String selector)
        throws InvalidSelectorException
    {
        // The constructor applies munge again, which leaves already trimmed text unchanged.
        return new MessageSelector(munge(selector));
    }

    //-- private helper methods ---------------------------------------

    private static String munge(String selector)
    {
        return
            (selector == null)
            ?null
            :(selector.trim().equals(""))
             ?null
             :selector.trim();
    }

    /**
     * postcond
     *  filter is not null if the selector is not null
     */
    private void parse()
        throws InvalidSelectorException
    {
        if (m_selector == null)
            return;

        m_expr = null;

        try
        {
            // parse the string into the expression hierarchy
				MessageFormat    fmt    = new MercuryMessage("jms");
            m_expr = new EventRules("rule", fmt);
            m_filter = m_expr.addQuery(m_selector, fmt);
        }
        catch (Exception ex)
        {
            // The new exception quotes the selector text and links the parser's exception as its
            // cause.
            InvalidSelectorException nex = new InvalidSelectorException(
                "\""+m_selector+"\": "+ex);
            nex.setLinkedException(ex);
            throw nex;
        }
    }

    //-- private data -------------------------------------------------

    private String        m_selector = null;
    /**
     * parse rebuilds both fields; m_filter is the query added to m_expr, and equals and
     * getCanonicalString compare and print it.
     */
    private transient EventRules          m_expr     = null;
    private transient Filter          m_filter   = null;

    //-- static serialization constant --------------------------------

    static final long serialVersionUID = 7556956619533397335L;
}
