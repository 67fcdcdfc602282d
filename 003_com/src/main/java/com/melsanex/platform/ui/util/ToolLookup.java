/*
 * Resolves a shortcut action id to an action item. The inherited lookup is tried first; every
 * later case needs a chart context and returns null without one. The remaining checks run in a
 * fixed order, and the first match wins: a registered tool id, a graph tool's enum name, a symbol
 * id, a study key and then an action target. An id matching none yields null.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.graph.ActionMenuItemHandler;
import com.melsanex.platform.ui.draw.graph.ActionMenuItemHandlerAlt;
import com.melsanex.platform.ui.draw.graph.ActionTarget;
import com.melsanex.platform.ui.draw.graph.InstrumentActionId;
import com.melsanex.platform.ui.draw.graph.OpenStudySettingsAction;
import com.melsanex.platform.ui.draw.graph.StudyActionKey;
import app.ui3.ChartActions;

public class ToolLookup extends ShortcutKeys.Base {
  ChartActions context;
  public void setContext(ChartActions context) { this.context = context; }

  @Override
  public ShortcutKeys.ActionItem2 find(String id) {
    ShortcutKeys.ActionItem2 item = super.find(id);
    if (item != null) return item;
    // Without a context none of the chart-bound items can be built.
    if (context == null) return null;
    if (!CommonUtil.isEmpty(ToolItems.ActionRegistry.resolveToolId(id))) {
      return new ToolItems.ToolToggleButton(new ToolItems.ToolAction(id), context);
    }

    // Is this a graph tool?
      for (Enums.Tool tool : Enums.Tool.graphTools()) {
          if (CommonUtil.isEqual(tool.name(), id)) {
              return new ToolItems.ToolToggleButton(new ToolItems.ToolAction(tool), context);
          }
      }

    // These three id forms are tested only after the tool checks, so an id that also names a tool
    // becomes a tool button.
    if (InstrumentActionId.isSymbolId(id)) {
      return new ActionMenuItemHandlerAlt(new InstrumentActionId(id), context);
    }
    if (StudyActionKey.isStudyKey(id)) {
      return new OpenStudySettingsAction(new StudyActionKey(id), context);
    }
    if (ActionTarget.isTarget(id)) {
      return new ActionMenuItemHandler(new ActionTarget(id), context);
    }
    return null;
  }
}
