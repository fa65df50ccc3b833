package com.soldaren.ringtone.show.helper;

import android.content.Context;
import android.support.annotation.NonNull;

/** @implNote 封装拒绝来电的通用方法。 */
public interface CallRejector {

  /** @param context: 上下文信息 @return: 是否挂断 */
  boolean reject(@NonNull Context context);
}
