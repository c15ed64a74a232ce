/*
 * Draws a line chart of a GraphModel's samples in a white box, with value labels along the left
 * edge. paintComponent scales every sample against the largest one, hands the plot to
 * paintDisplay, then picks a label step that keeps labels at least 30 pixels apart.
 */
package com.dorbevel.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

public class Graph
	extends JPanel
{
	private GraphModel model;
	private int magnitudeYBase = 2;

	public Graph( GraphModel model )
	{
		this.model = model;
	}

	public void setModel( GraphModel model )
	{
		this.model = model;
		repaint();
	}

	public void paintComponent( Graphics g )
	{
		g.setColor( getBackground() );
		g.fillRect( 0, 0, getWidth(), getHeight() );

		// getMax never returns below 0, so a model with no positive samples gives 0 and the plot
		// lies flat on the bottom edge.
		final float max = Graph.getMax( model, 0, model.getSampleCount() );

		int xPreSpacing = 40;
		int xPostSpacing = 6;

		int yPreSpacing = 6;
		int yPostSpacing = 6;

		int displayHeight = getHeight() - yPreSpacing - yPostSpacing;
		paintDisplay(
			g,
			xPreSpacing,
			yPreSpacing,
			getWidth() - ( xPreSpacing + xPostSpacing ),
			displayHeight,
			max
		);

		FontMetrics metrics = getFontMetrics( getFont() );

		float magnitudeY = 1F;
		float densityY;

		// Draw Y markers
		if ( max < 1F || displayHeight <= 0 )
		{
			densityY = 100000000F;
		}
		else
		{
			// The step doubles until one step spans at least 30 pixels. With max 10 and a
			// 100-pixel display, steps of 1, 2 and 4 give 10, 20 and 40 pixels, so the labels read
			// 0, 4 and 8.
			while ( ( densityY = ( magnitudeY / max ) * displayHeight ) < 30F )
			{
				magnitudeY *= magnitudeYBase;
			}
		}

		float yPos = (float) ( 10 + displayHeight );

		g.setColor( Color.black );

		for ( float y = 0F; y < max; y += magnitudeY )
		{
			String label = model.getYLabel( y );

			int xLabelStart = xPreSpacing - 2 - metrics.stringWidth( label );

			g.drawString( label, xLabelStart, ( (int) yPos ) - metrics.getHeight() / 2 );

			yPos -= densityY;
		}
	}

	public void paintDisplay( Graphics g, int startX, int startY, int width, int height, float max )
	{
		g.setColor( Color.white );
		g.fillRect( startX, startY, width, height );

		float sampleWidth = ( ( (float) width ) / ( model.getSampleCount() - 1F ) );

		for ( int i = 0; i < model.getSampleCount() - 1; i++ )
		{
			int fromX = ( i == 0 ? 0 : (int) ( sampleWidth * i ) );
			// The first and last segments are pinned to the box edges so rounding leaves no gap at
			// either end. Fewer than two samples draw no line.
			int toX = ( i == model.getSampleCount() - 2 ? width - 1 : (int) ( sampleWidth * ( i + 1F ) ) );

			// Screen y grows downward, so values are flipped. With height 100 and max 10, a sample
			// of 5 lands at y 50.
			int fromY = (int) ( height - ( max > 0F ? getSample( i ) / max : 0F ) * height );
			int toY = (int) ( height - ( max > 0F ? getSample( i + 1 ) / max : 0F ) * height );

			g.setColor( getForeground() );

			g.drawLine(
				startX + fromX,
				startY + fromY,
				startX + toX,
				startY + toY
			);
		}

		g.setColor( Color.black );

		// Draw border
		g.drawLine( startX, startY, startX + width, startY );
		g.drawLine( startX, startY, startX, startY + height );
		g.drawLine( startX, startY + height, startX + width, startY + height );
		g.drawLine( startX + width, startY, startX + width, startY + height );
	}

	protected float getSample( int pos )
	{
		return model.getSample( pos );
	}

	/**
	 * Returns the largest sample in [start, end), starting from 0; an empty range gives 0.
	 */
	public static float getMax( GraphModel model, int start, int end )
	{
		float max = 0;

		for ( int i = start; i < end; i++ )
		{
			float current = model.getSample( i );

			if ( current > max )
			{
				max = current;
			}
		}

		return max;
	}
}
