// Stand-in for Kawa's gnu.mapping.Values: the result of a procedure that returns no value.
package gnu.mapping;

public final class Values {
  public static final Values empty = new Values();

  private Values() {
  }
}
