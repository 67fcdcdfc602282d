package app.order.ui;

import com.melsanex.common.Enums;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

import zalmevik.model.CopyRule;

/**
 * The follower accounts of a copy trade account in ZalmeVikAccountDialog: one FollowerRow per
 * rule under a header. The add button appends a row for the first account still free, and the
 * remove button of a row drops it.
 */
class FollowerTable extends VBox implements Refreshable
{
  final List<FollowerRow> rows = new ArrayList<>();
  private final ZalmeVikAccountDialog dialog;
  private final GridPane grid = createGridPane();

  FollowerTable(ZalmeVikAccountDialog dialog, List<CopyRule> rules)
  {
    super(GRID_GAP);
    this.dialog = dialog;
    for (CopyRule rule : rules)
      rows.add(new FollowerRow(dialog, rule));
    Button addButton = createIconButton(Enums.Icon.PLUS, "TIP_ADD_FOLLOWER", e -> addFollower());
    getChildren().addAll(grid, addButton);
    layoutRows();
  }

  private void addFollower()
  {
    List<Account> free = dialog.getAvailableAccounts();
    if (free.isEmpty())
      return;
    rows.add(new FollowerRow(dialog, new CopyRule(free.get(0).getAccountID(), 1, false, true)));
    layoutRows();
    dialog.refreshAll();
  }

  private void layoutRows()
  {
    grid.getChildren().clear();
    grid.addRow(0, createLabel("LBL_ACCOUNT"), createLabel("LBL_RATIO"), createLabel("LBL_MIRROR"), createLabel("LBL_ENABLED"));
    int r = 1;
    for (FollowerRow row : rows)
    {
      Button removeButton = createIconButton(Enums.Icon.DELETE, e ->
      {
        rows.remove(row);
        layoutRows();
        dialog.refreshAll();
      });
      grid.addRow(r++, row.accountCombo, row.amountSpinner, row.mirrorCheck, row.enabledCheck, removeButton);
    }
  }
}
