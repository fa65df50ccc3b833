/*
 * Passes the grid adapter's callbacks on to the fragment: a tap plays the video, a long press asks
 * whether to delete it, and a load-more request pages the list.
 */
package com.soldaren.ui.video;

import android.support.v7.app.AlertDialog;

import com.soldaren.base.bean.RingData;
import com.soldaren.ui.video.adapter.VideoHomeAdapter;

class VideoListListener implements VideoHomeAdapter.VideoHomeListener {
  final VideoHomeFragment fragment;

  VideoListListener(VideoHomeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(int position) {
    fragment.playVideo(position);
  }

  @Override
  public void onDeleteClick(int position) {
    // The dialog's delete button hands the item and its position to DeleteConfirmListener; a null
    // item shows no dialog.
    RingData data = (RingData) fragment.dataList.get(position);
    if (data != null) {
      new AlertDialog.Builder(fragment.getActivity())
              .setTitle("确定删除该视频吗？")
              .setMessage("视频：" + data.name + "\n用户：" + data.artist)
              .setPositiveButton("删除", new DeleteConfirmListener(this, data, position))
              .create().show();
    }
  }

  @Override
  public void onItemExposed(int position) {

  }

  @Override
  public void onBottomReached() {
    fragment.onLoadMore();
  }
}
