/*
 * Offers three maintenance actions for the instrument manager: clearing all data, removing unused
 * exchanges and deleting expired instruments. The first two ask for confirmation, then hand the
 * work to Globals.execute and keep the dialog busy only while the service call runs. The third
 * runs at once and then has the parent dialog rebuild its table.
 */
package app.dialogs;

import app.ui.ChartContext;
import app.ui3.ValidatedDialog;
import app.ui3.WindowFrame;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.VBox;

class AdvancedInstrumentOptionsDialog extends ValidatedDialog {
   AdvancedInstrumentOptionsDialog(final ManageInstrumentsDialog parent) {
      this.setTitle(this.getString("TITLE_ADVANCED_INSTRUMENT_OPTIONS", new Object[0]));
      this.setMessage("MSG_ADVANCED_INSTRUMENT_OPTIONS", 450);
      this.setIcon(Icon.PREFERENCES);
      
      // Gaps of 8 above and below the three action buttons keep them apart from the close button.
      VBox actions = this.createVBox(new Node[]{this.createGap(8), this.createTextButton("BTN_CLEAR_ALL_DATA", (e) -> {
         this.confirm("TITLE_CLEAR_ALL_DATA", "MSG_CLEAR_ALL_DATA", (ea) -> {
            Globals.execute(() -> {
               try {
                  this.setBusy(true);
                  ServiceManager.clearAllData(null);
               } finally {
                  // The finally block clears the busy flag even when the clear throws. In that
                  // case the exception leaves the task, so the chart refresh below never runs.
                  this.setBusy(false);
               }

               // After a successful clear, every graph of every chart in every desktop window is
               // refreshed so that open charts redraw.
               for(WindowFrame frame : (List<WindowFrame>) FxUiUtil.getDesktopWindows()) {
                  for(ChartContext chart : (List<ChartContext>) frame.getCharts()) {
                     for (CompositeGraph g : chart.getGraphs()) {
                        g.refresh();
                     }                   
                  }
               }

            });
         });
      }), this.createTextButton("BTN_REMOVE_UNUSED_EXCHANGES", (e) -> {
         this.confirm("TITLE_REMOVE_UNUSED_EXCHANGES", "MSG_REMOVE_UNUSED_EXCHANGES", (ea) -> {
            Globals.execute(() -> {
               try {
                  this.setBusy(true);
                  // Unlike clearing data, this step refreshes no charts afterwards.
                  Exchange.removeUnused();
               } finally {
                  this.setBusy(false);
               }

            });
         });
      }), this.createTextButton("BTN_DELETE_EXPIRED", (e) -> {
         // This runs with no confirm step of its own and no Globals.execute, and the parent table
         // is refreshed as soon as the call returns.
         GlobalActions.deleteExpiredInstruments(this);
         parent.refreshTable();
      }), this.createGap(8), this.createCloseButton("BTN_CLOSE")});
      actions.setAlignment(Pos.CENTER);
      this.setCenterNode(actions);
   }
}
