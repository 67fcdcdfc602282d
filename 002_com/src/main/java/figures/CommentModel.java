/*
 * Models a text comment figure positioned by a center point. Its text, width, font, colour,
 * alignment, rounded outline, shadow and optional anchor are kept in the inherited settings store,
 * whose defaults come from a shared ShadowFigureDefinition. createFigure builds a
 * PlainCommentComponent drawing, copies this model's state into its settings through applyTo, and
 * then calls onSettingsChanged. The no-argument constructor starts every comment with the app's
 * comment font.
 */
package figures;

import com.melsanex.common.Enums.Text;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.Enums.TextOutline;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.StringInfo;
import com.melsanex.platform.ui.draw.figure.component.general.PlainCommentComponent;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import app.cloud.AppSettings;
import app.analysis.StudyBase;
import app.icons.ComponentModel;
import chart.settings.CoordinatePoint;
import settings.AnchorValue;
import settings.DoubleValueInfo;
import settings.EnumValue;
import settings.FontSetting;

import java.awt.geom.Point2D;

public class CommentModel extends FigureModel {
  @Override
  public Settings.Definition getDefinition() {
    return defaults;
  }
  
  private static Settings.Definition defaults = new ShadowFigureDefinition();
  
  public CommentModel() {
    setFont(AppSettings.getCommentFont());
  }
  
  public CommentModel(CoordinatePoint point) {
    this();
    setPoint(Enums.Coordinate.CENTER, point);
  }
  
  /**
   * FULL has no counterpart and becomes LEFT, and both HCENTER and VCENTER become MIDDLE; for
   * example, VCENTER gives Align.MIDDLE.
   */
  Align convertAlign(Text.Align align) {
    return switch(align) {
    case BOTTOM -> Align.BOTTOM;
    case FULL -> Align.LEFT;
    case HCENTER -> Align.MIDDLE;
    case LEFT -> Align.LEFT;
    case RIGHT -> Align.RIGHT;
    case TOP -> Align.TOP;
    case VCENTER -> Align.MIDDLE;
    };
  }
  
  @Override
  protected void applyTo(StudyBase fig) {
    // Base settings are applied first so that the comment-specific values below override them.
    super.applyTo(fig);
    ComponentModel m = (ComponentModel)fig;
    SettingsBase settings = m.getSettings();
    // The shadow colour is read from the current chart theme at conversion time; without a shadow,
    // no shadow setting is sent.
    if (isShadow()) {
      settings.set("shadow", new ColorInfo(ChartTheme.getTheme().SHADOW));
    }
    // Text and width are always sent; the width is 0 when it was never set.
    settings.set("text", new StringInfo(getText().getText()));
    settings.set("width", new DoubleValueInfo(getWidth()));
    // Sent when either the font or the colour is set, so the other may be passed as null.
    if (getFont2() != null || getTextColor() != null)
      settings.set("font", new FontSetting(getFont2(), getTextColor()));
    if (getText().getHorizontalAlign() != null)
      settings.set("align", new EnumValue(convertAlign(getText().getHorizontalAlign())));
    // The anchor point is sent only together with the anchored flag.
    if (isAnchored()) {
      settings.set("anchored", true);
      settings.set("anchor", new AnchorValue(getAnchorLocation()));
    }
    // The outline is always sent: ROUNDED when rounded, otherwise RECTANGLE.
    settings.set("outline", 
        new EnumValue(isRounded() ? TextOutline.ROUNDED : TextOutline.RECTANGLE));

    // the comment is positioned by its center, so the handle point becomes the center
    Coordinate c = m.removeCoordinate("handle");
    if (c != null) m.setCoordinate("center", c);
  }

  @Override
  public StudyBase createFigure() {
    PlainCommentComponent fig = new PlainCommentComponent();
    ComponentModel m = fig.createDrawing((ChartGraph) null);
    // applyTo runs before onSettingsChanged so that the component sees the finished settings.
    applyTo(m);
    m.onSettingsChanged();
    return m;
  }

  @Override
  public String getTypeId() {
    return "comment";
  }

  public boolean isTextEditable() {
    return true;
  }

  public boolean isExtendable() {
    return true;
  }

  public boolean isMultiLine() {
    return false;
  }
  
  public boolean isRounded() {
    return is("rounded");
  }
  
  public void setRounded(boolean rounded) {
    set("rounded", rounded);
  }
  
  public boolean isShadow() {
    return is("shadow");
  }
  
  public void setShadow(boolean shadow) {
    set("shadow", shadow);
  }
  
  public boolean isAnchored() {
    return is("anchored");
  }
  
  public void setAnchored(boolean anchored) {
    set("anchored", anchored);
  }
  
  public Point2D getAnchorLocation() {
    return (Point2D)get("anchorLoc");
  }
  
  public void setAnchorLocation(Point2D loc) {
    set("anchorLoc", loc);
  }
  
  public int getWidth() {
    // The stored value is cast to int, and 0 is returned when width is absent.
    return (int)get("width", 0);
  }
  
  public void setWidth(int width) {
    set("width", width);
  }
}
