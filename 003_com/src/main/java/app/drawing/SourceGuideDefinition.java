/*
 * Extends the ratio base definition with two display flags, showSource and showGuides, both off by
 * default.
 */
package app.drawing;

import com.melsanex.platform.databean.Settings;
import figures.RatioBase;

class SourceGuideDefinition extends Settings.Definition {
    @Override
    protected void doMapping() {
        copyFrom(new RatioBase() {}.getDefinition());
        map("showSource", false);
        map("showGuides", false);
    }
}
