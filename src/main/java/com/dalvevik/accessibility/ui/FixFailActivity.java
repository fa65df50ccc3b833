/*
 * Lists the configured action steps whose permission check has not passed yet and walks the user
 * through granting each one. loadItems builds pendingItems from ConfigManager, initViews binds
 * that list to a RecyclerView, and tapping a row stores the step in currentItem, opens its
 * settings screen with a guide screen on top, and starts the handler polling. The handler
 * re-checks the step every 300 ms until it passes, then brings this activity back, drops the step
 * and refreshes the count. onCreate must run loadItems before initViews so the remaining-steps
 * text has a list to count.
 */
package com.dalvevik.accessibility.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.accessibility.core.R;
import e.i.a.rule.ConfigManager;
import app.action.bean.ActionStep;
import com.dalvevik.accessibility.ui.guide.GuideActivity;
import com.dalvevik.accessibility.utils.PermissionUtils;
import com.dalvevik.accessibility.utils.preferences.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class FixFailActivity extends AppCompatActivity {


    /**
     * Result codes chosen in finish: DONE when pendingItems exists and is empty, PENDING in every
     * other case.
     */
    public static final int RESULT_DONE = 1;
    public static final int RESULT_PENDING = 2;

    private RecyclerView recyclerView;
    private TextView remainingStepsText;
    private FailAdapter adapter;
    /**
     * Steps still failing their check, read by the handler, the adapter and finish; steps of type
     * 100 are kept at the front.
     */
    private ArrayList<ActionStep> pendingItems;

    /**
     * Step whose settings screen was last opened from a row tap; it stays null until the first
     * tap, and while it is null the handler does nothing.
     */
    private ActionStep currentItem;

    /**
     * Created as a field on the main thread, so its messages run on the UI thread; every message,
     * whatever its what value, triggers one check of currentItem.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (adapter == null || currentItem == null || pendingItems == null) {
                return;
            }

            // A result of 3 counts as passed, the same test loadItems uses to filter the steps.
            if (PermissionUtils.checkPermission(FixFailActivity.this,
                    currentItem.getType(), 2) == 3) {

                // Type 100 relaunches this activity after a 500 ms delay, other types relaunch at
                // once; the relaunch brings the list back above the settings and guide screens.
                if (currentItem.getType() == 100) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            launchSelf(FixFailActivity.this);
                        }
                    }, 500);
                } else {
                    launchSelf(FixFailActivity.this);
                }

                // Removal happens right away even when the relaunch is delayed, so the list and
                // count are already updated when the screen returns.
                pendingItems.remove(currentItem);

                if (pendingItems.isEmpty()) {
                    // The list is now empty, so finish will report RESULT_DONE.
                    exitActivity();
                } else {
                    remainingStepsText.setText("就差" + pendingItems.size() + "步了");
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Permission not granted yet, poll again
                sendEmptyMessageDelayed(1, 300);
            }
        }
    };


    private void exitActivity() {
        FixFailActivity.this.finish();
    }

    /**
     * Keeps only the non-null steps whose check does not return 3. Example: items of types 3, 100
     * and 32 where only 32 passes give pendingItems [100, 3], because type 100 is inserted at
     * index 0 and the rest are appended in order.
     */
    private void loadItems() {
        pendingItems = new ArrayList<>();
        List<ActionStep> items = ConfigManager.getInstance().getItems();
        // pendingItems was already set to an empty list above, so finishing here reports
        // RESULT_DONE.
        if (items == null || items.isEmpty()) {
            exitActivity();
        } else {
            for (int i = 0; i < items.size(); i++) {
                ActionStep item = items.get(i);
                if (item == null) {
                    continue;
                }
                int result = PermissionUtils.checkPermission(getApplicationContext(),
                        item.getType(), 2);
                if (result != 3) {

                    if (item.getType() == 100) {
                        pendingItems.add(0, item);
                    } else {
                        pendingItems.add(item);
                    }
                }
            }
            // Every step already passes, so there is nothing to show and the result is
            // RESULT_DONE.
            if (pendingItems.isEmpty()) {
                exitActivity();
            }
        }
    }

    private void initViews() {
        recyclerView = findViewById(R.id.fix_fail_list);
        remainingStepsText = findViewById(R.id.fix_fail_remaining);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FailAdapter();
        recyclerView.setAdapter(adapter);

        // Closing early leaves steps in the list, so finish reports RESULT_PENDING.
        findViewById(R.id.fix_fail_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });

        if (pendingItems != null) {

            remainingStepsText.setText("就差" + pendingItems.size() + "步了");
        }
    }

    /**
     * Starts this activity again from the given context with a plain intent; the handler uses it
     * to return to the list after a step passes.
     */
    private static void launchSelf(Context context) {
        Intent intent = new Intent(context, FixFailActivity.class);
        context.startActivity(intent);
    }


    /**
     * Asks the user to confirm a grant by hand, only for types 3 and 32; any other type shows no
     * dialog. Confirming stores true under "permission_auto_start" or "screen_lock_display" in
     * PreferenceHelper, while refusing only closes the dialog. Neither button removes the step
     * from pendingItems.
     */
    private void showPermissionDialog() {
        final int type = currentItem.getType();
        String name = null;
        if (type == 3) {
            name = "自启动";
        } else if (type == 32) {
            name = "锁屏显示";
        }

        if (TextUtils.isEmpty(name)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您是否已经开启了【" + name + "】权限？")
                .setNegativeButton("还没开启", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("已经开启了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (type == 3) {
                            PreferenceHelper.getInstance(getApplicationContext()).putBoolean("permission_auto_start", true);
                        } else if (type == 32) {
                            PreferenceHelper.getInstance(getApplicationContext()).putBoolean("screen_lock_display", true);
                        }
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void finish() {
        // Drops any queued poll or delayed relaunch so neither runs after the activity has
        // finished.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // The result is decided at finish time, whatever path led here.
        if (pendingItems != null && pendingItems.isEmpty()) {
            setResult(RESULT_DONE);
        } else {
            setResult(RESULT_PENDING);
        }
        // No transition, matching the one requested in onCreate, so the screen appears and
        // disappears without animation.
        overridePendingTransition(0, 0);
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.fix_fail_bar_color));
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.fix_fail_bar_color));
        }
        setContentView(R.layout.activity_fix_fail);
        loadItems();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning from settings while the tapped step is still pending brings up the manual
        // confirmation dialog.
        if (currentItem != null && pendingItems != null && pendingItems.contains(currentItem)) {
            showPermissionDialog();
        }
    }


    /**
     * Reads pendingItems directly, so every change to that list needs a notifyDataSetChanged, as
     * the handler does.
     */
    private class FailAdapter extends RecyclerView.Adapter<FailAdapter.ItemViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            if (position >= 0 && position < pendingItems.size()) {
                final ActionStep item = pendingItems.get(position);
                final int type = item.getType();
                String title = "";
                // Types 1, 2, 3, 31 and 32 get fixed titles; any other type shows the step's own
                // title.
                switch (type) {
                    case 1:
                        title = "展示来电视频";
                        break;
                    case 2:
                        title = "读取来电时的通知";
                        break;
                    case 3:
                        title = "保持来电秀正常启动";
                        break;
                    case 31:
                        title = "修改手机来电铃声";
                        break;
                    case 32:
                        title = "锁屏显示权限";
                        break;
                    default:
                        title = item.getTitle();
                        break;
                }

                holder.descView.setText(title);
                // Only the action view reacts to taps, not the whole row.
                holder.titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentItem = item;

                        // The default settings intent comes from ConfigManager for this type; on
                        // API 23 and up, type 1 is replaced by the overlay-permission screen for
                        // this package.
                        Intent toSettingsIntent = ConfigManager.getInstance().buildLaunchIntent(type);
                        if (Build.VERSION.SDK_INT >= 23 && item.getType() == 1) {
                            toSettingsIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName()));
                            toSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        Intent guideIntent = new Intent(FixFailActivity.this, GuideActivity.class);
                        guideIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        guideIntent.putExtra("type", type);
                        if (toSettingsIntent != null) {
                            toSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | toSettingsIntent.getFlags());
                            try {
                                // startActivities launches the array in order, so the guide screen
                                // ends up on top of the settings screen.
                                startActivities(new Intent[]{toSettingsIntent, guideIntent});
                                /**
                                 * 如果跳到是系统授权页面，结果还未明确，不能直接进入下一步操作，
                                 * 使用Message插入事件队列
                                 */
                                handler.removeMessages(1);
                                handler.sendEmptyMessage(1);
                            } catch (Exception e) {
                                // On failure no poll message is sent, so the step stays pending.
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_fix_fail, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Reports zero until loadItems has created the list.
            return pendingItems == null ? 0 : pendingItems.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView;
            private TextView descView;

            private ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                // titleView is the tappable action view, and descView shows the step title.
                titleView = itemView.findViewById(R.id.fix_fail_item_action);
                descView = itemView.findViewById(R.id.fix_fail_item_title);
            }
        }
    }
}
