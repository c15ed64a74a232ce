/*
 * Exposes the name of an icon for the implementing object.
 */
package com.dorbevel.gui;

public interface IconAware
{
	public abstract String getIconName();
}
