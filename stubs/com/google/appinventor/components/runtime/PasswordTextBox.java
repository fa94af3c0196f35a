// Stand-in for the component runtime's PasswordTextBox: a text box that hides what is typed.
package com.google.appinventor.components.runtime;

import android.text.method.PasswordTransformationMethod;

public final class PasswordTextBox extends TextBoxBase {
  public PasswordTextBox(ComponentContainer container) {
    super(container);
    view.setTransformationMethod(PasswordTransformationMethod.getInstance());
  }
}
