/*
 * Lists news items for the current instrument that pass a filter, fed by NewsDirectory, with the
 * table registered as its listener. onNews adds single items as they arrive, and onClosed rebuilds
 * the whole list and also runs whenever the instrument property changes; both hand table changes
 * to the FX thread. Row cells are recorded as they are created so that destroy can clear them
 * before it removes the directory listener and unbinds the instrument.
 */
package app.ui;

import app.ui3.NewsViewer;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.News;
import com.melsanex.platform.databean.NewsDirectory;
import com.melsanex.platform.databean.NewsFilter;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.service.NewsListener;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;

/**
 * News table. Maintains a list of all news published for a given symbol.
 */
public class NewsTable extends BorderPane implements Refreshable, NewsListener {
  /**
   * Holds an MWInstrument; while it is null, onNews accepts items for any symbol.
   */
  private ObjectProperty instrument = new SimpleObjectProperty();
  private NewsFilter filter = new NewsFilter();

  private TableView table;
  private ChangeListener selectionListener;

  /**
   * Every row cell the row factory creates is kept here so destroy can clear its news.
   */
  private List rows = new ArrayList<NewsListCell>();

  public NewsTable() {
    TableConfig config = new TableConfig(Columns.News.ALL);
    // Column 1 is the default sort, descending.
    config.setDefaultSortColumn(1);
    config.setDefaultSortAscending(false);
    config.setDefaultSorted(true);

    table = createTable(false);
    table.setFocusTraversable(false);
    table.setPlaceholder(new Label());

    // Ignore Right-Down event on the table. We use it to bring up the context menu
    table.addEventFilter(MouseEvent.MOUSE_PRESSED, e -> { if (e.isSecondaryButtonDown()) e.consume(); });
    table.setRowFactory(tv -> {
      NewsListCell cell = new NewsListCell();
      cell.getStyleClass().add("news-table");
      rows.add(cell);
      return cell;
    });

    // The outside listener is called before the item is marked viewed, and only for a non-null
    // selection.
    table.getSelectionModel().selectedItemProperty().addListener((v, o, n) -> {
      if (n == null) return;
      if (selectionListener != null) selectionListener.changed(v, o, n);
      ((News)n).setViewed(true);
    });

    // A menu is shown only over a row whose item has a URL; empty space or items without a URL get
    // no menu.
    setOnContextMenuRequested(e -> {
      TableRow row = UIUtil.getRow(table, e);
      var news = row == null ? null : ((News)row.getItem());
      if (news != null && !Util.isEmpty(news.getUrl())) {
        var menu = new ContextMenu();
        addMenuItem(menu, "SHOW_NEWS_IN_BROWSER", ev -> UIUtil.openUrl(news.getUrl()));
        addMenuItem(menu, "SHOW_NEWS_IN_VIEWER", ev -> NewsViewer.showNews(news));
        UIUtil.showContextMenu(menu, e);
      }
    });

    config.configure(table);
    config.configureSort(table);
    setCenter(table);

    // An instrument change reloads the list through onClosed; the old and new values are not used.
    instrument.addListener((v, o, n) -> onClosed());

    NewsDirectory.addListener(this);
  }

  public void setSelectionListener(ChangeListener l) {
    selectionListener = l;
  }

  @Override
  public void destroy() {
    for (var i : rows) ((NewsListCell)i).clearNews();
    rows.clear();

    NewsDirectory.removeListener(this);
    instrument.unbind();
  }

  public ObjectProperty instrumentProperty() { return instrument; }

  public NewsFilter getFilter() { return filter; }

  /** Invoked when news is added. */
  @Override
  public void onNews(News n) {
    MWInstrument instrument = (MWInstrument)this.instrument.get();
    // The symbol and filter tests run on the calling thread, while the duplicate test runs on the
    // FX thread, so an item that is already listed is not added twice.
    if (instrument != null && !n.containsSymbol(instrument.getSymbol())) return;
    if (!n.matches(filter)) return;
    UIUtil.runOnFxThread(() -> {
      if (!table.getItems().contains(n)) {
        table.getItems().add(n);
        UIUtil.refreshTable(table);
      }
    });
  }

  @Override
  public void onClosed() {
    MWInstrument instrument = (MWInstrument)this.instrument.get();
    List news = new ArrayList();
    // The instrument's news, or all news without an instrument, is filtered as the list is built.
    for (News n : (List<News>)NewsDirectory.getByInstrument(instrument)) {
      if (n.matches(filter)) news.add(n);
    }
    // The filtered list is built on the calling thread and swapped into the table in one step on
    // the FX thread.
    UIUtil.runOnFxThread(() -> table.getItems().setAll(news));
  }
}
