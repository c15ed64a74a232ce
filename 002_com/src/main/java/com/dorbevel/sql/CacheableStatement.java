/*
 * Exposes two boolean properties, batch and delay-until-commit, as getter and setter pairs.
 */
package com.dorbevel.sql;

public interface CacheableStatement {

    public boolean isBatch();
    public void setBatch( boolean batch );
    public boolean getDelayUntilCommit();
    public void setDelayUntilCommit( boolean delayUntilCommit);

}
