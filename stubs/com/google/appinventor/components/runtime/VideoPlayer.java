// Stand-in for the component runtime's VideoPlayer: a VideoView that plays a file.
package com.google.appinventor.components.runtime;

import android.view.View;
import android.widget.VideoView;

public final class VideoPlayer extends AndroidViewComponent {
  private final VideoView view;

  public VideoPlayer(ComponentContainer container) {
    super(container);
    view = new VideoView(container.$context());
    container.$add(this);
  }

  @Override
  public View getView() {
    return view;
  }

  /** Path of the video file to play. */
  public void Source(String path) {
    view.setVideoPath(path);
  }

  public void Start() {
    view.start();
  }
}
