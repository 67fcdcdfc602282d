/*
 * Shared BasicStroke constants for painting chart drawings, readable anywhere as implicitly public
 * static final interface fields. Solid strokes differ only in width. Dashed strokes pass a miter
 * limit of 1.0, a dash array of alternating drawn and skipped lengths in user-space units, and a
 * phase of 0.
 */
package com.melsanex.platform.common;

import java.awt.BasicStroke;

/**
 * Various line stroke definitions for painting drawings.
 */
public interface LineStrokes {
	public final BasicStroke CHANNEL_LINE = new BasicStroke(1f);
	public final BasicStroke MIDDLE_LINE = new BasicStroke(0.5f);
	/**
	 * Pattern {3f, 3f} draws 3 units of line, then leaves a 3-unit gap, and repeats from the start
	 * of the path.
	 */
	public final BasicStroke WAVE_LINE_SELECTED = new BasicStroke(0.75f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, new float[] { 3f, 3f }, 0f);
	/**
	 * Uneven pattern: 4 units drawn, then 2 skipped.
	 */
	public final BasicStroke FIB_LINE = new BasicStroke(0.75f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, new float[] { 4f, 2f }, 0f);
	public final BasicStroke EW_FIB_LINE = new BasicStroke(1.f);
	public final BasicStroke WAVE_CHANNEL = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, new float[] {6, 6}, 0f);
	public final BasicStroke SOLID_LINE = new BasicStroke(1f);
	public final BasicStroke SOLID_LINE7 = new BasicStroke(7f);
	/**
	 * With width 1 and round caps, each end of a 1-unit dash grows by half the width, so each mark
	 * covers about 2 units and each gap about 4.
	 */
	public final BasicStroke GRID_LINE = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, new float[] {1, 5}, 0f);
	public final BasicStroke SOLID_LINE_1_5 = new BasicStroke(1.5f);
	public final BasicStroke THIN_SOLID_LINE = new BasicStroke(.75f);
	public final BasicStroke VERY_THIN_SOLID_LINE = new BasicStroke(.5f);
	/**
	 * CAP_SQUARE extends each end by half the width, here 1 unit, while the RLINE variants round
	 * their ends instead.
	 */
	public final BasicStroke SOLID_LINE_2PT = new BasicStroke(2f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
	public final BasicStroke SOLID_RLINE_2PT = new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
	public final BasicStroke SOLID_RLINE_3PT = new BasicStroke(3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
	public final BasicStroke SOLID_RLINE_4PT = new BasicStroke(4f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
	public final BasicStroke SOLID_LINE_3PT = new BasicStroke(3f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
	public final BasicStroke RATIO_LINE = new BasicStroke(1f);
	public final BasicStroke RATIO_TOP_LINE = new BasicStroke(2f);
	public final BasicStroke ORDER_LINE = new BasicStroke(1.0f);
	public final BasicStroke DASH_LINE = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, new float[] {3, 3}, 0f);
	public final BasicStroke DASH_LINE_P5 = new BasicStroke(.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, new float[] {3, 3}, 0f);
	/**
	 * Same width and pattern as DASH_LINE and DASH_LINE_1PT.
	 */
	public final BasicStroke DASH_LINE_1 = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, new float[] {3, 3}, 0f);
	public final BasicStroke DASH_LINE_2 = new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, new float[] {3, 3}, 0f);
	public final BasicStroke DASH_LINE_1_5 = new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, new float[] {3, 3}, 0f);
	public final BasicStroke DASH_LINE_1PT = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, new float[] {3, 3}, 0f);
	public final BasicStroke MAJOR_TIME = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, new float[] {5, 5}, 0f);

}
