package com.oracle.bricks.j2ee;

import java.io.Serializable;

/**
 * When replicated state is sent to the peers (the trigger) and what of it (the scope).
 * A policy with the trigger NONE sets nothing of its own: the policy of the application applies.
 */
public class ReplicationPolicy implements Serializable
{
    public static final int NONE = 0;
    public static final int ON_SET_ATTRIBUTE = 1;
    public static final int ON_REQUEST_END = 2;
    public static final int ON_SHUTDOWN = 3;

    public static final int SCOPE_MODIFIED_ATTRIBUTES = 4;
    public static final int SCOPE_ALL_ATTRIBUTES = 8;

    private static final String[] TRIGGER_NAMES = { "inherited", "onSetAttribute", "onRequestEnd", "onShutdown" };

    private int replicationTrigger = NONE;
    private int replicationScope = SCOPE_MODIFIED_ATTRIBUTES;

    public ReplicationPolicy()
    {
    }

    public ReplicationPolicy( int trigger, int scope )
    {
        setReplicationTrigger( trigger );
        setReplicationScope( scope );
    }

    /**
     * The trigger of a name: onSetAttribute (or onChange), onRequestEnd (or onCall), onShutdown;
     * inherited, none or an empty name give NONE.
     */
    public static int convertReplicationTrigger( String name )
    {
        if ( name == null )
            return NONE;
        String value = name.trim();
        if ( value.length() == 0 || "inherited".equalsIgnoreCase( value ) || "none".equalsIgnoreCase( value ) )
            return NONE;
        if ( "onSetAttribute".equalsIgnoreCase( value ) || "onChange".equalsIgnoreCase( value ) )
            return ON_SET_ATTRIBUTE;
        if ( "onRequestEnd".equalsIgnoreCase( value ) || "onCall".equalsIgnoreCase( value ) )
            return ON_REQUEST_END;
        if ( "onShutdown".equalsIgnoreCase( value ) )
            return ON_SHUTDOWN;
        throw new IllegalArgumentException( "Unknown replication trigger: " + name );
    }

    /**
     * The scope of a name: modifiedAttributes or allAttributes.
     */
    public static int convertReplicationScope( String name )
    {
        if ( name == null || name.trim().length() == 0 || "modifiedAttributes".equalsIgnoreCase( name.trim() ) )
            return SCOPE_MODIFIED_ATTRIBUTES;
        if ( "allAttributes".equalsIgnoreCase( name.trim() ) )
            return SCOPE_ALL_ATTRIBUTES;
        throw new IllegalArgumentException( "Unknown replication scope: " + name );
    }

    public int getReplicationTrigger()
    {
        return replicationTrigger;
    }

    public void setReplicationTrigger( int trigger )
    {
        if ( trigger < NONE || trigger > ON_SHUTDOWN )
            throw new IllegalArgumentException( "Unknown replication trigger: " + trigger );
        this.replicationTrigger = trigger;
    }

    public String getReplicationTriggerName()
    {
        return TRIGGER_NAMES[replicationTrigger];
    }

    public int getReplicationScope()
    {
        return replicationScope;
    }

    public void setReplicationScope( int scope )
    {
        if ( scope != SCOPE_MODIFIED_ATTRIBUTES && scope != SCOPE_ALL_ATTRIBUTES )
            throw new IllegalArgumentException( "Unknown replication scope: " + scope );
        this.replicationScope = scope;
    }

    public String getReplicationScopeName()
    {
        return replicationScope == SCOPE_ALL_ATTRIBUTES ? "allAttributes" : "modifiedAttributes";
    }

    public boolean isNone()
    {
        return replicationTrigger == NONE;
    }

    public boolean isOnSetAttribute()
    {
        return replicationTrigger == ON_SET_ATTRIBUTE;
    }

    public boolean isOnRequestEnd()
    {
        return replicationTrigger == ON_REQUEST_END;
    }

    public boolean isOnShutdown()
    {
        return replicationTrigger == ON_SHUTDOWN;
    }

    /** Replication on every change: the same as onSetAttribute. */
    public boolean isOnChange()
    {
        return isOnSetAttribute();
    }

    /** Replication at the end of every call: the same as onRequestEnd. */
    public boolean isOnCall()
    {
        return isOnRequestEnd();
    }

    public String toString()
    {
        return "trigger=" + getReplicationTriggerName() + ", scope=" + getReplicationScopeName();
    }
}
