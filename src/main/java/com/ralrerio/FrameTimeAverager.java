package com.ralrerio;

public final class FrameTimeAverager {
  private int count = 0;
  private float sum = 0;
  private float total = 0;

  /*
   Returns the input until ten samples were seen, then the running average.
  */
  public final float smooth(float newInput) {
    sum += newInput;
    count++;
    
    // From the tenth sample on, this returns the mean of every sample so far, not of a sliding
    // window.
    if (count >= 10) {
      newInput = sum / count;
    }
    
    total += newInput;
    return newInput;
  }

}
