/*
 * Supplies a graph's sample values and the text for its axis labels.
 */
package com.dorbevel.gui;

public interface GraphModel
{
	public abstract float getSample( int pos );
	public abstract String getXLabel( float pos );
	public abstract int getSampleCount();
	public abstract String getYLabel( float value );
}
