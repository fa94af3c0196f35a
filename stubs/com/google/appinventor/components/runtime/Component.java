// Stand-in for the component runtime's Component: the marker of every component and its size constant.
package com.google.appinventor.components.runtime;

public interface Component {
  /** Width or height that wraps the content (automatic); -2 fills the parent, other values are dp. */
  int LENGTH_PREFERRED = -1;
}
