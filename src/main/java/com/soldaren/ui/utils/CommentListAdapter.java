/*
 * Binds a list of comments, with optional ad rows mixed in, into list item views and handles the
 * taps on those rows. The inherited list state picks what is shown: one loading row, one failed
 * row, or content rows. In content, ad slots are placed at a fixed offset and interval, and
 * toDataPosition maps an adapter position back to a comment index. Comment rows show the author,
 * time, upvotes, reply quoting and lyric buttons; upvoted ids are kept in a preferences string and
 * the vote is sent asynchronously. Ad rows take an ad from a per-position cache or the ad manager,
 * and fall back to a search-ad entry or a built-in promotion. onStart and onStop register and
 * unregister the observer whose refresh reloads the list.
 */
package com.soldaren.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.base.bean.CommentData;
import com.soldaren.base.bean.DDList;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.mine.UserMainPageActivity;
import com.soldaren.ui.user.LyricActivity;
import com.soldaren.ui.user.LyricUploadActivity;
import com.soldaren.util.AppInstaller;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.ScreenUtils;
import com.soldaren.util.StringUtils;
import com.soldaren.util.UpdateTask;
import com.soldaren.util.widget.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import com.nostra13.universalimageloader.core.ImageLoader;
import app.log.Logger;
import lib.core.module.manager.UserManager;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.CommentObserver;
import app.feedad.SearchAdManager;
import app.feedad.FeedAdManager.FeedAdItem;
import app.list.CommentList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论数据适配器。
 */
public class CommentListAdapter extends BaseListAdapter {
	private static final String logTag = "CommentListAdapter";
	/**
	 * Set only through setDataList; until then getCount reports zero rows and getItem returns
	 * null.
	 */
	private CommentList commentList = null;
	private Context context = null;
	private boolean autoRefresh;
	/**
	 * Created in the constructor, so it posts to the looper of the thread that built the adapter;
	 * getView uses it to start the loading animation later.
	 */
	private Handler handler = null;

	//列表内广告相关
	private boolean showAdSlots = false; //是否显示广告位
	private int adSlotInterval = 8; //广告位的间隔
	/**
	 * With the default of 3 the first ad row is adapter position 2, and later ad rows follow every
	 * adSlotInterval positions (10, 18, …).
	 */
	private int adSlotOffset = 3; // 第一个广告位的位置（从1开始计数）
	/**
	 * Keyed by adapter position, ad rows included, so a recycled ad row shows the same ad until
	 * that ad reports itself exhausted.
	 */
	private Map<Integer, FeedAdItem> feedAdCache = null; //按位置缓存的广告数据
	private boolean lyricMode; //当前显示的页面是否为歌词模式

	/**
	 * Both arrays are keyed by adapter position and handed to ExpandableTextView, so a row's
	 * expanded or collapsed state survives view recycling.
	 */
	private SparseBooleanArray 	tcommentExpanded; //父：评论展开、缩回的状态
	private SparseBooleanArray 	commentExpanded; //子：评论展开、缩回的状态

	/**
	 * Each call counts one showing. A cached ad is dropped once exhausted, so the next bind of
	 * that position asks the manager again. A new ad is cached only if it is still not exhausted
	 * after its first count. The result can be null when the manager has nothing.
	 */
	private FeedAdItem getFeedAd(int position) {
		FeedAdItem adItem = null;
		if (feedAdCache.containsKey(position)) {
			adItem = feedAdCache.get(position);
			adItem.incrementShowCount();
			if (adItem.isExhausted()) {
				feedAdCache.remove(position);
			}
		} else {
			adItem = UserManager.getAdManager().getAdAt(3);
			if (adItem != null) {
				adItem.incrementShowCount();

				if (!adItem.isExhausted()) {
					feedAdCache.put(position, adItem);
				}
			}
		}

		return adItem;
	}

	/**
	 * 将position的位置转换成对应的评论数据的位置
	 * @param pos 插入了广告之后的数据的位置
	 * @return 去除广告数据后的真实的位置
	 */
	private int toDataPosition(int pos) {
		if (showAdSlots) {
			if (pos + 1 >= adSlotOffset) {
				pos -= ((pos + 1 - adSlotOffset) / adSlotInterval + 1);
			}
		} 

		return pos;
	}

	/**
	 * Upvoted comment ids are kept as one preferences string joined by "|". Splitting it and
	 * checking for the cid tells whether this comment was already voted on this device.
	 */
	private boolean isUpvoted(CommentData data) {
		String uidlist = PrefsHelper.getStringOrDefault(RingDDApp.getAppContext(), 
			"upvote_comment_list", "");

		if (Arrays.asList(uidlist.split("\\|")).contains(data.cid)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Appends the cid with a "|" separator, or stores it alone when nothing is saved yet. It does
	 * not check for duplicates; the vote click handler returns early for comments that are already
	 * upvoted.
	 */
	private void saveUpvote(CommentData data) {
		String uidlist = PrefsHelper.getStringOrDefault(RingDDApp.getAppContext(), 
			"upvote_comment_list", "");

		if (uidlist.equals("")) {
			uidlist = data.cid;
		} else {
			uidlist = uidlist + "|" + data.cid;
		}

		PrefsHelper.putString(RingDDApp.getAppContext(), "upvote_comment_list",uidlist);
	}

	/**
	 * Fills an ad row. If an ad is available, its title, text and icon are shown, the ad registers
	 * the row, and the media area is built from its type and image mode. With no ad, the media
	 * area is cleared, the hint is shown, and the row links either to the search-ad app, when
	 * bidding is on, or to a built-in promotion.
	 */
	private void bindAdView(int position, View rootView) {
		TextView nameTv = (TextView)rootView.findViewById(R.id.user_name);
		ImageView headIv = (ImageView)rootView.findViewById(R.id.user_head);
		TextView desTv = (TextView)rootView.findViewById(R.id.ad_des);
		View seeTv = rootView.findViewById(R.id.see_detail);
		View hintIv = rootView.findViewById(R.id.ad_hint);

		FrameLayout adLayout = (FrameLayout)rootView.findViewById(R.id.comment_layout);
		final RelativeLayout contentLayout = (RelativeLayout)rootView.findViewById(R.id.cotent_layout);

		final FeedAdItem adItem = getFeedAd(position);

		if (adItem != null) {
			nameTv.setText(adItem.getTitle2());
			desTv.setText(adItem.getDesc2());
			hintIv.setVisibility(View.GONE);
			seeTv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(adItem.getIconUrl2(), headIv, ImageOptions.getInstance().getFansHeadOptions());

			Logger.d(logTag, "big pic:" + adItem.getImageUrl2());
			// Clears any click handler left from an earlier fallback binding of this recycled row
			// before the ad registers its own views.
			rootView.setOnClickListener(null);
			adItem.registerView((ViewGroup) rootView, contentLayout);

			// Only for types other than 1 is a tap on the content area forwarded to the ad's
			// onViewAttached.
			if (adItem.getType() != 1) {
				contentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						adItem.onViewAttached(v);
					}
				});
			}

			// Type 2 always uses the single-image layout; for type 1 the image mode picks the
			// single-image, image-group or video layout, and unknown modes fall back to single
			// image.
			if (adItem.getType() == 2) {
				bindSingleImageAd(adItem, adLayout);
			} else if (adItem.getType() == 1) {

				switch (adItem.getImageMode2()) {
				case 2:
				case 3:
					bindSingleImageAd(adItem, adLayout);
					break;
				case 4: // 图组
					bindImageGroupAd(adItem, adLayout);
					break;
				case 5:
					bindVideoAd(adItem, adLayout);
					break;
				default:
					bindSingleImageAd(adItem, adLayout);
					break;
				}
			}
		} else {
			Logger.w(logTag, "can not get valid feed ad, pos:" + (position + 1));
			// The tag records which media layout is inflated. Clearing both views and tag makes
			// the next real ad inflate its layout again.
			adLayout.removeAllViews();
			adLayout.setTag(null);

			hintIv.setVisibility(View.VISIBLE);
			seeTv.setVisibility(View.GONE);

			if (UserManager.getAdManager().isBidding()) {
				final SearchAdManager.SearchAdItem appInfo = UserManager.getAdManager().getSource();
				if (appInfo != null) {
					nameTv.setText(appInfo.appName);
					desTv.setText(appInfo.description);
					ImageLoader.getInstance().displayImage(appInfo.icon, headIv, ImageOptions.getInstance().getMelnodexOptions());

					rootView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
//							登记点击包名和app名
							HashMap<String, String> map = new HashMap<>();
							map.put("package", appInfo.packageName);
							map.put("app", appInfo.appName);

							AppInstaller.prepareAdCacheDir(appInfo.packageName, AppInstaller.PopupAdType.feedad);
							// The remote config value "market" makes it go through the app store;
							// any other value starts a direct download.
							if(ConfigManager.getInstance().getString("app_install_mode").equals("market")) {
								AppInstaller.openMarketOrDownload(appInfo.packageName, appInfo.downloadUrl, appInfo.appName);
							} else {
								AppInstaller.startAdDownload(appInfo.downloadUrl, appInfo.appName);
							}

							MobclickAgent.onEvent(RingDDApp.getAppContext(), "melnodex_app_ad_click", map);
						}
					});
				}
			} else{
				Logger.d(logTag, "检索广告数据尚未获取");
				nameTv.setText("童谣星球");
				desTv.setText("星球团队出品，最好的童谣故事类应用");
				headIv.setImageResource(R.drawable.child_story_logo);

				rootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String erge_url = OnlineConfigAgent.getInstance().getConfigParams(
								RingDDApp.getAppContext(), "erge_down_url");

						// Nothing happens when the download URL is missing from the online config
						// or the target package is already installed.
						if (!StringUtils.isEmpty(erge_url)) {
							if (!PhoneUtils.isPackageInstalled("com.melnodex.child.story")) {
								ToastUtils.show("开始下载童谣星球...");
								UpdateTask task = new UpdateTask(context, erge_url);
								task.execute();
							}
						}
					}
				});
			}

		}
	}

	private void bindImageGroupAd(FeedAdItem adItem, FrameLayout adLayout) {
		// The container's tag holds the image mode of the layout it holds, so the group layout is
		// inflated only when the tag is not 4. Otherwise the existing views are reused.
		if (adLayout.getTag() == null || (int)adLayout.getTag() != 4) {
			adLayout.removeAllViews();

			LayoutInflater inflater = LayoutInflater.from(context);
			inflater.inflate(R.layout.layout_ad_img_group, adLayout, true);

			adLayout.setTag(adItem.getImageMode2());
		}

		ImageView[] imgs = new ImageView[3];
		imgs[0] = (ImageView)adLayout.findViewById(R.id.group_img1);
		imgs[1] = (ImageView)adLayout.findViewById(R.id.group_img2);
		imgs[2] = (ImageView)adLayout.findViewById(R.id.group_img3);

		List<String> urls = adItem.getImageUrls();
		// At most three URLs are used because the layout has three slots. Empty URLs leave their
		// slot as it was.
		int count = urls.size() > 3 ? 3 : urls.size();

		for (int i = 0; i < count; i ++) {
			String url = urls.get(i);
			if (!StringUtils.isEmpty(url)) {
				ImageLoader.getInstance()
						.displayImage(url, imgs[i], ImageOptions.getInstance().getBlankOptions());
			}
		}
	}

	private void bindSingleImageAd(@NonNull FeedAdItem adItem,
											 @NonNull FrameLayout adLayout) {
		// Tags 2 and 3 both mean the single-image layout is present, so switching between those
		// modes reuses it. Type-2 ads record tag 3 because their image mode is not consulted.
		if (adLayout.getTag() == null || ((int)adLayout.getTag() != 2
				&& (int)adLayout.getTag() != 3)) {
			adLayout.removeAllViews();

			LayoutInflater inflater = LayoutInflater.from(context);
			inflater.inflate(R.layout.layout_ad_single_img, adLayout, true);

			if (adItem.getType() == 2) {
				adLayout.setTag(3);
			} else {
				adLayout.setTag(adItem.getImageMode2());
			}
		}

		ImageView img = (ImageView)adLayout.findViewById(R.id.ad_img);
		img.setVisibility(View.VISIBLE);
		ImageLoader.getInstance()
				.displayImage(adItem.getImageUrl2(), img, ImageOptions.getInstance().getBlankOptions());
	}

	/**
	 * Unlike the image layouts, the container is always emptied because the ad supplies its own
	 * view. The height is set to a 16:9 ratio of the container's current width, e.g. 1080 wide
	 * gives 1080*9/16 = 607.
	 */
	private void bindVideoAd(FeedAdItem adItem, FrameLayout adLayout) {
		if (adLayout.getTag() == null || (int)adLayout.getTag() != 5) {
			adLayout.setTag(adItem.getImageMode2());
		}
		adLayout.removeAllViews();

		View adView = adItem.getAdView2();

		if (adView != null) {
			ViewGroup.LayoutParams params = adView.getLayoutParams();
			int height = adLayout.getWidth() * 9 / 16;
			if (params == null) {
				params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			} else {
				params.height = height;
			}
			adView.setLayoutParams(params);

			adLayout.addView(adView);
		}
	}

	@Override
	public void onStart() {
		EventBus.getInstance().registerObserver(EventType.OBSERVER_COMMENT, commentObserver);
	}

	@Override
	public void onStop() {
		EventBus.getInstance().unregisterObserver(EventType.OBSERVER_COMMENT, commentObserver);
	}

	private CommentObserver commentObserver = new CommentObserver() {
		@Override
		public void onCommentAdded(CommentData data) {

		}

		@Override
		public void onCommentUpdated(CommentData data) {

		}

		@Override
		public void onCommentRemoved(CommentData data) {

		}

		// Reloads the comments and switches the list to the loading row; the list then shows a
		// single loading row until the state changes.
		@Override
		public void onRefresh() {
			if(commentList != null) {
				commentList.reloadData();
				setListState(ListState.LIST_LOADING);
			}
		}
	};

	/**
	 * Both constructors set the same fields; they differ only in the autoRefresh flag.
	 */
	public CommentListAdapter(Context aContext) {
		this.context = aContext;
		handler = new Handler();
		autoRefresh = false;
		feedAdCache = new HashMap<>();
		commentExpanded = new SparseBooleanArray();
		tcommentExpanded = new SparseBooleanArray();
	}

	public CommentListAdapter(Context aContext, boolean autoRefre) {
		this.context = aContext;
		handler = new Handler();
		this.autoRefresh = autoRefre;
		feedAdCache = new HashMap<>();
		commentExpanded = new SparseBooleanArray();
		tcommentExpanded = new SparseBooleanArray();
	}

	/*
	 * 需要显示的数据对象
	 */
	@Override
	public void setDataList(DDList dataList) {
		// The list passed in must be a CommentList, because the cast here fails for any other
		// DDList.
		this.commentList = (CommentList)dataList;
	}

	@Override
	public void setShowAdSlots(boolean showAdSlots) {
		this.showAdSlots = showAdSlots;
	}

	@Override
	public int getCount() {
		if (commentList == null)
			return 0;

		if (state == ListState.LIST_CONTENT) {
			if (showAdSlots) {
				if (commentList.size() >= adSlotOffset) {
					return commentList.size() + (commentList.size() - adSlotOffset) / (adSlotInterval - 1) + 1;
				} else {
					return commentList.size();
				}
			} else {
				return commentList.size();
			}
		} else {
			return 1;
		}
	}

	@Override
	public Object getItem(int position) {
		// Ad, loading and failed rows have no item, so only view type 0 returns a comment.
		return commentList != null && getItemViewType(position) == 0 ? commentList.get(toDataPosition(position)) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		switch (state) {
			case LIST_CONTENT:
				if (showAdSlots && position + 1 >= adSlotOffset
						&& (position + 1 - adSlotOffset) % adSlotInterval == 0) {
					return 3;
				} else {
					return 0;
				}
			case LIST_FAILED:
				return 2;
			case LIST_LOADING:
			default:
				return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Type 3 is returned only when ad slots are on, so the count covers exactly the types that
		// can occur in each mode.
		if (showAdSlots) {
			return 4;
		} else {
			return 3;
		}
	}


	@Override
	/*
	 * 根据不同的状态以及一些其他限制显示不同的View
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		switch (itemViewType) {
			case 0:
				if (convertView == null) {
					LayoutInflater inflater = LayoutInflater.from(context);
					convertView = inflater.inflate(R.layout.listitem_comment, parent, false);
				}
				ImageView userHead = ViewFinder.find(convertView, R.id.user_head);
				TextView userNameTv = ViewFinder.find(convertView, R.id.user_name);

				TextView createTimeTv = ViewFinder.find(convertView, R.id.create_time);
				TextView voteNumTv = ViewFinder.find(convertView, R.id.vote_num);
				TextView tvZanTv = ViewFinder.find(convertView, R.id.tv_zan);
				TextView artistTv = ViewFinder.find(convertView, R.id.artist); //歌手

				TextView ringnameTv = ViewFinder.find(convertView, R.id.ring_name); //歌名
				Button uploadLyricBtn = ViewFinder.find(convertView, R.id.btn_upload_lyric); // 歌词上传
				final Button uploadLyricBtn2 = ViewFinder.find(convertView, R.id.btn_upload_lyric2); // 歌词上传
				final TextView moreLyric = ViewFinder.find(convertView, R.id.tv_more_lyric);
				RelativeLayout userInfoLayout = ViewFinder.find(convertView, R.id.user_info_layout);
				LinearLayout commentLayout = ViewFinder.find(convertView, R.id.comment_layout);
				RelativeLayout tongjiLayout = ViewFinder.find(convertView, R.id.title_layout);
				View bottomDivider = ViewFinder.find(convertView, R.id.bottom_divider);

                //可展开的评论
                final ExpandableTextView tcommentLyricTv = ViewFinder.find(convertView, R.id.tcomment_expand_text_view); //父评论
                final ExpandableTextView expandableLyricTv = ViewFinder.find(convertView, R.id.comment_expand_text_view); //子评论

                TextView tcommentLyricTv1 = (TextViewFixTouchConsume) tcommentLyricTv.findViewById(R.id.expandable_text);
                TextView expandableLyricTv1 = (TextViewFixTouchConsume) expandableLyricTv.findViewById(R.id.expandable_text);

				final TextView categoryTv = ViewFinder.find(convertView, R.id.comment_catetory);
				ImageView upvote = ViewFinder.find(convertView, R.id.tv_upvote);

				// The comment index skips ad rows; see toDataPosition.
				final CommentData data = (CommentData)commentList.get(toDataPosition(position));

				if (!StringUtils.isEmpty(data.head_url)) {
					ImageLoader.getInstance().displayImage(data.head_url, userHead, ImageOptions.getInstance().getFansHeadOptions());
				}

				// Rows are recycled, so every branch sets each section's visibility both ways
				// rather than relying on the layout defaults.
				if (data.islyric == 1) {
					// A lyric entry with lyricok −1 collapses the row to just the upload button.
					if (data.lyricok == -1) {
						// 只显示上传歌词按钮
						userHead.setVisibility(View.GONE);
						userInfoLayout.setVisibility(View.GONE);
						commentLayout.setVisibility(View.GONE);
						bottomDivider.setVisibility(View.GONE);
						uploadLyricBtn2.setVisibility(View.VISIBLE);
						tongjiLayout.setVisibility(View.GONE);

						uploadLyricBtn2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Logger.d(logTag, "upload lyric ");
								// The resource id is copied from the list onto the comment before
								// handing it to the upload screen through the app-wide attribute.
								data.rid = commentList.getResourceId();
								RingDDApp.getInstance().setAttribute("upload_lyric_commentdata", data);
								Intent intent = new Intent(RingDDApp.getAppContext(), LyricUploadActivity.class);
								context.startActivity(intent);
							}
						});
					} else {
                        // In lyric mode the child-comment expanded state stored under key 0 is
                        // reset to collapsed each time a lyric row with lyrics is bound.
                        if( lyricMode ) {
                            commentExpanded.put(0, false);
                        }
						//评论显示为正常样式
						userHead.setVisibility(View.VISIBLE);
						userInfoLayout.setVisibility(View.VISIBLE);
						commentLayout.setVisibility(View.VISIBLE);
						bottomDivider.setVisibility(View.VISIBLE);

						uploadLyricBtn2.setVisibility(View.GONE);
						tongjiLayout.setVisibility(View.VISIBLE);

						artistTv.setText("歌手：" + data.artist);
						artistTv.setVisibility(View.VISIBLE);

						ringnameTv.setText("歌名：" + data.songname);
						ringnameTv.setVisibility(View.VISIBLE);
					}
				} else {
					//评论显示为正常样式
					userHead.setVisibility(View.VISIBLE);
					userInfoLayout.setVisibility(View.VISIBLE);
					commentLayout.setVisibility(View.VISIBLE);
					bottomDivider.setVisibility(View.VISIBLE);

					uploadLyricBtn2.setVisibility(View.GONE);
					tongjiLayout.setVisibility(View.VISIBLE);

					artistTv.setVisibility(View.GONE);
					ringnameTv.setVisibility(View.GONE);
				}

				userHead.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(RingDDApp.getAppContext(), UserMainPageActivity.class);
						intent.putExtra("tuid", data.uid);
						context.startActivity(intent);
					}
				});

				userNameTv.setText(data.name);
				// createtime is expected as "yyyy-MM-dd HH:mm:ss"; if it does not parse, the raw
				// string is shown instead.
				try{
					SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					createTimeTv.setText(PhoneUtils.formatTime(f.parse(data.createtime)));
				} catch (ParseException e)
				{
					e.printStackTrace();
					createTimeTv.setText(data.createtime);
				}
                // A zero or negative count shows no number and the placeholder label instead.
                if (data.upvote > 0) {
                    voteNumTv.setText(data.upvote + "");
                    tvZanTv.setVisibility(View.GONE);
                } else {
					voteNumTv.setText("");
                    tvZanTv.setVisibility(View.VISIBLE);
                }
				if (isUpvoted(data)) {
					upvote.setImageResource(R.drawable.icon_upvote_pressed);
					voteNumTv.setTextColor(RingDDApp.getAppContext().getResources().getColor(R.color.duoshow_comment_zan_text_color));
				} else {
					upvote.setImageResource(R.drawable.icon_upvote_normal);
					voteNumTv.setTextColor(RingDDApp.getAppContext().getResources().getColor(R.color.text_gray));
				}

				View voteLayout = ViewFinder.find(convertView, R.id.vote_layout);
				voteLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The preferences list is checked again at tap time, so a second tap, or a
						// tap after another row recorded the vote, does nothing.
						if (isUpvoted(data))
							return;// 已点过赞不能再点
						Logger.d(logTag,"顶评论， comment：" + data.comment + ", cid:" + data.cid);
						// The count is raised locally and saved before the request, so the row
						// redraws at once. A failed request is only logged and the local count and
						// saved id remain.
						data.upvote ++; // 更新评论结构
						saveUpvote(data);
						notifyDataSetChanged();

						HttpRequestHelper.requestAsync("upvote", "&rid=" + data.rid +
								"&cid=" + data.cid + (data.islyric == 1 ? "&from=lyric" : ""), new HttpRequestHelper.RawResultCallback() {
							@Override
							public void onFailure(String errorCode, String msg) {
								Logger.d(logTag,"vote comment error");
							}

							@Override
							public void onSuccess(String result) {
								Logger.d(logTag,"vote comment success:" + result);
							}
						});
					}
				});
                // Replies get both a quoted parent comment and a "回复@name:" prefix. The "@name"
                // part in each is a span that opens the replied-to user's page without underline.
                if( !StringUtils.isEmpty(data.tcid) ) {
                    expandableLyricTv1.setMovementMethod(TextViewFixTouchConsume.MovementHolder.get());
                    expandableLyricTv1.setFocusable(false);
                    tcommentLyricTv1.setMovementMethod(TextViewFixTouchConsume.MovementHolder.get());
                    tcommentLyricTv1.setFocusable(false);
                    SpannableString replyCommentSS = new SpannableString("回复@" + data.tname + ":" + data.comment);
                    SpannableString rootCommentSS = new SpannableString("@" + data.tname +  ":" + data.tcomment);
                    final int color = context.getResources().getColor(R.color.text_blue);
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(color);
                            ds.setUnderlineText(false);

                        }

                        @Override
                        public void onClick(View widget) {

                            Intent intent = new Intent(RingDDApp.getAppContext(), UserMainPageActivity.class);
                            intent.putExtra("tuid", data.tuid);
                            context.startActivity(intent);
                        }
                    };
                    // The span starts after the two-character prefix: for tname "ab" the text
                    // "回复@ab:…" gets the span over characters 2 to 5, i.e. "@ab".
                    replyCommentSS.setSpan(clickableSpan, "回复".length(), "回复".length() + ("@" + data.tname).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    rootCommentSS.setSpan(clickableSpan, 0,  ("@" + data.tname).length(), 17);
                    // The parent and the reply keep their expanded state in separate arrays, both
                    // keyed by this row's position.
                    tcommentLyricTv.setExpandableText(rootCommentSS, tcommentExpanded, position);
                    tcommentLyricTv.setVisibility(View.VISIBLE);
                    expandableLyricTv.setExpandableText(replyCommentSS, commentExpanded, position);
                } else {
                    expandableLyricTv.setExpandableText(data.comment, commentExpanded, position);
                    tcommentLyricTv.setVisibility(View.GONE);
                }
				// The lyric buttons are considered only when a category hint is present. Without
				// one, the category, upload and more-lyric views are all hidden.
				if(!StringUtils.isEmpty(data.catetoryHint)) {
					categoryTv.setText(data.catetoryHint);
					categoryTv.setVisibility(View.VISIBLE);
					if (data.islyric == 1) {
						// The lyricok value 0 shows the inline upload button; unlike the −1 case,
						// this path does not set the resource id on the comment.
						if (data.lyricok == 0) {
							uploadLyricBtn.setVisibility(View.VISIBLE);
							uploadLyricBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Logger.d(logTag, "upload lyric ");
									RingDDApp.getInstance().setAttribute("upload_lyric_commentdata", data);
									Intent intent = new Intent(RingDDApp.getAppContext(), LyricUploadActivity.class);
									context.startActivity(intent);
								}
							});
						} else {
							uploadLyricBtn.setVisibility(View.GONE);
						}

						if (data.hasmoreLyric == 1) {
							moreLyric.setVisibility(View.VISIBLE);
							moreLyric.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Logger.d(logTag, "more lyric");
									RingDDApp.getInstance().setAttribute("upload_lyric_commentdata", data);
									Intent intent = new Intent(RingDDApp.getAppContext(), LyricActivity.class);
									context.startActivity(intent);
								}
							});
						} else {
							moreLyric.setVisibility(View.GONE);
						}
					} else {
						uploadLyricBtn.setVisibility(View.GONE);
						moreLyric.setVisibility(View.GONE);
					}
				} else {
					categoryTv.setVisibility(View.GONE);
					uploadLyricBtn.setVisibility(View.GONE);
					moreLyric.setVisibility(View.GONE);
				}
				break;
			case 1:
				convertView = LayoutInflater.from(context).inflate(R.layout.list_loading, parent,
						false);
				// When the screen width is known, the placeholder is made a square the width of
				// the screen; otherwise the layout's own size is kept.
				if (ScreenUtils.getScreenWidth() > 0) {
					AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams)convertView.getLayoutParams();
					layoutParams.width = ScreenUtils.getScreenWidth();
					layoutParams.height = ScreenUtils.getScreenWidth();
					convertView.setLayoutParams(layoutParams);
				}
				ImageView loadingIv = (ImageView) convertView.findViewById(R.id.loading);
				final AnimationDrawable animation = (AnimationDrawable)loadingIv.getBackground();
				// Starting the frame animation is posted instead of run inline, so it happens
				// after getView returns and the view is in the list.
				handler.post(new Runnable() {
					public void run() {
						//启动帧动画
						animation.start();
					}
				});
				break;
			case 2:
				convertView = LayoutInflater.from(context).inflate(R.layout.list_failed, parent,
						false);

				if (ScreenUtils.getScreenWidth() > 0) {
					AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams)convertView.getLayoutParams();
					layoutParams.width = ScreenUtils.getScreenWidth();
					layoutParams.height = ScreenUtils.getScreenWidth();
					convertView.setLayoutParams(layoutParams);
				}
				convertView.findViewById(R.id.network_fail_layout).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Retrying puts the list back into the loading row before asking the list
						// to fetch again.
						setListState(ListState.LIST_LOADING);
						commentList.retrieveData();
					}
				});
				break;
			case 3:
				// Recycled views are marked with a tag so a view holding another layout is
				// replaced. A recycled view with no tag at all is reused as it is.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.listitem_feed_ad_comment, parent, false);
					convertView.setTag(R.id.list_item_tag_key,"ad_tag");
				} else {
					Object tag = convertView.getTag(R.id.list_item_tag_key);
					if (tag != null && !tag.toString().equals("ad_tag")) {
						Logger.d(logTag, "View type is ad , but tag is not ad tag");
						convertView = LayoutInflater.from(context).inflate(R.layout.listitem_feed_ad_comment, parent, false);
						convertView.setTag(R.id.list_item_tag_key,"ad_tag");
					}
				}

				bindAdView(position, convertView);

				break;
			default:
				break;
		}

		return convertView;
	}

	/**
	 * Read only when binding lyric rows that have lyrics; it takes effect on the next getView.
	 */
	public void setLyricMode(boolean isLyrcMode) {
		this.lyricMode = isLyrcMode;
	}
}
