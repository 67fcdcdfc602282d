package com.melsanex.platform.sdk.common;

import app.info.PointInfo;

import java.awt.geom.Point2D;

/**
 * An offset (x, y) stored as a setting, with an enable flag; getValue gives the offset as the
 * point that SettingsBase.getPoint2D returns. It is stored in JSON as a point is.
 */
public class OffsetInfo extends PointInfo
{
  public OffsetInfo(Point2D offset, boolean enabled)
  {
    super(offset, enabled);
  }

  public Point2D getValue()
  {
    return getPoint();
  }
}
