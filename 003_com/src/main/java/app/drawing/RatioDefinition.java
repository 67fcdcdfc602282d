/*
 * Declares the default values of the ratio settings properties: visibility, start and end offsets,
 * pinning, visibility expressions and the current-bar-size visibility flags.
 */
package app.drawing;

import com.melsanex.platform.common.ConfigManager;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.databean.VisibilityExpression;

import java.util.ArrayList;

class RatioDefinition extends Settings.Definition
{
    @Override
    protected void doMapping()
    {
        map("visible", true);
        map("startOffset", 0.4);
        map("endOffset", 0.8);
        // These four flags map to null with a supplier that reads the matching flag from
        // ConfigManager's default roll settings.
        map("range", (Boolean)null, () -> ConfigManager.getDefaultRollSettings().is("ratioRange"));
        map("label", (Boolean)null, () -> ConfigManager.getDefaultRollSettings().is("ratioLabels"));
        map("lines", (Boolean)null, () -> ConfigManager.getDefaultRollSettings().is("ratioLines"));
        map("source", (Boolean)null, () -> ConfigManager.getDefaultRollSettings().is("ratioSource"));
        map("pinned", false);

        // Visibility expressions default to an empty list, and the lambda builds each
        // VisibilityExpression from its JSON form.
        map("vexps", new ArrayList(), (js, prop) -> new VisibilityExpression(js));

        map("visibleCurrentBSOnly", false);
        map("visibleGTECurrentBS", false);
        map("visibleLTECurrentBS", false);
    }
}
