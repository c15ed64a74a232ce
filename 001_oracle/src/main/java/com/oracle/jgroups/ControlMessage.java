package com.oracle.jgroups;

/**
 * Interface for objects that control an AbstractGroup.
 */
public interface ControlMessage extends ObjectMarshaller.Marshalled {
    
    /**
     * Applies itself to the property group
     */
    public void dispatch(AbstractGroup property_group);
}
