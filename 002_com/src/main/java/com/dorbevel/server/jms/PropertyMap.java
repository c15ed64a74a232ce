/*
 * Holds named JMS message values in a HashMap and enforces which value types and keys are allowed,
 * in one of two modes chosen at construction: header mode (m_isHdr true, the default) or body
 * mode. Typed setters box their argument and pass it to setObject. Typed getters read through get,
 * which validates the key, then convert the stored value by JMS widening rules or by parsing a
 * String. writeTo and readFrom stream the map as a count followed by key and value pairs, and
 * copyInto replaces another map's contents with this one's entries.
 */
package com.dorbevel.server.jms;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.jms.JMSException;

public final class PropertyMap implements Serializable
{
	private final DorbevelMessage	m_msg;
	/**
	 * When true, keys must pass the header, selector-keyword and identifier checks in checkKey,
	 * Character and byte[] values are refused, and method names in error text get a "Property"
	 * suffix.
	 */
	private final boolean		m_isHdr;

	PropertyMap(DorbevelMessage msg)
	{
		this(msg, true);
	}

	PropertyMap(DorbevelMessage msg, boolean isHdr)
	{
		m_msg = msg;
		m_isHdr = isHdr;
	}

	void copyInto(PropertyMap ret) throws JMSException
	{
		// The target is cleared first so that keys it held but this map lacks do not survive;
		// values are put by reference, so a stored byte[] ends up shared by both maps.
		ret.m_data.clear();

		for (Iterator iter = m_data.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry)iter.next();
			String key = (String)entry.getKey();
			Object val = entry.getValue();
			ret.m_data.put(key, val);
		}
	}

	final void writeTo(DataOutput dout) throws IOException
	{
		// The wire form is an int entry count, then for each entry a modified-UTF key and a
		// JMSUtils.packWrite value; readFrom must read in exactly this order.
		dout.writeInt(m_data.size());

		for (Iterator iter = m_data.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry)iter.next();
			String key = (String)entry.getKey();
			Object val = entry.getValue();
			dout.writeUTF(key);
			JMSUtils.packWrite(val, dout);
		}
	}

	final void readFrom(DataInput dinp) throws IOException
	{
		// Entries are added on top of whatever the map already holds, so a caller wanting an exact
		// copy of the stream must call clear first.
		int size = dinp.readInt();

		for (int i = 0; i < size; i++) {
			String key = dinp.readUTF();
			Object val = JMSUtils.packRead(dinp);
			m_data.put(key, val);
		}
	}

	boolean getBoolean(String key) throws JMSException
	{
		boolean ret = false;
		Object v = get(key);

		if (v instanceof Boolean) {
			ret = ((Boolean)v).booleanValue();
		}
		else if ((v == null) || (v instanceof String)) {
			// A null value, including a missing key, takes the String path, and
			// Boolean.valueOf(null) yields false, so an absent property reads as false.
			ret = Boolean.valueOf((String)v).booleanValue();
		}
		else {
			badFormat("getBoolean", v);
		}

		return ret;
	}

	byte getByte(String key) throws JMSException
	{
		byte ret = (byte)0;
		Object v = get(key);

		if (v instanceof Byte) {
			ret = ((Byte)v).byteValue();
		}
		else if ((v == null) || (v instanceof String)) {
			// For the numeric getters the same null path goes to the library parsers, which throw
			// on null rather than giving zero; a non-numeric String such as "abc" throws
			// NumberFormatException.
			ret = Byte.valueOf((String)v).byteValue();
		}
		else {
			badFormat("getByte", v);
		}

		return ret;
	}

	byte[] getBytes(String key) throws JMSException
	{
		byte[] ret = null;
		Object v = get(key);

		if ((v == null) || (v instanceof byte[])) {
			ret = (byte[])v;
		}
		else {
			badFormat("getBytes", v);
		}

		return JMSUtils.clone(ret);
	}

	char getChar(String key) throws JMSException
	{
		char ret = (char)0;
		Object v = get(key);
		// Unlike the other getters, a null or missing value is checked here through checkNull,
		// since there is no String conversion to a char.
		JMSUtils.checkNull("getChar", "java.lang.Object", v);

		if (v instanceof Character) {
			ret = ((Character)v).charValue();
		}
		else {
			badFormat("getChar", v);
		}

		return ret;
	}

	double getDouble(String key) throws JMSException
	{
		double ret = 0.0;
		Object v = get(key);

		// A Float widens to double, but an Integer or Long stored value is not accepted and is
		// reported through badFormat.
		if (v instanceof Float) {
			ret = ((Float)v).floatValue();
		}
		else if (v instanceof Double) {
			ret = ((Double)v).doubleValue();
		}
		else if ((v == null) || (v instanceof String)) {
			ret = Double.valueOf((String)v).doubleValue();
		}
		else {
			badFormat("getDouble", v);
		}

		return ret;
	}

	float getFloat(String key) throws JMSException
	{
		float ret = (float)0.0;
		Object v = get(key);

		if (v instanceof Float) {
			ret = ((Float)v).floatValue();
		}
		else if ((v == null) || (v instanceof String)) {
			ret = Float.valueOf((String)v).floatValue();
		}
		else {
			badFormat("getFloat", v);
		}

		return ret;
	}

	int getInt(String key) throws JMSException
	{
		int ret = 0;
		Object v = get(key);

		// Only narrower integer types widen: a stored Short 7 returns 7, while a Long 7 is
		// reported through badFormat even though it fits.
		if (v instanceof Byte) {
			ret = ((Byte)v).intValue();
		}
		else if (v instanceof Short) {
			ret = ((Short)v).intValue();
		}
		else if (v instanceof Integer) {
			ret = ((Integer)v).intValue();
		}
		else if ((v == null) || (v instanceof String)) {
			ret = Integer.valueOf((String)v).intValue();
		}
		else {
			badFormat("getInteger", v);
		}

		return ret;
	}

	long getLong(String key) throws JMSException
	{
		long ret = 0L;
		Object v = get(key);

		if (v instanceof Byte) {
			ret = ((Byte)v).byteValue();
		}
		else if (v instanceof Short) {
			ret = ((Short)v).shortValue();
		}
		else if (v instanceof Integer) {
			ret = ((Integer)v).intValue();
		}
		else if (v instanceof Long) {
			ret = ((Long)v).longValue();
		}
		else if ((v == null) || (v instanceof String)) {
			ret = Long.valueOf((String)v).longValue();
		}
		else {
			badFormat("getLong", v);
		}

		return ret;
	}

	Object getObject(String key) throws JMSException
	{
		Object v = get(key);

		// This is the same allowed-type list as setObject; a value outside it can only have
		// arrived through readFrom or copyInto, and it is reported as a corrupted map together
		// with its type.
		if (
			v != null
				&&
				!(
				(v instanceof Boolean)
					|| (v instanceof Byte)
					|| ((v instanceof Character) && !m_isHdr)
					|| (v instanceof Double)
					|| (v instanceof Float)
					|| (v instanceof Integer)
					|| (v instanceof Long)
					|| (v instanceof Short)
					|| (v instanceof String)
					|| ((v instanceof byte[]) && !m_isHdr)
	)
	)
		    JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.CORRUPTED_MAP, m_msg, ppMethod("getObject()"), v, JMSUtils.getType(v)));

		// Arrays are passed through JMSUtils.clone before they are returned, as getBytes does.
		if (v instanceof byte[]) {
			v = JMSUtils.clone((byte[])v);
		}
		return v;
	}

	short getShort(String key) throws JMSException
	{
		short ret = (short)0;
		Object v = get(key);

		if (v instanceof Byte) {
			ret = (short)(((Byte)v).byteValue());
		}
		else if (v instanceof Short) {
			ret = ((Short)v).shortValue();
		}
		else if ((v == null) || (v instanceof String)) {
			ret = Short.valueOf((String)v).shortValue();
		}
		else {
			badFormat("getShort", v);
		}

		return ret;
	}

	String getString(String key) throws JMSException
	{
		String ret = null;
		Object v = get(key);

		if (v instanceof Boolean) {
			ret = ((Boolean)v).toString();
		}
		else if (v instanceof Byte) {
			ret = ((Byte)v).toString();
		}
		else if ((v instanceof Character) && !m_isHdr) {
			ret = ((Character)v).toString();
		}
		else if (v instanceof Double) {
			ret = ((Double)v).toString();
		}
		else if (v instanceof Float) {
			ret = ((Float)v).toString();
		}
		else if (v instanceof Integer) {
			ret = ((Integer)v).toString();
		}
		else if (v instanceof Long) {
			ret = ((Long)v).toString();
		}
		else if (v instanceof Short) {
			ret = ((Short)v).toString();
		}
		else if ((v == null) || (v instanceof String)) {
			ret = (String)v;
		}
		else {
			badFormat("getString", v);
		}

		return ret;
	}

	Enumeration getMapNames() throws JMSException
	{
		// The names are gathered into a new Vector, so the enumeration reflects the keys at call
		// time and is not affected by later puts or clears.
		Vector keys = new Vector();

		for (Iterator iter = m_data.keySet().iterator(); iter.hasNext();)
			keys.addElement(iter.next());

		return keys.elements();
	}

	boolean itemExists(String key) throws JMSException
	{
		// Unlike get, this skips checkKey, so an invalid or null key simply reports false; a key
		// that setObject stored with a null value still reports true.
		return (key == null ? false : m_data.containsKey(key));
	}

	void setBoolean(String key, boolean val) throws JMSException
	{
		setObject(key, new Boolean(val));
	}

	void setByte(String key, byte val) throws JMSException
	{
		setObject(key, new Byte(val));
	}

	void setBytes(String key, byte[] val) throws JMSException
	{
		setObject(key, JMSUtils.clone(val));
	}

	void setBytes(String key, byte[] val, int off, int len)
	throws JMSException
	{
		setObject(key, JMSUtils.clone(val, off, len));
	}

	void setChar(String key, char val) throws JMSException
	{
		setObject(key, new Character(val));
	}

	void setDouble(String key, double val) throws JMSException
	{
		setObject(key, new Double(val));
	}

	void setFloat(String key, float val) throws JMSException
	{
		setObject(key, new Float(val));
	}

	void setInt(String key, int val) throws JMSException
	{
		setObject(key, new Integer(val));
	}

	void setLong(String key, long val) throws JMSException
	{
		setObject(key, new Long(val));
	}

	void setObject(String key, Object val) throws JMSException
	{
		checkKey(key);

		// Null is accepted and stored as a mapping, so the key then exists but reads as null;
		// Character and byte[] values pass only in body mode.
		if (
			val == null
				||
				(
				(val instanceof Boolean)
					|| (val instanceof Byte)
					|| ((val instanceof Character) && !m_isHdr)
					|| (val instanceof Double)
					|| (val instanceof Float)
					|| (val instanceof Integer)
					|| (val instanceof Long)
					|| (val instanceof Short)
					|| (val instanceof String)
					|| ((val instanceof byte[]) && !m_isHdr)
	)
	)
		    m_data.put(key, val);
		else
		    badFormat("setObject", val);
	}

	void setShort(String key, short val) throws JMSException
	{
		setObject(key, new Short(val));
	}

	void setString(String key, String val) throws JMSException
	{
		setObject(key, val);
	}

	void clear()
	{
		m_data.clear();
	}

	private void badFormat(String func, Object val) throws JMSException
	{
		JMSUtils.badFormat(ppMethod(func), val);
	}

	private String ppMethod(String func)
	{
		// In header mode "getShort" becomes "getShortProperty", matching the JMS Message method
		// names in error text.
		return new StringBuffer().append(func).append((m_isHdr ? "Property" : "")).toString();
	}

	private void checkKey(String key) throws JMSException
	{
		// A null or empty key is rejected with an unchecked IllegalArgumentException before any
		// mode-specific check runs.
		if (key == null || key.equals("")) {
			throw new IllegalArgumentException(ErrorCodes.getMessage(ErrorCodes.INVALID_KEY, m_msg));
		}
		else if (m_isHdr) {
			if (DorbevelMessage.isJMSHeader(key)) {
				JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.HEADER_KEY, m_msg, key));
			}
			// Matching is on the upper-cased key, so "and", "And" and "AND" are all refused as
			// selector keywords.
			if (s_selKey.contains(key.toUpperCase())) {
				JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.SELECTOR_KEY, m_msg, key));
			}

			char[] chars = key.toCharArray();

			for (int i = 0; i < chars.length; i++) {
				// Each character must be a Java identifier part, and the first must also be an
				// identifier start, so both "1abc" and "a-b" are rejected.
				if (
					(i == 0 && !Character.isJavaIdentifierStart(chars[i]))
						|| !Character.isJavaIdentifierPart(chars[i])
	)
	JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.INVALID_JAVA_ID, m_msg, key));
			}
		}
	}

	private Object get(String key) throws JMSException
	{
		// Every typed getter goes through here, so reads enforce the same key rules as writes.
		checkKey(key);
		return m_data.get(key);
	}

	private final Map m_data = new HashMap();
	/**
	 * Reserved words of the JMS message selector syntax, which header-mode keys may not use.
	 */
	private static Set s_selKey = new HashSet();

	static {
		s_selKey.add("AND");
		s_selKey.add("BETWEEN");
		s_selKey.add("ESCAPE");
		s_selKey.add("FALSE");
		s_selKey.add("IN");
		s_selKey.add("IS");
		s_selKey.add("LIKE");
		s_selKey.add("NON_PERSISTENT");
		s_selKey.add("NOT");
		s_selKey.add("NULL");
		s_selKey.add("OR");
		s_selKey.add("PERSISTENT");
		s_selKey.add("TRUE");
	}

	static final long serialVersionUID = -2190710255706385000L;
}
