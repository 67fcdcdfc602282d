/*
 * Holds a start and end time with an enabled flag, plus how the frame is drawn: colour, dash,
 * width and visibility for the start and end lines, and a fill colour and visibility. Both strokes
 * are built on first request from the current dash and width and then cached. The cache is cleared
 * when a dash or width setter runs and in copyFrom, so the next getter call rebuilds it. A new
 * instance has times 0, is disabled, has null colours, uses a 3-on/3-off dash at width 1, and
 * shows its start, end and fill.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 *  This class holds details about a time frame and how it should be visually
 *  rendered.
 */

public class TimeFrame implements Cloneable
{
    private int iStartTime;
    private int iEndTime;
    private boolean iEnabled;
    private Color iStartColor;
    private float iStartDash[] = new float[] { 3, 3 };
    private float iStartWidth = 1f;
    private boolean iShowStart = true;
    private Color iEndColor;
    private float iEndDash[] = new float[] { 3, 3 };
    private float iEndWidth = 1f;
    private boolean iShowEnd = true;
    private Color iFillColor;
    private boolean iShowFill = true;
    
    private Stroke iStartStroke = null, iEndStroke = null; // cached strokes, reset when the dash or width changes

    public TimeFrame() {}

    /**
     * Only the times and the enabled flag are set; the drawing attributes keep their field
     * defaults.
     */
    public TimeFrame(int start, int end, boolean enabled)
    {
        iStartTime = start;
        iEndTime = end;
        iEnabled = enabled;
    }

    public int getStartTime() { return iStartTime; }

    public void setStartTime(int startTime) { iStartTime = startTime; }

    public int getEndTime() { return iEndTime; }

    public void setEndTime(int endTime) { iEndTime = endTime; }

    public boolean isEnabled() { return iEnabled; }

    public void setEnabled(boolean enabled) { this.iEnabled = enabled; }

    public Color getStartColor() { return iStartColor; }

    public void setStartColor(Color color) { iStartColor = color; }

    public float[] getStartDash() { return iStartDash; }

    public void setStartDash(float[] dash) 
    {
    	// The array reference is stored as given, so the stroke reflects the array's contents at
    	// the time the stroke is built.
    	iStartDash = dash;
    	// Clearing the cache makes the next getStartStroke call rebuild the stroke with the new
    	// dash.
    	iStartStroke = null;
    }

    public float getStartWidth() { return iStartWidth; }

    public void setStartWidth(float width) 
    {
    	iStartWidth = width;
    	iStartStroke = null;
    }

    public boolean isShowStart() { return iShowStart; }

    public void setShowStart(boolean show) { iShowStart = show; }

    public Color getEndColor() { return iEndColor; }

    public void setEndColor(Color color) { iEndColor = color; }

    public float[] getEndDash() { return iEndDash; }

    public void setEndDash(float[] dash) 
    {
    	iEndDash = dash;
    	iEndStroke = null;
    }

    public float getEndWidth() { return iEndWidth; }

    public void setEndWidth(float width) 
    {
    	iEndWidth = width;
    	iEndStroke = null;
    }

    public boolean isShowEnd() { return iShowEnd; }

    public void setShowEnd(boolean show) { iShowEnd = show; }

    public Color getFillColor() { return iFillColor; }

    public void setFillColor(Color color) { iFillColor = color; }

    public boolean isShowFill() { return iShowFill; }

    public void setShowFill(boolean show) { iShowFill = show; }

	/**
	 * A cached stroke is reused until a dash or width change clears it.
	 */
	public Stroke getStartStroke()
	{
        if (iStartStroke != null) return iStartStroke;
        
        // When Util.isEmpty reports the dash empty, the stroke is a solid line of the given width.
        if (Util.isEmpty(iStartDash))
        {
        	iStartStroke = new BasicStroke(iStartWidth);
        }
        else 
        {
        	// Otherwise the stroke is dashed with round caps, miter joins, a miter limit of 1.0
        	// and dash phase 0. With the defaults, the pattern is 3 units drawn, then 3 skipped,
        	// at width 1.
        	iStartStroke = new BasicStroke(iStartWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, iStartDash, 0);
        }
        return iStartStroke;
	}

	public Stroke getEndStroke()
	{
        // Works like getStartStroke, but uses the end dash and width and the end cache.
        if (iEndStroke != null) return iEndStroke;
        
        if (Util.isEmpty(iEndDash))
        {
        	iEndStroke = new BasicStroke(iEndWidth);
        }
        else 
        {
        	iEndStroke = new BasicStroke(iEndWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, iEndDash, 0);
        }
        return iEndStroke;
	}

	public void copyFrom(TimeFrame tf)
	{
		iStartTime = tf.iStartTime;
		iEndTime = tf.iEndTime;
		iEnabled = tf.iEnabled;
	    iStartColor = tf.iStartColor;
	    // The dash arrays are shared by reference with tf.
	    iStartDash = tf.iStartDash;
	    iStartWidth = tf.iStartWidth;
	    iShowStart = tf.iShowStart;
	    iEndColor = tf.iEndColor;
	    iEndDash = tf.iEndDash;
	    iEndWidth = tf.iEndWidth;
	    iShowEnd = tf.iShowEnd;
	    iFillColor = tf.iFillColor;
	    iShowFill = tf.iShowFill;
        // The strokes are reset rather than copied, so each one is rebuilt from the copied dash
        // and width on its next request.
        iStartStroke = null; 
        iEndStroke = null;
	}

	@Override
	public boolean equals(Object o1)
	{
		if (o1 == null) return false;
		if (o1 == this) return true;
		if (!(o1 instanceof TimeFrame)) return false;
		TimeFrame tf = (TimeFrame)o1;
		// Every setting field is compared, but the cached strokes are not, so two frames differing
		// only in cache state are equal.
		if (
				iStartTime != tf.iStartTime ||
				iEndTime != tf.iEndTime ||
				iEnabled != tf.iEnabled ||
				!Util.equal(iStartColor, tf.iStartColor) ||
				!Util.equal(iStartDash, tf.iStartDash) ||
				iStartWidth != tf.iStartWidth ||
				iShowStart != tf.iShowStart ||
				!Util.equal(iEndColor, tf.iEndColor) ||
				!Util.equal(iEndDash, tf.iEndDash) ||
				!Util.equal(iFillColor, tf.iFillColor) ||
				iShowFill != tf.iShowFill ||
				iEndWidth != tf.iEndWidth ||
				iShowEnd != tf.iShowEnd
		)
		{
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		// Only the two times appear, in the form "start - end".
		return Util.toString(iStartTime)+" - "+Util.toString(iEndTime);
	}

	@Override
	public TimeFrame clone()
	{
		try
		{
			// Object.clone makes a shallow copy, so the clone shares the dash arrays and any
			// cached strokes with this instance.
			return (TimeFrame)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		// Because the class implements Cloneable, this branch is not reached in practice.
		return null;
	}
}
