/*
 * Handles the delvideo reply: on success it removes the stored position from the fragment's list
 * and tells the adapter, and on failure it only toasts the message and data.
 */
package com.soldaren.ui.video;

import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.widget.ToastUtils;

class DeleteResultListener implements HttpRequestHelper.RawResultCallback {
  final DeleteConfirmListener confirm;

  DeleteResultListener(DeleteConfirmListener deleteConfirmListener) {
    this.confirm = deleteConfirmListener;
  }

  @Override
  public void onFailure(String msg, String data) {
    ToastUtils.show("删除失败：" + msg + ", " + data);
  }

  @Override
  public void onSuccess(String data) {
    confirm.listener.fragment.dataList.del(confirm.index);
    confirm.listener.fragment.videoAdapter.notifyItemRemoved(confirm.index);
    ToastUtils.show("删除成功");
  }
}
