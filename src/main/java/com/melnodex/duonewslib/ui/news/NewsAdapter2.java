/*
 * Binds a list of news items to RecyclerView rows, with one footer row after the last item that
 * drives paging. getItemViewType picks each row's type. When listMode is 1 the type comes from
 * layoutStyle; otherwise it comes from each item's own type. onCreateViewHolder then inflates a
 * layout and a holder for that type, and the holder subclasses layer their binding on top of
 * BaseNewsHolder. The FooterHolder captured at bind time keeps loading, noMore and error flags
 * that search, appendItems, resetFooter and showLoadError all read or change. Each onLoadMore or
 * onSearch request is expected to be answered with appendItems or showLoadError, which clear the
 * loading flag.
 */
package com.melnodex.duonewslib.ui.news;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnodex.duonewslib.bean.SearchBean;
import com.melnodex.duonewslib.image.ImageLoader;
import news.lib.core.R;
import news.lib.core.util.DensityUtil;
import news.lib.core.util.DeviceUtil;
import news.lib.core.util.FormatUtil;
import app.log.LogUtil;
import news.lib.core.util.StringUtil;

import java.util.List;

/**
 * 新闻列表 Adapter
 */

public class NewsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Tag used for every debug log line written by this adapter and its holders.
   */
  private static final String TAG = "NewsAdapter";

  //三图
  private final int itemTypeTriple = 2;
  //单图
  private final int itemTypeSingleImage = 1;
  //图文混排
  private final int itemTypeImageText = 7;
  //头条
  private final int itemTypeColumn = 8;
  //纯文字
  private final int itemTypeText = 0;
  //图集
  private final int itemTypeImageLabel = 3;
  //预留 4
  private final int itemTypeSpareFour = 4;
  //预留 5
  private final int itemTypeSpareFive = 5;

  /**
   * Returned only for the position just past the last item. It is distinct from every item type,
   * so onCreateViewHolder builds a FooterHolder for it and the grid span lookup can give it the
   * whole row.
   */
  private final int itemTypeFooter = 6;

  /**
   * The caller's list itself, not a copy. search clears it and appendItems adds to it, so the
   * caller sees those changes too.
   */
  private List<SearchBean.NewsItem> items;
  /**
   * The most recently bound footer holder. It is null until the footer row is first bound, and
   * until then isLoading, setNoMore, resetFooter and showLoadError do nothing.
   */
  private FooterHolder footer;
  /**
   * A value of 1 gives every item row the same type, chosen by layoutStyle. Any other value uses
   * each item's own type.
   */
  private int listMode = 0;

  /**
   * Read only when listMode is 1: 1 selects the image label row, 2 the image text row, and any
   * other value the column row.
   */
  private int layoutStyle = 0;

  // 网格布局的列数
  private int spanCount = 1;

  private Context context;
  private OnItemActionListener listener;

  public NewsAdapter2(int mode, int mLayoutStyle, Context ctx, List<SearchBean.NewsItem> items,
      OnItemActionListener l) {
    layoutStyle = mLayoutStyle;
    listMode = mode;
    this.items = items;
    listener = l;
    context = ctx;
  }

  private boolean isLoading() {
    return footer != null && footer.loading;
  }

  private void setNoMore(boolean noMore) {
    if (footer != null) {
      footer.setNoMore(noMore);
    }
  }

  public void resetFooter() {
    if (footer != null) {
      footer.resetState();
    }
  }

  /**
   * Does nothing while a load is in flight. Otherwise it empties the list so only the footer row
   * remains. It sets the footer's loading flag before onSearch, so a footer bind during the search
   * will not also fire onLoadMore. With no listener the list is still cleared but nothing is
   * requested.
   */
  public void search(String key) {

    if (isLoading()) {
      return;
    }

    if (items.size() > 0) {
      items.clear();
      notifyDataSetChanged();
    }

    if (listener != null) {
      if (footer != null) {
        footer.loading = true;
      }

      listener.onSearch(key);
    }
  }

  public interface OnItemActionListener {
    // 加载更多回调
    void onLoadMore();

    // 打开具体新闻回调
    void onItemClick(int position);

    // 搜索中
    void onSearch(String key);

  }

  @Override
  public int getItemCount() {
    // The extra row is the footer, so an empty list still yields a count of 1.
    return items.size() + 1;
  }

  @Override
  public int getItemViewType(int position) {
    // The footer check must come first, because items.get(items.size()) would be out of range.
    if (position == items.size()) {
      return itemTypeFooter;
    }

    if (listMode == 1) {
      if (layoutStyle == 1) {
        return itemTypeImageLabel;
      }

      if (layoutStyle == 2) {
        return itemTypeImageText;
      }

      return itemTypeColumn;
    }
    // For example, with listMode 0, an item whose getItemType is 2 yields itemTypeTriple. A null
    // item, or any type other than 1, 2 or 3, falls back to itemTypeText. Types 4 and 5 are never
    // produced here.
    SearchBean.NewsItem item = items.get(position);
    if (item != null) {
      if (item.getItemType() == 1) {
        return itemTypeSingleImage;
      }
      if (item.getItemType() == 2) {
        return itemTypeTriple;
      }
      if (item.getItemType() == 3) {
        return itemTypeImageLabel;
      }
    }
    return itemTypeText;
  }

  /**
   * Clears loading and error, then sets noMore to !hasMore, so passing hasMore false shows the
   * no-more text. A null or empty page returns before any refresh, so only the footer flags
   * change.
   */
  public void appendItems(List<SearchBean.NewsItem> moreItems, boolean hasMore) {

    if (footer != null) {
      footer.resetState();
    }

    setNoMore(!hasMore);

    if (moreItems == null || moreItems.size() == 0) {
      return;
    }

    items.addAll(moreItems);
    // Rebinding the rows also rebinds the footer if it is laid out. If it is still on screen and
    // noMore is false, its tryLoadMore asks for the next page at once.
    notifyDataSetChanged();
  }

  public void showLoadError() {
    if (footer != null) {
      footer.showError();
    }
  }

  /**
   * The RecyclerView needs its layout manager before this adapter is attached. Otherwise spanCount
   * stays 1 and no span lookup is installed.
   */
  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);

    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    if (layoutManager instanceof GridLayoutManager) {
      final GridLayoutManager manager = (GridLayoutManager) layoutManager;
      spanCount = manager.getSpanCount();
      manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          int type = NewsAdapter2.this.getItemViewType(position);
          // With a two-column grid, the footer takes span 2 and fills the row, while each news
          // item takes span 1.
          return type == itemTypeFooter ? spanCount : 1;
        }
      });
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      // For a staggered grid only the span count is recorded; the footer is not made full-span
      // here.
      final StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
      spanCount = manager.getSpanCount();
    } else {
      spanCount = 1;
    }
  }

  /**
   * Binding the footer stores it and immediately tries to load more, so the footer scrolling into
   * view is what triggers paging.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    if (holder instanceof FooterHolder) {
      footer = (FooterHolder) holder;
      footer.tryLoadMore();
    } else if (holder instanceof BaseNewsHolder) {

      // The bounds check guards against a position that no longer matches the list size.
      if (position >= 0 && position < items.size()) {
        BaseNewsHolder h = (BaseNewsHolder) holder;
        h.bindData(position);
      }
    }
  }

  /**
   * These field initializers run after super(itemView) returns, so itemView is already set when
   * findView is called. A view id missing from the layout gives null. Of these views, bindData
   * null-checks only itemContainer.
   */
  private abstract class BaseNewsHolder extends RecyclerView.ViewHolder {
    protected TextView titleView = (TextView) findView(R.id.title);
    protected TextView timeView = (TextView) findView(R.id.time);
    protected TextView summaryView = (TextView) findView(R.id.summary);
    protected TextView commentView = (TextView) findView(R.id.comment);
    protected TextView labelView = (TextView) findView(R.id.label);
    protected RelativeLayout itemContainer = (RelativeLayout) findView(R.id.ll_container);
    private FrameLayout coverFrame = (FrameLayout) findView(R.id.fl_cover);
    protected TextView extraView = (TextView) findView(R.id.extra);

    BaseNewsHolder(View itemView) {
      super(itemView);
    }

    /**
     * A label of 1, 10 or 11 produces a text. Any other value leaves the builder empty, so the
     * label is hidden. Holders are recycled, which is why the hidden case must be set explicitly.
     */
    private void bindLabel(@NonNull SearchBean.NewsItem item) {
      StringBuilder builder = new StringBuilder();
      if (item.getLabel() == 1) {
        builder.append("热");
      } else if (item.getLabel() == 10) {
        builder.append("推荐");
      } else if (item.getLabel() == 11) {
        builder.append("推荐 热");
      }
      String ls = builder.toString();
      LogUtil.debug(TAG, "setLabelStatus: " + ls);
      if (!StringUtil.isEmpty(ls)) {
        labelView.setTextColor(context.getResources().getColor(R.color.text_blue_color));
        // The label text with a trailing space is passed to DeviceUtil.buildLabelText together
        // with the orange background drawable and a second fixed string.
        labelView.setText(DeviceUtil.buildLabelText(context, R.drawable.label_orange_bg,
            ls + " ", "置顶"));
        if (labelView.getVisibility() == View.GONE) {
          labelView.setVisibility(View.VISIBLE);
        }
      } else if (labelView.getVisibility() == View.VISIBLE) {
        labelView.setVisibility(View.GONE);
      }
    }

    View findView(@IdRes int id) {
      return itemView.findViewById(id);
    }

    /**
     * Does nothing for an empty url or a null view, so layouts without a given image view can
     * share these holders.
     */
    void loadImage(ImageView iv, String url) {
      if (StringUtil.isEmpty(url) || iv == null) {
        return;
      }
      ImageLoader.load(context, url, iv);
    }

    /**
     * The click listener captures this bind's position and item. With no listener set, a click
     * neither marks the item read nor reports it.
     */
    protected void bindData(final int position) {
      final SearchBean.NewsItem item = items.get(position);
      if (item == null) {
        return;
      }
      if (itemContainer != null) {
        itemContainer.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (listener != null) {

              item.setRead(true);
              // Rebinding this row applies the read title color before the click is reported.
              NewsAdapter2.this.notifyItemChanged(position);

              listener.onItemClick(position);

            }
          }
        });
      }

      // The title color is chosen on every bind because recycled holders keep the color from their
      // previous item.
      if (item.isRead()) {
        titleView.setTextColor(context.getResources().getColor(R.color.text_list_old_color));
      } else {
        titleView.setTextColor(context.getResources().getColor(R.color.text_list_color));
      }
      titleView.setText(item.getTitle());
      // The numeric count is joined directly to a fixed suffix.
      commentView.setText(item.getCommentCount() + "评论");

      String timeStr = FormatUtil.formatTime(item.getTime());
      LogUtil.debug(TAG, "setData: " + timeStr);
      timeView.setText(timeStr);
      summaryView.setText(item.getSummary());

      bindLabel(item);

    }
  }

  /**
   * 纯文字新闻
   */
  private class PlainItemHolder extends BaseNewsHolder {
    PlainItemHolder(View itemView) {
      super(itemView);
    }

    @Override
    protected void bindData(int position) {
      super.bindData(position);
    }
  }

  /**
   * 带封面、角标和图片数的新闻
   */
  private class ImageItemHolder extends BaseNewsHolder {

    /**
     * Used for itemTypeSingleImage rows with news_type_image_item, and as the base of
     * ImageTextHolder and ColumnItemHolder.
     */
    protected ImageView coverView = (ImageView) findView(R.id.cover);

    protected ImageView badgeView = (ImageView) findView(R.id.badge);

    protected TextView countView = (TextView) findView(R.id.iv_count);

    ImageItemHolder(View itemView) {
      super(itemView);
    }

    /**
     * For an image set with a positive count, the badge and the formatted count are shown. A count
     * of 0 or less hides the count and returns early. That return leaves only this method, so a
     * subclass's code after super.bindData still runs. An item that is not an image set hides both
     * the badge and the count.
     */
    @Override
    protected void bindData(int position) {
      super.bindData(position);
      SearchBean.NewsItem item = items.get(position);

      if (item != null && item.getImage() != null) {
        loadImage(coverView, item.getImage().getUrl());
      }

      if (item != null && item.isImageSet()) {
        if (badgeView.getVisibility() == View.GONE) {
          badgeView.setVisibility(View.VISIBLE);
        }
        int count = item.getImageCount();
        if (count <= 0) {
          if (countView.getVisibility() == View.VISIBLE) {
            countView.setVisibility(View.GONE);
          }
          return;
        }

        String num = FormatUtil.formatCount(count);
        LogUtil.debug(TAG, "setData: " + num);
        countView.setText(DeviceUtil.buildIconText(context, R.drawable.pic_blue, num));

        if (countView.getVisibility() == View.GONE) {
          countView.setVisibility(View.VISIBLE);
        }

      } else {
        if (countView.getVisibility() == View.VISIBLE) {
          countView.setVisibility(View.GONE);
        }

        if (badgeView.getVisibility() == View.VISIBLE) {
          badgeView.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * 单张封面图的新闻
   */
  private class SingleImageHolder extends BaseNewsHolder {

    /**
     * Used for itemTypeImageLabel rows with the news_type_single_image_item layout.
     */
    private ImageView coverView = (ImageView) findView(R.id.single_cover);
    private TextView countView = (TextView) findView(R.id.single_count);

    SingleImageHolder(View itemView) {
      super(itemView);
    }

    /**
     * Same count handling as ImageItemHolder, but this layout has no badge.
     */
    @Override
    protected void bindData(int position) {
      super.bindData(position);
      SearchBean.NewsItem item = items.get(position);
      if (item != null && item.getImage() != null) {
        loadImage(coverView, item.getImage().getUrl());

      }

      if (item != null && item.isImageSet()) {

        int count = item.getImageCount();
        if (count <= 0) {
          if (countView.getVisibility() == View.VISIBLE) {
            countView.setVisibility(View.GONE);
          }
          return;
        }

        String num = FormatUtil.formatCount(count);
        LogUtil.debug(TAG, "setData: " + num);
        countView.setText(DeviceUtil.buildIconText(context, R.drawable.pic_blue, num));

        if (countView.getVisibility() == View.GONE) {
          countView.setVisibility(View.VISIBLE);
        }
      } else {
        if (countView.getVisibility() == View.VISIBLE) {
          countView.setVisibility(View.GONE);
        }

        if (countView.getVisibility() == View.VISIBLE) {
          countView.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * 三图
   */
  private class TripleImageHolder extends BaseNewsHolder {

    /**
     * Filled in the constructor from the three triple-image views, in order.
     */
    private ImageView[] images = new ImageView[3];

    TripleImageHolder(View itemView) {
      super(itemView);
      images[0] = (ImageView) findView(R.id.img_1_triple);
      images[1] = (ImageView) findView(R.id.img_2_triple);
      images[2] = (ImageView) findView(R.id.img_3_triple);
    }

    @Override
    protected void bindData(int position) {
      super.bindData(position);

      SearchBean.NewsItem item = items.get(position);
      if (item == null || item.getImage() == null) {
        return;
      }

      // Each of the three views is given the url of the item's one image.
      for (int i = 0; i < images.length; i++) {
        loadImage(images[i], item.getImage().getUrl());
      }
    }
  }

  /**
   * 内容混合布局
   */
  private class ImageTextHolder extends ImageItemHolder {

    private ImageView iconView = (ImageView) findView(R.id.icon);
    private TextView dateView = (TextView) findView(R.id.date);

    ImageTextHolder(View itemView) {
      super(itemView);
    }

    /**
     * Runs the ImageItemHolder binding first, then hides the icon and sets the date. It finally
     * replaces the title color, so the read or unread color set by the base class is overridden.
     */
    @Override
    protected void bindData(int position) {
      super.bindData(position);

      SearchBean.NewsItem item = items.get(position);

      if (iconView.getVisibility() == View.VISIBLE) {
        iconView.setVisibility(View.GONE);
      }
      dateView.setText(FormatUtil.formatDate(item.getDate()));

      titleView.setTextColor(context.getResources().getColor(R.color.text_mid_blue));
    }
  }

  /**
   * 头条
   */
  private class ColumnItemHolder extends ImageItemHolder {
    private TextView dateView = (TextView) findView(R.id.date);

    ColumnItemHolder(View itemView) {
      super(itemView);
    }

    /**
     * First undoes part of ImageItemHolder's work by hiding the badge, comment, summary and time
     * views. It then sets side margins by position parity: position 0 gets a 1dp right margin and
     * position 1 a 1dp left margin. This assumes itemContainer exists and has MarginLayoutParams.
     */
    @Override
    protected void bindData(int position) {
      super.bindData(position);

      SearchBean.NewsItem item = items.get(position);
      dateView.setText(FormatUtil.formatDate(item.getDate()));

      if (badgeView.getVisibility() == View.VISIBLE) {
        badgeView.setVisibility(View.GONE);
      }

      if (commentView.getVisibility() == View.VISIBLE) {
        commentView.setVisibility(View.GONE);
      }

      if (summaryView.getVisibility() == View.VISIBLE) {
        summaryView.setVisibility(View.GONE);
      }

      if (timeView.getVisibility() == View.VISIBLE) {
        timeView.setVisibility(View.GONE);
      }

      ViewGroup.MarginLayoutParams lp =
          (ViewGroup.MarginLayoutParams) itemContainer.getLayoutParams();
      if (position % 2 == 0) {
        lp.setMargins(0, 0, DensityUtil.dip2px(context, 1.0F), 0);
      } else {
        lp.setMargins(DensityUtil.dip2px(context, 1.0F), 0, 0, 0);
      }

      itemContainer.setLayoutParams(lp);
    }
  }

  /**
   * 列表脚
   */
  private class FooterHolder extends RecyclerView.ViewHolder {

    private TextView statusText;
    private ProgressBar progressBar;
    private RelativeLayout footerContainer;

    /**
     * While loading, noMore or error is set, tryLoadMore issues no new request.
     */
    private boolean loading = false; // 读取中
    private boolean noMore = false; // 无数据
    private boolean error = false; // 错误

    FooterHolder(View v) {
      super(v);
      statusText = (TextView) v.findViewById(R.id.status);
      progressBar = (ProgressBar) v.findViewById(R.id.progress);
      footerContainer = (RelativeLayout) v.findViewById(R.id.footer_container);
    }

    /**
     * Re-shows the container, which tryLoadMore hides when the list is empty.
     */
    private void showLoading() {
      if (footerContainer.getVisibility() == View.GONE) {
        footerContainer.setVisibility(View.VISIBLE);
      }
      statusText.setText("正在加载中");
      if (progressBar.getVisibility() == View.GONE) {
        progressBar.setVisibility(View.VISIBLE);
      }
    }

    private void showNoMore() {
      statusText.setText("没有更多数据了");
      if (progressBar.getVisibility() == View.VISIBLE) {
        progressBar.setVisibility(View.GONE);
      }
    }

    /**
     * Leaves noMore unchanged, so a finished list stays finished.
     */
    void resetState() {
      loading = false;
      error = false;
    }

    /**
     * A tap clears error and retries. Clicks are disabled only after tryLoadMore returns, so one
     * tap issues at most one request.
     */
    void showError() {
      statusText.setText("加载出错了，点击重试");
      if (progressBar.getVisibility() == View.VISIBLE) {
        progressBar.setVisibility(View.GONE);
      }
      error = true;
      loading = false;
      footerContainer.setClickable(true);

      footerContainer.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          error = false;
          tryLoadMore();
          footerContainer.setClickable(false);
        }
      });
    }

    /**
     * The checks run in order: no more data, then error, then loading, then empty list. An empty
     * list hides the footer and sends no request.
     */
    void tryLoadMore() {

      if (noMore) {
        return;
      }

      if (error) {
        return;
      }

      if (loading) {
        return;
      }

      if (items == null || items.size() == 0) {

        if (footerContainer.getVisibility() == View.VISIBLE) {
          footerContainer.setVisibility(View.GONE);
        }
        return;
      }

      showLoading();
      // Set before the callback, so if onLoadMore answers synchronously through appendItems, the
      // flag is cleared by that call rather than set again afterward.
      loading = true;

      if (listener != null) {
        listener.onLoadMore();
      }
    }

    /**
     * The argument is stored as noMore and loading is cleared. Passing false does not change the
     * footer text.
     */
    void setNoMore(boolean hasMore) {

      noMore = hasMore;
      loading = false;

      if (noMore) {
        showNoMore();
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View view;
    // Types 4, 5 and 0, and any value not listed here, all get the plain text layout.
    switch (viewType) {
      case itemTypeSingleImage:
        view = LayoutInflater.from(context).inflate(R.layout.news_type_image_item, parent, false);
        return new ImageItemHolder(view);

      case itemTypeImageLabel:
        view =
            LayoutInflater.from(context).inflate(R.layout.news_type_single_image_item, parent,
                false);
        return new SingleImageHolder(view);

      case itemTypeTriple:
        view = LayoutInflater.from(context).inflate(R.layout.news_type_triple_image_item, parent,
            false);
        return new TripleImageHolder(view);

      case itemTypeImageText:
        view = LayoutInflater.from(context).inflate(R.layout.news_type_imgtext_item, parent, false);
        return new ImageTextHolder(view);

      case itemTypeColumn:
        view = LayoutInflater.from(context).inflate(R.layout.news_type_column_item, parent, false);
        return new ColumnItemHolder(view);

      case itemTypeFooter:
        view = LayoutInflater.from(context).inflate(R.layout.refresh_footer, parent, false);
        return new FooterHolder(view);

      case itemTypeSpareFour:
      case itemTypeSpareFive:
      case itemTypeText:
        view = LayoutInflater.from(context).inflate(R.layout.news_type_text_item, parent, false);
        return new PlainItemHolder(view);
    }

    view = LayoutInflater.from(context).inflate(R.layout.news_type_text_item, parent, false);
    return new PlainItemHolder(view);
  }
}
