package app.formula;

import app.expr.ConstantExpr;
import com.melsanex.common.ErrorMessages;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Shared helpers of the expression nodes: the text form of name parts, the evaluation of argument
 * lists, the lookup of methods by name without regard to case and the assignment of properties.
 */
public final class ExpressionFormat {

  private ExpressionFormat() {}

  /**
   * The text of a name part of an expression: a constant name as it stands, a computed name
   * as '{expr}', as the parser reads them.
   */
  public static String format(Node2 node) {
    if (node == null) return "null";
    if (node instanceof ConstantExpr) return String.valueOf(((ConstantExpr)node).evaluate(null));
    return "{" + node + "}";
  }

  /**
   * Evaluates the argument expressions in order; with passContext the scope comes first.
   */
  public static Object[] buildArgs(List params, VariableScope context, boolean passContext) throws MWException {
    int n = params == null ? 0 : params.size();
    int ofs = passContext ? 1 : 0;
    Object[] args = new Object[n + ofs];
    if (passContext) args[0] = context;
    for (int i = 0; i < n; i++) {
      Node2 node = (Node2)params.get(i);
      args[i + ofs] = node == null ? null : node.evaluate(context);
    }
    return args;
  }

  /** The call as text, name(arg, arg), for error messages. */
  public static String formatCall(String methodName, Object[] args) {
    StringBuilder sb = new StringBuilder(String.valueOf(methodName)).append('(');
    if (args != null) {
      for (int i = 0; i < args.length; i++) {
        if (args[i] instanceof VariableScope) continue;
        if (sb.charAt(sb.length() - 1) != '(') sb.append(", ");
        sb.append(args[i]);
      }
    }
    return sb.append(')').toString();
  }

  /** The arguments with their types, for error messages. */
  public static String formatArgs(Object[] args) {
    StringBuilder sb = new StringBuilder();
    if (args != null) {
      for (int i = 0; i < args.length; i++) {
        if (sb.length() > 0) sb.append(", ");
        sb.append(args[i] == null ? "null" : args[i] + " (" + args[i].getClass().getName() + ")");
      }
    }
    return sb.toString();
  }

  /**
   * The public method of the class whose name, in lower case, is lcName and that takes paramCount
   * parameters, after a leading VariableScope parameter when withContext is set; null when none.
   */
  public static Method findMethod(Class targetClass, String lcName, int paramCount, boolean withContext) {
    if (targetClass == null || lcName == null) return null;
    int count = withContext ? paramCount + 1 : paramCount;
    for (Method m : targetClass.getMethods()) {
      if (m.getParameterCount() != count || !m.getName().toLowerCase().equals(lcName)) continue;
      Class[] types = m.getParameterTypes();
      boolean hasContext = types.length > 0 && VariableScope.class.isAssignableFrom(types[0]);
      if (hasContext == withContext) return m;
    }
    return null;
  }

  /**
   * Sets the property of the object: through its setter set&lt;name&gt; (taking the scope first
   * or not), found without regard to case, else through its public field of that name.
   */
  public static void assignProperty(Object obj, String name, VariableScope vs, Object value) throws MWException {
    String lcSetter = ("set" + name).toLowerCase();
    Method m = findMethod(obj.getClass(), lcSetter, 1, true);
    Object[] args;
    if (m != null) args = new Object[] {vs, value};
    else {
      m = findMethod(obj.getClass(), lcSetter, 1, false);
      args = new Object[] {value};
    }
    try {
      if (m != null) {
        Util.convertParams(m.getParameterTypes(), args);
        m.invoke(obj, args);
        return;
      }
      Field f = findField(obj.getClass(), name);
      if (f == null) throw new MWException(ErrorMessages.E_CMN_EXPR_PROPERTY_NOT_FOUND, name, obj.getClass().getName());
      Object[] val = new Object[] {value};
      Util.convertParams(new Class[] {f.getType()}, val);
      f.set(obj, val[0]);
    }
    catch (InvocationTargetException e) {
      Throwable t = e.getTargetException();
      if (t instanceof MWException) throw (MWException)t;
      throw new MWException(ErrorMessages.E_CMN_EXPR_SET_PROPERTY, name, obj.getClass().getName(), t.getMessage());
    }
    catch (IllegalAccessException | IllegalArgumentException e) {
      throw new MWException(ErrorMessages.E_CMN_EXPR_SET_PROPERTY, name, obj.getClass().getName(), e.getMessage());
    }
  }

  /** Another name of {@link #assignProperty}, used by field assignments. */
  public static void assignField(Object obj, String name, VariableScope vs, Object value) throws MWException {
    assignProperty(obj, name, vs, value);
  }

  /** The public field of the class whose name matches without regard to case, or null. */
  static Field findField(Class targetClass, String name) {
    for (Field f : targetClass.getFields()) {
      if (f.getName().equalsIgnoreCase(name)) return f;
    }
    return null;
  }
}
