/*
 * One step of a WizardDialog. It holds its own id, the ids that Back and Next lead to, a finish
 * flag and a Next label. The page content is built lazily on the first getRoot call, as a
 * BorderPane with an optional header on top and a padded body from createBody. A ControlsFX
 * ValidationSupport holds the validators added through requireField and addValidator. When the
 * support's invalid state changes, refresh calls the wizard's validate, which validates the
 * wizard's current page and enables or disables Next. The wizard link is set only by
 * WizardDialog.addPage; until then, validate, refresh and the update methods do nothing.
 */
package wizard;

import com.melsanex.platform.ui.util.Refreshable;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;

import org.controlsfx.validation.ValidationSupport;
import org.controlsfx.validation.Validator;

public class WizardPage implements Refreshable {
    protected ValidationSupport validation = new ValidationSupport();
    /**
     * Maps each control to the predicate registered for it so far; later predicates are joined to
     * it with and.
     */
    protected Map predicates = new HashMap();
    protected WizardDialog wizard;
    protected Object pageId, nextPageId, backPageId;
    /**
     * This label is stored already translated; on a finish page, the wizard replaces this default
     * with Finish.
     */
    protected String nextLabel = translate("BTN_NEXT");
    protected boolean finish = false;
    protected Pane pageRoot;
    protected Pane header;
    /**
     * Padding defaults to 10 on every side; later changes reach an already built body through the
     * listener in the constructor.
     */
    protected ObjectProperty padding = new SimpleObjectProperty(uniformInsets(10));

    public WizardPage(Object pageId) {
        this(pageId, null, null);
    }

    public WizardPage(Object pageId, Object backPageId, Object nextPageId) {
        this.pageId = pageId;
        this.backPageId = backPageId;
        this.nextPageId = nextPageId;
        // refresh goes through the wizard, which validates its current page, and that may not be
        // this page.
        validation.invalidProperty().addListener((ob, ol, ne) -> {
            refresh();
        });
        // Calling getRoot here builds the content if it does not exist yet; only a Pane body in
        // the center receives the new padding.
        padding.addListener((ob, ol, ne) -> {
            if(getRoot() instanceof BorderPane) {
                Node content = ((BorderPane) getRoot()).getCenter();
                if(content instanceof Pane)
                    ((Pane) content).setPadding((Insets)padding.get());
            }
        });
    }

    public void onShow() {

    }

    public boolean isValid () {
        return !hasValidationErrors();
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    final public Object getPageId() {
        return pageId;
    }

    void setWizard(WizardDialog wizard) {
        this.wizard = wizard;
    }

    public WizardDialog getWizard() {
        return wizard;
    }

    public Object getNextPageId() {
        return nextPageId;
    }

    public void setNextPageId(Object nextPageId) {
        this.nextPageId = nextPageId;
    }

    public Object getBackPageId() {
        return backPageId;
    }

    public void setBackPageId(Object backId) {
        this.backPageId = backId;
    }

    public String getNextLabel() {
        return nextLabel;
    }

    public void setNextLabel(String label) {
        // The argument is taken as a key and stored translated, unlike the default, which is
        // translated once at construction.
        nextLabel = translate(label);
    }

    public void onBeforeShow() {}
    /** Called once the page is shown: runs the page's onShow. */
    public void onShown() { onShow(); }
    public void onLeave() {}
    public boolean canLeave() { return true; }

    /**
     * Runs only once through getRoot; a header set afterwards is placed by setHeader.
     */
    protected Pane createContent() {
        BorderPane pane = new BorderPane();
        if(header != null) pane.setTop(header);
        Pane content = createBody();
        if(content != null) {
            // Only the body gets the padding; the header sits at the top without it.
            content.setPadding((Insets)padding.get());
            pane.setCenter(content);
        }
        return pane;
    }

    /**
     * A page that does not override this has no center, only its header if one is set.
     */
    protected Pane createBody() {
        return null;
    }

    /** A page body of the message above the content, padded as the page's body is. */
    protected Pane createPageContent(Node message, Node content) {
        BorderPane pane = new BorderPane(content);
        pane.setTop(message);
        // The padding is applied once here, and createContent applies it again when this pane is
        // used as the body.
        pane.setPadding((Insets)padding.get());
        return pane;
    }

    public Pane getRoot() {
        if(pageRoot == null) pageRoot = createContent();
        return pageRoot;
    }

    @Override
    public void validate() {
        // Nothing happens until a wizard is attached and the validation support has a result;
        // while isInvalid is null, Next keeps its current state.
        if(wizard != null && validation.isInvalid() != null) {
            boolean valid = isValid() && !hasValidationErrors();
            wizard.setNextEnabled(valid);
        }
    }

    /** What a change of a page's validity runs: the wizard's Next button follows the page it shows (see validate). */
    @Override
    public void refresh() {
        if(wizard != null) wizard.validate();
    }

    /** Brings the page's buttons and the wizard's Next button up to date after the page's content changed. */
    public void refreshPanel() {
        updateButtonStates();
        validate();
    }

    /** Enables or disables the page's own buttons; a page with buttons of its own overrides it. */
    public void updateButtonStates() {
        // The base version only asks the wizard to refresh the Next label and the Back state from
        // the current page.
        if(wizard != null) wizard.updatePages();
    }

    /** Routes Next to the page of the id, as the page's content now asks (see setNextPageId). */
    public void goToPanel(Object pageId) {
        // This only changes where Next leads; the wizard does not move until Next is pressed.
        setNextPageId(pageId);
        if(wizard != null) wizard.updatePages();
    }

    /** A button with the text of the key that runs the handler when pressed. */
    public Button createButton(String key, EventHandler<ActionEvent> handler) {
        Button button = new Button(translate(key));
        button.setOnAction(handler);
        return button;
    }

    protected void setHeader(String label, int pad) {
        header = createHeader(label, pad);
        // If the root is already built, the new header replaces the old one at the top; otherwise
        // createContent picks it up, and the instanceof check also rules out null.
        if(pageRoot != null && pageRoot instanceof BorderPane) {
            ((BorderPane) pageRoot).setTop(header);
        }
    }

    @Override
    public void requireField(Control cntrl) {
        // A required field is marked invalid while it is empty, with the translated required-field
        // message.
        validation.registerValidator(cntrl, true, Validator.createEmptyValidator(translate("LBL_REQUIRED_FIELD")));
    }

    @Override
    public boolean hasErrors() {
        // A null isInvalid, meaning validation has not run yet, counts as no errors.
        return validation.isInvalid() != null && validation.isInvalid();
    }

    @Override
    public void addValidator(Control cntrl, Predicate p, String msg, boolean req) {
        // A second call for the same control registers the two predicates joined with and, under
        // the newest message; for example, a non-empty check followed by a numeric check needs
        // both to pass.
        Predicate existing = (Predicate) predicates.get(cntrl);
        if(existing != null) p = existing.and(p);
        predicates.put(cntrl, p);
        validation.registerValidator(cntrl, req, Validator.createPredicateValidator(p, msg));
    }

}
