package app.order.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.application.Application;
import javafx.scene.control.TableColumn;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TickerTableTest {

  @BeforeAll
  static void userAgentStylesheet() {
    // As the start does (styles/ui_theme.css); with no display the toolkit itself is not started.
    try {
      Application.setUserAgentStylesheet("ui_theme.css");
    } catch (IllegalStateException toolkitNotStarted) {
    }
  }

  @Test
  void columnsKeepTheirWidthShareOfTheTable() {
    // The order ticket and the alert dialog build this table: TableConfig binds each visible
    // column's width to a share of the table, and fitting the columns must leave those bindings.
    TickerTable table = new TickerTable();
    table.setRows(java.util.List.of());
    assertTrue(table.getVisibleLeafColumns().size() > 1);
    for (Object col : table.getVisibleLeafColumns())
      assertTrue(((TableColumn<?, ?>) col).prefWidthProperty().isBound());
  }
}
