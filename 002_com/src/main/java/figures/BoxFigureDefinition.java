/*
 * Builds the box mapping from the base figure's mappings, then adds three flags, each defaulting
 * to false.
 */
package figures;

import com.melsanex.platform.databean.Settings;

class BoxFigureDefinition extends Settings.Definition {
    @Override
    protected void doMapping() {
        copyFrom(new FigureModel().getDefinition());
        map("rounded", false);
        map("showHDiv", false);
        map("showVDiv", false);
    }
}
