// Stand-in for the component runtime's Button: an Android Button with text, colours and font.
package com.google.appinventor.components.runtime;

public final class Button extends TextComponent {
  public Button(ComponentContainer container) {
    super(container, new android.widget.Button(container.$context()));
  }
}
