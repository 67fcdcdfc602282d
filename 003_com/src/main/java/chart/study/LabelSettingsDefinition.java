/*
 * Declares the settings keys and defaults behind a ratio label: enabled and default flags, an
 * unset ratio, a rounded outline, a plain line style and a font default built on demand.
 */
package chart.study;

import app.cloud.AppSettings;
import com.melsanex.common.Colors;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.FontInfo;
import app.analysis.LineStyle;

class LabelSettingsDefinition extends Settings.Definition {
	@Override
	protected void doMapping() {
		map("enabled", true);
		map("useDefaults", true);
		map("ratio", (Double)null);
		map("outline", Enums.OutlineStyle.ROUNDED);
		map("line", new LineStyle("", null, 1f, null, false));
		// The font default comes from a supplier, so the app's ratio label font is not read while
		// this mapping runs.
		map("fi", (FontInfo)null, ()->new FontInfo(AppSettings.getRatioLabelFont(), Colors.BLACK, Colors.WHITE, false));
		mapOldNames("ratio", "value");
	}
}
