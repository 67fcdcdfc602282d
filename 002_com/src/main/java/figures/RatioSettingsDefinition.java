/*
 * Lists the ratio settings keys with their defaults: visible, offsets of 0.4 and 0.8, pinning off,
 * an empty expression list and three bar-size visibility flags that default to false.
 */
package figures;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.databean.VisibilityExpression;

import java.util.ArrayList;

class RatioSettingsDefinition extends Settings.Definition {
    @Override
    protected void doMapping() {
        map("visible", true);
        map("startOffset", 0.4);
        map("endOffset", 0.8);
        // These four flags are mapped with null and a lambda that reads the matching ratio flag
        // from the global Elliott Wave settings.
        map("range", (Boolean) null, ()->AppConfig.getElliottWaveSettings().is("ratioRange"));
        map("label", (Boolean) null, ()->AppConfig.getElliottWaveSettings().is("ratioLabels"));
        map("lines", (Boolean) null, ()->AppConfig.getElliottWaveSettings().is("ratioLines"));
        map("source", (Boolean) null, ()->AppConfig.getElliottWaveSettings().is("ratioSource"));
        map("pinned", false);
        // vexps starts as an empty list, and its lambda builds a VisibilityExpression from each
        // stored object.
        map("vexps", new ArrayList(), (o, k)->new VisibilityExpression(o));
        map("visibleCurrentBSOnly", false);
        map("visibleGTECurrentBS", false);
        map("visibleLTECurrentBS", false);
    }
}
