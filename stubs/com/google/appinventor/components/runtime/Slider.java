// Stand-in for the component runtime's Slider: a SeekBar whose progress is the thumb position
// counted from MinValue, up to MaxValue.
package com.google.appinventor.components.runtime;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.SeekBar;

public final class Slider extends AndroidViewComponent {
  private final SeekBar seekBar;
  private int min = 10;
  private int max = 50;

  public Slider(ComponentContainer container) {
    super(container);
    seekBar = new SeekBar(container.$context());
    show(30);
    container.$add(this);
  }

  @Override
  public View getView() {
    return seekBar;
  }

  public int ThumbPosition() {
    return seekBar.getProgress() + min;
  }

  /** Kept between MinValue and MaxValue. */
  public void ThumbPosition(int position) {
    seekBar.setProgress(position - min);
  }

  public void MinValue(int value) {
    int position = ThumbPosition();
    min = value;
    show(position);
  }

  public void MaxValue(int value) {
    int position = ThumbPosition();
    max = value;
    show(position);
  }

  /** False hides the thumb and ignores touches. */
  public void ThumbEnabled(boolean enabled) {
    seekBar.setEnabled(enabled);
    seekBar.getThumb().mutate().setAlpha(enabled ? 255 : 0);
  }

  /** Colour of the track left of the thumb. */
  public void ColorLeft(int color) {
    seekBar.setProgressTintList(ColorStateList.valueOf(color));
  }

  /** Colour of the track right of the thumb. */
  public void ColorRight(int color) {
    seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(color));
  }

  private void show(int position) {
    seekBar.setMax(max - min);
    ThumbPosition(position);
  }
}
