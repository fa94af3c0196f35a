// Stand-in for the component runtime's YailList: the list type of blocks code, items 0-based here.
package com.google.appinventor.components.runtime.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class YailList extends ArrayList<Object> {
  private YailList(Collection<?> items) {
    super(items);
  }

  /** A new list holding a copy of the given items. */
  public static YailList makeList(Collection<?> items) {
    return new YailList(items);
  }

  public static YailList makeList(Object[] items) {
    return new YailList(Arrays.asList(items));
  }

  public Object getObject(int index) {
    return get(index);
  }

  public String getString(int index) {
    return String.valueOf(get(index));
  }

  public String[] toStringArray() {
    String[] strings = new String[size()];
    for (int i = 0; i < strings.length; i++) {
      strings[i] = getString(i);
    }
    return strings;
  }
}
