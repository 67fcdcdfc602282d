/*
 * Models a support or resistance zone label drawn as a brace between a top-left and a bottom-right
 * point, with a handle point. The no-argument constructor sets the comment font, and the point
 * constructor builds on it. createDefaultRenderer picks the matching ZoneLabel component and
 * copies the text, brace type and side into its settings. It then reshapes the coordinates into
 * the top and bottom points the drawing uses.
 */
package figures;

import app.cloud.AppSettings;
import chart.settings.CoordinatePoint;
import com.melsanex.common.Enums.Orientation;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.BraceType;
import com.melsanex.platform.common.Enums.ZoneLabelType;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.StringInfo;
import com.melsanex.platform.ui.draw.figure.component.general.ZoneLabel;
import settings.EnumValue;
import settings.FontSetting;

import app.analysis.StudyBase;
import app.icons.ComponentModel;

import java.awt.Color;
import java.awt.Font;

public class ZoneLabelTool extends FigureModel {
  private static Settings.Definition DEFINITION = new ZoneLabelDefinition();

  public ZoneLabelTool(CoordinatePoint topLeft, CoordinatePoint bottomRight, CoordinatePoint handle, BraceType braceType) {
    // this() sets the comment font before the points, the second line width and the brace type are
    // stored.
    this();
    setPoint(Enums.Coordinate.TOP_LEFT, topLeft);
    setPoint(Enums.Coordinate.BOTTOM_RIGHT, bottomRight);
    setPoint(Enums.Coordinate.HANDLE, handle);
    setLineWidth2(1f);
    setBraceType(braceType);
  }

  public ZoneLabelTool() {
    setFont(AppSettings.getCommentFont());
  }

  @Override
  public StudyBase createDefaultRenderer() {
    // Starts from the support variant and switches to resistance only for RESISTANCE; any other
    // zone type is drawn as support.
    ZoneLabel cmp = new ZoneLabel("supportZone", "CMP_SUPPORT_ZONE", "LBL_SUPPORT");
    if (getZoneType() == ZoneLabelType.RESISTANCE)
      cmp = new ZoneLabel("resistZone", "CMP_RESISTANCE_ZONE", "LBL_RESISTANCE");
    ComponentModel figure = cmp.createDrawing(null);
    applyTo(figure);
    SettingsBase settings = figure.getSettings();
    String text = getText().getText();
    // Empty label text falls back to the zone type's string form.
    if (Util.isEmpty(text))
      text = getZoneType().toString();
    settings.set("text", new StringInfo(text));
    settings.set("braceType", new EnumValue(getBraceType()));
    Align side;
    // LEFT maps to Align.LEFT; RIGHT and any other orientation map to Align.RIGHT.
    switch (getOrientation()) {
      case LEFT:
        side = Align.LEFT;
        break;
      case RIGHT:
      default:
        side = Align.RIGHT;
        break;
    }
    settings.set("side", new EnumValue(side));
    // The figure is built from "top" and "bottom"; the handle is not carried over
    figure.removeCoordinate("handle");
    Coordinate topLeft = figure.removeCoordinate("topLeft");
    if (topLeft != null)
      figure.setCoordinate("top", topLeft);
    // bottom takes its time from topLeft and its value from bottomRight, so both points share one
    // time. Example: topLeft (500, 120) and bottomRight (800, 90) give top (500, 120) and bottom
    // (500, 90). Without topLeft, no bottom is set.
    Coordinate bottomRight = figure.removeCoordinate("bottomRight");
    if (bottomRight != null && topLeft != null)
      figure.setCoordinate("bottom", new Coordinate(topLeft.getTime(), bottomRight.getValue()));
    // Font and color are copied into the drawing only when a text entry exists.
    if (has("text")) {
      Font font = getText().getFont();
      Color color = getText().getForeground();
      settings.set("font", new FontSetting(font, color, true));
    }
    figure.onSettingsChanged();
    return figure;
  }

  @Override
  public String getTypeId() {
    return "zoneLabel";
  }

  @Override
  public boolean supportsUnderlay() {
    return true;
  }

  @Override
  public boolean supportsText() {
    return true;
  }

  @Override
  public boolean supportsFill() {
    return true;
  }

  @Override
  public boolean supportsOutline() {
    return true;
  }

  public BraceType getBraceType() {
    return (BraceType) get("braceType");
  }

  public void setBraceType(BraceType type) {
    set("braceType", type);
  }

  public ZoneLabelType getZoneType() {
    return (ZoneLabelType) get("zoneType");
  }

  public void setZoneType(ZoneLabelType type) {
    set("zoneType", type);
  }

  public Orientation getOrientation() {
    return (Orientation) get("orientation");
  }

  public void setOrientation(Orientation orientation) {
    set("orientation", orientation);
  }

  @Override
  public Settings.Definition getDefinition() {
    return DEFINITION;
  }
}
