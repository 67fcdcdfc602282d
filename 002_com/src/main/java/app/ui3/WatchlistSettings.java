/*
 * Watchlist settings made of five values (columns, font, max recents and two toggles), described
 * by one static descriptor that every instance shares. onUpdated copies the typed values into
 * fields that the getters return. Until onUpdated runs, those fields hold Java defaults.
 */
package app.ui3;

import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;

import settings.BooleanDescriptor2;
import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.FontSetting;
import settings.PairDescriptor;

public class WatchlistSettings extends SettingsBase {

    static String translate(String key, Object... args) {
        return ChartUtil.getString(key, args);
    }

    /**
     * buildSettings clears and refills this descriptor at class load and again in every
     * constructor, so all instances see the same rebuilt object.
     */
    static SettingsDescriptor descriptor = new SettingsDescriptor();

    static {
        buildSettings(null);
    }

    public static void buildSettings(MWInstrument instrument) {
        descriptor.clear();
        descriptor.addTab(translate("TAB_GENERAL")).add("", new SettingDescriptor[] {
            new DoubleRangeSetting("columns", "LBL_TG_COLUMNS", new DoubleValueInfo(5d), 3d, 20d, 1d),
            new PairDescriptor("font", "LBL_FONT", new FontSetting(AppFonts.getInterTextStyle(13.5f))),
            new DoubleRangeSetting("maxRecents", "LBL_MAX_RECENTS", new DoubleValueInfo(10d), 5d, 50d, 1d),
            new BooleanDescriptor2("showTitle", "LBL_SHOW_TITLE", true),
            new BooleanDescriptor2("showOther", "LBL_SHOW_OTHER", true)});
    }

    private int columns;
    private FontSetting font;
    private int maxRecents;
    private boolean showTitle;
    private boolean showOther;

    public WatchlistSettings() {
        super(descriptor);
        buildSettings(null);
    }

    @Override
    protected void onUpdated() {
        super.onUpdated();
        columns = getInt("columns");
        font = (FontSetting)get("font");
        maxRecents = getInt("maxRecents");
        showTitle = is("showTitle");
        showOther = is("showOther");
    }

    public int getColumns() {
        return columns;
    }

    public FontSetting getFont() {
        return font;
    }

    public int getMaxRecents() {
        return maxRecents;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isShowOther() {
        return showOther;
    }
}
