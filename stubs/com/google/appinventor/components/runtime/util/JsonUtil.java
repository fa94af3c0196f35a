// Stand-in for the component runtime's JsonUtil: values to JSON text and back, on org.json.
package com.google.appinventor.components.runtime.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Writes JSON text by hand, quoting anything that is not null, a number, a boolean or a list, and
 * reads it back through org.json into YailLists.
 */
public final class JsonUtil {
  private JsonUtil() {
  }

  public static String getJsonRepresentation(Object value) throws JSONException {
    if (value == null) {
      return "null";
    }
    if (value instanceof Number || value instanceof Boolean) {
      return value.toString();
    }
    if (value instanceof List) {
      List<String> parts = new ArrayList<>();
      for (Object item : (List<?>) value) {
        parts.add(getJsonRepresentation(item));
      }
      return "[" + String.join(",", parts) + "]";
    }
    return JSONObject.quote(value.toString());
  }

  /** Arrays become lists, objects lists of [key, value] pairs, other values stay as they are. */
  public static Object getObjectFromJson(String json) throws JSONException {
    return convert(new JSONTokener(json).nextValue());
  }

  private static Object convert(Object value) throws JSONException {
    List<Object> items = new ArrayList<>();
    if (value instanceof JSONArray) {
      JSONArray array = (JSONArray) value;
      for (int i = 0; i < array.length(); i++) {
        items.add(convert(array.get(i)));
      }
      return YailList.makeList(items);
    }
    if (value instanceof JSONObject) {
      JSONObject object = (JSONObject) value;
      for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
        String key = keys.next();
        items.add(YailList.makeList(new Object[] {key, convert(object.get(key))}));
      }
      return YailList.makeList(items);
    }
    return value == JSONObject.NULL ? null : value;
  }
}
