/*
 * Declares the source line tool settings: the figure model's settings plus a srcLine style with
 * width 1 and dash pattern {3, 3}.
 */
package figures;

import app.analysis.LineStyle;
import com.melsanex.platform.databean.Settings;

class SourceLineDefinition extends Settings.Definition {
  @Override
  protected void doMapping() {
    copyFrom(new FigureModel().getDefinition());
    map("srcLine", new LineStyle("", null, 1f, new float[]{3, 3}));
  }
}
