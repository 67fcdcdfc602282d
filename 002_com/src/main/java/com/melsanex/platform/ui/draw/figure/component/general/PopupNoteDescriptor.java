/*
 * Defines the popup note tool: its name, icon and commentary category, its default settings, and
 * the factories that build its renderer and mouse tool. initDefaults rebuilds the whole settings
 * set: a general tab with text, font, fill, border, alignment, location, anchored flag and width,
 * plus a hidden "anchor" value. PopupNoteFigure and PopupNoteMouseHandler write that anchor value;
 * the user never edits it.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.IconAction;
import app.icons.PathIcon;
import app.icons.ToolDescriptor;
import app.cloud.AppSettings;
import app.chart.bars.MultiPointDrawing;
import settings.AnchorDescriptor;
import settings.AnchorValue;
import settings.BooleanDescriptor2;
import settings.EnumSettingDescriptor;
import settings.FontSetting;
import settings.LineSetting;
import settings.PairDescriptor;

public class PopupNoteDescriptor extends ToolDescriptor {
  public PopupNoteDescriptor() {
    super(new ComponentDescriptor("popup_note", "popup_note", "CMP_POPUP_NOTE", PathIcon.ICON_MAP_PIN, ComponentCategory.COMMENTARY));
  }

  @Override
  public void initDefaults(Defaults defaults) {
    // Clearing first means a repeated call rebuilds the settings instead of appending a second
    // copy of every descriptor.
    settings.clear();
    // The font defaults to the comment text style with white text on a blue background.
    // PopupNoteFigure takes that background colour to fill the text box and connector. Width
    // starts at 150, and 50 is also the lowest width the figure's drag handle writes.
    settings.addTab("TAB_GENERAL").add("",
        new StringDescriptor("text", "LBL_TEXT", "", 450).setHeight(200),
        new PairDescriptor("font", "LBL_FONT", new FontSetting(AppSettings.getCommentTextStyle().withColor(Colors.white).withBgColor(Colors.blue)), true, true, "", false),
        new ColorDescriptor("fill", "LBL_FILL", new ColorInfo(Colors.blue)),
        new LineSetting("border", "LBL_BORDER", new LineInfo(defaults.getLineColor(), false), true),
        new EnumSettingDescriptor("align", "LBL_TEXT_ALIGN", Align.MIDDLE, Align.leftMidRight()),
        new EnumSettingDescriptor("loc", "LBL_LOCATION", Enums.Position.TOP, new Enums.Position[] {Enums.Position.TOP, Enums.Position.BOTTOM}),
        new BooleanDescriptor2("anchored", "LBL_ANCHORED", false),
        new DoubleDescriptor("width", "LBL_WIDTH", 150.0, 50.0, 999.0, 1.0)
    );
    settings.addQuickSettings("fill", "font");
    // The Flip item calls onStart on the figure, which swaps "loc" between TOP and BOTTOM.
    addMenuItems(new IconAction("LBL_FLIP", MultiPointDrawing.ROTATE_ICON, f -> f.onStart()));
    // The anchor is invisible because it holds a screen offset written by code: the click handler
    // sets it on placement and the figure updates it in refresh and offsetLabels.
    settings.addInvisible(
        new AnchorDescriptor("anchor", "LBL_ANCHOR", new AnchorValue(null))
    );
  }

  /**
   * Each placed note gets its own PopupNoteFigure for drawing and a PopupNoteMouseHandler for
   * creating it with a click.
   */
  @Override public MultiPointDrawing createRenderer(ComponentModel f, ChartGraph c) { return new PopupNoteFigure(f, c); }
  @Override public ComponentTool createTool(CompositeGraph cw) { return new PopupNoteMouseHandler(cw, this); }
}
