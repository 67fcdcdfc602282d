/*
 * Builds the header row that the object viewer shows for one chart graph. An intraday graph gets a
 * candlestick icon and a label with its symbol and time frame. Any other graph is represented by
 * its selected study, with an eye toggle, a properties button, a remove button and a double-click
 * editor. Every action that changes the study ends with a call to the viewer's refresh, which
 * rebuilds all rows, including this one.
 */
package analysis.dialogs;

import app.study.StudyModel;
import app.study.StudyWrapper;
import app.study.StudySettingsDialog;
import app.study.data.ChangeEdit;
import app.analysis.AnalysisModel;

import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

class GraphRowItem extends HBox {
  ChartGraph graphRow;
  BooleanProperty visibleProperty = new SimpleBooleanProperty();

  GraphRowItem(ObjectViewer viewer, ChartGraph graphRow) {
    super();
    setBackground(com.melsanex.common.ui.UIUtil.createBackground(viewer.getTheme().getCard()));
    setAlignment(Pos.CENTER_LEFT);

    Node graphIcon = null;

    this.graphRow = graphRow;
    if (graphRow.isIntraday()) {
      graphIcon = Icon.CANDLESTICK.getNode(24);
      // The label text is the instrument's display symbol, a spaced hyphen, then the time-frame
      // label, so it reads "<symbol> - <frame>".
      String labelText = graphRow.getChartWindow().getInstrument().getSymbolDisplay()
          + ' ' + '-' + ' ' + graphRow.getChartWindow().getTimeFrameLabel();
      Label lblGraph = viewer.resolveLiveTicker(labelText);
      getChildren().addAll(graphIcon, viewer.createSpacer(5), lblGraph);
    }
    else {
      // This branch runs only for graphs that have a selected study, because ObjectViewer.refresh
      // skips non-intraday graphs whose selected study is null.
      StudyWrapper sw = graphRow.getSelectedStudy().getHost();
      visibleProperty.set(sw.getModel().isHidden());
      // The listener ignores newValue and flips the model's hidden flag, so each press of the
      // toggle inverts the flag once. The property only mirrors the flag's starting state.
      visibleProperty.addListener((o, oldValue, newValue) -> {
        AnalysisModel model = graphRow.getChartController().getModel();
        // History is cleared before the edit, and commitUndo sits in the finally block, so the
        // undo step is closed even when recording the edit throws.
        model.clearHistory();
        try {
          StudyModel sm = sw.getModel();
          // The edit object is built before setHidden runs, so it is made from the model's prior
          // state.
          ChangeEdit editObject = new ChangeEdit(sm);
          sm.setHidden(!sm.isHidden());
          graphRow.getStudyCollection().addStudyData(editObject);
        }
        finally {
          model.commitUndo();
        }
        viewer.refresh();
      });

      String safeText = "";
      if (graphRow.getSelectedStudy() != null)
        safeText = graphRow.getSelectedStudy().getStyle().getLabel(graphRow.getChartWindow(), "__DEFAULT__");

      Label lblGraph = viewer.resolveLiveTicker(safeText);
      graphIcon = Icon.STUDY.getNode(24);
      getChildren().addAll(
          graphIcon,
          viewer.createSpacer(5),
          lblGraph,
          viewer.createSpacer(),
          viewer.createToggleButton(Icon.EYE_OFF, Icon.EYE, null, visibleProperty),
          viewer.createIconButton(Icon.PROPERTIES.getNode(20), e -> {
            // An active strategy must be deactivated before its settings can be edited. The same
            // check guards the double-click handler below.
            if (sw.isActive()) {
              viewer.showMessage("TITLE_STRATEGY_ACTIVE", "MSG_DEACTIVATE_STRATEGY_BEFORE_EDIT");
              return;
            }
            StudySettingsDialog sd = new StudySettingsDialog(sw);
            sd.showAndWait();
            viewer.refresh();
          }),
          viewer.createIconButton(Icon.CLOSE.getNode(20), e -> {
            if (graphRow.getSelectedStudy() != null) {
              GlobalActions.removeStudy(graphRow.getSelectedStudy().getHost());
            }
            viewer.refresh();
          })
      );
      setOnMouseClicked(e -> {
        if (e.getClickCount() == 2) {
          if (sw.isActive()) {
            viewer.showMessage("TITLE_STRATEGY_ACTIVE", "MSG_DEACTIVATE_STRATEGY_BEFORE_EDIT");
            return;
          }
          StudySettingsDialog sd = new StudySettingsDialog(sw);
          sd.showAndWait();
          viewer.refresh();
        }
      });
    }

    // graphIcon is assigned in both branches, so the margin always has a node to apply to.
    HBox.setMargin(graphIcon, viewer.createInsets(3, 5, 3, 5));
  }

}
