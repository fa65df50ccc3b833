/*
 * Lets the user pick contacts who should get a chosen ringtone, or who should go back to the
 * default ringtone, and hands those picks to RingtoneSetter on save. Once the contacts permission
 * request is answered, initViews builds the screen. onResume then starts an asynchronous contacts
 * query. ContactQueryHandler turns each row into a ContentValues, copies contacts that have a
 * working custom ringtone into a group at the top, and posts the list to ContactMessageHandler,
 * which installs a ContactAdapter. The adapter, the per-row flag array mCheckStates and the map
 * mSelectedContacts share state, and saveRingSettings passes that map on together with the ring
 * id, type and data.
 */
package com.soldaren.ui.settings;

import android.Manifest;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.utils.BaseActivity;
import com.soldaren.ui.video.permission.PermissionUtils;
import com.soldaren.util.RingtoneSetter;
import com.soldaren.util.StringUtils;
import com.soldaren.util.widget.IndexListView;
import com.soldaren.util.widget.MessageDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import app.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class ContactRingSettingActivity extends BaseActivity {
    private static final String TAG = "ContactRingSettingActivity";
    /**
     * ContentValues keys for each list row; KEY_USER_SET holds "1" once the default-ring button
     * was pressed on that row and "0" otherwise.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_SORT_KEY = "sort_key";
    private static final String KEY_CUSTOM_RINGTONE = "custom_ringtone";
    private static final String KEY_ID = "_id";
    private static final String KEY_USER_SET = "user_set";

    /**
     * The what code of the message that carries the finished contact list from the query callback
     * to ContactMessageHandler.
     */
    private static final int MSG_LOAD_CONTACTS = 1;

    private ListView contactList;
    private ContactMessageHandler mContactMessageHandler;
    private BaseAdapter mAdapter;
    private Button cancelButton;
    private Button saveButton;
    /**
     * One flag per adapter position, sized in onQueryComplete to the full list including the
     * duplicated custom-ring group; it keeps checkbox state while row views are recycled.
     */
    private boolean mCheckStates[];
    private String ringType;     //铃声的type
    private String ringId;       //铃声的id
    private RingData mRing;      //选中的铃声数据
    /**
     * Keyed by contact id: 1 means apply the chosen ring and 0 means reset to the default ring;
     * contacts without an entry are not passed on at save.
     */
    private HashMap<String, Integer> mSelectedContacts;
    private AsyncQueryHandler mContactQueryHandler;
    /**
     * Actual default phone ringtone, read once in initViews; a contact whose custom ringtone
     * equals it is treated as using the default.
     */
    private Uri defaultRingtoneUri;

    /**
     * Both outcomes call initViews, so the screen is built even when the permission is refused; a
     * refusal also shows a dialog that leads to the app's permission settings.
     */
    private void requestContactPermission() {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        showPermissionDialog();
                        initViews();
                    }
                })
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        initViews();
                    }
                })
                .start();
    }

    private void initViews() {
        setContentView(R.layout.layout_contact_ring_setting);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.duoshow_colorPrimary), 0);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.duoshow_colorPrimary));
        }

        // Ring id and type are only read when an intent exists; otherwise they stay null and are
        // passed as null at save. The ring data comes from an application-level attribute, not
        // from the intent.
        Intent intent = getIntent();
        if(intent != null) {
            ringId = intent.getStringExtra("listid");
            ringType = intent.getStringExtra("listtype");
            mRing = (RingData)RingDDApp.getInstance().getAttribute("contact_ring_data");
        }

        mSelectedContacts = new HashMap<>();
        // The list is an IndexListView, and fast scroll uses the sections that ContactAdapter
        // provides as a SectionIndexer.
        contactList = (IndexListView) findViewById(R.id.contact_list);
        cancelButton = (Button) findViewById(R.id.set_contact_ring_cancel);
        saveButton = (Button) findViewById(R.id.set_contact_ring_save);
        contactList.setFastScrollEnabled(true);
        mContactMessageHandler = new ContactMessageHandler();
        mContactQueryHandler = new ContactQueryHandler(getContentResolver());
        // This can be null when no default ringtone is set, so later comparisons check for null
        // first.
        defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);

        findViewById(R.id.contact_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactRingSettingActivity.this.setResult(RESULT_CANCELED);
                finish();
            }
        });

        // Save hands the selections to RingtoneSetter before finishing with RESULT_OK; the back
        // and cancel buttons finish with RESULT_CANCELED and save nothing.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveRingSettings();
                ContactRingSettingActivity.this.setResult(RESULT_OK);
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactRingSettingActivity.this.setResult(RESULT_CANCELED);
                finish();
            }
        });

        // Clicking anywhere on a row toggles its checkbox, which runs the listener set in getView
        // and so updates mSelectedContacts and mCheckStates.
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox check = (CheckBox) view.findViewById(R.id.contact_item_check);
                if (check.isChecked()) {
                    check.setChecked(false);
                } else {
                    check.setChecked(true);
                }
            }
        });
        // The flag stays set until onDestroy clears it.
        PlayerService.setInContactSetting(true);
    }

    /**
     * Receives the result of the query started in onResume; AsyncQueryHandler runs the query in
     * the background and calls onQueryComplete on the thread that created the handler.
     */
    private class ContactQueryHandler extends AsyncQueryHandler {
        public ContactQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            Logger.debug(TAG, "query complete in");
            // Selections from an earlier query are dropped because onResume queries again each
            // time the screen comes back.
            mSelectedContacts.clear();
            // A null or empty cursor is treated as missing permission. The hint dialog is shown
            // unless the activity is finishing, and the list keeps whatever adapter it already
            // had.
            if (cursor == null || cursor.getCount() <= 0) {
                Logger.debug(TAG, "读取联系人权限未被允许");
                if (cursor != null) {
                    cursor.close();
                }
                if (!ContactRingSettingActivity.this.isFinishing()) {
                    MessageDialog.AlertDialogBuilder builder = new MessageDialog.AlertDialogBuilder(ContactRingSettingActivity.this);
                    builder.setTitle("提示").setMessage("若无法获取联系人，尝试通过手机的权限授权管理功能，设置铃声多多的联系人读取权限。如何设置请百度 “机型 + 权限管理”").setPositiveButton("确定", null).create().show();
                }
                Logger.debug(TAG, "query complete out");
                return;
            }

            List<ContentValues> contacts = new ArrayList<>();
            List<ContentValues> customRingContacts = new ArrayList<>();
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                ContentValues item = new ContentValues();
                // Columns are read by position and must match the projection order in onResume:
                // id, display name, custom ringtone URI, then sort key or phonebook label.
                cursor.moveToPosition(i);
                String contactId = cursor.getString(0);
                String name = cursor.getString(1);
                String customRing = cursor.getString(2);
                String sort_key = cursor.getString(3);
                // A ringtone URI whose MediaStore file path cannot be resolved is blanked, so the
                // row is shown as using the default ring.
                String ringPath = customRing != null ? getFilePathFromUri(Uri.parse(customRing)) : null;

                if (customRing == null || StringUtils.isEmpty(ringPath)) {
                    customRing = "";
                }

                item.put(KEY_ID, contactId);
                item.put(KEY_NAME, name);
                item.put(KEY_CUSTOM_RINGTONE, customRing);
                item.put(KEY_SORT_KEY, sort_key);
                item.put(KEY_USER_SET, "0");

                // A contact joins the top group only when all of these hold: its ringtone is set,
                // it is not the system ringtone alias, a default URI exists and differs from it,
                // and RingtoneManager can build a Ringtone from it.
                if(!StringUtils.isEmpty(customRing) && !customRing.equals("content://settings/system/ringtone") &&
                        defaultRingtoneUri != null && !customRing.equals(defaultRingtoneUri.toString()) &&
                        RingtoneManager.getRingtone(ContactRingSettingActivity.this, Uri.parse(customRing)) != null) {
                    // 设置个性铃声的联系人
                    ContentValues customContact = new ContentValues();
                    customContact.put(KEY_ID, contactId);
                    customContact.put(KEY_NAME, name);
                    customContact.put(KEY_CUSTOM_RINGTONE, customRing);
                    // With this sentinel sort key, getSortLetter returns "!", so the group forms
                    // its own section. Such a contact appears twice: here with its own
                    // ContentValues, and again at its alphabetical place.
                    customContact.put(KEY_SORT_KEY, "***melnodex");
                    customContact.put(KEY_USER_SET, "0");
                    customRingContacts.add(customContact);
                    Logger.debug(TAG, "联系人个性铃声，，name:" + name + ", contactId:" + contactId + ", ring:" + customRing);
                }

                contacts.add(item);
            }
            cursor.close();

            if (contacts.size() <= 0) {
                Logger.debug(TAG, "query complete out");
                return;
            }
            if (customRingContacts.size() > 0) {
                // 把个性铃声联系人插入到最前面
                contacts.addAll(0, customRingContacts);
            }
            mCheckStates = new boolean[contacts.size()];
            for (int i = 0; i < contacts.size(); i++) {
                mCheckStates[i] = false;
            }
            Logger.debug(TAG, "5");
            // The list is delivered through ContactMessageHandler, which builds the adapter when
            // it processes the message.
            Message msg = new Message();
            msg.what = MSG_LOAD_CONTACTS;
            msg.obj = contacts;
            mContactMessageHandler.sendMessage(msg);
            Logger.debug(TAG, "6");
            Logger.debug(TAG, "query complete out");
        }
    }

    /**
     * Queries the URI for the MediaStore DATA column and returns the value from the first row. A
     * query exception, a null cursor or an empty cursor yields "", and the column value itself can
     * be null.
     */
    private String getFilePathFromUri(Uri uriPath) {
        String[] filePathColumn = {MediaStore.Audio.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = RingDDApp.getInstance().getContentResolver().query(uriPath, filePathColumn, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String picturePath = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
        }
        if (cursor != null) {
            cursor.close();
        }
        return picturePath;
    }

    /**
     * Each delivered list replaces the current adapter with a new ContactAdapter; messages with
     * other what codes or a null list are ignored.
     */
    private class ContactMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_LOAD_CONTACTS) {
                List<ContentValues> contacts = (List<ContentValues>) msg.obj;
                if (contacts != null)
                    setContactAdapter(contacts);
            }
        }
    }

    /**
     * Maps a sort key to its section letter. A null or blank key gives "#", any key containing the
     * sentinel gives "!", a leading ASCII letter gives its upper case, and anything else gives
     * "#". For example, "zhang" gives "Z", " b" gives "B" after trimming, and "张" gives "#".
     */
    private String getSortLetter(String key) {
        if (key == null) {
            return "#";
        }
        if (key.trim().length() == 0) {
            return "#";
        }
        if (key.indexOf("***melnodex") != -1) {
            return "!";
        }
        char leter = key.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(leter + "").matches()) {
            return (leter + "").toUpperCase();
        } else {
            return "#";
        }
    }

    /**
     * Sections are the distinct letters of all rows, sorted as strings, and each letter maps to
     * the first position that carries it.
     */
    private class ContactAdapter extends BaseAdapter implements SectionIndexer {
        private String[] mSectionStrings;
        private HashMap<String, Integer> mMapIndex;
        private LayoutInflater mInflater;
        private List<ContentValues> mContacts;

        public ContactAdapter(Context context, List<ContentValues> contacts) {
            mInflater = LayoutInflater.from(context);
            this.mContacts = contacts;
            this.mMapIndex = new HashMap<>();
            // Example: sort keys [sentinel, "A", "A", "B"] give mMapIndex {"!":0, "A":1, "B":3}
            // and sections ["!", "A", "B"].
            for (int index = 0; index < contacts.size(); index++) {
                String sort_key = contacts.get(index).getAsString(KEY_SORT_KEY);
                String leter = getSortLetter(sort_key);
                if (!mMapIndex.containsKey(leter))
                    mMapIndex.put(leter, index);
            }
            //get section letters from hashmap keys
            Set<String> sectionLetters = mMapIndex.keySet();
            ArrayList<String> indexList = new ArrayList<>(sectionLetters);
            // String order puts "!" first and "#" before the letters, whatever order the rows have
            // in the list.
            Collections.sort(indexList);

            mSectionStrings = new String[indexList.size()];
            indexList.toArray(mSectionStrings);
        }

        @Override
        public int getCount() {
            return mContacts.size();
        }

        @Override
        public Object getItem(int pos) {
            return mContacts.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // The id is the position, because one contact can occupy two rows.
            return pos;
        }

        @Override
        public int getPositionForSection(int section) {
            // Returns the first position of the section; in the example above, section 1 ("A")
            // gives position 1.
            String lookstr = mSectionStrings[section];
            return mMapIndex.get(lookstr);
        }

        @Override
        public int getSectionForPosition(int position) {
            String sort_key = mContacts.get(position).getAsString(KEY_SORT_KEY);
            String leter = getSortLetter(sort_key);
            // Linear search for the row's letter; in the example, position 2 gives section 1. The
            // method returns 0 when no section matches.
            for (int i = 0; i < mSectionStrings.length; i++) {
                if (mSectionStrings[i].equals(leter))
                    return i;
            }
            return 0;
        }

        @Override
        public Object[] getSections() {
            return mSectionStrings;
        }

        @Override
        public View getView(final int pos, View v, ViewGroup parent) {
            ViewHolder viewHolder;
            if (v == null) {
                v = mInflater.inflate(R.layout.listitem_contact, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.alpha = (TextView) v.findViewById(R.id.contact_item_alpha);
                viewHolder.name = (TextView) v.findViewById(R.id.contact_item_name);
                viewHolder.ring = (TextView) v.findViewById(R.id.contact_item_ring);
                viewHolder.checkBox = (CheckBox) v.findViewById(R.id.contact_item_check);
                viewHolder.defaultRingButton = (Button) v.findViewById(R.id.contact_item_defaultring);
                viewHolder.personRingButton = (Button) v.findViewById(R.id.contact_item_personring);
                v.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) v.getTag();

            ContentValues data = mContacts.get(pos);
            String name = data.getAsString(KEY_NAME);
            String customRing = data.getAsString(KEY_CUSTOM_RINGTONE);
            String contactId = data.getAsString(KEY_ID);
            String userState = data.getAsString(KEY_USER_SET);
            String defaultRingName = "";
            // type ends as DEFAULT_RING when the stored ringtone is empty, the system alias, the
            // actual default URI, or a URI RingtoneManager cannot open. Otherwise the label is the
            // ringtone title, which stays empty if the title lookup throws
            // Resources.NotFoundException.
            final int DEFAULT_RING = 1;
            int type = 0;

            viewHolder.name.setText(name);
            if(StringUtils.isEmpty(customRing) || customRing.equals("content://settings/system/ringtone") ||
                    customRing.equals(defaultRingtoneUri != null ? defaultRingtoneUri.toString() : "")) {
                defaultRingName = getApplicationContext().getResources().getString(R.string.default_ring);
                type = DEFAULT_RING;
            } else {
                Uri uri = Uri.parse(customRing);
                Ringtone rt = RingtoneManager.getRingtone(ContactRingSettingActivity.this, uri);
                if (rt != null) {
                    try {
                        defaultRingName = rt.getTitle(ContactRingSettingActivity.this);
                    } catch (Resources.NotFoundException e) {
                    }
                } else {
                    type = DEFAULT_RING;
                    defaultRingName = getApplicationContext().getResources().getString(R.string.default_ring);
                }
            }
            // A row where the user pressed the default-ring button shows the default label,
            // whatever its own ringtone is.
            if(userState.equals("1")) {
                viewHolder.ring.setText(R.string.default_ring);
            } else {
                viewHolder.ring.setText(defaultRingName);
            }

            // Rows already on the default ring show neither button. Other rows show only the
            // button that switches to the opposite state: default while not yet reset, personal
            // once reset.
            if (type == DEFAULT_RING) {
                viewHolder.defaultRingButton.setVisibility(View.INVISIBLE);
                viewHolder.personRingButton.setVisibility(View.INVISIBLE);
            } else {
                if(userState.equals("1")) {
                    viewHolder.personRingButton.setVisibility(View.VISIBLE);
                    viewHolder.defaultRingButton.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.personRingButton.setVisibility(View.INVISIBLE);
                    viewHolder.defaultRingButton.setVisibility(View.VISIBLE);
                }
            }

            // The listener is replaced before setChecked below, so restoring a recycled checkbox
            // runs the listener bound to this position and not the previous row's. Unchecking a
            // row that was reset keeps its entry at 0 instead of removing it, so the reset
            // survives.
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mSelectedContacts.put(contactId, 1);
                        mCheckStates[pos] = true;
                    } else {
                        if ("1".equals(data.getAsString(KEY_USER_SET))) {
                            mSelectedContacts.put(contactId, 0);
                        } else {
                            mSelectedContacts.remove(contactId);
                        }
                        mCheckStates[pos] = false;
                    }
                }
            });

            // Restores the stored state; for a checked row this puts its id in the map with 1
            // again through the listener above.
            viewHolder.checkBox.setChecked(mCheckStates[pos]);

            final ViewHolder holder = viewHolder;
            viewHolder.defaultRingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the reset and marks the row's ContentValues, so rebinding the row
                    // and unchecking it both keep the reset state.
                    mSelectedContacts.put(contactId, 0);
                    data.put(KEY_USER_SET, "1");
                    holder.ring.setText(R.string.default_ring);
                    holder.defaultRingButton.setVisibility(View.INVISIBLE);
                    holder.personRingButton.setVisibility(View.VISIBLE);
                }
            });

            // The label captured here is the one the personal-ring button restores.
            final String ringName = defaultRingName;
            viewHolder.personRingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Undoing a reset removes the contact's entry from the map and clears the row
                    // mark.
                    mSelectedContacts.remove(contactId);
                    holder.ring.setText(ringName);
                    data.put(KEY_USER_SET, "0");
                    holder.defaultRingButton.setVisibility(View.VISIBLE);
                    holder.personRingButton.setVisibility(View.INVISIBLE);
                }
            });


            // A header letter shows only on the first row of each section, found by comparing with
            // the previous row's letter. Position 0 compares with " ", so its header always shows,
            // and the "!" section shows a string resource instead of its letter.
            String currentStr = getSortLetter(mContacts.get(pos).getAsString(KEY_SORT_KEY));
            String previewStr = (pos - 1) >= 0 ? getSortLetter(mContacts.get(pos - 1).getAsString(KEY_SORT_KEY)) : " ";

            if (!previewStr.equals(currentStr)) {
                viewHolder.alpha.setVisibility(View.VISIBLE);
                String name_show = currentStr;
                if (currentStr.equals("!")) {
                    name_show = getApplicationContext().getResources().getString(R.string.had_set_ring_contact);
                }

                viewHolder.alpha.setText(name_show);
            } else {
                viewHolder.alpha.setVisibility(View.GONE);
            }
            return v;
        }
    }

    /**
     * The positive button opens the app's permission settings through PermissionUtils; both
     * buttons then close the dialog.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("请开启读取联系人权限");
        builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtils.openAppPermissionSettings(ContactRingSettingActivity.this, 2);
                dialog.cancel();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Each call builds a fresh adapter over the given list, while check flags and selections
     * remain in the activity's fields.
     */
    private void setContactAdapter(List<ContentValues> contacts) {
        mAdapter = new ContactAdapter(ContactRingSettingActivity.this, contacts);
        contactList.setAdapter(mAdapter);
    }

    /**
     * Cached child views of one row, stored as the row view's tag so that a recycled view skips
     * findViewById.
     */
    private static class ViewHolder {
        TextView name;
        TextView ring;
        CheckBox checkBox;
        TextView alpha;
        Button defaultRingButton;
        Button personRingButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set later, inside initViews, once the permission request has answered.
        requestContactPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with setInContactSetting(true) in initViews.
        PlayerService.setInContactSetting(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without setResult, so the caller gets the default RESULT_CANCELED and
        // nothing is saved.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "begin query");
        try {
            String[] projection = new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.CUSTOM_RINGTONE,
                    ContactsContract.Contacts.SORT_KEY_PRIMARY};
            // On KitKat and later the fourth column becomes phonebook_label, which getSortLetter
            // reads as the row's letter; the sort order still uses SORT_KEY_PRIMARY with localized
            // collation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                projection[3] = "phonebook_label";
            }

            // Any exception while starting the query is swallowed, and the list then stays as it
            // was.
            mContactQueryHandler.startQuery(0, null, ContactsContract.Contacts.CONTENT_URI,
                    projection,
                    null, null, ContactsContract.Contacts.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
        } catch (Exception e) {
        }

        Logger.debug(TAG, "end query");
    }

    /**
     * Does nothing when RingtoneSetter has no instance; otherwise it passes the live selection
     * map, the ring data, the id and the type.
     */
    public void saveRingSettings() {
        if (null != RingtoneSetter.peekInstance()) {
            RingtoneSetter.peekInstance().requestSetRing(this, mSelectedContacts, mRing, ringId, ringType);
        }
    }
}
