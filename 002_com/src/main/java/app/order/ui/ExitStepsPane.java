/*
 * Shows the exit steps of an exit-strategy dialog as a table: a header row of fixed-width labels,
 * then one row per ExitStepRow with its step number and controls. The ordered list of rows is the
 * only state this pane owns. Adding or removing a step changes that list, rebuilds every row from
 * scratch so numbering and buttons follow the new list, and then refreshes the dialog. The dialog
 * supplies the label, box and button factories, and it is told to fit its content after each
 * rebuild.
 */
package app.order.ui;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.ExitStep;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

class ExitStepsPane extends VBox {
    /**
     * Ordered rows, where a row's position plus one is the step number shown; ExitStrategyDialog
     * reads this list directly when it validates and saves.
     */
    List<ExitStepRow> steps;
    final ExitStrategyDialog dialog;

    ExitStepsPane(ExitStrategyDialog dialog, List<ExitStep> initialSteps) {
        // Zero spacing keeps the header and step rows flush inside the bordered box.
        super(0.0);
        this.dialog = dialog;
        setStyle("-fx-background-color: -fx-box-border, -fx-control-inner-background; -fx-background-insets: 0, 1; -fx-padding: 1; -fx-border-width: 1; -fx-border-color: rgb(100, 100, 100);");
        this.steps = new ArrayList<>();
        for (ExitStep step : initialSteps) {
            this.steps.add(new ExitStepRow(dialog, step));
        }
        // The first build must run here, because until rebuildRows runs the pane has no children
        // at all.
        rebuildRows();
    }

    void rebuildRows() {
        ArrayList<Node> nodes = new ArrayList<>();
        // Header widths (35, 100, 100, 80, 40, 100, 80, 20) match the widths given to each row's
        // cells below, so the columns line up.
        HBox headerRow = this.dialog.createHBox(8,
                new Node[]{this.dialog.fixedLabel("LBL_STEP", 35), this.dialog.fixedLabel("LBL_STEP_QUANTITY", 100), this.dialog.fixedLabel("LBL_STOP_OFFSET", 100),
                        this.dialog.fixedLabel("LBL_TYPE", 80), this.dialog.fixedLabel("", 40), this.dialog.fixedLabel("LBL_TARGET_OFFSET", 100),
                        this.dialog.fixedLabel("LBL_TYPE", 80), this.dialog.fixedLabel("", 20)});
        headerRow.setPadding(((Refreshable) this.dialog).insets(5, 5, 5, 5));
        headerRow.setStyle("-fx-background-color: -fx-inner-border, -fx-body-color; -fx-background-insets: 0, 1;");
        nodes.add(headerRow);
        int stepIndex = 1;
        for (ExitStepRow row : this.steps) {
            Label stepNum = this.dialog.fixedLabel(String.valueOf(stepIndex), 35);
            stepNum.setAlignment(Pos.CENTER_RIGHT);
            HBox rowHBox = this.dialog.createHBox(8,
                    new Node[]{stepNum, ExitStrategyDialog.withPrefWidth(row.quantitySpinner, 100), ExitStrategyDialog.withPrefWidth(row.stopOffsetSpinner, 100),
                            ExitStrategyDialog.withPrefWidth(row.stopTypeCombo, 80), ExitStrategyDialog.withPrefWidth(row.stopCheck, 40),
                            ExitStrategyDialog.withPrefWidth(row.targetOffsetSpinner, 100), ExitStrategyDialog.withPrefWidth(row.targetTypeCombo, 80),
                            ExitStrategyDialog.withPrefWidth(row.targetCheck, 20)});
            rowHBox.setPadding(((Refreshable) this.dialog).insets(2, 5, 2, 5));
            // Buttons depend on position. A single first row gets only a plus button, and a first
            // row followed by others gets none, so step 1 can never be removed. Later rows get
            // delete, and the last one also gets plus. With three rows, row 1 has no buttons, row
            // 2 has delete, and row 3 has delete and plus.
            if (stepIndex == 1 && this.steps.size() == 1) {
                rowHBox.getChildren().add(new ToolBar(new Node[]{this.dialog.createIconButton(Enums.Icon.PLUS.createNode(new Paint[]{UIUtil.darkTheme ? Color.LIGHTGREEN : Color.GREEN}), e -> addStep())}));
            } else if (stepIndex > 1) {
                if (stepIndex == this.steps.size()) {
                    rowHBox.getChildren().add(new ToolBar(new Node[]{this.dialog.createIconButton(Enums.Icon.DELETE.createNode(new Paint[]{Color.RED}), e -> removeStep(row)),
                            this.dialog.createIconButton(Enums.Icon.PLUS.createNode(new Paint[]{UIUtil.darkTheme ? Color.LIGHTGREEN : Color.GREEN}), e -> addStep())}));
                } else {
                    rowHBox.getChildren().add(new ToolBar(new Node[]{this.dialog.createIconButton(Enums.Icon.DELETE.createNode(new Paint[]{Color.RED}), e -> removeStep(row))}));
                }
            }
            nodes.add(rowHBox);
            // Even step numbers get the odd-row background, so the rows alternate from step 1.
            rowHBox.setStyle("-fx-background-color: " + (stepIndex % 2 == 0 ? "-mw-table-cell-odd-bg" : "-mw-table-cell-bg"));
            stepIndex++;
        }
        // setAll replaces the previous rows, so repeated rebuilds do not stack duplicates.
        getChildren().setAll(nodes);
        // The row count may have changed, so the dialog resizes to its new content.
        this.dialog.fitToContent();
    }

    private void addStep() {
        // New steps are appended at the end, built from ExitStep(25.0), and the table is rebuilt
        // so the buttons move to the new last row.
        this.steps.add(new ExitStepRow(this.dialog, new ExitStep(25.0)));
        rebuildRows();
        this.dialog.refresh();
    }

    private void removeStep(ExitStepRow row) {
        // Removal is by identity of the row object that the delete button captured, not by its
        // index.
        this.steps.remove(row);
        rebuildRows();
        this.dialog.refresh();
    }
}
