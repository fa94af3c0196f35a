// Stand-in for the component runtime's OnResumeListener: called from Form.onResume.
package com.google.appinventor.components.runtime;

public interface OnResumeListener {
  void onResume();
}
