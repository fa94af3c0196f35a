// Stand-in for Kawa's gnu.lists.LList: a fixed Scheme list.
package gnu.lists;

import java.util.AbstractList;

/**
 * Array-backed here; Kawa's list2 and list3 build linked Pairs instead.
 */
public final class LList extends AbstractList<Object> {
  private final Object[] items;

  private LList(Object... items) {
    this.items = items;
  }

  public static LList list2(Object first, Object second) {
    return new LList(first, second);
  }

  public static LList list3(Object first, Object second, Object third) {
    return new LList(first, second, third);
  }

  @Override
  public Object get(int index) {
    return items[index];
  }

  @Override
  public int size() {
    return items.length;
  }
}
