/*
 * Holds a fixed array of twelve sample values and nothing else.
 */
package com.dorbevel.gui;

public class GraphOld
{
	public float[] data =
	{
		1F, 2F, 4F, 3F, 5F, 6F, 7F, 8F, 8F, 7F, 8F, 10F
	};
}
