package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.util.FileCacheLock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javafx.beans.InvalidationListener;
import javafx.scene.control.Control;
import javafx.scene.layout.BorderPane;

import org.controlsfx.validation.ValidationSupport;
import org.controlsfx.validation.Validator;

public class ValidatedPane extends BorderPane implements Refreshable
{
  public ValidatedPane(Refreshable parent)
  {
    this.parent = parent;
    if (parent == null)
    {
      validation = new ValidationSupport();
      predicates = new HashMap();
      validation.invalidProperty().addListener((p,o,n) -> refresh());
    }
    
    disableProperty().addListener((p,o,n) -> refresh());
  }
  
  @Override public void destroy()
  {
    listeners.clear();
  }

  public void onInit() {}
  public boolean isValidationEnabled() { return true; }
  public void onLoad() {}

  @Override public void requireField(Control c)
  {
    if (parent == null)
    {
      validation.registerValidator(c, true, 
          Validator.createEmptyValidator(translate("LBL_REQUIRED_FIELD")));
    }
    else parent.requireField(c);
  }

  @Override public void addValidator(Control c, Predicate pd, String msg, boolean onChange)
  {
    if (parent == null)
    {
      Predicate other = (Predicate)predicates.get(c);
      if (other != null)
        pd = other.and(pd);
      predicates.put(c, pd);
      validation.registerValidator(c, onChange, 
          Validator.createPredicateValidator(pd, translate(msg)));
    }
    else parent.addValidator(c, pd, msg, onChange);
  }
  
  /** Runs the control's validators again (those of the parent pane when it has one). */
  @Override public void validate(Control c)
  {
    if (parent == null) validation.revalidate(c);
    else parent.validate(c);
  }

  @Override public boolean hasErrors()
  {
    return parent == null ? (validation.isInvalid() != null ? validation.isInvalid() : false) : parent.hasErrors();
  }
  
  public void addListener(InvalidationListener l) { listeners.add(l); }
  public void removeListener(InvalidationListener l) { listeners.remove(l); }

  public void refresh()
  {
    if (updateAction != null)
      updateAction.run();
  }

  protected void setUpdateAction(Runnable action)
  {
    updateAction = action;
  }
  
  @Override
  public void fireInvalidated()
  {
    if (parent != null)
      parent.fireInvalidated();
    for(InvalidationListener listener : (List<InvalidationListener>)listeners.toList())
      listener.invalidated(null);
  }

  protected ValidationSupport validation;
  protected Map predicates;
  protected FileCacheLock listeners = new FileCacheLock();
  protected Runnable updateAction;
  private Refreshable parent;
}
