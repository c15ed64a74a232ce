package com.dorbevel.server.ejb.persistence;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.persistence.Query;
import javax.persistence.TemporalType;

/**
 * Wrapper for non-transactional queries, closes the persistence context after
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
		try
		{
			return query.executeUpdate();
		}
		finally
		{
			em.close();
		}
	}

	/**
	 * Closing after the read, even a failed one, detaches the returned entities, so later changes
	 * to them are not tracked by this context.
	 */
	public List getResultList()
	{
		try
		{
			return query.getResultList();
		}
		finally
		{
			em.close();
		}
	}

	public Object getSingleResult()
	{
		try
		{
			return query.getSingleResult();
		}
		finally
		{
			em.close();
		}
	}

	/**
	 * The setters return this wrapper, not the inner query. Chained calls such as
	 * setParameter(...).getResultList() therefore also close the context.
	 */
	public Query setFirstResult(int firstResult) 
	{
		query.setFirstResult(firstResult);
		return this;
	}

	public Query setFlushMode(FlushModeType flushMode) 
	{
		query.setFlushMode(flushMode);
		return this;
	}

	public Query setHint(String name, Object value) 
	{
		query.setHint(name, value);
		return this;
	}

	public Query setMaxResults(int maxResults)
	{
		query.setMaxResults(maxResults);
		return this;
	}

	public Query setParameter(int pos, Calendar cal, TemporalType type)
	{
		query.setParameter(pos, cal, type);
		return this;
	}

	public Query setParameter(int pos, Date date, TemporalType type)
	{
		query.setParameter(pos, date, type);
		return this;
	}

	public Query setParameter(int pos, Object value)
	{
		query.setParameter(pos, value);
		return this;
	}

	public Query setParameter(String name, Calendar cal, TemporalType type)
	{
		query.setParameter(name, cal, type);
		return this;
	}

	public Query setParameter(String name, Date date, TemporalType type)
	{
		query.setParameter(name, date, type);
		return this;
	}

	public Query setParameter(String name, Object value)
	{
		query.setParameter(name, value);
		return this;
	}
}
