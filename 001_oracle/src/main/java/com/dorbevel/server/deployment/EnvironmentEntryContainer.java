package com.dorbevel.server.deployment;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * A descriptor that declares environment entries (env-entry).
 */
public interface EnvironmentEntryContainer {

    /** The entries, as EnvironmentEntry. */
    public List getEnvironmentEntries();

    public void addEnvironmentEntry(EnvironmentEntry entry);

    /** Removes the entry at the index of getEnvironmentEntries. */
    public void removeEnvironmentEntry(int index);

    public void addPropertyChangeListener(PropertyChangeListener listener);
}
