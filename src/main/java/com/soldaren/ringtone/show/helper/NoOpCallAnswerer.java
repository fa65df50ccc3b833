/*
 * A CallAnswerer whose answer leaves the ringing call untouched.
 */
package com.soldaren.ringtone.show.helper;

import android.content.Context;
import android.support.annotation.f0;

class NoOpCallAnswerer implements CallAnswerer {

  @Override
  public void answer(@f0 Context context) {
    // no operation.
  }
}
