/*
 * Creates, on demand, the validated pane that a lazy page shows.
 */
package ui.panels;

import app.ui3.ValidatedPane;

public interface ContentFactory {

    public ValidatedPane create();
}
