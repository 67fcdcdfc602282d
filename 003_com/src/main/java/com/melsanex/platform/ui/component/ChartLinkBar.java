/*
 * Shows a row of chart link buttons: the current link, an unlink button and up to six other
 * available links, each of which sets the link when pressed. The whole row is rebuilt from
 * linkProperty each time that property changes. When built with an external property, the two are
 * bound both ways, and destroy must be called to release that binding.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;

public class ChartLinkBar extends HBox implements Refreshable {
    /**
     * Create a new ChartLinkBar bound bidirectionally to the link property passed in.
     * @param externalLinkProperty The external link property to bind the new ChartLinkBar to.
     * @param allowAll whether the ALL link button is offered
     */
    public ChartLinkBar(ObjectProperty externalLinkProperty, boolean allowAll) {
        // Runs the main constructor first so the listener exists before binding; bindBidirectional
        // then copies the external value into linkProperty, which fires the listener and rebuilds
        // the row with that link.
        this(allowAll);
        this.externalLinkProperty = externalLinkProperty;
        linkProperty.bindBidirectional(externalLinkProperty);
    }

    public ChartLinkBar(boolean allowAll) {
        setAlignment(Pos.CENTER_LEFT);
        allowAllLinks = allowAll;
        linkProperty.addListener((ChangeListener<Enums.ChartLink>)(observable, oldValue, newValue) -> {
            rebuild();
        });
        rebuild();
    }

    @Override
    public void destroy() {
        // Releases the two-way binding when an external property was given; otherwise unbind is
        // called, which has no effect when the property has no one-way binding.
        if (externalLinkProperty != null) {
            linkProperty.unbindBidirectional(externalLinkProperty);
        } else {
            linkProperty.unbind();
        }
    }

    public Enums.ChartLink getLink() {
        return (Enums.ChartLink)linkProperty.get();
    }
    public void setLink(Enums.ChartLink link) {
        linkProperty.set(link);
    }
    public ObjectProperty linkProperty() {
        return linkProperty;
    }

    /**
     * Builds the buttons into a new list and swaps them in with one setAll. The leading button
     * shows the current link and has no action. The unlink button sets null, which rebuilds the
     * row without the leading button.
     */
    private void rebuild() {
        Enums.ChartLink link = getLink();
        List children = new ArrayList();
        if (link != null) {
            Button button = new Button();
            button.setFocusTraversable(false);
            button.setGraphic(link.getIconFX());
            button.getStyleClass().add("link-button");
            button.setTooltip(new Tooltip(link.toString()));
            children.add(button);
        }
        Button unlink = new Button();
        unlink.setFocusTraversable(false);
        unlink.setGraphic(com.melsanex.common.Enums.Icon.UNLINK.getIconFX());
        unlink.getStyleClass().add("link-button");
        unlink.setTooltip(new Tooltip(getString("TIP_UNLINK")));
        unlink.setOnAction(e -> {
            setLink(null);
        });
        children.add(unlink);
        // count rises only for links that pass the two checks above, so the current link and a
        // disallowed ALL take no place. With nine available links, one of them current, buttons go
        // to the first six of the other eight.
        int count = 0;
        for (Enums.ChartLink lnk : Enums.ChartLink.availableLinks()) {
            if (lnk == link) continue;
            if (!allowAllLinks && lnk == Enums.ChartLink.ALL) continue;
            if (++count > 6) continue;
            Button button = new Button();
            button.setFocusTraversable(false);
            if (lnk == Enums.ChartLink.ALL) button.setGraphic(lnk.getIconFX());
            else button.setGraphic(lnk.getIconFX());
            button.getStyleClass().add("link-button");
            button.setTooltip(new Tooltip(lnk.toString()));
            // While the link is ALL, every specific-link button is disabled. Each button also
            // takes the bar's disabled state as it was at this rebuild, so a later change to it
            // shows only on the next rebuild.
            if (lnk != Enums.ChartLink.ALL)
                button.setDisable(isDisable() || link == Enums.ChartLink.ALL);
            else
                button.setDisable(isDisable());
            button.setOnAction(e -> {
                setLink(lnk);
            });
            children.add(button);
        }
        getChildren().setAll(children);
    }

    /**
     * Field initializers run before the constructor body, so the constructor argument overwrites
     * this before the first rebuild.
     */
    private boolean allowAllLinks = true;
    /**
     * Holds an Enums.ChartLink or null; null means unlinked and leaves out the leading button.
     */
    private ObjectProperty linkProperty = new SimpleObjectProperty(null);

    private ObjectProperty externalLinkProperty;
}
