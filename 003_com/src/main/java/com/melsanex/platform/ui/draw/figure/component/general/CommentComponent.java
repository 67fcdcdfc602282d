/*
 * Defines the chart commentary tool. initSettings builds the settings schema for text, font,
 * comment type, fill, outline, line, border, shadow, alignment, placement and width, then links
 * them with visibility dependencies. The initial font, fill and shadow values come from
 * overridable hooks, so a subclass changes its defaults just by overriding those methods. Each
 * placed comment gets a figure from createFigure and is drawn interactively by a
 * CommentMouseHandler.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.CommentType;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDependency;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDependency;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;
import app.info.CheckBoxDescriptor;
import app.info.DoubleInfo;
import app.info.EnumDescriptor;
import settings.FontSetting;
import app.info.LineDesc;
import app.info.NumberDescriptor;
import app.info.OptionDescriptor;
import info.PointDescriptor;
import app.info.PointInfo;
import app.cloud.AppSettings;
import ratio.ActionDefinition;
import ratio.ComponentInfo;
import ratio.ComponentInstance;
import ratio.DrawTool;
import chart.drawings.PointGroupDrawing;

/**
 * Commentary tool which allows commentary to be added to the chart.
 *
 * Supports regular comments, notes, lines, boxes, balloons and annotations with and without outlines.
 */
public class CommentComponent extends ActionDefinition
{
  /**
   * Package-private, so only classes in this package, such as NoteComponent, can define new
   * comment tools; the category is always COMMENTARY.
   */
  CommentComponent(String id, String name, String displayNameKey, FXIcon nodeSupplier)
  {
    super(new ComponentInfo(id, name, displayNameKey, nodeSupplier, ComponentCategory.COMMENTARY));
  }

  /**
   * Supplies the initial value of the "type" enum setting in initSettings.
   */
  public CommentType getCommentType() { return CommentType.COMMENT; }

  /**
   * Initial value of the "fill" setting: gray level 245 with the boolean flag false, whereas
   * NoteComponent passes true.
   */
  public ColorInfo getDefaultFill()
  {
    return new ColorInfo(UIUtil.gray(245), false);
  }

  /**
   * Initial value of the "shadow" setting, taken from the panel defaults' fill colour.
   */
  public ColorInfo getFill(Defaults d)
  {
    return new ColorInfo(d.getFillColor(), false);
  }

  public FontSetting getDefaultFont()
  {
    return new FontSetting(AppSettings.getCommentStyle());
  }

  @Override
  public void initSettings(Defaults defaults)
  {
    // Clearing first means a repeated call rebuilds the tab, dependencies and invisible points
    // from scratch instead of adding to the previous ones.
    settings.clear();
    SettingsDescriptor sd = settings;
    // Text box is 450 wide and 150 high; offset ranges 0 to 50 in steps of 1; width defaults to
    // 150 and ranges 50 to 999.
    sd.addTab("TAB_GENERAL").add("", new SettingDescriptor[] {
        new StringDescriptor("text", "LBL_TEXT", "Text", 450).setHeight(150),
        new OptionDescriptor("font", "LBL_FONT", getDefaultFont(), true, false, "", false),
        new EnumDescriptor("type", "LBL_TYPE", getCommentType()),
        new ColorDescriptor("fill", "LBL_FILL", getDefaultFill(), true),
        new EnumDescriptor("outline", "LBL_OUTLINE", Enums.TextOutline.ROUNDED,
          new Enums.TextOutline[] {Enums.TextOutline.ROUNDED, Enums.TextOutline.RECTANGLE}),
        new LineDesc("line", "LBL_LINE", new LineInfo()),
        new LineDesc("border", "LBL_BORDER", new LineInfo(null, false), true),
        new ColorDescriptor("shadow", "LBL_SHADOW", getFill(defaults), true),
        new EnumDescriptor("align", "LBL_TEXT_ALIGN", Align.MIDDLE, Align.leftMidRight()),
        new EnumDescriptor("loc", "LBL_LOCATION", Enums.Position.CENTER),
        new NumberDescriptor("offset", "LBL_OFFSET", new DoubleInfo(0.0), 0.0, 50.0, 1.0),
        new CheckBoxDescriptor("anchored", "LBL_ANCHORED", false),
        new NumberDescriptor("width", "LBL_WIDTH", new DoubleInfo(150.0), 50.0, 999.0, 1.0) });

    // Offset is shown only for the eight edge and corner positions, so it is hidden for CENTER;
    // setHideControl(true) hides the control rather than disabling it.
    sd.addDependency(new ValueDependency("loc", "offset",
        CommonUtil.listOf(Enums.Position.BOTTOM, Enums.Position.TOP, Enums.Position.LEFT, Enums.Position.RIGHT, Enums.Position.TOP_LEFT,
          Enums.Position.TOP_RIGHT, Enums.Position.BOTTOM_LEFT, Enums.Position.BOTTOM_RIGHT)).setHideControl(true));
    // Border and shadow are shown when the predicate holds, for example a COMMENT whose fill is
    // enabled, or any BALLOON or BOX; a COMMENT with fill disabled or a LINE hides both.
    sd.addDependency(new SettingsDependency(CommonUtil.listOf("type", "fill"),
        CommonUtil.listOf("border", "shadow"),
        (s) -> {
          CommentType type = (CommentType)s.getEnum("type");
          ColorInfo ci = (ColorInfo)s.get("fill");
          return (type == CommentType.COMMENT && ci.isEnabled()) || CommonUtil.isOneOf(type, CommentType.BALLOON, CommentType.BOX);
        }, true).setHideControl(true));
    // Anchoring, location and offset apply only to the COMMENT type, matching the anchored branch
    // in CommentMouseHandler.updateAnchor.
    sd.addDependency(new ValueDependency("type", CommonUtil.listOf("anchored", "loc", "offset"), CommentType.COMMENT).setHideControl(true));
    sd.addDependency(new ValueDependency("type", "outline", CommonUtil.listOf(CommentType.COMMENT, CommentType.BALLOON,
        CommentType.BOX, CommentType.ANNOTATION)).setHideControl(true));
    sd.addDependency(new ValueDependency("type", "fill",
        CommonUtil.listOf(CommentType.COMMENT, CommentType.BALLOON, CommentType.BOX)).setHideControl(true));
    // The line style applies only to the connector-style types LINE, BOX, ANNOTATION and
    // CURLY_ANNOTATION.
    sd.addDependency(new ValueDependency("type", "line", CommonUtil.listOf(CommentType.LINE, CommentType.BOX, CommentType.ANNOTATION,
        CommentType.CURLY_ANNOTATION)).setHideControl(true));

    sd.addQuickSettings("type", "font", "fill");
    // Not shown to the user; "anchor" is written by CommentMouseHandler.updateAnchor for anchored
    // comments.
    sd.addInvisible(new PointDescriptor("anchor", "LBL_ANCHOR", new PointInfo()));
    sd.addInvisible(new PointDescriptor("textOffset", "LBL_TEXT_OFFSET", new PointInfo()));
  }

  @Override
  public PointGroupDrawing createFigure(ComponentInstance md, Graph parent)
  {
    // One figure per component instance, bound to the graph it is drawn on.
    TickRecord tickRecord = new TickRecord(md, parent);
    return tickRecord;
  }

  @Override
  public DrawTool createMouseHandler(CompositeGraph parent)
  {
    // The handler receives this definition so it can work on the instance's settings.
    return new CommentMouseHandler(parent, this);
  }
}
