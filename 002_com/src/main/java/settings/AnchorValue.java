package settings;

import app.info.PointInfo;

import com.melsanex.platform.sdk.common.OffsetInfo;

import java.awt.geom.Point2D;

/**
 * Where a figure's label or anchor sits, as an offset (x, y) from the point it belongs to, with
 * an enabled flag. It is the settings library's OffsetInfo, so SettingsBase.getPoint2D gives the
 * offset; a value without a point holds null.
 */
public class AnchorValue extends OffsetInfo {

  public AnchorValue() {
    this(null);
  }

  public AnchorValue(double x, double y) {
    this(new Point2D.Double(x, y));
  }

  public AnchorValue(Point2D offset) {
    super(offset, true);
  }

  private AnchorValue(Point2D offset, boolean enabled) {
    super(offset, enabled);
  }

  /** Reads a value written by toJson ("x,y", "null" for none); an empty value gives the default. */
  public static AnchorValue parse(Object obj, AnchorValue def) {
    PointInfo p = PointInfo.parse(obj, def);
    if (p == null || p instanceof AnchorValue) return (AnchorValue)p;
    return new AnchorValue(p.getPoint(), p.isEnabled());
  }
}
