package order.settings;

import app.order.ui.OrderEntryModel;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.OrderInput;
import com.melsanex.platform.common.Enums.TPWidget;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;

import settings.FontSetting;

/**
 * One widget of a bottom panel: its type and, for the flow and grid containers, the widgets it
 * holds, with the layout values (grid columns, spacer pixels, column span, offset in ticks), the
 * order input, the label and the font. It is written to JSON under the keys WidgetSettings reads
 * back.
 */
public class BottomPanelItem extends SettingsBase {

  public BottomPanelItem() {
    set("widgets", new ArrayList<BottomPanelItem>());
  }

  public BottomPanelItem(TPWidget type) {
    this();
    set("type", type);
  }

  /** A container of the given type holding one widget of each of the types listed. */
  public BottomPanelItem(TPWidget type, List<TPWidget> children) {
    this(type);
    for (TPWidget child : children) getWidgets().add(new BottomPanelItem(child));
  }

  public TPWidget getWidget() { return get("type"); }
  public void setWidget(TPWidget type) { set("type", type); }
  public void setType(TPWidget type) { setWidget(type); }
  public boolean isWidget(TPWidget type) { return getWidget() == type; }

  /** True when this widget or any widget it holds is of the given type. */
  public boolean hasWidget(TPWidget type) {
    if (isWidget(type)) return true;
    for (Object child : getWidgets()) {
      if (((BottomPanelItem)child).hasWidget(type)) return true;
    }
    return false;
  }

  public List getWidgets() { return get("widgets"); }
  public List getChildren() { return getWidgets(); }
  public void setChildren(List children) { set("widgets", children); }

  /** The columns of a grid container; 2 unless set. */
  public int getGridColumns() { return get("columns", 2); }
  public void setColumns(int columns) { set("columns", columns); }
  /** The size of a spacer in pixels; 8 unless set. */
  public int getSpacerSize() { return get("pixels", 8); }
  public void setSpacerSize(int pixels) { set("pixels", pixels); }
  public void setPixels(int pixels) { setSpacerSize(pixels); }
  /** The grid columns spanned; the widget type's own span unless set. */
  public int getColspan() { return get("colspan", getWidget() == null ? 1 : getWidget().getColspan()); }
  public void setColspan(int colspan) { set("colspan", colspan); }
  /** The offset in ticks from the order input; the widget type's own offset unless set. */
  public int getOffset() { return get("offset", getWidget() == null ? 0 : getWidget().getOffset()); }
  public void setOffset(int offset) { set("offset", offset); }

  public boolean isShowLabel() { return is("showLabel", true); }
  public void setShowLabel(boolean show) { set("showLabel", show); }
  public boolean isCancelExisting() { return is("cancelExisting", false); }
  public void setCancelExisting(boolean cancel) { set("cancelExisting", cancel); }
  /** The price an order button starts from; the widget type's own input unless set. */
  public OrderInput getInput() { return get("input", getWidget() == null ? null : getWidget().getInput()); }
  public void setInput(OrderInput input) { set("input", input); }
  public void setLabel(String label) { set("label", label); }
  public FontSetting getFont() { return get("font"); }
  public void setFont(FontSetting font) { set("font", font); }

  /** The label, or when there is none the type; containers list the widgets they hold. */
  public String getDisplayName() {
    String label = get("label");
    if (!Util.isEmpty(label)) return label;
    TPWidget type = getWidget();
    if (type == null) return "undefined";
    if (type != TPWidget.FLOW_PANE && type != TPWidget.GRID_PANE) return type.toString();
    StringBuilder str = new StringBuilder(type.toString()).append('(');
    boolean first = true;
    for (Object child : getWidgets()) {
      if (!first) str.append(',');
      first = false;
      str.append(((BottomPanelItem)child).getDisplayName());
    }
    return str.append(')').toString();
  }

  public String getName() { return getDisplayName(); }
  public String getDescription() { return getDisplayName(); }

  /** The node of this widget for the given panel (null when there is none to show). */
  public Node build(OrderEntryModel ctx) {
    return toSettings().createWidget2(ctx);
  }

  /** The WidgetSettings this widget stands for: only the keys that are set are copied. */
  WidgetSettings toSettings() {
    WidgetSettings ws = new WidgetSettings(getWidget());
    for (String key : new String[] {"columns", "pixels", "colspan", "offset", "showLabel", "cancelExisting", "input", "label"}) {
      if (has(key)) ws.set(key, get(key));
    }
    FontSetting font = getFont();
    if (font != null) ws.set("font", new FontInfo(font.getFont(), font.getColor(), font.getBgColor(), font.isEnabled()));
    List<WidgetSettings> children = new ArrayList<>();
    for (Object child : getWidgets()) children.add(((BottomPanelItem)child).toSettings());
    ws.set("widgets", children);
    return ws;
  }

  /** A copy to edit: the widgets it holds are copied too. */
  public BottomPanelItem copy() {
    BottomPanelItem copy = (BottomPanelItem)clone();
    List<BottomPanelItem> children = new ArrayList<>();
    for (Object child : getWidgets()) children.add(((BottomPanelItem)child).copy());
    copy.setValue("widgets", children);
    return copy;
  }
}
