/*
 * Handles the delvideo reply: on success it removes the deleted item from the fragment's list at
 * the position it has now and tells the adapter, and on failure it only toasts the message and data.
 */
package com.soldaren.ui.video;

import com.soldaren.base.bean.DDList;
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
    // Replies to earlier deletes may have moved the item since its position was taken.
    DDList list = confirm.listener.fragment.dataList;
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i) == confirm.data) {
        list.del(i);
        confirm.listener.fragment.videoAdapter.notifyItemRemoved(i);
        break;
      }
    }
    ToastUtils.show("删除成功");
  }
}
