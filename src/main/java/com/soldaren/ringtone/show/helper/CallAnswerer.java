/*
 * The strategy that CallOptionsHelper picks by SDK level to answer calls.
 */
package com.soldaren.ringtone.show.helper;

import android.content.Context;
import android.support.annotation.NonNull;

/** @implNote 封装接听来电的通用方法。 */
public interface CallAnswerer {

  void answer(@NonNull Context context);
}
