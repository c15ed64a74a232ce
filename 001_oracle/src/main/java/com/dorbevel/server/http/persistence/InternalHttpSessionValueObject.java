package com.dorbevel.server.http.persistence;

/**
 * A row of OC4J_HTTP_SESSION_VALUE: serialized bytes stored under a key for the session id.
 */
public class InternalHttpSessionValueObject
{
	private String id;
	private String key;
	private byte[] value;

	public InternalHttpSessionValueObject()
	{
	}

	public InternalHttpSessionValueObject(String id, String key)
	{
		this.id = id;
		this.key = key;
	}

	public String getId()
	{
		return id;
	}

	public String getKey()
	{
		return key;
	}

	public byte[] getValue()
	{
		return value;
	}

	public void setValue(byte[] value)
	{
		this.value = value;
	}
}
