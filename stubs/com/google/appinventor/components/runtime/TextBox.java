// Stand-in for the component runtime's TextBox: a plain text box.
package com.google.appinventor.components.runtime;

public final class TextBox extends TextBoxBase {
  public TextBox(ComponentContainer container) {
    super(container);
  }
}
