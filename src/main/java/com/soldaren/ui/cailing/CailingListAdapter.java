/*
 * Drives a list view of the user's subscribed ringback tones for one mobile carrier. It shows
 * either a single loading or failure placeholder row or one row per ring. Play-status events from
 * the event bus pick the selected row and expand it to show set-default and delete buttons plus a
 * play-state icon. Those buttons call the carrier-specific telecom or unicom utilities, and the
 * results come back through ResultDispatcher callbacks. The carrier field, chosen in setList or on
 * a VIP-type change, decides which ring id, validity field and API each step uses. The default
 * ring id is persisted under DEFAULT_CAILING_ID, and onStart must be paired with onStop so the
 * four bus listeners are registered and removed together.
 */
package com.soldaren.ui.cailing;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.utils.BaseListAdapter;
import com.soldaren.ui.utils.ViewUtils;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.StringUtils;
import com.soldaren.util.OrderRecorder;
import com.soldaren.util.PlayerManager;
import com.soldaren.util.ScreenUtils;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;
import com.soldaren.util.carrier.telecom.ChinaTelecomUtils;
import com.soldaren.util.carrier.unicom.ChinaUnicomManager;
import com.soldaren.util.widget.ToastUtils;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.CailingListener;
import app.ui.view.PlayStatusListener;
import app.ui.view.RingChangeListener;
import app.ui.view.VipListener;
import app.list.RingList;

/**
 * 彩铃管理列表adapter
 */
public class CailingListAdapter extends BaseListAdapter {

    private static final String TAG = "CailingListAdapter";
    private Context context;
    private LayoutInflater inflater;

    // 彩铃列表
    private RingList ringList;

    /**
     * Created on the constructing thread; used only to post the start of the loading animation out
     * of getView.
     */
    private Handler handler;

    /**
     * Selects which RingData id and validity fields bindItemView reads, and which carrier API
     * delete, set-default and the default-ring query call; it is assigned only in setList and in
     * the VIP listener.
     */
    private PhoneUtils.Carrier carrier; // 彩铃的运营商类型。对应彩铃列表的类型。

    /**
     * Id of the ring a set-default request is in flight for; it is copied into defaultCailingId
     * only when that request succeeds, so a failed request leaves the shown default unchanged.
     */
    private String pendingDefaultId = "";
    /**
     * Cached default ring id; bindItemView reloads it from the DEFAULT_CAILING_ID preference on
     * every bind, so the preference, not this field, decides which row shows the current-ring tip.
     */
    private String defaultCailingId = "";

    /**
     * Row that the action buttons and player-state icons belong to; -1 means no row, and it is
     * reset to -1 after a successful delete so an old index is not applied to the reloaded list.
     */
    private int selectedPosition = -1;
    boolean expanded = false;   // 是否展开对其list item上的删除等按钮

    /**
     * Last open state reported for the mobile cailing service by onCailingStatusChange.
     */
    private boolean cmccOpen;

    /**
     * Filled by DefaultRingCallback from the unicom tone settings together with cuccItemId, and
     * passed back to requestSetTone when a default is set; both keep their initial values until
     * that query succeeds.
     */
    private boolean cuccOpen;
    private String cuccItemId;
    private boolean pendingFlag;

    /**
     * One shared progress dialog; null means none is showing, which lets the delete and
     * set-default paths open and close it through showProgress and dismissProgress.
     */
    private ProgressDialog progressDialog = null;

    /**
     * The handler is created here, so the adapter should be built on the thread whose looper will
     * run the posted animation start.
     */
    public CailingListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        handler = new Handler();
    }

    /**
     * Reacts to the shared player; events for other lists are dropped by comparing list ids, so
     * several adapters can listen on the same bus.
     */
    private PlayStatusListener playStatusListener = new PlayStatusListener() {
        @Override
        public void onSetPlay(String listid, int position) {
            if (ringList == null) {
                return;
            }
            // 检查是否是本list
            if (!ringList.getListId().equals(listid)) {
                return;
            }

            Logger.d(TAG, "onSetPlay, listid:" + listid);
            if (listid.equals(ringList.getListId())) {
                // Starting playback of a row expands it, and that position becomes the row whose
                // buttons and icons getView shows.
                expanded = true;
                selectedPosition = position;
            } else {
                expanded = false;
            }
            notifyDataSetChanged();
        }

        @Override
        public void onCanclePlay(String listid, int position) {
            if (ringList == null) {
                return;
            }
            // 检查是否是本list
            if (!ringList.getListId().equals(listid)) {
                return;
            }

            Logger.d(TAG, "onCanclePlay, listId:" + listid);
            // Cancelling collapses the row but keeps selectedPosition, so the retry and action
            // listeners still target the same ring.
            expanded = false;
            selectedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public void onStatusChange(String listid, int position, int status) {
            if (ringList == null) {
                return;
            }
            // 检查是否是本list
            if (!ringList.getListId().equals(listid)) {
                return;
            }
            Logger.d(TAG, "onStatusChange, listid:" + listid);
            // Any status change redraws so the expanded row can swap between the buffering, pause,
            // play and failure icons.
            notifyDataSetChanged();
        }

        @Override
        public void onPlayModeChanged(PlayerService.PlayMode playMode) {
        }
    };

    /**
     * Bound to the play icon: resumes when the service is paused and otherwise pauses; does
     * nothing while no player service is bound.
     */
    private View.OnClickListener toggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlayerService service = PlayerManager.getInstance().getService();
            if (service != null) {
                if (service.getState() == PlayerService.STATUS_PAUSED) {
                    service.resume();
                } else {
                    service.pause();
                }
            }
        }
    };

    /**
     * Bound to the pause icon of the expanded row; it stops playback outright rather than pausing
     * it.
     */
    private View.OnClickListener stopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlayerService service = PlayerManager.getInstance().getService();
            if (service != null) {
                service.stop();
            }
        }
    };

    /**
     * Bound to the failure icon; asks the service to play the same list again from the selected
     * row.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlayerService service = PlayerManager.getInstance().getService();
            if (service != null) {
                service.play(ringList, selectedPosition);
            }
        }
    };

    /**
     * Asks for confirmation first. On confirm it stops every playback before the ring is removed,
     * then for the telecom and unicom carriers shows a progress dialog and sends a delete request
     * whose outcome arrives in deleteCallback.
     */
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("删除后将无法使用该彩铃，确定删除吗？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Logger.d(TAG, "delete cailing");
                            // The ring is read when the user confirms, using the row chosen when
                            // the buttons were shown.
                            RingData ring = ringList.get(selectedPosition);

                            // 停止所有的播放
                            PlayerService service = PlayerManager.getInstance().getService();
                            if (service != null) {
                                service.stopAll();
                            }

                            if (carrier != PhoneUtils.Carrier.cm) {
                                showProgress("正在删除...");
                                if (carrier == PhoneUtils.Carrier.ct) {
                                    // The telecom call needs the stored phone number; an absent
                                    // preference yields an empty string here.
                                    String phoneNum = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "pref_phone_num", "");
                                    ChinaTelecomUtils.getInstance().deleteCrbtRing(phoneNum, ring.ctcid, deleteCallback);
                                } else if (carrier == PhoneUtils.Carrier.cu) {
                                    ChinaUnicomManager.getInstance().requestDelTone(ring.cucid, deleteCallback);
                                }
                            }
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    };

    /**
     * Completes a delete: the dialog is closed through an EventBus task, the selection is cleared,
     * a preference flag marks the ring library as needing a refresh, and the delete is broadcast
     * on the cailing channel, which this adapter's own cailingListener answers by reloading the
     * list.
     */
    private ResultDispatcher deleteCallback = new ResultDispatcher() {
        @Override
        public void onSuccess(CailingResponse.BaseResult ret) {
            super.onSuccess(ret);
            EventBus.getInstance().post(new EventBus.ObserverTask() {
                @Override
                public void execute() {
                    dismissProgress();
                }
            });

            Logger.d(TAG, "删除铃声成功，设置需要获取铃音库标识true");
            selectedPosition = -1;
            // 设置标识，表示需要重新获取彩铃列表
            PrefsHelper.putInt(RingDDApp.getContext(), "NeedUpdateCaiLingLib", 1);
            EventBus.getInstance().dispatch(EventType.OBSERVER_CAILING, new EventBus.ObserverCallback<CailingListener>() {
                @Override
                public void onNotify() {
                    // The carrier passed is the phone's current carrier from PhoneUtils, not this
                    // adapter's carrier field.
                    observer.onDeleteCailing(PhoneUtils.getCarrier());
                }
            });
        }
        @Override
        public void onError(CailingResponse.BaseResult ret) {
            super.onError(ret);
            // Failure shows a generic try-later message; the server's message in ret is not shown
            // here, unlike the set-default failure path.
            EventBus.getInstance().post(new EventBus.ObserverTask() {
                @Override
                public void execute() {
                    dismissProgress();
                    new AlertDialog.Builder(context)
                            .setTitle("")
                            .setMessage("操作失败，请稍后再试")
                            .setPositiveButton("确认", null)
                            .show();
                }
            });
        }
    };

    /**
     * Records the carrier-specific id in pendingDefaultId and, for telecom and unicom, shows
     * progress and sends the request. Unicom also needs cuccOpen and cuccItemId from the earlier
     * tone-settings query. An empty row returns before any state changes.
     */
    private View.OnClickListener setDefaultListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d(TAG, "set default cailing");

            RingData ring = ringList.get(selectedPosition);
            if (ring == null) {
                return;
            }

            // Example: on a unicom list with a ring whose cucid is X, pendingDefaultId becomes X,
            // and requestSetTone sends X together with the cached item id.
            if (carrier.equals(PhoneUtils.Carrier.cm)) {
                pendingDefaultId = ring.cid;
            } else if (carrier.equals(PhoneUtils.Carrier.ct)) {
                showProgress("正在设置...");
                pendingDefaultId = ring.ctcid;
                String phoneNum = PrefsHelper.getString(RingDDApp.getContext(), "pref_phone_num");
                ChinaTelecomUtils.getInstance().setRing(phoneNum, ring.ctcid, setDefaultCallback);
            } else {
                pendingDefaultId = ring.cucid;
                showProgress("正在设置...");
                ChinaUnicomManager.getInstance().requestSetTone(ring.cucid, cuccOpen, cuccItemId, setDefaultCallback);
            }
        }
    };

    /**
     * Success promotes pendingDefaultId to the default and persists it under DEFAULT_CAILING_ID so
     * bindItemView picks it up. It then broadcasts a ring change of type 16 carrying the selected
     * ring; this adapter's ringChangeListener handles type 16 by refreshing again.
     */
    public ResultDispatcher setDefaultCallback = new ResultDispatcher() {
        @Override
        public void onSuccess(CailingResponse.BaseResult ret) {
            dismissProgress();
            defaultCailingId = pendingDefaultId;
            ToastUtils.show("已设置为默认彩铃");
            PrefsHelper.putString(context, "DEFAULT_CAILING_ID", defaultCailingId);
            notifyDataSetChanged();
            EventBus.getInstance().dispatch(EventType.OBSERVER_RING_CHANGE, new EventBus.ObserverCallback<RingChangeListener>() {
                @Override
                public void onNotify() {
                    // The ring is looked up again when the observers run, so it reflects
                    // selectedPosition at that moment; a null result skips the notification.
                    RingData ring = ringList.get(selectedPosition);
                    if (ring != null) {
                        observer.onRingChanged(16, ring);
                    }
                }
            });
        }

        @Override
        public void onError(CailingResponse.BaseResult ret) {
            dismissProgress();
            // Codes 999018 and 999019 open the phone number input dialog, prefilled from the
            // user_phone_num preference or empty. Any other failure shows the server message in a
            // long toast, or a fixed text when there is no result.
            if (ret.getCode().equals("999018") || ret.getCode().equals("999019")) {
                String phoneNum = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "user_phone_num", "");
                InputPhoneNumDialog dlg = new InputPhoneNumDialog(context, phoneNum, new InputPhoneNumDialog.OnPhoneNumListener() {
                    @Override
                    public void onPhoneNumReady(String phoneNum) {
                    }
                });
                dlg.show();
            } else {
                String msg = "对不起，彩铃设置失败。";
                if (ret != null) {
                    msg = ret.getMsg();
                }
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Opens GiveCailingActivity with the selected ring as a parcelable, a fixed list id and the
     * operator type: 0 for mobile, 1 for telecom, and no operator extra otherwise, in which case
     * the list type falls back to the mobile list. The action is then logged with code 7 and the
     * ring's unicom id.
     */
    private View.OnClickListener giveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d(TAG, "give cailing");
            RingData ring = ringList.get(selectedPosition);
            if (ring == null) {
                return;
            }

            Bundle bundle = new Bundle();
            Intent intent = new Intent(context, GiveCailingActivity.class);
            bundle.putParcelable("ringdata", ring);
            intent.putExtras(bundle);
            intent.putExtra("listid", "cailingmanage");

            ListType.LIST_TYPE listType;
            if (PhoneUtils.isCmcc()) {
                intent.putExtra("operator_type", 0);
                listType = ListType.LIST_TYPE.list_ring_cmcc;
            } else if (PhoneUtils.isCtcc()) {
                intent.putExtra("operator_type", 1);
                listType = ListType.LIST_TYPE.list_ring_ctcc;
            } else {
                listType = ListType.LIST_TYPE.list_ring_cmcc;
            }
            intent.putExtra("listtype", listType.toString());
            context.startActivity(intent);

            OrderRecorder.logUserRingAction(ring.rid, 7, "&cucid=" + ring.cucid);
        }
    };

    /**
     * Type 16 is the same code setDefaultCallback broadcasts, so a default set from any source
     * redraws the current-ring tip; other types are ignored.
     */
    private RingChangeListener ringChangeListener = new RingChangeListener() {
        @Override
        public void onRingChanged(int type, RingData ringdata) {
            if (type == 16 && ringList != null) {
                Logger.d(TAG, "default cailing change, refresh list");
                notifyDataSetChanged();
            }
        }
    };

    /**
     * After an order or delete broadcast, switches to the loading placeholder before reloading, so
     * the user sees progress until new data arrives.
     */
    private CailingListener cailingListener = new CailingListener() {
        @Override
        public void onOrderCailing(PhoneUtils.Carrier carrier) {
            if (ringList == null) {
                return;
            }
            Logger.d(TAG, "onOrderCailing");
            setState(ListState.LIST_LOADING);
            ringList.reloadData();
        }

        @Override
        public void onDeleteCailing(PhoneUtils.Carrier carrier) {
            if (ringList == null) {
                return;
            }
            Logger.d(TAG, "onDeleteCailing");
            setState(ListState.LIST_LOADING);
            ringList.reloadData();
        }

        @Override
        public void onCailingStatusChange(boolean open, PhoneUtils.Carrier carrier) {
            if (ringList == null) {
                return;
            }
            // Status changes apply only to the mobile list; when the service is reported closed,
            // the list shows the failure placeholder instead of loading data.
            if (!ringList.getListId().equals("cmcc_cailing")) {
                return;
            }
            Logger.d(TAG, "on Cailing Status change, open:" + open);
            cmccOpen = open;
            if (open) {
                // 重新获取数据
                setState(ListState.LIST_LOADING);
                ringList.retrieveData();
            } else {
                setState(ListState.LIST_FAILED);
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Rebuilds the list when the VIP type names a different carrier than the current list type.
     * Example: vipType 3 while the list type is list_ring_cmcc fails the unicom match, so a new
     * unicom RingList replaces it, carrier becomes cu and the data is reloaded; vipType 1 on a
     * mobile list changes nothing.
     */
    private VipListener vipListener = new VipListener() {
        // vipType值，1：移动用户，2：电信用户，3：联通用户。
        @Override
        public void onVipTypeChanged(int vipType) {
            if (ringList == null) {
                return;
            }
            Logger.d(TAG, "vipType:" + vipType);
            if ((vipType == 1 && !ringList.getListType().equals(ListType.LIST_TYPE.list_ring_cmcc)) || (vipType == 3 && !ringList.getListType().equals(ListType.LIST_TYPE.list_ring_cucc)) || (vipType == 2 && !ringList.getListType().equals(ListType.LIST_TYPE.list_ring_ctcc))) {

                if (vipType == 1) {
                    ringList = new RingList(ListType.LIST_TYPE.list_ring_cmcc, "", false, "");
                    carrier = PhoneUtils.Carrier.cm;
                } else if (vipType == 2) {
                    ringList = new RingList(ListType.LIST_TYPE.list_ring_ctcc, "", false, "");
                    carrier = PhoneUtils.Carrier.ct;
                } else if (vipType == 3) {
                    ringList = new RingList(ListType.LIST_TYPE.list_ring_cucc, "", false, "");
                    carrier = PhoneUtils.Carrier.cu;
                }
                Logger.d(TAG, "vipType:" + vipType + ", cur list id:" + ringList.getListId());

                // The loading state is set before the reload so getCount reports a single
                // placeholder row until data comes back.
                state = ListState.LIST_LOADING;
                notifyDataSetChanged();
                // 切换了运营商后，需要重新获取彩铃列表
                ringList.reloadData();
            }
        }
    };

    /**
     * Registers all four listeners; each has a matching unregister in onStop, which must run to
     * stop events from reaching an adapter that is no longer shown.
     */
    @Override
    public void onStart() {
        EventBus.getInstance().register(EventType.OBSERVER_PLAY_STATUS, playStatusListener);
        EventBus.getInstance().register(EventType.OBSERVER_CAILING, cailingListener);
        EventBus.getInstance().register(EventType.OBSERVER_VIP, vipListener);
        EventBus.getInstance().register(EventType.OBSERVER_RING_CHANGE, ringChangeListener);
    }

    @Override
    public void onStop() {
        EventBus.getInstance().unregister(EventType.OBSERVER_PLAY_STATUS, playStatusListener);
        EventBus.getInstance().unregister(EventType.OBSERVER_CAILING, cailingListener);
        EventBus.getInstance().unregister(EventType.OBSERVER_VIP, vipListener);
        EventBus.getInstance().unregister(EventType.OBSERVER_RING_CHANGE, ringChangeListener);
    }

    /**
     * Swaps in the new list and redraws only when it is a different object, then maps the list id
     * to a carrier and queries that carrier's current default ring. An unknown list id leaves the
     * previous carrier in place.
     */
    @Override
    public void setList(DDList ddlist) {
        if (ringList != ddlist) {
            ringList = (RingList) ddlist;
            notifyDataSetChanged();
        }

        if (ddlist.getListId().equals("cmcc_cailing")) {
            carrier = PhoneUtils.Carrier.cm;
        } else if (ddlist.getListId().equals("ctcc_cailing")) {
            carrier = PhoneUtils.Carrier.ct;
        } else if (ddlist.getListId().equals("cucc_cailing")) {
            carrier = PhoneUtils.Carrier.cu;
        }

        queryUserRingBox();
    }

    /**
     * Mobile lists need no query; telecom is skipped when no phone number is stored, and unicom
     * asks for its tone settings. Both requests deliver their results to DefaultRingCallback.
     */
    private void queryUserRingBox() {
        Logger.d(TAG, "begin queryUserRingBox");
        if (!carrier.equals(PhoneUtils.Carrier.cm)) {
            if (carrier.equals(PhoneUtils.Carrier.ct)) {
                String phoneNum = PrefsHelper.getString(RingDDApp.getContext(), "pref_phone_num");
                if (!StringUtils.isEmpty(phoneNum)) {
                    ChinaTelecomUtils.getInstance().queryDefaultRing(phoneNum, new DefaultRingCallback());
                }
            } else if (carrier.equals(PhoneUtils.Carrier.cu)) {
                ChinaUnicomManager.getInstance().requestToneSettings(new DefaultRingCallback());
            }
        }
    }

    /**
     * Parses the default-ring query for whichever carrier is in effect when the reply arrives.
     */
    private class DefaultRingCallback extends ResultDispatcher {
        @Override
        public void onSuccess(CailingResponse.BaseResult ret) {
            if (carrier.equals(PhoneUtils.Carrier.cu)) {
                // Unicom replies must be item lists. The first item with code 0 supplies the open
                // flag, the settings item id and, in value, the default ring id, and the loop
                // stops there; if no item has code 0, nothing changes.
                if (ret == null || (!(ret instanceof CailingResponse.CailingItemsResult)) ||
                        ((CailingResponse.CailingItemsResult)ret).items == null) {
                    return;
                }

                for (int i = 0;i < ((CailingResponse.CailingItemsResult)ret).items.length;i++) {
                    if (((CailingResponse.CailingItemsResult)ret).items[i].code.equals("0")) {
                        cuccOpen = true;
                        cuccItemId = ((CailingResponse.CailingItemsResult)ret).items[i].id;
                        defaultCailingId = ((CailingResponse.CailingItemsResult)ret).items[i].value;
                        PrefsHelper.putString(context, "DEFAULT_CAILING_ID", defaultCailingId);
                        notifyDataSetChanged();
                        Logger.d(TAG, "default cucc cailing id:" + defaultCailingId);
                        break;
                    }
                }
            } else {
                // Other carriers expect a ring list. Other reply types are ignored silently, while
                // a list with no code or no entries is only logged. Example: items [A, B] make A
                // the default.
                if (ret != null && ret instanceof CailingResponse.RingListResult) {
                    CailingResponse.RingListResult result = (CailingResponse.RingListResult) ret;
                    if (result.getCode() != null && result.getItems() != null && result.getItems().size() > 0) {
                        // 仅使用铃声列表中的第一条记录，为默认彩铃
                        defaultCailingId = result.getItems().get(0).getRingId();
                        PrefsHelper.putString(context, "DEFAULT_CAILING_ID", defaultCailingId);
                        notifyDataSetChanged();
                        Logger.d(TAG, "default cailing id:" + defaultCailingId);
                    } else {
                        Logger.e(TAG, "查询默认彩铃失败，code:" + ret.getCode() + " msg:" + ret.getMsg());
                    }
                }
            }
        }

        /**
         * A failed query is only logged, so the previously persisted default keeps showing.
         */
        @Override
        public void onError(CailingResponse.BaseResult ret) {
            Logger.e(TAG, "查询默认彩铃失败，code:" + ret.getCode() + " msg:" + ret.getMsg());
        }
    }

    @Override
    public void setShowAdSlots(boolean refreshing) {

    }

    /**
     * Non-content states report exactly one row so the list can show its loading or failure
     * placeholder; with no list there are no rows.
     */
    @Override
    public int getCount() {
        if (ringList == null) {
            return 0;
        } else {
            if (state == ListState.LIST_CONTENT) {
                return ringList.size();
            } else {
                return 1;
            }
        }
    }

    /**
     * Positions outside the ring list, such as the placeholder row 0 on an empty list, return null
     * instead of reaching the list.
     */
    @Override
    public Object getItem(int position) {
        if (ringList == null) {
            return null;
        } else {
            if (position < 0 || position >= ringList.size()) {
                return null;
            } else {
                return ringList.get(position);
            }
        }
    }

    /**
     * The position doubles as the id, so ids are not stable across reloads.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a row by view type: 1 is the loading placeholder, 2 the failure placeholder and 0 a
     * ring row. Placeholders are inflated fresh on each call and sized to a square of the screen
     * width when that width is known; ring rows reuse convertView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (ringList == null) {
            return null;
        }
        int type = getItemViewType(position);

        switch (type) {
            case 1:
                view = inflater.inflate(R.layout.list_loading, parent, false);
                if (ScreenUtils.getScreenWidth() > 0) {
                    // 大小为屏幕宽度
                    AbsListView.LayoutParams lp = (AbsListView.LayoutParams)view.getLayoutParams();
                    lp.width = ScreenUtils.getScreenWidth();
                    lp.height = ScreenUtils.getScreenWidth();
                    view.setLayoutParams(lp);
                }
                ImageView loading = (ImageView) view.findViewById(R.id.loading);
                final AnimationDrawable animation = (AnimationDrawable) loading.getBackground();
                // The animation start is posted to the handler instead of run here, so it starts
                // after getView has returned the view to the list.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        animation.start();
                    }
                });
                break;

            case 0:
                // A position past the end of the list returns convertView unchanged, without
                // binding.
                if (position < ringList.size()) {
                    if (view == null) {
                        view = inflater.inflate(R.layout.listitem_cailing_manage, parent, false);
                    }
                    bindItemView(view, position);

                    ProgressBar pb = (ProgressBar) ViewUtils.findView(view, R.id.cailing_item_download_progress);
                    TextView position_tv = (TextView) ViewUtils.findView(view, R.id.cailing_item_serial_number);
                    ImageButton play = (ImageButton) ViewUtils.findView(view, R.id.cailing_item_play);
                    ImageButton pause = (ImageButton) ViewUtils.findView(view, R.id.cailing_item_pause);
                    ImageButton fail = (ImageButton) ViewUtils.findView(view, R.id.cailing_item_failed);

                    fail.setOnClickListener(retryListener);
                    play.setOnClickListener(toggleListener);
                    pause.setOnClickListener(stopListener);

                    // Collapsed rows show only the serial number, position + 1, so row 0 reads 1,
                    // and hide all buttons and icons.
                    if (position != selectedPosition || !expanded) {
                        Button set_default = (Button) ViewUtils.findView(view, R.id.cailing_item_set_default);
                        Button give = (Button) ViewUtils.findView(view, R.id.cailing_item_give);
                        Button delete = (Button) ViewUtils.findView(view, R.id.cailing_item_delete);

                        set_default.setVisibility(View.GONE);
                        give.setVisibility(View.GONE);
                        delete.setVisibility(View.GONE);

                        position_tv.setText(Integer.toString(position + 1));
                        position_tv.setVisibility(View.VISIBLE);
                        pb.setVisibility(View.INVISIBLE);
                        play.setVisibility(View.INVISIBLE);
                        pause.setVisibility(View.INVISIBLE);
                        fail.setVisibility(View.INVISIBLE);
                    } else {
                        Button set_default = (Button) ViewUtils.findView(view, R.id.cailing_item_set_default);
                        Button give = (Button) ViewUtils.findView(view, R.id.cailing_item_give);
                        Button delete = (Button) ViewUtils.findView(view, R.id.cailing_item_delete);

                        set_default.setVisibility(View.VISIBLE);
                        give.setVisibility(View.GONE);
                        delete.setVisibility(View.VISIBLE);

                        set_default.setOnClickListener(setDefaultListener);
                        give.setOnClickListener(giveListener);
                        delete.setOnClickListener(deleteListener);

                        position_tv.setVisibility(View.INVISIBLE);
                        pb.setVisibility(View.INVISIBLE);
                        play.setVisibility(View.INVISIBLE);
                        pause.setVisibility(View.INVISIBLE);
                        fail.setVisibility(View.INVISIBLE);

                        // One icon is revealed from the player state: buffering shows the progress
                        // bar, playing shows the pause icon, paused, completed or stopped show the
                        // play icon, and error shows the failure icon. Other states and an unbound
                        // service leave all of them hidden.
                        PlayerService service = PlayerManager.getInstance().getService();
                        if (service != null) {
                            switch (service.getState()) {
                                case PlayerService.STATUS_BUFFERING:
                                    pb.setVisibility(View.VISIBLE);
                                    break;
                                case PlayerService.STATUS_PLAYING:
                                    pause.setVisibility(View.VISIBLE);
                                    break;
                                case PlayerService.STATUS_PAUSED:
                                case PlayerService.STATUS_COMPLETED:
                                case PlayerService.STATUS_STOPPED:
                                    play.setVisibility(View.VISIBLE);
                                    break;
                                case PlayerService.STATUS_ERROR:
                                    fail.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                break;

            case 2:
                view = inflater.inflate(R.layout.list_failed, parent, false);
                if (ScreenUtils.getScreenWidth() > 0) {
                    AbsListView.LayoutParams lp = (AbsListView.LayoutParams)view.getLayoutParams();
                    lp.width = ScreenUtils.getScreenWidth();
                    lp.height = ScreenUtils.getScreenWidth();
                    view.setLayoutParams(lp);
                }
                // Tapping the failure layout retries: the adapter returns to loading and the list
                // fetches its data again.
                View noWifi = view.findViewById(R.id.network_fail_layout);
                noWifi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setState(ListState.LIST_LOADING);
                        ringList.retrieveData();
                    }
                });
                break;
        }

        return view;
    }

    /**
     * Fills the text of a ring row using the carrier-specific validity and id fields; an unknown
     * carrier yields empty strings, which hide the validity line.
     */
    private void bindItemView(View view, final int position) {
        RingData ringData = ringList.get(position);
        TextView song_name = (TextView) ViewUtils.findView(view, R.id.cailing_item_song_name);
        TextView artist = (TextView) ViewUtils.findView(view, R.id.cailing_item_artist);
        TextView valid_date = (TextView) ViewUtils.findView(view, R.id.cailing_item_valid_date);
        TextView default_tip = (TextView) ViewUtils.findView(view, R.id.cailing_item_default_tip);

        song_name.setText(ringData.name);
        artist.setText(ringData.artist);

        String validDate;
        String ringId;
        if (carrier.equals(PhoneUtils.Carrier.cm)) {
            validDate = ringData.valid;
            ringId = ringData.cid;
        } else if (carrier.equals(PhoneUtils.Carrier.ct)) {
            validDate = ringData.ctvalid;
            ringId = ringData.ctcid;
        } else if (carrier.equals(PhoneUtils.Carrier.cu)) {
            validDate = ringData.cuvalid;
            ringId = ringData.cucid;
        } else {
            validDate = "";
            ringId = "";
        }
        valid_date.setText(String.format("有效期:" + validDate));
        // Empty validity hides the line with INVISIBLE, keeping its space in the layout.
        if (validDate.equals("")) {
            valid_date.setVisibility(View.INVISIBLE);
        } else {
            valid_date.setVisibility(View.VISIBLE);
        }
        default_tip.setText("当前彩铃");

        // Reloads the default id from preferences on each bind, so writes from the set-default and
        // default-query callbacks appear on the next redraw. Example: with preference X, a row
        // whose carrier id is X shows the 当前彩铃 tip, and every other row hides it with GONE.
        defaultCailingId = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "DEFAULT_CAILING_ID", "");
        if (ringId.equals(defaultCailingId)) {
            default_tip.setVisibility(View.VISIBLE);
        } else {
            default_tip.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no dialog is showing; clearing the field lets the next showProgress create
     * a new dialog.
     */
    void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Creates a non-cancelable dialog only when none exists, so a second call while one is showing
     * keeps the first message.
     */
    void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
