package order.settings;

import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ExitAttach;
import com.melsanex.platform.databean.DOMSettingsOld;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import settings.EnumSettingDescriptor;

/**
 * Settings of the trade panel: where it sits, how exits attach, the tab shown, its width, whether
 * the order ticket and P/L show, and its panels of widgets. The keys and defaults are those
 * OrderTicketSettings reads back from JSON.
 */
public class OrderTicketPanel extends SettingsBase {
  static final SettingsDescriptor desc = new SettingsDescriptor();

  static {
    SettingTab gen = desc.addTab(ChartUtil.getString("TAB_GENERAL"));
    SettingGroup g = gen.addGroup("");
    g.addRow(new EnumSettingDescriptor("loc", ChartUtil.getString("LBL_LOCATION"), Align.RIGHT));
    g.addRow(new EnumSettingDescriptor("attachMethod", ChartUtil.getString("LBL_EXIT_ATTACH_METHOD"), ExitAttach.ENTRY_PRICE));
    g.addRow(new IntegerDescriptor("tabIndex", ChartUtil.getString("LBL_TAB"), 0, 0, 99, 1));
    g.addRow(new IntegerDescriptor("width", ChartUtil.getString("LBL_WIDTH"), 0, 0, 9999, 1));
    g.addRow(new BooleanDescriptor("showOrderTicket", ChartUtil.getString("LBL_SHOW_ORDER_TICKET_ON_SELECTED_ORDER"), true));
    g.addRow(new BooleanDescriptor("showPl", ChartUtil.getString("LBL_SHOW_PL"), true));
  }

  /** A panel with no widget panels. */
  public OrderTicketPanel() {
    this(false);
  }

  /** With defaults, the panel holds the default bottom panel of widgets. */
  public OrderTicketPanel(boolean defaults) {
    super(desc);
    List<BottomPanelSettings> panels = new ArrayList<>();
    if (defaults) panels.add(DOMSettingsOld.getDefaultBottomPanel());
    set("panels", panels);
  }

  /** Reads settings written by toJson. */
  public static OrderTicketPanel fromJson(JSONObject json) {
    return new OrderTicketSettings(json).toOrderTicket();
  }

  public void setLocation(Align loc) { set("loc", loc); }
  public void setAttachMethod(ExitAttach attachMethod) { set("attachMethod", attachMethod); }
  public void setTabIndex(int tabIndex) { set("tabIndex", tabIndex); }
  public void setWidth(int width) { set("width", width); }
  public void setShowOrderTicket(boolean show) { set("showOrderTicket", show); }
  public void setShowPl(boolean show) { set("showPl", show); }

  public List<BottomPanelSettings> getPanelList() { return get("panels"); }
}
