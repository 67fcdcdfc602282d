/*
 * A canvas that reports itself resizable and, on each layout resize, takes its parent region's
 * size and asks the owning panel to redraw.
 */
package com.melsanex.platform.ui.util;

import javafx.scene.canvas.Canvas;
import javafx.scene.layout.Region;

class ResizableCanvas extends Canvas {
	final CanvasPanel panel;

	ResizableCanvas(CanvasPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public boolean isResizable() { return true; }
	
	@Override
	public void resize(double width, double height) {
		setWidth(((Region)getParent()).getWidth());
		setHeight(((Region)getParent()).getHeight());
		
		// A canvas with zero width or height skips drawing, and a draw failure is printed so that
		// layout goes on.
		if (getWidth() <= 0 || getHeight() <= 0) return;
		try {
			 panel.draw(panel.canvas.getGraphicsContext2D());
		} catch (Exception e) {
			e.printStackTrace();	
		}
	}
}
