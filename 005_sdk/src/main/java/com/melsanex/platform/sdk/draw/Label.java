package com.melsanex.platform.sdk.draw;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A label.
*/
@SuppressWarnings("serial")
public class Label extends SinglePointFigure
{
	/**
	 * Constructs a Label.
	 * @param text the label text.
	 */
	public Label(String text)
	{
		iText = new Text(text);
	}
	
	/**
	 * Constructs a Label.
	 * @param loc the location for the label (the note will be automatically be offset from this location)
	 * @param text the label text
	 */
	public Label(Coordinate loc, String text)
	{
		iText = new Text(text);
		setLocation(loc);
	}
	
	/**
	 * Constructs a Label.
	 * @param loc the location for the label (the note will be automatically be offset from this location)
	 * @param policy the stacking policy
	 * @param text the label text
	 */
	public Label(Coordinate loc, Enums.StackPolicy policy, String text)
	{
		iText = new Text(text);
		setLocation(loc);
		setStackPolicy(policy);
	}

	/**
	 * Constructs a Label.
	 * @param text the text displayed in the label
	 * @param font the font for the note
	 * @param lineColor the line color
	 * @param background the text background color
	 */
	public Label(String text, Font font, Color lineColor, Color background)
	{
		// This constructor lays the text out right away so its width and height are known before
		// the first layout() call.
		iText = new Text(text, font);
		iText.setBackground(background);
		iText.setTextColor(lineColor);
		iText.setBorderColor(lineColor);
		iText.setShowBorder(true);
		iText.setShowOutline(true);
		iText.setOutline(Enums.TextOutline.ROUNDED);
		iText.setInsets(1, 3, 1, 3);
		iText.layout();

		iLineColor = lineColor;
	}

	/** Returns the text displayed in the note */
	public Text getText() { return iText; }

	/** Sets the distance (in pixels) from the point of interest (POI) to the text (8 pixels by default) */
	public void setOffset(int offset) { iOffset = offset; }
	public int getOffset() { return iOffset; }

	/** Sets whether to show a line from the note to the POI */
	public void setShowLine(boolean showLine) { iShowLine = showLine; }
	public boolean isShowLine() { return iShowLine; }

	/** Returns the line color */
	public java.awt.Color getLineColor() { return iLineColor; }
	public void setLineColor(Color lineColor) { iLineColor = lineColor; }

	/** Sets the line stroke */
	public void setLineStroke(Stroke stroke) { iLineStroke = stroke; }
	public Stroke getLineStroke() { return iLineStroke; }

	@Override
	public void layout(DrawContext ctx)
	{
		// Layout works relative to an origin at (0,0); draw() shifts the graphics to the graph
		// location, so the text position here is an offset from the anchor, not an absolute screen
		// position.
		iLoc = new Point2D.Double(0, 0);
		switch(getPosition())
		{
			case CENTER: iText.setLocation(iLoc.getX()-iText.getWidth()/2, iLoc.getY()-iText.getHeight()/2); break;
			case BOTTOM: iText.setLocation(iLoc.getX()-iText.getWidth()/2, iLoc.getY()+iOffset); break;
			case BOTTOM_LEFT: iText.setLocation(iLoc.getX()-iText.getWidth(), iLoc.getY()+iOffset); break;
			// RIGHT-side positions start the text at the anchor (plus the offset for RIGHT),
			// mirroring the LEFT-side positions.
			case BOTTOM_RIGHT: iText.setLocation(iLoc.getX(), iLoc.getY()+iOffset); break;
			case TOP: iText.setLocation(iLoc.getX()-iText.getWidth()/2, iLoc.getY()-iText.getHeight()-iOffset); break;
	        case TOP_LEFT: iText.setLocation(iLoc.getX()-iText.getWidth(), iLoc.getY()-iText.getHeight()-iOffset); break;
	        case TOP_RIGHT: iText.setLocation(iLoc.getX(), iLoc.getY()-iText.getHeight()-iOffset); break;
	        case LEFT: iText.setLocation(iLoc.getX()-iText.getWidth()-iOffset, iLoc.getY()-iText.getHeight()/2); break;
	        case RIGHT: iText.setLocation(iLoc.getX()+iOffset, iLoc.getY()-iText.getHeight()/2); break;
		}
		// The text bounds are cloned before being widened, so adding the anchor point does not
		// alter the Text's own bounds; the figure bounds then cover both the text and the anchor
		// at the origin.
		Rectangle2D rd = (Rectangle2D)iText.getBounds().clone();
		rd.add(iLoc);
		setBounds(rd);
	}

	@Override
	public void draw(Graphics2D gc, DrawContext ctx)
	{
		// Nothing is drawn until layout has run at least once, since iLoc is only set there.
		if (iLoc == null) return;

		double tx = 0, ty = 0;
		if (getGraphLocation() != null)
		{
			tx = getGraphLocation().getX();
			ty = getGraphLocation().getY();
		}
		// Every translate here is undone at the end of the method; an early return added between
		// the two calls would leave the graphics context shifted for later figures.
		gc.translate(tx, ty);

		if (isShowLine())
		{
			gc.setColor(iLineColor);
			if (iLineStroke != null)
				gc.setStroke(iLineStroke);
			else gc.setStroke(iText.getBorderStroke());
			// CENTER has no case here, so no connector is drawn when the text sits on the point.
			switch(getPosition())
			{
				case TOP:
					gc.drawLine((int)iLoc.getX(), (int)iLoc.getY(), (int)iLoc.getX(), (int)iText.getMaxY());
					break;
				case TOP_RIGHT:
					gc.drawLine((int)iLoc.getX(), (int)iLoc.getY(), (int)iText.getX(), (int)iText.getMaxY());
					break;
				case BOTTOM:
					gc.drawLine((int)iLoc.getX(), (int)iLoc.getY(), (int)iLoc.getX(), (int)iText.getY());
					break;
				case BOTTOM_RIGHT:
					gc.drawLine((int)iLoc.getX(), (int)iLoc.getY(), (int)iText.getX(), (int)iText.getY());
					break;
				case BOTTOM_LEFT:
					// For left-side positions the connector ends at the text's right edge; for TOP
					// and BOTTOM it runs straight vertically to the text's nearest edge.
					gc.drawLine((int)iText.getMaxX(), (int)iLoc.getY(), (int)iLoc.getX(), (int)iText.getY());
					break;
				case TOP_LEFT:
					gc.drawLine((int)iText.getMaxX(), (int)iLoc.getY(), (int)iLoc.getX(), (int)iText.getMaxY());
					break;
				case LEFT:
					gc.drawLine((int)iText.getMaxX(), (int)iLoc.getY(), (int)iLoc.getX(), (int)iLoc.getY());
					break;
				case RIGHT:
					gc.drawLine((int)iLoc.getX(), (int)iLoc.getY(), (int)iText.getX(), (int)iLoc.getY());
					break;
			}
		}
		iText.draw(gc);

		gc.translate(-tx, -ty);
	}

	private Text iText;
	private int iOffset = 8;
	private Point2D iLoc;

	private Color iLineColor;
	private Stroke iLineStroke;
	private boolean iShowLine = true;
}
