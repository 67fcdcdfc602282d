/*
 * Wraps an optional 2D point with an enabled flag and converts it to and from its "x,y" text form.
 * A "N," prefix marks the point disabled, and a bare "N" means disabled with the default point.
 * The key joins the coordinates with the base key, and updateKey rebuilds it.
 */
package app.info;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.BaseInfo;

import java.awt.geom.Point2D;

/**
 * Defines a point (x,y) for use in the UI. The format for serialization is "x,y"
 */
public class PointInfo extends BaseInfo
{
  private Point2D point;

  public PointInfo()
  {
    this(null, true);
  }

  public PointInfo(double x, double y)
  {
    this(new Point2D.Double(x, y), true);
  }

  public PointInfo(Point2D point)
  {
    this(point, true);
  }

  public PointInfo(Point2D point, boolean enabled)
  {
    super(enabled);
    this.point = point;
    buildKey();
  }

  private void buildKey()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(point == null ? "" : point.getX()+","+point.getY()).append(getKey());
    setKey(sb.toString());
  }

  @Override
  protected void updateKey()
  {
    super.updateKey();
    buildKey();
  }

  public Point2D getPoint()
  {
    return point;
  }

  @Override
  public Object toJson(BaseInfo defaultValue)
  {
    if (equals(defaultValue))
      return null;

    // we want the default value for this one
    if (!isEnabled() && defaultValue != null && Util.isEqual(((PointInfo)defaultValue).point, point))
      return "N";

    // A null point is written as the literal "null", which parse turns back into a null point;
    // coordinates are formatted with 4 as the formatDouble precision.
    String str = "null";
    if (point != null)
      str = Util.formatDouble(point.getX(), 4)+","+Util.formatDouble(point.getY(), 4);
    return (isEnabled() ? str : "N,"+str);
  }

  public static PointInfo parse(Object obj, PointInfo defaultValue)
  {
    String str = obj == null ? "" : obj.toString();
    if (str.equals(""))
      return defaultValue;

    if (str.equals("N") && defaultValue != null)
      return new PointInfo(defaultValue.point, false);

    boolean enabled = !str.startsWith("N,");
    if (!enabled)
      str = str.substring(2);

    if (str.toUpperCase().equals("NULL"))
      return new PointInfo(null, enabled);

    // Any input that does not split into exactly two parts, such as "1,2,3", keeps the default
    // point but still uses the parsed enabled flag; "N,3,4" gives a disabled point at (3,4).
    String[] arr = str.split(",");
    if (arr.length == 2)
      return new PointInfo(new Point2D.Double(Util.toDouble(arr[0]), Util.toDouble(arr[1])), enabled);
    else
      return new PointInfo(defaultValue == null ? null : defaultValue.point, enabled);
  }
}
