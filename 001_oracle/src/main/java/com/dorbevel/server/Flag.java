package com.dorbevel.server;

/**
 * A boolean a method can set for its caller: the statement caches use it to tell whether the
 * statement they returned came from the cache.
 */
public final class Flag
{
    private boolean value;

    public Flag(boolean value)
    {
        this.value = value;
    }

    public boolean get()
    {
        return value;
    }

    public void set(boolean value)
    {
        this.value = value;
    }

    public String toString()
    {
        return String.valueOf(value);
    }
}
