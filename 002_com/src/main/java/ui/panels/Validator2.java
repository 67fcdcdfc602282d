/*
 * Tells a page whether it holds unsaved edits; BasePage.checkModified asks it.
 */
package ui.panels;

public interface Validator2 {

    public boolean isModified();
}
