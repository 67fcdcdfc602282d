package app.formula;

import com.melsanex.common.ErrorMessages;
import com.melsanex.common.MWException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads one property of objects of one class: through the getter get&lt;name&gt; or is&lt;name&gt;
 * (taking the scope or nothing), found without regard to case, else through the public field of
 * that name. The lookup is made once, on the first read.
 */
public class PropertyInvoker {

  public PropertyInvoker(Class targetClass, String propertyName) {
    this.targetClass = targetClass;
    this.propertyName = propertyName;
  }

  public final Class getTargetClass() { return targetClass; }

  public final String getPropertyName() { return propertyName; }

  public final Object invoke(Object target, VariableScope vs) throws MWException {
    if (getter == null && field == null) resolve();
    try {
      if (getter == null) return field.get(target);
      return passesContext ? getter.invoke(target, vs) : getter.invoke(target);
    }
    catch (InvocationTargetException e) {
      Throwable t = e.getTargetException();
      if (t instanceof MWException) throw (MWException)t;
      throw new MWException(ErrorMessages.E_CMN_EXPR_GET_PROPERTY, propertyName, targetClass.getName(), t.getMessage());
    }
    catch (IllegalAccessException | IllegalArgumentException e) {
      throw new MWException(ErrorMessages.E_CMN_EXPR_GET_PROPERTY, propertyName, targetClass.getName(), e.getMessage());
    }
  }

  private void resolve() throws MWException {
    String lc = propertyName.toLowerCase();
    for (String name : new String[] {"get" + lc, "is" + lc}) {
      getter = ExpressionFormat.findMethod(targetClass, name, 0, true);
      if (getter != null) { passesContext = true; return; }
      getter = ExpressionFormat.findMethod(targetClass, name, 0, false);
      if (getter != null) return;
    }
    field = ExpressionFormat.findField(targetClass, propertyName);
    if (field == null) throw new MWException(ErrorMessages.E_CMN_EXPR_PROPERTY_NOT_FOUND, propertyName, targetClass.getName());
  }

  private final Class targetClass;
  private final String propertyName;
  private Method getter;
  private Field field;
  private boolean passesContext = false;
}
