// Stand-in for the component runtime's CheckBox: an Android CheckBox with text, colours and font.
package com.google.appinventor.components.runtime;

import android.graphics.Typeface;
import android.view.View;

public final class CheckBox extends AndroidViewComponent {
  private final android.widget.CheckBox view;
  private boolean bold;
  private boolean italic;

  public CheckBox(ComponentContainer container) {
    super(container);
    view = new android.widget.CheckBox(container.$context());
    container.$add(this);
  }

  @Override
  public View getView() {
    return view;
  }

  public boolean Checked() {
    return view.isChecked();
  }

  public void Checked(boolean checked) {
    view.setChecked(checked);
  }

  public void Text(String text) {
    view.setText(text);
  }

  public void TextColor(int color) {
    view.setTextColor(color);
  }

  public void BackgroundColor(int color) {
    view.setBackgroundColor(color);
  }

  /** Size in sp. */
  public void FontSize(float size) {
    view.setTextSize(size);
  }

  public void FontBold(boolean bold) {
    this.bold = bold;
    int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
    view.setTypeface(Typeface.create(view.getTypeface(), style));
  }

  public void FontItalic(boolean italic) {
    this.italic = italic;
    FontBold(bold);
  }
}
