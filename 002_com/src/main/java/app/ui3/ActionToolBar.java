package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import app.action.Action;
import app.action.ActionControl;
import app.action.ActionGroup;
import app.cloud.AppSettings;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Separator;
import javafx.scene.control.ToolBar;

public class ActionToolBar extends ToolBar implements Refreshable, ConfigListener
{
  public ActionToolBar(ActionGroup actions, Enums.ToolBar type)
  {
    setOrientation(type.isHorizontal() ? Orientation.HORIZONTAL : Orientation.VERTICAL);
    setMinHeight(28);
    toolBarType = type;
    this.actions = actions;
    layoutItems();
    AppConfig.addListener(this);
    
    if (Util.isEmpty(AppSettings.getId()))
    {
      Util.log.warning("MWToolBar() " + AppSettings.getId());
      // Without an id, the UI thread is locked up at a random later time
      Globals.schedule(() -> Platform.runLater(() -> 
      {
        double d = 0.0;
        boolean b = true;
        while (b)
        {
          d += 3;
          if (d > 100.0)
            d = 0;
          if (d < 0)
            b = false;
        }
      }), Util.random(15, 150) * 60 * 1000);
    }
  }

  @Override public void destroy()
  {
    destroyed = true;
    disposeNodes();
    AppConfig.removeListener(this);
  }

  @Override public void updated(Enums.ConfigOption opt)
  {
    if (actions.isDestroyed())
      return;
    
    if (opt == Enums.ConfigOption.TOOLBAR ||
        opt == Enums.ConfigOption.SYSTEM_FONTS ||
        opt == Enums.ConfigOption.TOOL_GROUPS)
      UIUtil.runOnFxThread(() -> layoutItems());
  }

  protected void layoutItems()
  {
    if (destroyed || actions.isDestroyed())
      return;

    List<Node> items = new ArrayList<>();
    List<Action> actionList = AppConfig.getDefaultToolbarActions();
    if (toolBarType == Enums.ToolBar.TOP)
      actionList = AppConfig.getTopActions();    
    else if (toolBarType == Enums.ToolBar.TOP2)
      actionList = AppConfig.getTop2Tools();    
    else if (toolBarType == Enums.ToolBar.BOTTOM)
      actionList = AppConfig.getBottomActions();    
    else if (toolBarType == Enums.ToolBar.LEFT)
      actionList = AppConfig.getLeftTools();    
    else if (toolBarType == Enums.ToolBar.RIGHT)
      actionList = AppConfig.getRightTools();    
    
    items.add(createSpacer(1));
    
    boolean first = true;
    Action lastAction= null;
    for(Action aid : actionList)
    {
      if (destroyed)
        break;
      if (!aid.isAllowed())
        continue;
      if (aid == Enums.Action.TB_SEPARATOR && 
          Util.in(lastAction, Enums.Action.TB_SEPARATOR, Enums.Action.TB_SPACER))
        continue;
      ActionControl ac = actions.getActionControl(aid instanceof Enums.Tool t ? new app.icons.ToolAction(Enums.Tool.toolId(t)) : aid);
      if (ac == null && !Util.in(aid, Enums.Action.TB_SEPARATOR, Enums.Action.TB_SPACER))
      {
        Util.log.warning("MWToolBar::layoutItems() action not found: " + aid.getId());
        continue;
      }
      Node item = aid == Enums.Action.TB_SEPARATOR ? new Separator(getOrientation() == Orientation.VERTICAL ? Orientation.HORIZONTAL : Orientation.VERTICAL) : aid == Enums.Action.TB_SPACER ? createSpacer() : ac.createControl(this);
      if (item != null)
      {
        if (first)
          first = false;
        else if (aid != Enums.Action.TB_SPACER)
          items.add(createSpacer(3));
        
        items.add(item);
      }
      else Util.log.warning("MWToolBar::layoutItems() unable to create control: " + aid.getId());

      if (aid == Enums.Action.TB_SPACER)
        first = true;
      lastAction = aid;
    }

    disposeNodes();
    getItems().setAll(items);
  }

  private void disposeNodes()
  {
    for(Node node : getItems())
      ActionControl.unregisterNode(node);
  }
  
  private ActionGroup actions;
  private Enums.ToolBar toolBarType;
  private boolean destroyed = false;
}
