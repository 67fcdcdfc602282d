package app.ui3;

import app.action.ActionControl;
import app.action.ActionGroup;
import app.icons.ComponentRegistry;
import app.icons.ToggleToolButton;
import app.icons.ToolAction;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.graph.GraphKeyAction;
import com.melsanex.platform.ui.draw.graph.InstrumentActionId;
import com.melsanex.platform.ui.draw.graph.OpenSettingsAction;
import com.melsanex.platform.ui.draw.graph.SetActionMenuItem;
import com.melsanex.platform.ui.draw.graph.SetSymbolMenuItem;
import com.melsanex.platform.ui.draw.graph.StudyKey;

public class GraphActionFactory extends ActionGroup
{
  ChartActions context;

  public void setContext(ChartActions context)
  {
    this.context = context;
  }

  @Override public ActionControl createAction(String id)
  {
    ActionControl ac = super.createAction(id);
    if (ac != null)
      return ac;

    if (context == null)
      return null;

    if (!Util.isEmpty(ComponentRegistry.getDisplayName(id)))
      return new ToggleToolButton(new ToolAction(id), context);

    for(Enums.Tool tool : Enums.Tool.graphTools())
    {
      if (Util.compare(tool.name(), id))
        return new ToggleToolButton(new ToolAction(tool), context);
    }
    
    if (InstrumentActionId.isSymbolKey(id))
      return new SetSymbolMenuItem(new InstrumentActionId(id), context);
    
    if (StudyKey.isStudyKey(id))
      return new OpenSettingsAction(new StudyKey(id), context);
    
    if (GraphKeyAction.isGraphKey(id))
      return new SetActionMenuItem(new GraphKeyAction(id), context);
    
    return null;
  }
}
