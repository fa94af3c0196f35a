// Stand-in for the component runtime's HtmlEntities: decodes numeric and the usual named entities.
package com.google.appinventor.components.common;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HtmlEntities {
  private static final Pattern ENTITY = Pattern.compile("&(#[xX][0-9a-fA-F]+|#[0-9]+|[a-zA-Z]+);");
  /**
   * Only seven names are known here, while the runtime's class maps a much larger entity set.
   */
  private static final Map<String, String> NAMED = new HashMap<>();

  static {
    NAMED.put("amp", "&");
    NAMED.put("lt", "<");
    NAMED.put("gt", ">");
    NAMED.put("quot", "\"");
    NAMED.put("apos", "'");
    NAMED.put("nbsp", "\u00a0");
    NAMED.put("copy", "\u00a9");
  }

  private HtmlEntities() {
  }

  /** Unknown names stay as written. */
  public static String decodeHtmlText(String text) {
    Matcher matcher = ENTITY.matcher(text);
    StringBuffer decoded = new StringBuffer();
    while (matcher.find()) {
      String entity = matcher.group(1);
      String value;
      if (entity.startsWith("#x") || entity.startsWith("#X")) {
        value = new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
      } else if (entity.startsWith("#")) {
        value = new String(Character.toChars(Integer.parseInt(entity.substring(1))));
      } else {
        value = NAMED.getOrDefault(entity, matcher.group());
      }
      matcher.appendReplacement(decoded, Matcher.quoteReplacement(value));
    }
    matcher.appendTail(decoded);
    return decoded.toString();
  }
}
