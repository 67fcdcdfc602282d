/*
 * A collapsible panel: a header holding a bold title, a spacer and a toolbar sits on top, and the
 * content node is placed in the center only while the panel is expanded. Expansion is a boolean
 * property that also sets the "open" pseudo-class. The expand button and primary clicks on the
 * header both flip it, and listeners then swap the button icon and the center.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.PseudoClassBooleanProperty;
import com.melsanex.platform.common.ChartUtil;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ToolBar;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

public class TitlePanel extends BorderPane implements Refreshable {
    private HBox header;
    private Label titleLabel;
    protected Node content;
    protected ToolBar toolBar;
    /**
     * Starts collapsed, so no content is shown until the first toggle.
     */
    private BooleanProperty expanded = new PseudoClassBooleanProperty(false, "open", this);

    public TitlePanel(String title) {
        getStyleClass().add("title-panel");
        this.titleLabel = createLabel(title);
        titleLabel.getStyleClass().add("label-bold");
        titleLabel.setPadding(insets(0, 0, 1, 6));

        Button expandBtn = createButton(Icon.HIDE, ChartUtil.getString("TIP_SHOW_HIDE"),
                e -> expanded.setValue(!expanded.get()));
        // The button toggles through its action; its clicks stop here so the header does not toggle again.
        expandBtn.addEventHandler(MouseEvent.MOUSE_CLICKED, MouseEvent::consume);

        expanded.addListener((p, old, nw) -> expandBtn.setGraphic(isExpanded() ? Icon.SHOW.getGraphic() : Icon.HIDE.getGraphic()));
        // The center is updated only when the expansion changes, so content assigned while the
        // panel is expanded appears only after the next collapse and expand.
        expanded.addListener((p, old, nw) -> setCenter(isExpanded() ? content : null));

        toolBar = createToolBar();
        // createToolItems runs during this constructor, before any subclass fields are
        // initialized. The list it returns must accept the expand button added next.
        List list = createToolItems();
        list.add(expandBtn);
        toolBar.getItems().setAll(list);
        toolBar.setPadding(insets(0, 0, 1, 6));

        header = new HBox(titleLabel, UIUtil.createSpacer(), toolBar);
        header.getStyleClass().add("title-area");
        header.setAlignment(Pos.CENTER);
        setTop(header);

        // Clicking the header toggles the content as well
        header.addEventHandler(MouseEvent.MOUSE_CLICKED, e -> {
            // Non-primary clicks are ignored, so a context-menu click does not toggle. Clicks on
            // the expand button are consumed there and do not reach this handler.
            if (UIUtil.isPrimaryClick(e)) {
                expanded.setValue(!expanded.get());
            }
        });
    }

    @Override
    public void destroy() {

    }

    public String getTitle() {
        return titleLabel.getText();
    }

    public void setTitle(String title) {
        this.titleLabel.setText(title);
    }

    /**
     * Subclasses return their toolbar items. The default is an empty mutable list, so the toolbar
     * then holds only the expand button.
     */
    protected List createToolItems() {
        return new ArrayList<>();
    }

    public final void setExpanded(boolean value) {
        expanded.set(value);
    }

    public final boolean isExpanded() {
        return expanded.get();
    }

    public final BooleanProperty expandedProperty() {
        return expanded;
    }
}
