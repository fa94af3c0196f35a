// Stand-in for the component runtime's property categories that the extensions name.
package com.google.appinventor.components.annotations;

public enum PropertyCategory {
  UNSET, APPEARANCE, BEHAVIOR
}
