/*
 * A drop-down button for choosing a ChartLink. The menu holds one item for each link that
 * ChartLink.availableLinks() returns, and choosing an item writes that link into the link
 * property. A listener on the property then redraws the button's icon and text, so other code can
 * observe or change the choice through linkProperty().
 */
package analysis.dialogs;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.platform.common.Enums.ChartLink;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

public class ChartLinkButton extends MenuButton implements Refreshable {

    private ObjectProperty<ChartLink> link = new SimpleObjectProperty<>(null); // Don't start with a value, it will be set below and trigger the listener

    private String allLabel;

    public ChartLinkButton(ChartLink newLink, String allLabel) {
        this.allLabel = allLabel;
        // The initial link is never null, so the setLink call below always changes the property
        // away from its null start and fires the listener.
        if (newLink == null)
            newLink = ChartLink.ALL;
        link.addListener((obs, oldValue, val) -> {
            // A later setLink(null) still shows the ALL icon and the all label, even though
            // getLink then returns null.
            if (val == null)
                val = ChartLink.ALL;
            setGraphic(val.getSmallIconFX());
            setText(labelFor(val));
        });
        List<MenuItem> items = new ArrayList<>();
        for(ChartLink l: ChartLink.availableLinks())
            items.add(createItem(l));
        getItems().setAll(items);
        // This must come after the listener is added, or the first value would leave the button
        // without text or icon.
        setLink(newLink);
        setFocusTraversable(false);
    }

    public ChartLink getLink() {
        return link.get();
    }

    public void setLink(ChartLink link) {
        this.link.set(link);
    }

    public ObjectProperty<ChartLink> linkProperty() {
        return link;
    }

    /**
     * Both null and ALL show the caller-supplied allLabel, such as a page or window wording, and
     * every other link uses its toString.
     */
    private String labelFor(ChartLink l) {
        if(l== null || l== ChartLink.ALL)
            return allLabel;
        else
            return l.toString();
    }

    private MenuItem createItem(ChartLink l) {
        MenuItem item = new MenuItem(labelFor(l), l.getSmallIconFX());
        item.setMnemonicParsing(false);
        item.setOnAction(e -> setLink(l));
        return item;
    }
}
