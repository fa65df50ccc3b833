/*
 * A CallAnswerer whose answer leaves the ringing call untouched.
 */
package com.soldaren.ringtone.show.helper;

import android.content.Context;
import android.support.annotation.NonNull;

class NoOpCallAnswerer implements CallAnswerer {

  @Override
  public void answer(@NonNull Context context) {
    // no operation.
  }
}
