/*
 * A menu button for the regression group that passes both properties and three fixed keys to
 * ComponentMenuButton.
 */
package app.ui3;

import javafx.beans.property.ObjectProperty;

public class RegressionChannelType extends ComponentMenuButton {
    public RegressionChannelType(ObjectProperty resultsProperty, ObjectProperty searchTextProperty) {
        super(resultsProperty, searchTextProperty, "regression", "regression_channel", "regression_channel_std");
    }
}
