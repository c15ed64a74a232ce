package com.dorbevel.server.ejb.persistence;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.persistence.Query;
import javax.persistence.TemporalType;

/**
 * Wrapper for non-transactional queries, clears the persistence context after
 * use.
 *
 */
public class NonTransactionalQuery implements Query 
{
	private Query query;
	private EntityManager em;
	
	public NonTransactionalQuery(EntityManager em, Query query)
	{
	   this.em = em;
		this.query = query;
	}
	
	public int executeUpdate()
	{
		// Passes straight through without clearing the context.
		return query.executeUpdate();
	}

	/**
	 * Clearing after the read detaches the returned entities, so later changes to them are not
	 * tracked by this context.
	 */
	public List getResultList()
	{
		List result = query.getResultList();
		em.clear();
		return result;
	}

	public Object getSingleResult()
	{
		// If getSingleResult throws, the clear is skipped.
		Object result = query.getSingleResult();
		em.clear();
		return result;
	}

	/**
	 * The setters return the inner query, not this wrapper. Chained calls such as
	 * setParameter(...).getResultList() therefore bypass the clear.
	 */
	public Query setFirstResult(int firstResult) 
	{
		return query.setFirstResult(firstResult);
	}

	public Query setFlushMode(FlushModeType flushMode) 
	{
		return query.setFlushMode(flushMode);
	}

	public Query setHint(String name, Object value) 
	{
		return query.setHint(name, value);
	}

	public Query setMaxResults(int maxResults)
	{
		return query.setMaxResults(maxResults);
	}

	public Query setParameter(int pos, Calendar cal, TemporalType type)
	{
		return query.setParameter(pos, cal, type);
	}

	public Query setParameter(int pos, Date date, TemporalType type)
	{
		return query.setParameter(pos, date, type);
	}

	public Query setParameter(int pos, Object value)
	{
		return query.setParameter(pos, value);
	}

	public Query setParameter(String name, Calendar cal, TemporalType type)
	{
		return query.setParameter(name, cal, type);
	}

	public Query setParameter(String name, Date date, TemporalType type)
	{
		return query.setParameter(name, date, type);
	}

	public Query setParameter(String name, Object value)
	{
		return query.setParameter(name, value);
	}
}
