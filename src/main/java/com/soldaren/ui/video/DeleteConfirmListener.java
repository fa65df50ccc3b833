/*
 * On the dialog's confirm button, closes the dialog and sends an asynchronous delvideo request for
 * the item's rid, keeping the item for DeleteResultListener to find and remove on success.
 */
package com.soldaren.ui.video;

import android.content.DialogInterface;

import com.soldaren.base.bean.RingData;
import com.soldaren.util.HttpRequestHelper;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
  final VideoListListener listener;
  final RingData data;
  final int index;

  DeleteConfirmListener(VideoListListener videoListListener, RingData ringData, int position) {
    this.listener = videoListListener;
    this.data = ringData;
    this.index = position;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
    HttpRequestHelper.requestAsync("delvideo",
            "&rid=" + data.rid, new DeleteResultListener(this));
  }
}
