/*
 * Note variant of the comment tool. It keeps CommentComponent's whole settings schema and only
 * overrides the default hooks: the fill is the theme's note background, the shadow uses the
 * defaults' fill colour, and both pass the flag true; the font is the comment style forced to
 * black.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import app.info.FontColorValue;
import app.license.AppSettings;
import ratio.Icons;

/**
 * Note tool which allows notes to be added to the chart.
 */
public class NoteComponent extends CommentComponent
{
  public NoteComponent()
 {
    // The id and name are both "note", with the note icon.
    super("note", "note", "CMP_NOTE", Icons.NOTE);
  }

  @Override
  public ColorInfo getDefaultFill()
  {
    return new ColorInfo(ChartTheme.getTheme().NOTE_BG, true);
  }

  @Override
  public ColorInfo getFill(Defaults d)
  {
    ColorInfo c = new ColorInfo(d.getFillColor(), true);
    return c;
  }

  @Override
  public FontColorValue getDefaultFont()
  {
    // Returns a FontColorValue rather than a FontSetting, so the black colour travels with the
    // font.
    return new FontColorValue(AppSettings.getCommentStyle().withColor(Colors.black));
  }
}
