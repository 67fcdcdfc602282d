/*
 * Edits one Alert in a tabbed dialog with Alert and Advanced tabs, plus a Trade tab when the trade
 * feature is on. The constructor copies the alert's values into controls and wires listeners that
 * keep the close-position and trade choices exclusive and the trade order in step with the chosen
 * instrument. updateEnabledState greys out controls whose inputs are switched off, and
 * refreshSaveState enables OK only when hasUnsavedChanges finds a difference. On OK, warnings are
 * shown first, then applyToAlert writes the controls back into the alert and records recent emails
 * and sound files. Save Defaults writes the current choices to the shared alert settings rather
 * than to the alert.
 */
package app.alert;

import app.order.ui.AccountSelector;
import app.order.ui.OrderEntryPanel2;
import app.order.ui.TickerTable;
import app.settings.ui.IntervalEditor;
import app.ui3.ColorChooser2;
import app.ui3.InstrumentChooser;
import app.ui3.TimeZoneSelector;
import app.ui3.ValidatedDialog;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.DateTimePicker;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.EmailMethod;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.AlertCondition;
import com.melsanex.platform.databean.AlertSettings;
import com.melsanex.platform.databean.Alerts;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.component.WarningMessagePane;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.io.File;
import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TabPane.TabClosingPolicy;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class AlertDialog extends ValidatedDialog
{
  /**
   * The alert being edited; it is changed in place, by applyToAlert on OK and by the instrument
   * selector's listener as soon as a symbol is picked.
   */
  private Alert alert;
  private AlertConditionsPane conditionEditor;
  private CheckBox triggerMultipleCheck;
  private CheckBox multiplePerBarCheck;
  private TextField labelField;
  private TextArea commentsArea;
  /**
   * The show, sound and email combos hold YES_OPTION or NO_OPTION; isShowAlert, isPlaySound and
   * isSendEmail turn the chosen pair's value into a boolean.
   */
  private ComboBox showAlertCombo;
  private ComboBox playSoundCombo;
  private ComboBox sendEmailCombo;
  private CheckBox presetSoundCheck;
  private CheckBox attachImageCheck;
  /**
   * Built by createFileField as an editable combo of recent sound files; read through getFileValue
   * so that blank text means no file.
   */
  private Control soundFileControl;
  private Control emailField;
  private Button browseButton;
  private Button playButton;
  private TimeZoneSelector timeZoneSelector;
  
  private DateTimePicker expiresPicker;
  private CheckBox expiresEnabledCheck;
  private IntervalEditor session1Selector;
  private IntervalEditor session2Selector;
  
  private ComboBox alignCombo;
  private CheckBox showBtnCheck;
  private CheckBox showLabelCheck;
  private CheckBox showLineCheck;
  private ColorChooser2 colorPicker;
  private Button saveDefaultsButton;
  
  /**
   * Created only when the constructor is asked to show an instrument selector, so null means the
   * alert's instrument is fixed; updateEnabledState and applyToAlert both test for that.
   */
  private InstrumentChooser instrumentSelector;
  private TabPane tabPane;
  
  /**
   * True for a new alert: it picks the title and icon, allows changing the instrument, and makes
   * hasUnsavedChanges always report a change.
   */
  private boolean createMode;

  /**
   * Shared by all three yes/no combos; the pair's value is the boolean that the combo stands for.
   */
  private static NameValuePair YES_OPTION = new NameValuePair(Messages.format("BTN_YES"), true);
  private static NameValuePair NO_OPTION = new NameValuePair(Messages.format("BTN_NO"), false);
  
  private InstrumentChooser closeInstrSelector;
  private CheckBox tradeEnabledCheck;
  private CheckBox closePositionCheck;
  private AccountSelector closeAccountSelector;
  /**
   * Assigned after every other control the enable logic touches, so updateEnabledState and
   * refreshSaveState treat a null here as construction still running and return early.
   */
  private OrderEntryPanel2 orderEditor;
  
  /**
   * Keeps the unconfigured-SMTP warning from reappearing each time the send-email combo changes;
   * the OK handler checks SMTP on its own without this flag.
   */
  private boolean smtpWarningShown = false;

  public AlertDialog(Alert alert, boolean createMode, boolean showInstrumentSelector)
  {
    super(true);
    setTitle(createMode ? translate("TITLE_CREATE_ALERT"): translate("TITLE_EDIT_ALERT"));
    
    setIcon(createMode ? Icon.CREATE_ALERT : Icon.EDIT_ALERT);
    
    this.alert = alert;
    this.createMode = createMode;

    // BUTTONS
    saveDefaultsButton = createLabeledButtonHandled("BTN_SAVE_DEFAULTS", event -> {
        // Stores the dialog's current choices as defaults in the shared alert settings; the alert
        // itself is not changed here.
        AlertSettings settings = AppConfig.getAlertSettings();
        settings.set("align", alignCombo.getValue());
        settings.set("showLines", showLineCheck.isSelected());
        settings.set("showLbls", showLabelCheck.isSelected());
        settings.set("showBtns", showBtnCheck.isSelected());
        settings.set("sendEmail", isSendEmail());
        settings.set("playSound", isPlaySound());
        settings.set("presetSound", presetSoundCheck.isSelected());
        settings.set("soundFile", getFileValue(soundFileControl));
        settings.set("showAlert", isShowAlert());
        // The attach-image default is stored only together with a non-empty address, which is also
        // added to the recent emails.
        if (isSendEmail() && !Util.isEmpty(readEmail(emailField)))
        {
          AppConfig.addRecentEmail(readEmail(emailField));
          settings.set("attachImage", attachImageCheck.isSelected());
        }
        settings.set("triggerMultiple", triggerMultipleCheck.isSelected());
        settings.set("multiplePerBar", multiplePerBarCheck.isSelected());        
        List<AlertCondition> cond = conditionEditor.getConditions();
        // The first condition's operator becomes the default; an empty condition list falls back
        // to CROSSES.
        settings.set("operator", cond.size()>0 ? cond.get(0).getOperator() : Enums.AlertOperator.CROSSES);

        updateEnabledState();
      });

    setBottomButtons(
        createOkButtonHandled(event -> {
            // The order matters: both modal warnings run before buildTradeOrder commits the
            // editor's order, and applyToAlert runs before the dialog closes.
            if (isSendEmail() && AppConfig.getEmailMethod()==EmailMethod.NONE) showWarning("TITLE_SMTP_NOT_CONFIGURED", "MSG_SMTP_NOT_CONFIGURED");
            if (closePositionCheck.isSelected() && AppConfig.getAlertSettings().isOrderWarning())
            {
              WarningMessagePane pane = new WarningMessagePane(MessagePane.Type.WARNING, "TITLE_ALERT_CLOSE_POSITION_WARNING", "MSG_ALERT_CLOSE_POSITION_WARNING");
              pane.showModalIn(getOwnerStage());
              // Ticking the pane's hide box clears orderWarning, so the order warning just below
              // is also skipped on this same click, and neither warning appears later.
              AppConfig.getAlertSettings().set("orderWarning", !pane.isHideWarningChecked());
            }

            MWOrder order = buildTradeOrder();          
            if (order != null && AppConfig.getAlertSettings().isOrderWarning())
            {
              WarningMessagePane pane = new WarningMessagePane(MessagePane.Type.WARNING, "TITLE_ALERT_ORDER_WARNING", "MSG_ALERT_ORDER_WARNING");
              pane.showModalIn(getOwnerStage());
              AppConfig.getAlertSettings().set("orderWarning", !pane.isHideWarningChecked());
            }
            applyToAlert();
            forceClose(false);
          }),
        saveDefaultsButton,
        createLabeledButtonHandled("BTN_DELETE", event -> {
            // Delete removes the alert from Alerts and closes without applying any edits made in
            // the dialog.
            Alerts.remove(alert);
            forceClose(false);
          }), createDefaultCancelButton()
        );

    // ALERT PANE
    Node instrCtrl = null;
    TickerTable tickerTable = null;
    
    conditionEditor = new AlertConditionsPane(alert);
    triggerMultipleCheck = createCheckBox("LBL_TRIGGER_MULTIPLE", alert.isTriggerMultiple());
    multiplePerBarCheck = createCheckBox("LBL_MULTIPLE_PER_BAR", alert.isMultiplePerBar());
    labelField = createTextField(alert.getLabel(), 300, false);
    commentsArea = createTextArea(alert.getComments(), 300, 50, false);
    
    NameValuePair[] bools = new NameValuePair[] { YES_OPTION, NO_OPTION };
    showAlertCombo = createComboBox(bools, alert.isShowAlert() ? YES_OPTION : NO_OPTION);
    
    playSoundCombo = createComboBox(bools, alert.isPlaySound() ? YES_OPTION : NO_OPTION);
    presetSoundCheck = createCheckBox("LBL_USE_PRESET_SOUND", alert.isUsePresetSound());
    soundFileControl = createFileField(alert.getSoundFile());
    // Errors while playing go only to the stack trace; the user sees nothing.
    playButton = createIconButton(Icon.PLAY, (EventHandler<ActionEvent>)event -> {
      try
      {
        UIUtil.playSound(getFileValue(soundFileControl));
      }
      catch (Exception ex) { ex.printStackTrace(); }
    });
    
    browseButton = createLabeledButtonHandled("BTN_BROWSE", event -> {
        File file = chooseFile(getFileValue(soundFileControl));
        if (file==null) return;
        setFileValue(soundFileControl, file);
        // A file has just been chosen, so the play button can be enabled without waiting for
        // updateEnabledState.
        playButton.setDisable(false);
      });

    sendEmailCombo = createComboBox(bools, alert.isSendEmail() ? YES_OPTION : NO_OPTION);
    attachImageCheck = createCheckBox("LBL_ATTACH_IMAGE", alert.isAttachImage());
    emailField = createEmailField(alert.getEmailAddress());
    
    // Runs on any change of the combo: the warning shows once per dialog, and choosing yes moves
    // focus to the address field.
    sendEmailCombo.valueProperty().addListener((obs, oldVal, newVal) -> {
        if (AppConfig.getEmailMethod()==EmailMethod.NONE && !smtpWarningShown)
        {
          getOwnerStage().showWarning("TITLE_SMTP_NOT_CONFIGURED", "MSG_SMTP_NOT_CONFIGURED");
          smtpWarningShown = true;
        }
        if (isSendEmail()) emailField.requestFocus();
      });

    // A null zone stands for the default time zone; applyToAlert sets useDefaultTimeZone when the
    // selector returns null, which keeps the round trip consistent.
    timeZoneSelector = new TimeZoneSelector(alert.isUseDefaultTimeZone() ? null : alert.getTimeZone());
    // defaults to one day (in ms) ahead, rounded to the hour
    expiresPicker = new DateTimePicker(alert.getExpires() > 0 ? alert.getExpires() : Util.roundHour(alert.getCurrentTime() + 86400000L));
    // Ticked only for an alert with a positive expiry; when unticked, applyToAlert stores -1 and
    // hasUnsavedChanges compares against -1.
    expiresEnabledCheck = createCheckBox("LBL_ENABLED", alert.getExpires() > 0);
    session1Selector = new IntervalEditor(alert.getSession1Start(), alert.getSession1End(), alert.isSession1Enabled());
    // Session 2 can be edited only while session 1 is enabled, so toggling session 1 re-runs the
    // enable logic.
    session1Selector.enabledProperty().addListener((ObservableValue<? extends Boolean> prop, Boolean oldVal, Boolean newVal) -> {
      updateEnabledState();
    });
    session2Selector = new IntervalEditor(alert.getSession2Start(), alert.getSession2End(), alert.isSession2Enabled());

    alignCombo = createComboBox(new Object[] { Align.LEFT, Align.MIDDLE, Align.RIGHT }, alert.getAlign());
    showBtnCheck = createCheckBox("LBL_SHOW_CANCEL_BTN", alert.isShowBtn());
    showLabelCheck = createCheckBox("LBL_SHOW_ALERT_LABEL", alert.isShowLabel());
    showLineCheck = createCheckBox("LBL_SHOW_ALERT_LINE", alert.isShowLine());
    colorPicker = createColorPicker(alert.getColor(), ColorConstants.WHITE);

    MWInstrument orderInstr = alert.getInstrument();
    MWOrder order = alert.getOrder();
    // The trade instrument is the close instrument when closing a position is set, otherwise the
    // existing order's account instrument, otherwise the alert's own instrument.
    if (alert.isClosePosition() && alert.getCloseInstr()!=null)
      orderInstr = alert.getCloseInstr();
    else if (order!=null) orderInstr = order.getAcctInstrument();
    ChartGraph chartGraph = alert.getGraph();
    closeInstrSelector = new InstrumentChooser(orderInstr);
    
    TickerTable instrTable = new TickerTable();
    if (orderInstr!=null)
    {
      // When the chart's window shows this same instrument object, its ticker is reused; otherwise
      // a live ticker is looked up.
      if (chartGraph!=null && chartGraph.getChartWindow().getInstrument()==orderInstr)
        instrTable.showInstrument(chartGraph.getChartWindow().getTicker());
      else instrTable.showInstrument(LiveTicker.get(orderInstr));
    }

    tradeEnabledCheck = createCheckBox("LBL_ALERT_TRADE_ENABLED", order!=null);
    
    closePositionCheck = createCheckBox("LBL_ALERT_CLOSE_POSITION_ENABLED", alert.isClosePosition());
    closeAccountSelector = new AccountSelector();
    // A stored close account is looked up by id and left unset if it is not found; only when no id
    // is stored does the chart's account serve as the default.
    if (!Util.isEmpty(alert.getCloseAcctId()))
    {
      Account account = ServiceManager.findAccount(alert.getCloseAcctId());
      if (account!=null) closeAccountSelector.setAccount(account);
    }
    else if (chartGraph!=null) closeAccountSelector.setAccount(chartGraph.getChartWindow().getAccount());

    orderEditor = new OrderEntryPanel2();
    if (order!=null) orderEditor.setOrder(order);
    else if (chartGraph!=null) orderEditor.setAccount(chartGraph.getChartWindow().getAccount());
    
    // On a new trade instrument, the enabled state and ticker are refreshed; a default order is
    // filled in only when the editor does not already hold that instrument, so an order the user
    // has edited is kept.
    closeInstrSelector.instrumentProperty().addListener((ObservableValue<? extends MWInstrument> prop, MWInstrument oldVal, MWInstrument newVal) -> {
        updateEnabledState();
        instrTable.showInstrument(LiveTicker.get(newVal));
        if (newVal == orderEditor.getInstrument()) return;
        fillDefaultTradeOrder();
      });
    // Trading and closing the position exclude each other: ticking one unticks the other. An
    // existing order in the editor is not replaced when trading is ticked.
    tradeEnabledCheck.selectedProperty().addListener((ObservableValue<? extends Boolean> prop, Boolean oldVal, Boolean newVal) -> {
        if (newVal) closePositionCheck.setSelected(false);
        if (newVal && orderEditor.getOrder()==null) fillDefaultTradeOrder();
      });
    closePositionCheck.selectedProperty().addListener((ObservableValue<? extends Boolean> prop, Boolean oldVal, Boolean newVal) -> {
        if (newVal) tradeEnabledCheck.setSelected(false);
      });

    GridPane grid = createGrid();
    // Each row consumes y; section headers and wide boxes span both columns via the column span of
    // 2.
    int y = 0;
    if (showInstrumentSelector)
    {
      TickerTable table = new TickerTable();
      instrumentSelector = new InstrumentChooser(alert.getInstrument());
      instrCtrl = instrumentSelector;
      // Picking a symbol writes it into the alert at once, resets the conditions for the new
      // instrument, and seeds the trade instrument only if none is chosen yet.
      instrumentSelector.instrumentProperty().addListener((ObservableValue<? extends MWInstrument> prop, MWInstrument oldVal, MWInstrument newVal) -> {
        table.showInstrument(LiveTicker.get(newVal));
        alert.setInstrument(newVal);
        conditionEditor.reset();
        if (closeInstrSelector.getInstrument()==null)
          closeInstrSelector.setInstrument(newVal);
      });
      if (alert.getInstrument()!=null) table.showInstrument(alert.getTicker());
      // Only a new alert may change its instrument, which is why hasUnsavedChanges does not
      // compare it.
      instrumentSelector.setDisable(!createMode);

      grid.add(createSectionLabel("LBL_INSTRUMENT"), 0, y++, 2, 1);
      tickerTable = table;
      Node row = createRowBox(createFieldLabel("LBL_SYMBOL"), instrCtrl);
      grid.add(createVBox(row, tickerTable), 0, y++, 2, 1);
    }
    Label sectionLabel = createSectionLabel("LBL_PARAMETERS");
    sectionLabel.setPrefWidth(600);
    grid.add(sectionLabel, 0, y++, 2, 1);
    Label label = createLabel("LBL_CONDITION");
    GridPane.setMargin(label, insets(4, 0, 0, 0));
    grid.addRow(y++, label, (Node)conditionEditor);
    grid.addRow(y++, createBlankLabel(""), triggerMultipleCheck);
    grid.addRow(y++, createBlankLabel(""), multiplePerBarCheck);
    grid.addRow(y++, createFieldLabel("LBL_LABEL"), labelField);
    grid.addRow(y++, createLabel("LBL_COMMENTS"), commentsArea);
    
    grid.add(createSectionLabel("LBL_NOTIFICATION"), 0, y++, 2, 1);
    grid.addRow(y++, createFieldLabel("LBL_SHOW_ALERT"), showAlertCombo);
    grid.addRow(y++, createFieldLabel("LBL_PLAY_SOUND"), createRowBox(playSoundCombo, presetSoundCheck));
    grid.addRow(y++, createFieldLabel("LBL_SOUND_FILE"), createRowBox(soundFileControl, playButton, browseButton));
    grid.addRow(y++, createFieldLabel("LBL_SEND_EMAIL"), createRowBox(sendEmailCombo, emailField, attachImageCheck));
    
    GridPane advGrid = createGrid();
    y = 0;
    advGrid.add(createSectionLabel("LBL_TIF"), 0, y++, 2, 1);
    advGrid.addRow(y++, createFieldLabel("LBL_TIME_ZONE"), timeZoneSelector);
    advGrid.addRow(y++, createFieldLabel("LBL_EXPIRES"), createRowBox(expiresPicker, expiresEnabledCheck)); 
    advGrid.addRow(y++, createFieldLabel("LBL_SESSION1"), session1Selector);
    advGrid.addRow(y++, createFieldLabel("LBL_SESSION2"), session2Selector);
    advGrid.add(createSectionLabel("LBL_DISPLAY"), 0, y++, 2, 1);
    advGrid.addRow(y++, createFieldLabel("LBL_ALERT_ALIGN"), alignCombo);
    advGrid.addRow(y++, createFieldLabel("LBL_ALERT_COLOR"), colorPicker);
    advGrid.addRow(y++, createBlankLabel(""), showBtnCheck);
    advGrid.addRow(y++, createBlankLabel(""), showLabelCheck);
    advGrid.addRow(y++, createBlankLabel(""), showLineCheck);

    GridPane tradeGrid = createGrid();
    y = 0;
    tradeGrid.addRow(y++, createFieldLabel("LBL_SYMBOL"), closeInstrSelector);
    tradeGrid.add(instrTable, 0, y++, 2, 1);
    
    tradeGrid.add(createSpacer(5), 0, y++, 2, 1);
    tradeGrid.add(closePositionCheck, 0, y++, 2, 1);
    tradeGrid.add(createRowBox(createFieldLabel("LBL_ALERT_CLOSE_ACCOUNT"), closeAccountSelector), 0, y++, 2, 1);
    
    tradeGrid.add(createSpacer(5), 0, y++, 2, 1);
    tradeGrid.add(tradeEnabledCheck, 0, y++, 2, 1);
    orderEditor.setPadding(insets(5, 5, 5, 20));
    tradeGrid.add(orderEditor, 0, y++, 2, 1);
    
    tabPane = new TabPane(new Tab(translate("TAB_ALERT"), grid),
                          new Tab(translate("TAB_ADVANCED"), advGrid)
                         );
    // The trade tab is added only with the trade feature; buildTradeOrder checks the same flag, so
    // no order is built without it.
    if (FeatureAccess.isTrade()) tabPane.getTabs().add(new Tab(translate("TAB_TRADE"), tradeGrid));
    
    tabPane.setTabClosingPolicy(TabClosingPolicy.UNAVAILABLE);
    // The extra 50 pixels of minimum height make room for the instrument section.
    tabPane.setMinSize(640, showInstrumentSelector ? 575 : 525);
    setCenterNode(tabPane);
    if (createMode && showInstrumentSelector) 
      focusNode(instrumentSelector);
  }

  /**
   * Replaces the order in the editor with a default market BUY for the chosen trade instrument.
   * When an alert is set, its ticker (if it is for the chosen instrument), and its chart's account
   * if there is one, replace the ones looked up for the instrument. Nothing changes if no
   * instrument or account is found.
   */
  private void fillDefaultTradeOrder()
  {
    MWInstrument instr = closeInstrSelector.getInstrument();
    if (instr==null) return;
    Account account = ServiceManager.findAccountFor(instr);
    Ticker ticker = LiveTicker.get(instr);
    if (alert != null)
    {
      if (alert.getInstrument()==instr) ticker = alert.getTicker();
      if (alert.getGraph()!=null) account = alert.getGraph().getChartWindow().getAccount();
    }
    if (account == null) return;

    // The order is a market BUY on the chosen account and ticker, with its other fields filled
    // from defaults before the editor is given the instrument and then the order.
    MWOrder order = new MWOrder(account.getAccountID(), ticker, Enums.OrderAction.BUY, Enums.OrderType.MKT);
    order.setFromDefaults();
    orderEditor.setInstrument(instr);
    orderEditor.setOrder(order);
  }
  
  private boolean isPlaySound() { return Util.toBoolean(((NameValuePair)playSoundCombo.getValue()).getValue()); }
  private boolean isShowAlert() { return Util.toBoolean(((NameValuePair)showAlertCombo.getValue()).getValue()); }
  private boolean isSendEmail() { return Util.toBoolean(((NameValuePair)sendEmailCombo.getValue()).getValue()); }

  @Override
  public void updateEnabledState()
  {
    super.updateEnabledState();
    if (orderEditor==null) return;
    // enable is false only when an instrument selector exists and no symbol is chosen yet, which
    // greys out nearly everything until a new alert has its instrument.
    boolean enable = instrumentSelector==null || instrumentSelector.getInstrument() != null;
    conditionEditor.setDisable(!enable);
    triggerMultipleCheck.setDisable(!enable);
    // Dependent controls also need their parent switched on: multiple-per-bar needs
    // trigger-multiple, the expiry picker its check, and session 2 an enabled session 1.
    multiplePerBarCheck.setDisable(!enable || !triggerMultipleCheck.isSelected());
    labelField.setDisable(!enable);
    commentsArea.setDisable(!enable);
    
    expiresEnabledCheck.setDisable(!enable);
    expiresPicker.setDisable(!enable || !expiresEnabledCheck.isSelected());
    session1Selector.setDisable(!enable);
    session2Selector.setDisable(!enable || !session1Selector.isEnabled());
    timeZoneSelector.setDisable(!enable);
    
    presetSoundCheck.setDisable(!isPlaySound() || !enable);
    browseButton.setDisable(!isPlaySound() || presetSoundCheck.isSelected() || !enable);
    // The sound controls need play sound set to yes and the preset sound unticked; play also needs
    // a file, so blank file text keeps it disabled.
    playButton.setDisable(!isPlaySound() || presetSoundCheck.isSelected() || getFileValue(soundFileControl)==null || !enable);
    soundFileControl.setDisable(!isPlaySound() || presetSoundCheck.isSelected() || !enable);
    attachImageCheck.setDisable(!isSendEmail() || !enable);
    emailField.setDisable(!isSendEmail() || !enable);
    
    saveDefaultsButton.setDisable(!enable);
    
    showAlertCombo.setDisable(!enable);
    playSoundCombo.setDisable(!enable);
    sendEmailCombo.setDisable(!enable);
    alignCombo.setDisable(!enable);
    colorPicker.setDisable(!enable);
    showBtnCheck.setDisable(!enable);
    showLabelCheck.setDisable(!enable);
    showLineCheck.setDisable(!enable);
    
    closePositionCheck.setDisable(!enable);
    closeAccountSelector.setDisable(!enable || !closePositionCheck.isSelected());
    tradeEnabledCheck.setDisable(!enable);
    // The trade instrument is editable only while trading or closing a position is ticked, and
    // never for a replay alert; the order editor also needs an instrument and trading ticked.
    closeInstrSelector.setDisable(!enable || (!tradeEnabledCheck.isSelected() && !closePositionCheck.isSelected()) || alert.isReplay());    
    orderEditor.setDisable(!enable || closeInstrSelector.getInstrument()==null || !tradeEnabledCheck.isSelected());
  }

  @Override
  public void refreshSaveState()
  {
    if (orderEditor==null) return;
	  // OK is enabled only while the dialog differs from the alert, so an unchanged existing alert
	  // cannot be re-saved.
	  okButton.setDisable(!hasUnsavedChanges());
  }
  
  /**
   * Create mode always counts as changed, so OK stays enabled for a new alert. The instrument is
   * not compared, since it can be changed only in create mode.
   */
  private boolean hasUnsavedChanges()
  {
    if (createMode) return true;
    if (conditionEditor.isModified()) return true;
    
	  File soundFile = getFileValue(soundFileControl);
	  Alert aler = alert;
	  // Each control is compared with the alert value that applyToAlert would overwrite, e.g. an
	  // unticked expiry as -1. The close account and instrument count only while close position is
	  // ticked, and the order only by presence and by its account instrument.
	  return !Util.compare(timeZoneSelector.getTimeZone(), aler.getTimeZone())      
      || aler.getSession1Start() != session1Selector.getStart()
      || aler.getSession1End() != session1Selector.getEnd()
      || aler.isSession1Enabled() != session1Selector.isEnabled()
      || aler.getSession2Start() != session2Selector.getStart()
      || aler.getSession2End() != session2Selector.getEnd()
      || aler.isSession2Enabled() != session2Selector.isEnabled()
      
	    || aler.isTriggerMultiple() != triggerMultipleCheck.isSelected()
	    || aler.isMultiplePerBar() != multiplePerBarCheck.isSelected()
	    || !Util.compare(Util.toString(aler.getLabel()), Util.toString(labelField.getText()))
	    || !Util.compare(Util.toString(aler.getComments()), Util.toString(commentsArea.getText()))
	    || aler.isClosePosition() != closePositionCheck.isSelected()
	    || (closePositionCheck.isSelected() && !Util.compare(Util.toString(aler.getCloseAcctId()),
	          closeAccountSelector.getAccount()==null ? "" : Util.toString(closeAccountSelector.getAccount().getAccountID())))
	    || (closePositionCheck.isSelected() && !Util.compare(aler.getCloseInstr(), closeInstrSelector.getInstrument()))
	    || (aler.getOrder()!=null) != tradeEnabledCheck.isSelected()
	    || (tradeEnabledCheck.isSelected() && aler.getOrder()!=null && aler.getOrder().getAcctInstrument()!=closeInstrSelector.getInstrument())
	    	    
	    || alert.getExpires() != (expiresEnabledCheck.isSelected() ? expiresPicker.getValue() : -1)
	    || alert.isShowAlert() != isShowAlert()
	    || alert.isSendEmail() != isSendEmail()
	    || alert.isAttachImage() != attachImageCheck.isSelected()
	    || !Util.compare(Util.toString(alert.getEmailAddress()), readEmail(emailField))
	    || alert.isPlaySound() != isPlaySound()
	    || !Util.compare(soundFile, alert.getSoundFile()) 
	    || alert.isUsePresetSound() != presetSoundCheck.isSelected()
      || !Util.compare(alert.getAlign(), alignCombo.getValue()) 
      || !Util.compare(alert.getColor(), colorPicker.getColor())
      || alert.isShowLine() != showLineCheck.isSelected()
      || alert.isShowLabel() != showLabelCheck.isSelected()
      || alert.isShowBtn() != showBtnCheck.isSelected();
  }

  private MWOrder buildTradeOrder()
  {
    // Returns null when the trade feature is off, trading is unticked or no instrument is chosen;
    // otherwise the editor's order, with commitChanges called on it when it is not null.
    if (FeatureAccess.isTrade() && tradeEnabledCheck.isSelected() && closeInstrSelector.getInstrument()!=null)
    {
      MWOrder o = orderEditor.getOrder();
      if (o!=null) o.commitChanges();
      return o;
    }
    return null;
  }

  private void applyToAlert()
  {
    Alert alert = this.alert;
    // Conditions are saved first; the fields follow, then updateName, which runs after every value
    // is set, and the recent lists are updated last.
    conditionEditor.save();
    
    alert.setTimeZone(timeZoneSelector.getTimeZone());
    // A null zone from the selector means use the default zone, and the stored zone is then null
    // as well.
    alert.setUseDefaultTimeZone(timeZoneSelector.getTimeZone()==null);
    alert.setExpires(expiresEnabledCheck.isSelected() ? expiresPicker.getValue() : -1);
    alert.setSession1Start(session1Selector.getStart());
    alert.setSession1End(session1Selector.getEnd());
    alert.setSession1Enabled(session1Selector.isEnabled());
    alert.setSession2Start(session2Selector.getStart());
    alert.setSession2End(session2Selector.getEnd());
    alert.setSession2Enabled(session2Selector.isEnabled());
    
    if (instrumentSelector!=null) 
      alert.setInstrument(instrumentSelector.getInstrument());
    
    alert.setLabel(labelField.getText());
    alert.setComments(commentsArea.getText());
    alert.setShowAlert(isShowAlert());
    alert.setPlaySound(isPlaySound());
    alert.setUsePresetSound(presetSoundCheck.isSelected());
    alert.setSoundFile(getFileValue(soundFileControl));
    alert.setSendEmail(isSendEmail());
    alert.setAttachImage(attachImageCheck.isSelected());
    alert.setEmailAddress(readEmail(emailField));

    alert.setAlign((Align)alignCombo.getValue());
    alert.setColor(colorPicker.getColor());
    alert.setShowLabel(showLabelCheck.isSelected());
    alert.setShowLine(showLineCheck.isSelected());
    alert.setShowBtn(showBtnCheck.isSelected());
    alert.setTriggerMultiple(triggerMultipleCheck.isSelected());
    alert.setMultiplePerBar(multiplePerBarCheck.isSelected());
    alert.setClosePosition(closePositionCheck.isSelected());
    Account selectedAccount = closeAccountSelector.getAccount();
    alert.setCloseAcctId(selectedAccount==null ? null : selectedAccount.getAccountID());
    alert.setCloseInstr(closeInstrSelector.getInstrument());
    if (tradeEnabledCheck.isSelected() && closeInstrSelector.getInstrument()!=null)
    {
      // applyToOrder pushes the editor's fields into its order before buildTradeOrder commits and
      // returns it; without trading, any earlier order is cleared.
      orderEditor.applyToOrder();
      alert.setOrder(buildTradeOrder());
    }
    else alert.setOrder(null);
    
    alert.updateName();

    if (!Util.isEmpty(alert.getEmailAddress()))
      AppConfig.addRecentEmail(alert.getEmailAddress());
    if (alert.getSoundFile() != null)
      AppConfig.addRecentSoundFile(alert.getSoundFile());
  }

  /** An editable box of the recent sound files (newest first) that shows the file given. */
  private Control createFileField(File file) {
    ComboBox<String> box = new ComboBox<>();
    box.setEditable(true);
    // Each recent file is listed by absolute path; the current file, if any, becomes the shown
    // value.
    for (File f : (List<File>) AppConfig.getRecentSoundFiles()) box.getItems().add(f.getAbsolutePath());
    if (file != null) box.setValue(file.getAbsolutePath());
    return box;
  }

  /** Lets the user pick a sound file, starting in the folder of the current one; null when cancelled. */
  private File chooseFile(File current) {
    javafx.stage.FileChooser chooser = new javafx.stage.FileChooser();
    // Starts in the current file's folder only when that folder exists; showOpenDialog returns
    // null if the user cancels.
    if (current != null && current.getParentFile() != null && current.getParentFile().isDirectory())
      chooser.setInitialDirectory(current.getParentFile());
    return chooser.showOpenDialog(this);
  }

  /** The file the field names, or null when it is empty. */
  private File getFileValue(Control field) {
    // readText trims, so whitespace-only text also yields null.
    String text = readText(field);
    return Util.isEmpty(text) ? null : new File(text);
  }

  /**
   * A null file clears the field; controls other than ComboBox or TextField are left unchanged.
   */
  private void setFileValue(Control field, File file) {
    String text = file == null ? "" : file.getAbsolutePath();
    if (field instanceof ComboBox<?> box) ((ComboBox<String>) box).setValue(text);
    else if (field instanceof TextField tf) tf.setText(text);
  }

  /** An editable box of the recent email addresses that shows the address given. */
  private Control createEmailField(String address) {
    ComboBox<String> box = new ComboBox<>();
    box.setEditable(true);
    // Recent addresses fill the list; an empty address leaves the box blank.
    box.getItems().addAll((List<String>) AppConfig.getRecentEmails());
    if (!Util.isEmpty(address)) box.setValue(address);
    return box;
  }

  /** The address typed or picked in the field, trimmed ("" when none). */
  private String readEmail(Control field) {
    return readText(field);
  }

  private String readText(Control field) {
    String text = null;
    // For an editable combo the editor's text is read, because the combo's value changes only when
    // an edit is committed, and text typed just before OK would otherwise be missed.
    if (field instanceof ComboBox<?> box) text = box.isEditable() ? box.getEditor().getText() : Util.toString(box.getValue());
    else if (field instanceof TextField tf) text = tf.getText();
    return text == null ? "" : text.trim();
  }
}
