// Stand-in for the Scheme runtime com.google.youngandroid.runtime: the primitives, argument coercion,
// errors and form lookups that compiled blocks code calls.
package com.google.youngandroid;

import com.google.appinventor.components.runtime.Form;
import gnu.lists.LList;
import gnu.mapping.Procedure;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

public class runtime {
  /** A runtime error of blocks code, with its kind (e.g. "Unbound Variable"). */
  public static class YailRuntimeError extends RuntimeException {
    public final String errorType;

    public YailRuntimeError(String message, String errorType) {
      super(message);
      this.errorType = errorType;
    }
  }

  public static final Object $Stthe$Mnnull$Mnvalue$St = null;

  /** yail-equal?: numbers (or texts that are numbers) by value, anything else by equals. */
  public static final Procedure yail$Mnequal$Qu = args -> {
    Number left = toNumber(args[0]);
    Number right = toNumber(args[1]);
    return left != null && right != null
        ? left.doubleValue() == right.doubleValue() : Objects.equals(args[0], args[1]);
  };

  /** select list item: the item at a 1-based index. */
  public static final Procedure yail$Mnlist$Mnget$Mnitem = args -> {
    List<?> list = (List<?>) args[0];
    int index = ((Number) args[1]).intValue();
    if (index < 1 || index > list.size()) {
      signalRuntimeError("Select list item: Attempt to get item number " + index
          + " of a list of length " + list.size(), "Invalid list operation");
    }
    return list.get(index - 1);
  };

  /** Coerces each argument to its type ("number", "text", "list", "any"), then applies the primitive. */
  public static Object callYailPrimitive(Procedure prim, LList args, LList argTypes, String opName)
      throws Throwable {
    Object[] coerced = new Object[args.size()];
    for (int i = 0; i < coerced.length; i++) {
      Object arg = args.get(i);
      switch ((String) argTypes.get(i)) {
        case "number": coerced[i] = toNumber(arg); break;
        case "text": coerced[i] = arg instanceof String ? arg : getDisplayRepresentation(arg); break;
        case "list": coerced[i] = arg instanceof List ? arg : null; break;
        default: coerced[i] = arg;
      }
      if (coerced[i] == null && !"any".equals(argTypes.get(i))) {
        StringBuilder shown = new StringBuilder();
        for (Object each : args) {
          shown.append(shown.length() == 0 ? "[" : ", [").append(getDisplayRepresentation(each)).append(']');
        }
        signalRuntimeError("The operation " + opName + " cannot accept the arguments: " + shown,
            "Bad arguments to " + opName);
      }
    }
    return prim.applyN(coerced);
  }

  /** The number an argument stands for, or null when it is none. */
  private static Number toNumber(Object arg) {
    if (arg instanceof Number) {
      return (Number) arg;
    }
    try {
      return arg instanceof String ? new BigDecimal((String) arg) : null;
    } catch (NumberFormatException e) {
      return null;
    }
  }

  public static Object signalRuntimeError(Object message, Object errorType) {
    throw new YailRuntimeError(String.valueOf(message), String.valueOf(errorType));
  }

  /** How blocks show a value: lists as (a b c), anything else as its text. */
  public static String getDisplayRepresentation(Object value) {
    if (!(value instanceof List)) {
      return String.valueOf(value);
    }
    StringBuilder text = new StringBuilder("(");
    for (Object item : (List<?>) value) {
      text.append(text.length() == 1 ? "" : " ").append(getDisplayRepresentation(item));
    }
    return text.append(')').toString();
  }

  /** and: calls the thunks in order; false at the first false, else the last value. */
  public static Object processAndDelayed$V(Object[] thunks) throws Throwable {
    Object result = Boolean.TRUE;
    for (Object thunk : thunks) {
      result = ((Procedure) thunk).apply0();
      if (Boolean.FALSE.equals(result)) {
        return Boolean.FALSE;
      }
    }
    return result;
  }

  /** or: calls the thunks in order; the first value that is not false, else false. */
  public static Object processOrDelayed$V(Object[] thunks) throws Throwable {
    for (Object thunk : thunks) {
      Object result = ((Procedure) thunk).apply0();
      if (!Boolean.FALSE.equals(result)) {
        return result;
      }
    }
    return Boolean.FALSE;
  }

  /** A component's property: its zero-argument method of that name, on the active form's component. */
  public static Object getProperty$1(Object componentName, Object propertyName) throws Throwable {
    Object component = Form.getActiveForm().lookupInFormEnvironment(componentName);
    try {
      return component.getClass().getMethod(propertyName.toString()).invoke(component);
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }

  public static Object lookupGlobalVarInCurrentFormEnvironment(Object name, Object defaultValue) {
    return Form.getActiveForm().lookupGlobalVarInFormEnvironment(name, defaultValue);
  }
}
