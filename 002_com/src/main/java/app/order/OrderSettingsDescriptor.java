/*
 * Declares the order settings as two tabs of descriptors, each giving a key, a label resource and
 * a default, and then links related settings through dependencies. OrderSettings reads these same
 * keys, so a key changed here must change there too. The submission tab holds the mouse and
 * modifier bindings plus the confirmation, warning and e-mail flags; the display tab holds
 * alignment, line style, label offset, font and visibility flags.
 */
package app.order;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SpacerDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDependency;

import java.util.ArrayList;
import java.util.List;

import settings.BooleanDescriptor2;
import settings.ComboFilterDependency;
import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.EnumSettingDescriptor;
import settings.FontSetting;
import settings.LineSetting;
import settings.PairDescriptor;

/** Settings descriptor for order submission and display. */
class OrderSettingsDescriptor extends SettingsDescriptor {
  public OrderSettingsDescriptor() {

    // Defaults: submitting binds to DOUBLE_CLICK while create-only and the order ticket start at
    // NONE; the no-modifier, Shift and Ctrl combos default to LIMIT, MARKET and STOP, with
    // Ctrl+Shift at NONE. Every confirmation and warning flag starts on and both e-mail flags off.
    addTab("TITLE_ORDER_SUBMISSION", "MSG_ORDER_SUBMIT_OPTIONS").add("", new SettingDescriptor[] {
        new EnumSettingDescriptor("submitOrder", "LBL_CREATE_SUBMIT_ORDER", Enums.MouseClick.DOUBLE_CLICK, Enums.MouseClick.values()),
        new EnumSettingDescriptor("createOrder", "LBL_CREATE_ONLY_ORDER", Enums.MouseClick.NONE, Enums.MouseClick.values()),
        new EnumSettingDescriptor("paNoKey", "LBL_NO_MODIFIER", Enums.OrderCombo.LIMIT, Enums.OrderCombo.values()),
        new EnumSettingDescriptor("paShift", "LBL_SHIFT_MODIFIER", Enums.OrderCombo.MARKET, Enums.OrderCombo.values()),
        new EnumSettingDescriptor("paCtrl", "LBL_CTRL_MODIFIER", Enums.OrderCombo.STOP, Enums.OrderCombo.values()),
        new EnumSettingDescriptor("paCtrlShift", "LBL_CTRL_SHIFT_MODIFIER", Enums.OrderCombo.NONE, Enums.OrderCombo.values()),
        new SpacerDescriptor(10, 15), 
        new EnumSettingDescriptor("showOrderTicket", "LBL_SHOW_ORDER_TICKET", Enums.MouseClick.NONE, Enums.MouseClick.values()),
        new BooleanDescriptor2("confirmClosePosition", "LBL_CONFIRM_CLOSE_POSITION", true),
        new BooleanDescriptor2("confirmPositionActions", "LBL_CONFIRM_POSITION_ACTIONS", true),
        new BooleanDescriptor2("ocoWarning", "LBL_SHOW_OCO_WARNING", true),
        new BooleanDescriptor2("attachWarning", "LBL_SHOW_ATTACH_WARNING", true),
        new BooleanDescriptor2("exitStrategyWarning", "LBL_SHOW_EXIT_STRATEGY_WARNING", true),
        new BooleanDescriptor2("mitWarning", "LBL_SHOW_MIT_WARNING", true),
        new BooleanDescriptor2("emailOnFill", "LBL_ORDER_EMAIL_ON_FILLED", false),
        new BooleanDescriptor2("emailOnReject", "LBL_ORDER_EMAIL_ON_REJECTED", false),
    });
    // Both alignment choices are limited to LEFT and RIGHT instead of every Align value;
    // labelOffset starts at 25 and the font from AppFonts.getBoldFont12Point5() in
    // ColorConstants.WHITE.
    addTab("LBL_DISPLAY").add("", new SettingDescriptor[] {
        new EnumSettingDescriptor("align", "LBL_ALIGN", Enums.Align.RIGHT, new Enums.Align[] {Enums.Align.LEFT, Enums.Align.RIGHT}),
        new EnumSettingDescriptor("filledAlign", "LBL_FILLED_ALIGN", Enums.Align.LEFT, new Enums.Align[] {Enums.Align.LEFT, Enums.Align.RIGHT}),
        new LineSetting("line", "LBL_ORDER_LINE_STYLE", new LineInfo(UIUtil.gray(120)), false, true, true),
        new BooleanDescriptor2("extLineLeft", "LBL_EXT_ORDER_LINE_LEFT", false),
        new DoubleRangeSetting("labelOffset", "LBL_LABEL_OFFSET", new DoubleValueInfo(25), 5, 999, 1.0),
        new PairDescriptor("font", "LBL_FONT", new FontSetting(AppFonts.getBoldFont12Point5(), ColorConstants.WHITE, false), false, false, "", true),
        new BooleanDescriptor2("showBtns", "LBL_SHOW_BUTTONS", true),
        new BooleanDescriptor2("showFilled", "LBL_SHOW_FILLED", true),
        new BooleanDescriptor2("showPriceInLabel", "LBL_SHOW_PRICE_IN_LABEL", false)
    });

    // Makes the four modifier combos depend on submitOrder and createOrder, keyed on the three
    // listed click values; NONE is not in that list.
    addDependency(new ValueDependency(Util.list("submitOrder", "createOrder"), Util.list("paNoKey", "paShift", "paCtrl", "paCtrlShift"),
        Util.list(Enums.MouseClick.DOUBLE_CLICK, Enums.MouseClick.RIGHT_CLICK, Enums.MouseClick.SINGLE_CLICK)));

    // Every MouseClick value, copied into a List<Object> so that one list can be shared by the
    // three ComboFilterDependency instances below.
    List<Object> filter = new ArrayList<Object>();
    for (Enums.MouseClick click : Enums.MouseClick.values()) {
      filter.add(click);
    }
    // Each click setting names the other two as its targets, so the three dependencies cover every
    // pair in both directions, with NONE passed as the extra value; another click-bound action
    // would need adding to all three target lists plus a dependency of its own.
    addDependency(new ComboFilterDependency("submitOrder", Util.list("showOrderTicket", "createOrder"), filter, Enums.MouseClick.NONE));
    addDependency(new ComboFilterDependency("createOrder", Util.list("showOrderTicket", "submitOrder"), filter, Enums.MouseClick.NONE));
    addDependency(new ComboFilterDependency("showOrderTicket", Util.list("submitOrder", "createOrder"), filter, Enums.MouseClick.NONE));
  }
}
