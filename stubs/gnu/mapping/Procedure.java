// Stand-in for Kawa's gnu.mapping.Procedure: something applied to arguments.
package gnu.mapping;

public interface Procedure {
  Object applyN(Object[] args) throws Throwable;

  default Object apply0() throws Throwable {
    return applyN(new Object[0]);
  }

  default Object apply1(Object arg) throws Throwable {
    return applyN(new Object[] {arg});
  }
}
