/*
 * Declares no methods, so it serves only as a type marker.
 */
package com.dorbevel.gui;

public interface DragAware {

}
