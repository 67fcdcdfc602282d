/*
 * Shows the study log in a single tool window with text, log type and study filters. refresh fills
 * the table from StudyLog.searchLog, both on filter changes and from a task that polls the log's
 * last-updated stamp each second. A static instance and saved bounds let showOrFocus reuse the
 * open window, or reopen it where it was. getNVPs and fromJSON save and restore the filter
 * choices.
 */
package app.ui3;

import com.melsanex.common.Enums;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.LogType;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.TableConfig;

import app.study.StudyFactory;
import app.study.StudyLog;

import java.util.List;

import javafx.geometry.Rectangle2D;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

import org.json.JSONObject;

/**
 * Tool window for viewing study log messages, filtered by text, log type and study.
 */
public class StudyLogWindow extends ValidatedDialog
{
  private TextField filterField;
  private ComboBox logTypeBox;
  private ComboBox studyBox;
  private TableView logTable;
  private long lastRefreshStamp;
  /**
   * Guards against re-entry: reloadStudies resets the study box, whose listener would otherwise
   * call refresh again in the middle of a refresh.
   */
  private boolean refreshing=false;
  /**
   * Read by the polling task so it stops rescheduling once the window is closed.
   */
  boolean closed=false;

  /**
   * Bounds of the last closed window, reused by the next window that is created.
   */
  static private Rectangle2D savedBounds;
  static private StudyLogWindow instance;

  public StudyLogWindow()
  {
    super(null, true);
    // Registered as the open window until close clears it.
    instance=this;
    setTitle(localizeMessage("TITLE_STUDY_LOG"));
    setTopMessage("MSG_STUDY_LOG", 800);
    setIcon(Enums.Icon.LOG);
    setBottomButtons(createCancelButton("BTN_CLOSE"));

    filterField=createTextField("", 300, false);
    // The first item is the localized "all" label; it is not a LogType, so it means no type
    // filter.
    logTypeBox=createComboBox(new Object[] {localizeMessage("LBL_ALL"), LogType.DEBUG, LogType.INFO, LogType.WARNING, LogType.ERROR});
    studyBox=createStudyBox();
    reloadStudies();

    Button clear=createIconButton(Enums.Icon.CLEAR_LOG, "TIP_CLEAR_ENTRIES", e -> {
      StudyLog.clearLog();
      refresh(true, true);
    });

    TableConfig tc=new TableConfig(Columns.StudyLog.ALL);
    tc.setDefaultSortColumn(0);
    tc.setDefaultSortAscending(true);

    logTable=createTable(false);
    tc.configure(logTable);
    tc.configureSort(logTable);

    BorderPane bp=new BorderPane(logTable);

    HBox row=createRow(createLabel("LBL_FILTER"), filterField, createLabel("LBL_LOG_TYPE"), logTypeBox, createLabel("LBL_STUDY"), studyBox, clear);
    row.setPadding(createInsets(0, 0, 10, 0));
    bp.setTop(row);

    setCenterNode(bp);

    filterField.setOnKeyReleased(e -> refresh(true, true));
    logTypeBox.valueProperty().addListener((o, v, n) -> refresh(true, true));
    // A study change does not reload the study list, while text and type changes do.
    studyBox.valueProperty().addListener((o, v, n) -> refresh(true, false));

    setMinSize(600, 350);
    if(savedBounds!=null)
      setBounds(savedBounds);
    else
      setSize(800, 450); // an initial reasonable default

    // Polling starts two seconds after creation; the task then repeats itself every second.
    Globals.schedule(new OcoPriceTypeValueMap(this), 2000);
    focusNode(filterField);
  }

  @Override
  protected String getTypeName()
  {
    return "study_log";
  }

  @Override
  public List getNVPs()
  {
    // The "all" entries are saved as a null log type and no study entry.
    LogType type=logTypeBox.getValue() instanceof LogType lt ? lt : null;
    StudyInfo study=studyBox.getValue() instanceof StudyInfo si ? si : null;
    List l=super.getNVPs();
    l.add(createNvp("logType", type));
    if(study!=null)
      l.add(createStringNvp("study", study.getUniqueId()));
    l.add(createStringNvp("filter", Util.trim(filterField.getText())));
    return l;
  }

  @Override
  public void fromJSON(JSONObject in)
  {
    super.fromJSON(in);
    if(!in.isEmpty("logType"))
    {
      try
      {
        // An unknown stored log type is ignored, and the box keeps its value.
        logTypeBox.setValue(LogType.valueOf(in.str("logType")));
      }
      catch(Exception ignore){}
    }
    if(!in.isEmpty("study"))
      studyBox.setValue(StudyFactory.findStudyInfo(in.str("study")));
    if(!in.isEmpty("filter"))
      filterField.setText(in.str("filter"));
    // A forced refresh, so the restored filters apply even if the log has not changed.
    refresh(true, true);
  }

  @Override
  public void close()
  {
    // The bounds are kept before closing so the next window opens in the same place.
    savedBounds=getBoundsRectangle();
    instance=null;
    closed=true;
    super.close();
  }

  private void reloadStudies()
  {
    // The current choice is applied again after the list is replaced; when nothing was chosen,
    // "all" is selected.
    Object study=studyBox.getValue();
    studyBox.getItems().setAll(localizeMessage("LBL_ALL"));
    studyBox.getItems().addAll(StudyLog.getLogEntries());
    if(study!=null)
      studyBox.setValue(study);
    else
      studyBox.setValue(localizeMessage("LBL_ALL"));
  }

  private void refresh(boolean force, boolean updateStudyList)
  {
    if(refreshing) return;
    try
    {
      refreshing=true;
      // An unforced refresh, as from polling, stops when the log stamp equals the one from the
      // last refresh.
      if(!force && lastRefreshStamp==StudyLog.getLastUpdated())
        return;
      StudyInfo study=null;
      if(studyBox.getValue() instanceof StudyInfo si)
        study=si;
      LogType logType=null;
      if(logTypeBox.getValue() instanceof LogType lt)
        logType=lt;
      List msgs=StudyLog.searchLog(study, logType, Util.trim(filterField.getText()));
      logTable.getItems().setAll(msgs);
      if(updateStudyList)
        reloadStudies();
      // The stamp is recorded only after a full refresh, so an early return leaves it unchanged.
      lastRefreshStamp=StudyLog.getLastUpdated();
    }
    finally
    {
      refreshing=false;
    }
  }

  /**
   * The study filter: the localized "all" label followed by the studies of the log, each shown by
   * its name.
   */
  private ComboBox createStudyBox()
  {
    ComboBox<Object> box=createComboBox();
    createComboBox(box, o -> o instanceof StudyInfo si ? si.getName() : String.valueOf(o));
    return box;
  }

  /**
   * The window's periodic task: while the window is open it refreshes the table when the log has
   * changed since the last refresh (on the FX thread), and runs again a second later.
   */
  private static class OcoPriceTypeValueMap implements Runnable
  {
    private final StudyLogWindow window;

    OcoPriceTypeValueMap(StudyLogWindow window)
    {
      this.window=window;
    }

    @Override
    public void run()
    {
      // Once the window is closed, the task neither refreshes nor reschedules, which ends the
      // polling.
      if(window.closed) return;
      // Table updates run on the FX thread.
      UIUtil.runLater(() -> window.refresh(false, true));
      Globals.schedule(this, 1000);
    }
  }

  public static StudyLogWindow getInstance()
  {
    return instance;
  }

  public static void showOrFocus()
  {
    UIUtil.runLater(() -> {
      // With no open window, a new one is shown; otherwise the open one is restored, moved next to
      // the focused window and raised.
      StudyLogWindow m=instance;
      if(m==null)
        new StudyLogWindow().show();
      else
      {
        if(m.isIconified())
          m.setIconified(false);
        m.positionRelativeTo(UIUtil.getFocusedWindow());
        m.toFront();
      }
    });
  }
}
