// Stand-in for the component runtime's Label: a TextView whose text may be shown as HTML.
package com.google.appinventor.components.runtime;

import android.text.Html;
import android.widget.TextView;

public final class Label extends TextComponent {
  private String text = "";
  private boolean html;

  public Label(ComponentContainer container) {
    super(container, new TextView(container.$context()));
  }

  @Override
  public void Text(String text) {
    this.text = text;
    view.setText(html ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : text);
  }

  /** True shows the text through Html.fromHtml, false shows it raw. */
  public void HTMLFormat(boolean html) {
    this.html = html;
    Text(text);
  }
}
