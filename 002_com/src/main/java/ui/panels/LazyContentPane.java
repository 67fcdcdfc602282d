/*
 * Defers building a page's content until it is needed. Whichever comes first, buildContent (on the
 * first activate) or getContent, asks the factory once and keeps the pane for all later calls.
 * Saving is handed to that pane, and so is the modified test. While the pane is unbuilt, saving
 * does nothing and the page reports no changes.
 */
package ui.panels;

import app.ui3.ValidatedPane;

public class LazyContentPane extends BasePage {

    private ContentFactory contentFactory;
    private ValidatedPane content;

    public LazyContentPane(PageContext dialog, String title, String subtitle, ContentFactory cf) {
        super(dialog, title, subtitle);
        this.contentFactory = cf;
    }

    @Override
    public void close() {
        content.onLoad();
    }

    @Override
    protected void buildContent() {
        if (content == null && contentFactory != null)
            content = contentFactory.create();
        // With no factory, content stays null and the center is cleared.
        setCenter(content);
    }

    public ValidatedPane getContent() {
        if (content != null)
            return content;

        if (contentFactory != null)
            content = contentFactory.create();

        return content;
    }

    @Override
    protected void save() {
        if (content != null) content.onInit();
    }

    @Override
    protected boolean checkModified() {
        return content == null ? false : content.isValidationEnabled();
    }
}
