/*
 * A themed window that steps through WizardPage objects registered by id. It shows one page at a
 * time in the center of a BorderPane, with Back, Next and Cancel buttons underneath. showPage runs
 * the old page's onLeave and the new page's onBeforeShow and onShown, then enables Next from the
 * page's validity and Back from whether the page has a back id. Next follows the current page's
 * next id until it reaches a page marked finish, which closes the window only if canFinish allows
 * it. Pages report back through validate, setNextEnabled and updatePages.
 */
package wizard;

import com.melsanex.platform.ui.util.ThemedStage;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import java.util.HashMap;
import java.util.Map;

import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Separator;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class WizardDialog extends ThemedStage {
    protected BorderPane content;
    /**
     * Pages get zero margin by default; setting this to null makes showPage leave each page's
     * margin as it is.
     */
    protected Insets contentPadding = uniformInsets(0);
    protected Button backButton, nextButton, cancelButton;
    protected WizardPage currentPage;
    /**
     * Maps each page id to its page; adding a second page with the same id replaces the first.
     */
    protected Map pages = new HashMap();

    public WizardDialog(Stage owner, boolean maximize) {
        super(owner, false, maximize);
        Separator separator = new Separator(Orientation.HORIZONTAL);
        content = (BorderPane) getContentPane();
        backButton = createButton("BTN_BACK", e -> onBack());
        nextButton = createButton("BTN_NEXT", e -> onNext());
        cancelButton = createButton("BTN_CANCEL", e -> cancel());

        HBox buttons = new HBox(backButton, nextButton, cancelButton);
        HBox.setMargin(cancelButton, createInsets(0, 10, 0, 20));
        HBox.setMargin(nextButton, createInsets(0, 0, 0, 8));
        buttons.setAlignment(Pos.CENTER_RIGHT);

        VBox.setMargin(separator, uniformInsets(5));
        VBox bottom = new VBox(separator, buttons);
        content.setBottom(bottom);

        setMinHeight(500);
        setMinWidth(700);
        setWidth(800);
        setHeight(600);
    }

    @Override protected Pane createContentPane() {
        return new BorderPane();
    }

    public void addPages(WizardPage... pages) {
        for(WizardPage page : pages) addPage(page);
    }

    public void addPage(WizardPage page) {
        page.setWizard(this);
        // The page must be added here before showPage can find it, and the page's wizard link is
        // set only here.
        pages.put(page.getPageId(), page);
    }

    public WizardPage getPage(Object id) {
        return (WizardPage) pages.get(id);
    }

    public WizardPage getCurrentPage() {
        return currentPage;
    }

    public Object getCurrentId() {
        return currentPage == null ? null : currentPage.getPageId();
    }

    /**
     * An unknown or null id does nothing at all: the current page stays, and its onLeave is not
     * called.
     */
    public void showPage(Object id) {
        WizardPage page = (WizardPage) pages.get(id);
        if(page == null) return;
        if(currentPage != null) {
            currentPage.onLeave();
        }
        currentPage = page;

        // getRoot builds the page content the first time and reuses it on later visits.
        Pane content = currentPage.getRoot();
        currentPage.onBeforeShow();
        // The button label is set before the page appears, so a page that changes its finish flag
        // or label in onBeforeShow is shown correctly.
        updateNextButton();
        if(contentPadding != null) {
            BorderPane.setMargin(content, contentPadding);
        }
        this.content.setCenter(content);
        currentPage.onShown();
        // Next is set after onShown, so any change onShown makes to the page's validity is taken
        // into account.
        setNextEnabled(currentPage.isValid());
        if(currentPage != null)
            setBackEnabled(currentPage.getBackPageId() != null);
    }

    public void updateNextButton() {
        if(currentPage == null) return;
        String label = translate("BTN_NEXT");
        if(currentPage.isFinish()) {
            // On a finish page, a null, empty or default Next label becomes Finish, while a custom
            // label such as a page's own translated text is kept.
            label = Util.in(currentPage.getNextLabel(), new String[]{null, "", label}) ? translate("BTN_FINISH") : currentPage.getNextLabel();
        } else if(!Util.isEmpty(currentPage.getNextLabel())) {
            label = currentPage.getNextLabel();
        }
        nextButton.setText(label);
    }

    protected void cancel() {
        // Cancelling sets the indeterminate flag to true, while a successful finish sets it to
        // false before closing.
        setIndeterminate(true);
        super.close();
    }

    public void closeLater() {
        // The close is deferred to a later UI pass and goes straight to the stage's close, so
        // cancel and its flag change are skipped.
        UIUtil.runLater(() -> super.close());
    }


    @Override public void validate() {
        if(currentPage != null) currentPage.validate();
    }

    /** What a change of a page's content runs (contentChanged): Next follows the page. */
    @Override public void refresh() {
        validate();
    }

    /**
     * showPage must have set a page first; with no current page, this line throws a
     * NullPointerException.
     */
    protected void onNext() {
        if(currentPage.isFinish()) {
            if(canFinish()) {
                setIndeterminate(false);
                super.close();
            }
            return;
        }
        // A page that refuses to be left stays shown; a null next id also leaves the current page
        // in place.
        if(!currentPage.canLeave()) return;
        showPage(currentPage.getNextPageId());
    }

    /** Goes on as the Next button does. */
    public void next() {
        onNext();
    }

    /** Brings the buttons up to date after pages changed their next or back ids or labels. */
    public void updatePages() {
        updateNextButton();
        if(currentPage != null) setBackEnabled(currentPage.getBackPageId() != null);
    }

    /** Whether what the current page holds lets the wizard go on: enables or disables Next. */
    public void setValid(boolean valid) {
        setNextEnabled(valid);
    }

    protected void onBack() {
        showPage(currentPage.getBackPageId());
    }

    protected boolean canFinish() {
        // The base version returns false, so Finish never closes the window unless a subclass
        // overrides this.
        return false;
    }

    public boolean isBackEnabled() {
        return !backButton.isDisable();
    }

    public void setBackEnabled(boolean b) {
        backButton.setDisable(!b);
    }
    public boolean isNextEnabled() {
        return !nextButton.isDisable();
    }

    public void setNextEnabled(boolean b) {
        nextButton.setDisable(!b);
    }

    public boolean isCancelEnabled() {
        return !cancelButton.isDisable();
    }

    public void setCancelEnabled(boolean b) {
        cancelButton.setDisable(!b);
    }

    @Override
    public void close() {
        cancel();
    }
    /**
     * Runs on a later UI pass and skips both canLeave and the finish check that onNext applies.
     */
    public void showNextLater() {
        UIUtil.runLater(() -> showPage(currentPage.getNextPageId()));
    }

    public void setContentPadding(Insets insets) {
        contentPadding = insets;
    }

    /**
     * The content padding applied around each page.
     */
    public Insets getPagePadding() {
        return contentPadding;
    }
}
