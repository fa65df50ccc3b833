/*
 * Shows a grid of startup images fetched from the server and lets the user pick one, go back to
 * the default, or make one from an album or camera photo. onCreate shows a loading view and runs
 * SkinFetchTask on a worker thread. That task requests XML, parses it with parseSkinList and posts
 * the list to SkinHandler on the main thread, which puts a default entry in front and attaches
 * SkinAdapter. Grid clicks and photo crops both end by writing the "cur_splash_pic" preference.
 * Photo choices go through onClick, then REQUEST_PICK, then startCrop, then REQUEST_CROP, then
 * saveSplashBitmap, with cameraFileName carrying the camera file between onClick and
 * onActivityResult.
 */
package com.soldaren.ui.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.utils.BaseActivity;
import com.soldaren.ui.utils.ImageOptions;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.FileUtils;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.ThreadUtils;
import com.soldaren.util.widget.ToastUtils;
import com.soldaren.util.PathUtil;

import app.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ChangeSkinActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Album and camera launches both use this code, and the result branch tells them apart by
     * whether the returned Intent carries a data URI.
     */
    private static final int REQUEST_PICK = 2;
    private static final int REQUEST_CROP = 3;

    private GridView skinGridView;
    private RelativeLayout loadingLayout;
    private SkinHandler handler;

    private ArrayList<SkinItem> skins;

    /**
     * Preference key holding the big image URL of the chosen grid entry, or "default"; getView
     * compares every cell against it to decide which check box to show.
     */
    private String curUrlPrefKey = "pref_cur_url";

    // 相机录取的照片文件名
    private String cameraFileName = null;

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled pick or crop leaves both preferences
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK:
                    Uri uri = null;
                    // The album returns the picked image as the Intent's data; the camera,
                    // launched with EXTRA_OUTPUT, writes to a file and takes the other branch
                    // here.
                    if (data != null && data.getData() != null) { // 如果从相册选择获取图片
                        uri = data.getData();
                    } else { // 如果是通过相机拍摄获取图片
                        if (cameraFileName == null) {
                            return;
                        }
                        // Rebuilds the same file path that onClick handed to the camera, so the
                        // two must stay in step.
                        File tmpFile = new File(PathUtil.getDir2(PathUtil.TEMP_DIR_ID),
                                cameraFileName);
                        uri = Uri.fromFile(tmpFile);
                    }

                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // A camera may return no image at all, and a null URI here ends the flow with
                    // a hint to the user.
                    if (uri == null) {
                        ToastUtils.show("相机未提供图片,换个相机试试");
                        return;
                    }
                    // Crop size is three quarters of the screen in each direction, for example
                    // 1080x1920 pixels gives 810x1440; the same numbers are also sent as the
                    // aspect ratio.
                    startCrop(uri, metrics.widthPixels * 3 / 4, metrics.heightPixels * 3 / 4,
                            REQUEST_CROP);
                    break;
                case REQUEST_CROP:
                    Bitmap bitmap = null;
                    // First tries to decode the file behind the returned URI; decodeFile yields
                    // null when the path can't be read, which triggers the fallback to the inline
                    // "data" extra.
                    Uri uri1 = data.getData();
                    if (uri1 != null) {
                        bitmap = BitmapFactory.decodeFile(uri1.getPath());
                    }
                    if (bitmap == null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            bitmap = (Bitmap) extras.get("data");
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            if (bitmap != null) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            }
                            try {
                                stream.close();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    // A bitmap is saved only if one of the two sources produced it.
                    if (bitmap != null) {
                        saveSplashBitmap(bitmap);
                    }
                    break;
            }
        }
    }

    /**
     * Writes the cropped image as a full-quality JPEG and makes it the current startup picture.
     */
    private void saveSplashBitmap(Bitmap photo) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        // Names the file with a year-to-second timestamp, so two saves within the same second
        // share one name.
        String fileName = formatter.format(curDate);

        String path = PathUtil.getDir2(PathUtil.SPLASH_PIC_DIR_ID) + fileName + ".jpg";
        PhoneUtils.saveBitmap(photo, Bitmap.CompressFormat.JPEG, 100, path);
        // Uses the same key that grid clicks write, so whichever choice came last wins.
        PrefsHelper.putString(ChangeSkinActivity.this, "cur_splash_pic", path);
    }

    //调用截图功能
    public void startCrop(Uri uri, int outputX, int outputY, int requestCode) {
        // The crop is done by an in-app activity; its result comes back to onActivityResult under
        // the given request code.
        Intent intent = new Intent(ChangeSkinActivity.this, CropImageActivity.class);
        intent.setDataAndType(uri, "image/*");
        //设置裁剪
        intent.putExtra("crop", "true");
        //当 aspectXY 大于0的时候表示拉伸显示的比例。
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        //设置是否返回数据
        // 是：返回bitmap；否：不返回，而是真正保存文件
        intent.putExtra("noFaceDetection", true);
        // With return-data false no inline bitmap is requested, which is why the crop result
        // handler reads the file first.
        intent.putExtra("return-data", false);
        // The crop output path gets a millisecond timestamp so repeated crops don't collide.
        intent.putExtra("save_path",
                PathUtil.getDir2(PathUtil.TEMP_DIR_ID)
                        + "skin_" + String.valueOf(System.currentTimeMillis()) + "." + "png");
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Dispatches the back, album and camera buttons, which onCreate wires to this listener.
        switch (id) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_album:
                Intent intentAlbum = new Intent(Intent.ACTION_PICK);
                intentAlbum.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // A null result means no installed activity can handle the Intent, so the user is
                // told and nothing is launched.
                if (RingDDApp.getInstance()
                        .getApplicationContext()
                        .getPackageManager()
                        .resolveActivity(intentAlbum, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    ToastUtils.show("请先安装相册");
                    return;
                }
                startActivityForResult(intentAlbum, REQUEST_PICK);
                break;
            case R.id.btn_camera:
                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Stored in a field before launching so that onActivityResult, which gets no data
                // from the camera, can find the photo again.
                cameraFileName = String.valueOf(System.currentTimeMillis()) + ".jpg";

                intentCamera
                        .putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(PathUtil.getDir2(PathUtil.TEMP_DIR_ID), cameraFileName)));

                // 判断是否有相机
                if (RingDDApp.getInstance()
                        .getApplicationContext()
                        .getPackageManager()
                        .resolveActivity(intentCamera, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    ToastUtils.show("请先安装相机");
                    return;
                }
                startActivityForResult(intentCamera, REQUEST_PICK);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraFileName = savedInstanceState.getString("cameraFileName");
        }

        this.setContentView(R.layout.activity_change_skin);

        com.jaeger.library.StatusBarUtil.setColor(this,
                getResources().getColor(R.color.bkg_green),
                0);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_album).setOnClickListener(this);
        skinGridView = (GridView) findViewById(R.id.skin_gridview);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading);
        // The grid stays hidden and the loading view shown until SkinHandler delivers the list.
        skinGridView.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);

        // 创建消息处理器
        handler = new SkinHandler();

        // 配置皮肤资源
        skins = new ArrayList<SkinItem>();

        // Positions match indexes in skins, because SkinHandler always inserts the default entry
        // at index 0.
        skinGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {
                // 第一个特殊处理：采用默认皮肤
                if (position == 0) {
                    // 换回默认皮肤
                    PrefsHelper.putString(RingDDApp.getAppContext(),
                            ChangeSkinActivity.this.curUrlPrefKey,
                            "default");
                    // Both keys are set to "default", so the grid ticks the first cell, and the
                    // startup picture falls back to the built-in one as well.
                    PrefsHelper.putString(RingDDApp.getAppContext(),
                            "cur_splash_pic",
                            "default");
                } else {
                    // 通过偏好存储行式标记当前的皮肤
                    PrefsHelper.putString(RingDDApp.getAppContext(),
                            ChangeSkinActivity.this.curUrlPrefKey,
                            skins.get(position).bigImageUrl);
                    // The local copy is named from the URL's file name; if that file already
                    // exists it is reused and no download happens.
                    final String url = skins.get(position).bigImageUrl;
                    final String path = PathUtil.getDir2(PathUtil.SPLASH_PIC_DIR_ID)
                            + FileUtils.getFileName(url);
                    if (FileUtils.isFileExists(path)) {
                        PrefsHelper.putString(RingDDApp.getAppContext(),
                                "cur_splash_pic",
                                path);
                        ToastUtils.show("个性启动图设置成功");
                    } else {
                        // 下载皮肤
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                String tmpPath = path + ".tmp";
                                boolean success = HttpRequestHelper.downloadFile(url, path, true);
                                if (success) {
                                    ToastUtils.show("个性启动图设置成功");
                                    FileUtils.renameFile(tmpPath, path);
                                    PrefsHelper.putString(RingDDApp.getAppContext(),
                                            "cur_splash_pic",
                                            path);
                                } else {
                                    ToastUtils.show("个性启动图下载失败，请稍候重试");
                                }
                            }
                        });
                    }
                }
                ((SkinAdapter) skinGridView.getAdapter()).notifyDataSetChanged();
            }
        });

        // 启动将皮肤抓取并显示的任务
        ThreadUtils.execute(new SkinFetchTask(handler));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Drops any pending list message so that no handler code touches this activity's views
            // after it is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraFileName", cameraFileName);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void reserved() {
    }

    /**
     * One grid entry: the small URL is the thumbnail shown in the grid, and the big URL is the
     * image that is downloaded and stored as the choice.
     */
    private class SkinItem {
        public String smallImageUrl;
        public String bigImageUrl;

        public SkinItem() {
        }

        public SkinItem(String big, String small) {
            bigImageUrl = big;
            smallImageUrl = small;
        }
    }

    /**
     * Reads the activity's skins field on every call, so changes to that list show after
     * notifyDataSetChanged.
     */
    private class SkinAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return skins == null ? 0 : skins.size();
        }

        @Override
        public Object getItem(int position) {
            return skins == null ? 0 : skins.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when there is no recycled view, and then fills in every field so that
            // old content is overwritten.
            if (convertView == null) {
                convertView =
                        LayoutInflater.from(ChangeSkinActivity.this).inflate(R.layout.griditem_skin, parent, false);
            }

            ImageView skin = (ImageView) convertView.findViewById(R.id.skin);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            // 得到现在样式对应的url
            String currentUrl = PrefsHelper.getStringOrDefault(RingDDApp.getAppContext(),
                    ChangeSkinActivity.this.curUrlPrefKey,
                    "default");

            // Position 0 is the inserted default entry and shows a bundled drawable instead of a
            // downloaded thumbnail.
            if (position == 0) {
                skin.setImageResource(R.drawable.skin_default);
            } else {
                // 更换列表中的skin样式
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(skins.get(position).smallImageUrl,
                        skin,
                        ImageOptions.getInstance().getLoadingOptions());
            }

            // 更新当前已经选择的样式
            Boolean isCurrent = currentUrl.equals(skins.get(position).bigImageUrl);
            checkBox.setVisibility(isCurrent ? View.VISIBLE : View.INVISIBLE);
            checkBox.setChecked(currentUrl.equals(skins.get(position).bigImageUrl));
            return convertView;
        }
    }

    /**
     * Fetches and parses the list on a worker thread and hands the result to the main thread as a
     * message with what 1.
     */
    private class SkinFetchTask implements Runnable {
        private Handler handler;

        public SkinFetchTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            String url = "&type=vipskins";

            String xml = HttpRequestHelper.requestUserAction(url, "");
            // When the request returns null a message without a list is sent, so only the
            // default entry is shown.
            if (xml != null) {
                Logger.debug("changeskin", xml);
                ArrayList<SkinItem> skinList =
                        parseSkinList(new ByteArrayInputStream(xml.getBytes()));
                handler.sendMessage(handler.obtainMessage(1, skinList));
            } else {
                handler.sendMessage(handler.obtainMessage(1, null));
            }
        }
    }

    private class SkinHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The message type isn't checked; any message is taken as the parsed list, and a null
            // list becomes an empty one.
            skins = (ArrayList<SkinItem>) msg.obj;
            // 解析失败时只显示默认皮肤
            if (skins == null) {
                skins = new ArrayList<SkinItem>();
            }
            // Inserting at index 0 shifts the server entries by one, so a grid position equals its
            // list index everywhere else.
            skins.add(0,
                    new SkinItem("default", "default"));
            skinGridView.setAdapter(new SkinAdapter());

            skinGridView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Parses XML such as a root holding skin elements with img_b and img_s attributes into
     * SkinItems in document order. It returns null if a setup step or the root fails. After a
     * parse exception it returns whatever list exists by then: null if the exception came before
     * the list was created, otherwise the entries added so far.
     */
    private ArrayList<SkinItem> parseSkinList(InputStream is) {
        ArrayList<SkinItem> skins = null;

        try {
            DocumentBuilderFactory documentBuilderFactory =
                    DocumentBuilderFactory.newInstance();

            if (documentBuilderFactory == null) {
                return null;
            }

            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            if (documentBuilder == null) {
                return null;
            }

            if (is == null) {
                return null;
            }

            Document document = documentBuilder.parse(is);
            if (document == null) {
                return null;
            }

            Element root = document.getDocumentElement();
            if (root == null) {
                return null;
            }

            String hasMore = root.getAttribute("hasmore");
            boolean bHasMore = hasMore.equalsIgnoreCase("true");

            // Collects every skin element at any depth below the root, whatever the root's own tag
            // name.
            NodeList nodeList = root.getElementsByTagName("skin");
            if (nodeList == null) {
                return null;
            }

            skins = new ArrayList<SkinItem>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                org.w3c.dom.Node node = nodeList.item(i);
                // A skin element without one of the attributes still gives an entry, holding
                // whatever getAttrValue returns for the missing name.
                NamedNodeMap attributes = node.getAttributes();

                SkinItem skin = new SkinItem();
                skin.bigImageUrl =
                        PhoneUtils.getAttrValue(attributes, "img_b");
                skin.smallImageUrl =
                        PhoneUtils.getAttrValue(attributes, "img_s");

                skins.add(skin);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DOMException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return skins;
    }
}
