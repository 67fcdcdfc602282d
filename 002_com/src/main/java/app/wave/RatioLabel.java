/*
 * Labels one ratio level line; its hit bounds are a box 8 pixels wider and 4 pixels taller than
 * the text, ending at the line's midpoint and centred on its height.
 */
package app.wave;

import app.core.CoordinateMapper;
import com.melsanex.common.util.Copyable;

import java.awt.geom.Line2D;

/**
 * The label for target lines
 */
class RatioLabel extends RatioShape implements CoordinateMapper, Copyable {
  RatioLabel(RatioDrawing target, double ratio, String text, Line2D line) {
    super(target, ratio, text, line);
    bounds = createBounds(average(line.getX1(), line.getX2())-super.label.getWidth()-8, line.getY1()-super.label.getHeight()/2-2,
        super.label.getWidth()+8, super.label.getHeight()+4);
  }

}
