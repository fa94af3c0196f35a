// Stand-in for the component runtime's palette categories that the extensions name.
package com.google.appinventor.components.common;

public enum ComponentCategory {
  USERINTERFACE, EXTENSION
}
