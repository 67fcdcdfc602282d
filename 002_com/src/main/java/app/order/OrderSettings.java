/*
 * Exposes the order submission and order-line display settings declared by OrderSettingsDescriptor
 * as typed fields. onUpdated pulls each value out of the inherited key-value store, unwrapping
 * EnumValue entries and casting the rest, and the getters then return those cached copies. Setters
 * write both the cached field and the store through set, so reads agree even before the next
 * onUpdated. The string keys here must match the keys the descriptor registers.
 * confirmPositionActions is the one setting read from the store on every call instead of being
 * cached.
 */
package app.order;

import com.melsanex.common.util.JsonConvertible;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;

import settings.DoubleValueInfo;
import settings.EnumValue;
import settings.FontSetting;

public class OrderSettings extends SettingsBase implements JsonConvertible {
  private Enums.MouseClick submitClick;
  private Enums.MouseClick createClick;
  private Enums.MouseClick showTicketClick;
  private boolean confirmClosePosition;
  private boolean ocoWarning;
  private boolean attachWarning;
  private boolean exitStrategyWarning;
  private boolean mitWarning;
  private boolean emailOnFill;
  private boolean emailOnReject;
  private Enums.OrderCombo noModifierCombo;
  private Enums.OrderCombo shiftCombo;
  private Enums.OrderCombo ctrlCombo;
  private Enums.OrderCombo ctrlShiftCombo;
  private Enums.Align align;
  private Enums.Align filledAlign;
  private LineInfo line;
  private DoubleValueInfo labelOffset;
  private boolean showButtons;
  private boolean showFilled;
  private boolean extLineLeft;
  private boolean showPriceInLabel;
  private FontSetting font;

  /**
   * The descriptor supplies every key, default and dependency that get and is later resolve; until
   * onUpdated runs, the fields keep the Java defaults of null and false.
   */
  public OrderSettings() {
    super(new OrderSettingsDescriptor());
  }

  /**
   * Re-reads every cached field from the store. Each enum setting is expected as an EnumValue, so
   * a key holding another type fails here with a ClassCastException rather than leaving a stale
   * value.
   */
  @Override
  protected void onUpdated() {
    submitClick = (Enums.MouseClick)((EnumValue)get("submitOrder")).getValue();
    createClick = (Enums.MouseClick)((EnumValue)get("createOrder")).getValue();
    showTicketClick = (Enums.MouseClick)((EnumValue)get("showOrderTicket")).getValue();

    confirmClosePosition = is("confirmClosePosition");
    ocoWarning = is("ocoWarning");
    attachWarning = is("attachWarning");
    mitWarning = is("mitWarning");
    exitStrategyWarning = is("exitStrategyWarning");
    emailOnFill = is("emailOnFill");
    emailOnReject = is("emailOnReject");

    // Some keys differ from field names: the modifier combos use the pa* keys, showTicketClick
    // reads showOrderTicket and showButtons reads showBtns, so renaming a key means editing both
    // this method and the descriptor.
    noModifierCombo = (Enums.OrderCombo)((EnumValue)get("paNoKey")).getValue();
    shiftCombo = (Enums.OrderCombo)((EnumValue)get("paShift")).getValue();
    ctrlCombo = (Enums.OrderCombo)((EnumValue)get("paCtrl")).getValue();
    ctrlShiftCombo = (Enums.OrderCombo)((EnumValue)get("paCtrlShift")).getValue();

    align = (Enums.Align)((EnumValue)get("align")).getValue();
    filledAlign = (Enums.Align)((EnumValue)get("filledAlign")).getValue();
    line = (LineInfo)get("line");
    extLineLeft = is("extLineLeft");
    labelOffset = (DoubleValueInfo)get("labelOffset");
    font = (FontSetting)get("font");
    showButtons = is("showBtns");
    showFilled = is("showFilled");
    showPriceInLabel = is("showPriceInLabel");
  }

  public Enums.MouseClick getSubmitClick() { return submitClick; }
  public Enums.MouseClick getCreateClick() { return createClick; }
  public Enums.MouseClick getShowTicketClick() { return showTicketClick; }

  public boolean getConfirmClosePosition() { return confirmClosePosition; }
  /**
   * Updates the cached field and then the store, so getConfirmClosePosition reflects the change at
   * once.
   */
  public void setConfirmClosePosition(boolean b) { this.confirmClosePosition = b; set("confirmClosePosition", b); }
  public boolean isConfirmClosePosition() { return getConfirmClosePosition(); }

  /** Whether reversing or closing positions of an instrument, or all of them, asks first. */
  public boolean isConfirmPositionActions() { return is("confirmPositionActions"); }
  /**
   * Writes only the store; isConfirmPositionActions sees the value on its next call because
   * nothing caches it.
   */
  public void setConfirmPositionActions(boolean b) { set("confirmPositionActions", b); }

  public boolean getOcoWarning() { return ocoWarning; }
  public void setOcoWarning(boolean b) { this.ocoWarning = b; set("ocoWarning", b); }

  public boolean getAttachWarning() { return attachWarning; }
  public void setAttachWarning(boolean b) { this.attachWarning = b; set("attachWarning", b); }

  public boolean getMitWarning() { return mitWarning; }
  public void setMitWarning(boolean b) { this.mitWarning = b; set("mitWarning", b); }

  /**
   * The e-mail flags have no setter here and change only when the store changes and onUpdated runs
   * again.
   */
  public boolean getEmailOnFill() { return emailOnFill; }
  public boolean getEmailOnReject() { return emailOnReject; }

  public boolean getExitStrategyWarning() { return exitStrategyWarning; }
  public void setExitStrategyWarning(boolean b) { this.exitStrategyWarning = b; set("exitStrategyWarning", b); }

  public Enums.OrderCombo getNoModifierCombo() { return noModifierCombo; }
  public Enums.OrderCombo getShiftCombo() { return shiftCombo; }
  public Enums.OrderCombo getCtrlCombo() { return ctrlCombo; }
  public Enums.OrderCombo getCtrlShiftCombo() { return ctrlShiftCombo; }

  public Enums.Align getAlign() { return align; }
  public Enums.Align getFilledAlign() { return filledAlign; }
  public LineInfo getLine() { return line; }
  public boolean getExtLineLeft() { return extLineLeft; }
  public DoubleValueInfo getLabelOffset() { return labelOffset; }
  public FontSetting getFont() { return font; }

  public boolean getShowButtons() { return showButtons; }
  public boolean getShowFilled() { return showFilled; }
  public boolean getShowPriceInLabel() { return showPriceInLabel; }
}
