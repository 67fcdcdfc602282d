/*
 * Describes a note tool that keeps the base comment settings but starts with the theme's note
 * background and the shadow both enabled, and with comment text forced to black.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.cloud.AppSettings;
import app.icons.PathIcon;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import settings.FontSetting;

public class NoteComponent extends BaseCommentComponent {
    public NoteComponent() {
        super("note", "note", "CMP_NOTE", PathIcon.Window);
    }

    @Override
    public ColorInfo getDefaultFillColor() { return new ColorInfo(ChartTheme.getTheme().NOTE_BG, true); }
    /**
     * Uses the same shadow color as the base but with the flag true, matching the enabled fill.
     */
    @Override
    public ColorInfo getShadowColor(Defaults d) { return new ColorInfo(d.getFillColor(), true); }

    @Override
    public FontSetting getDefaultFont() { return new FontSetting(AppSettings.getCommentTextStyle().withColor(Colors.black)); }
}
