/*
 * Cacheable statement type that adds explicit batch sending and batch-size control.
 */
package com.dorbevel.sql;

public interface OracleCacheableStatement extends CacheableStatement 
{

	int sendBatch() throws java.sql.SQLException;
	void setExecuteBatch(int batchValue) throws java.sql.SQLException;
}
