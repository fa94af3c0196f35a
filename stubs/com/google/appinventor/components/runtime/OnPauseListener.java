// Stand-in for the component runtime's OnPauseListener: called from Form.onPause.
package com.google.appinventor.components.runtime;

public interface OnPauseListener {
  void onPause();
}
