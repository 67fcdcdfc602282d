/*
 * Supplies the settings, renderer and placement tool shared by the comment-style components in
 * this package, whose subclasses change only identity and a few defaults. initDefaults rebuilds
 * the settings descriptor from scratch and takes its starting values from the overridable
 * getCommentType, getDefaultFillColor, getShadowColor and getDefaultFont hooks, so a subclass
 * changes defaults without touching the layout. Dependencies then show or hide controls according
 * to the chosen type, fill and location. createRenderer pairs a model with a CommentFigure for
 * drawing, and createTool pairs the graph with a TextCommentHandler for placing and editing.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.chart.bars.MultiPointDrawing;
import app.cloud.AppSettings;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import com.melsanex.common.Util;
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
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import settings.AnchorDescriptor;
import settings.AnchorValue;
import settings.BooleanDescriptor2;
import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.EnumSettingDescriptor;
import settings.FontSetting;
import settings.LineSetting;
import settings.PairDescriptor;

public class BaseCommentComponent extends ToolDescriptor
{
  /**
   * The constructor is package-private, so only classes in this package can extend this type, and
   * each one is filed under the COMMENTARY category.
   */
  BaseCommentComponent(String namespace, String id, String language_key, FXIcon icon) {
    super(new ComponentDescriptor(namespace, id, language_key, icon, ComponentCategory.COMMENTARY));
  }

  /**
   * Becomes the initial value of the type setting; subclasses override it to preselect their own
   * type.
   */
  public CommentType getCommentType() {
    return CommentType.COMMENT;
  }

  /**
   * Light gray fill with its flag false; the border and shadow dependency reads fill.isEnabled(),
   * so a plain COMMENT depends on that flag to show those controls.
   */
  public ColorInfo getDefaultFillColor() { return new ColorInfo(UIUtil.grayColor(245), false); }
  public ColorInfo getShadowColor(Defaults d) { return new ColorInfo(d.getFillColor(), false); }

  public FontSetting getDefaultFont() { return new FontSetting(AppSettings.getCommentTextStyle()); }

  @Override
  public void initDefaults(Defaults d) {
    // Clearing first means a repeated call rebuilds the descriptor instead of adding a second copy
    // of each tab, dependency and invisible setting.
    settings.clear();
    SettingsDescriptor sd = settings;
    // Text editor is 450 by 150; offset ranges from 0 to 50 and width from 50 to 999, both in
    // steps of 1, with defaults of 0 and 150.
    sd.addTab("TAB_GENERAL").add("", new SettingDescriptor[] {
        new StringDescriptor("text", "LBL_TEXT", "Text", 450).setHeight(150),
        new PairDescriptor("font", "LBL_FONT", getDefaultFont(), true, false, "", false),
        new EnumSettingDescriptor("type", "LBL_TYPE", getCommentType()),
        new ColorDescriptor("fill", "LBL_FILL", getDefaultFillColor(), true),
        new EnumSettingDescriptor("outline", "LBL_OUTLINE", Enums.TextOutline.ROUNDED,
            new Enums.TextOutline[] { Enums.TextOutline.ROUNDED, Enums.TextOutline.RECTANGLE }),
        new LineSetting("line", "LBL_LINE", new LineInfo()),
        new LineSetting("border", "LBL_BORDER", new LineInfo(null, false), true),
        new ColorDescriptor("shadow", "LBL_SHADOW", getShadowColor(d), true),
        new EnumSettingDescriptor("align", "LBL_TEXT_ALIGN", Align.MIDDLE, Align.leftMidRight()),
        new EnumSettingDescriptor("loc", "LBL_LOCATION", Enums.Position.CENTER),
        new DoubleRangeSetting("offset", "LBL_OFFSET", new DoubleValueInfo(0), 0, 50, 1),
        new BooleanDescriptor2("anchored", "LBL_ANCHORED", false),
        new DoubleRangeSetting("width", "LBL_WIDTH", new DoubleValueInfo(150), 50, 999, 1)
        });

    // Offset is shown only for the eight edge and corner positions, so with loc at its default of
    // CENTER it is hidden.
    sd.addDependency(new ValueDependency("loc", "offset", Util.list(Enums.Position.BOTTOM, Enums.Position.TOP, Enums.Position.LEFT, Enums.Position.RIGHT,
        Enums.Position.TOP_LEFT, Enums.Position.TOP_RIGHT, Enums.Position.BOTTOM_LEFT, Enums.Position.BOTTOM_RIGHT)).setHideControl(true));
    // Border and shadow appear for BALLOON and BOX in every case, and for COMMENT only while fill
    // is enabled; for example, a COMMENT with fill turned off hides both.
    sd.addDependency(new SettingsDependency(Util.list("type", "fill"), Util.list("border", "shadow"), c -> {
      CommentType type = c.getEnum("type");
      ColorInfo fill = c.get("fill");
      return (type == CommentType.COMMENT && fill.isEnabled()) || Util.in(type, CommentType.BALLOON, CommentType.BOX);
      }, true).setHideControl(true));
    // Anchoring, location and offset are offered only for plain COMMENT, the same case in which
    // TextCommentHandler stores an anchor.
    sd.addDependency(new ValueDependency("type", Util.list("anchored", "loc", "offset"), CommentType.COMMENT).setHideControl(true));
    // Outline shape is offered only for COMMENT, BALLOON, BOX and ANNOTATION.
    sd.addDependency(new ValueDependency("type", "outline", Util.list(CommentType.COMMENT, CommentType.BALLOON, CommentType.BOX, CommentType.ANNOTATION)).setHideControl(true));
    // Fill applies only to the three boxed types.
    sd.addDependency(new ValueDependency("type", "fill", Util.list(CommentType.COMMENT, CommentType.BALLOON, CommentType.BOX)).setHideControl(true));
    // The connecting line is offered only for LINE, BOX and the two annotation types.
    sd.addDependency(new ValueDependency("type", "line", Util.list(CommentType.LINE, CommentType.BOX, CommentType.ANNOTATION, CommentType.CURLY_ANNOTATION)).setHideControl(true));
    sd.addQuickSettings("type", "font", "fill");

    // anchor has no visible control and is written by TextCommentHandler.placeComponent when an
    // anchored COMMENT is placed.
    sd.addInvisible(new SettingDescriptor[] { new AnchorDescriptor("anchor", "LBL_ANCHOR", new AnchorValue()) });
    sd.addInvisible(new SettingDescriptor[] { new AnchorDescriptor("textOffset", "LBL_TEXT_OFFSET", new AnchorValue()) });
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel cm, ChartGraph graph) {
    // Each model gets its own CommentFigure bound to the graph it is shown on.
    return new CommentFigure(cm, graph);
  }

  @Override
  public ComponentTool createTool(CompositeGraph graph) {
    // Passing this descriptor lets the tool read its settings when it places the component.
    return new TextCommentHandler(graph, this);
  }

}
