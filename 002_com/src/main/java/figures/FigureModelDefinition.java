package figures;

import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.databean.VisibilityExpression;
import figures2.Figure2;

import java.util.ArrayList;

/** Base settings definition for figure models */
class FigureModelDefinition extends Settings.Definition
{
  @Override
  protected void doMapping()
  {
    copyFrom(new Figure2().getDefinition());
    map("srcId", (String)null); // Id of the parent settings item of which this is a copy
    map("extended", false);
    map("extendLeft", false);
    map("showAngle", false);
    map("showPercentMove", false);
    map("align", Align.class, (Align)null);
    map("lines", 2);
    // Each stored entry is rebuilt as a VisibilityExpression when settings are read.
    map("vexps", new ArrayList(), (obj,defVal) -> { return new VisibilityExpression(obj); });
    map("visibleCurrentBSOnly", false);
    map("visibleGTECurrentBS", false);
    map("visibleLTECurrentBS", false);
  }
}
