/*
 * Keeps a SQLite table of cached ringtone audio files and runs background threads that download
 * the audio over HTTP into those files, resuming where they stopped. Each row holds one rid with
 * its byte progress, total size, bitrate, format, source URL and local path. getSong is the main
 * entry: it reads the row, cancels other cancellable downloads, reuses, resets or creates the row
 * and starts a DownloadThread. That thread resolves a URL, opens a ranged connection, writes into
 * the file and reports to the registered callbacks, saving checkpoints through updateSongInfo. All
 * database work shares the LOG_TAG string as its monitor, while the downloadThreads monitor guards
 * both the running-thread map and pendingRings.
 */
package com.soldaren.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.soldaren.base.bean.RingAntiStealData;
import com.soldaren.base.bean.RingCacheData;
import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.carrier.telecom.ChinaTelecomUtils;
import com.soldaren.util.carrier.unicom.ChinaUnicomManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import app.log.Logger;
import app.log.ThrowableUtil;
import app.message.EventBus;
import app.message.EventType;
import lib.core.module.manager.UserManager;
import app.ui.view.AppLifecycleListener;
import app.ui.view.CacheCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 数据库中用于存储下载信息，包括铃声资源下载信息和本地缓存资源信息
 */
public class DownloadManager extends SQLiteOpenHelper {
    private static final String LOG_TAG = "DownloadManager";

    // == 采用单体模式 ==
    private static DownloadManager instance = null;

    /**
     * Names of the tables from database versions 1 and 2; onUpgrade copies their rows and
     * RenameThread later empties and drops them.
     */
    private static final String TABLE_DOWNLOAD = "ringtoneduoduo_downloadtable";      // 旧版本的下载表
    private static final String TABLE_DOWNLOAD_2 = "ringtoneduoduo_downloadtable_2";  // 旧版本的下载表
    /**
     * Current table; its column order (id, rid, name, artist, album, down_size, total_size,
     * bitrate, format, url, path) is relied on by every positional cursor read in this class.
     */
    private static final String TABLE_RESOURCE = "ringtoneduoduo_resourcetable_3";//数据表名

    /**
     * Static, so it outlives listener resets; getSong sets it and cleanUnusedRings spares the ring
     * with this rid.
     */
    private static int lastRid = 0; // 最近下载过的铃声的rid

    public static final String DATABASE_NAME = "melnodex.ringtone.database";  // 数据库名称
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version on the next
     * getWritableDatabase, which createTable triggers from the constructor.
     */
    public static final int DATABASE_VERSION = 3;   // 数据库版本

    // 下载时的四种状态：开始、进行中、完成、取消
    private static int STATE_STARTED = 1;
    private static int STATE_PROGRESS = 2;
    private static int STATE_FINISHED = 3;
    /**
     * Cancel is 0, not negative, so a DownloadException carrying it (thrown from
     * getAntiStealingLink2) reaches the cancel branch of notifyListeners instead of the error
     * branch for values below zero.
     */
    private static int STATE_CANCELLED = 0;

    // 下载过程中的错误信息
    private static int ERROR_NETWORK_UNAVAILABLE = -1;
    /**
     * All error codes are negative; notifyListeners treats any state below zero as an error and
     * forwards it only if the thread was not cancelled.
     */
    private static int ERROR_GET_LINK_FAILED     = -2;
    private static int ERROR_FILE_WRITE          = -3;
    private static int ERROR_LINK_FORMAT         = -4;
    private static int ERROR_PARSE               = -5;
    private static int ERROR_UNKNOWN_HOST        = -6;
    private static int ERROR_INDEX_OUT_OF_BOUNDS = -7;
    private static int ERROR_MALFORMED_URL       = -8;
    private static int ERROR_IO                  = -9;
    private static int ERROR_HTTP_STATUS         = -10;
    private static int ERROR_NULL_POINTER        = -11;
    private static int ERROR_CONNECT_FAILED      = -12;
    private static int ERROR_RESPONSE_FAILED     = -13;
    private static int ERROR_GENERIC             = -14;
    private static int ERROR_UNAVAILABLE_PATH    = -15;
    private static int ERROR_NO_SPACE            = -16;
    private static int ERROR_NO_SPACE_OTHER      = -17;
    private static int ERROR_DISK_FAILED         = -18;


    /**
     * Used only as the initial capacity of downloadThreads; it does not limit how many threads
     * run.
     */
    private int mDownloadThreadNum = 10;

    /**
     * Holds the newest thread registered for each rid; a replaced thread stays alive until it
     * finishes. Reads and writes happen while holding this map's own monitor.
     */
    private HashMap<Integer, DownloadThread> downloadThreads;         // 当前正在下载的歌曲列表，映射"rid->下载线程"
    private ArrayList<CacheCallback> listeners;
    /**
     * Keyed by the rid as a decimal string; downloadSong2 adds entries and updateSongInfo removes
     * them once that rid finishes and its file has been copied out.
     */
    private HashMap<String, RingData> pendingRings;                        // 等待下载完成的资源列表，映射："rid->RingData"
    /**
     * Set only when the constructor finds an older download table to migrate.
     */
    private RenameThread renameThread;
    private Context context;
    /**
     * Supplies the current rid to cleanUnusedRings and the list id to anti-steal requests; null
     * until setPlayer and again after clearListeners.
     */
    private PlayerService player = null;

    /**
     * The context from the first call builds the single instance; contexts passed later are
     * ignored. The LOG_TAG string object doubles as the lock for creation and for all database
     * access in this class.
     */
    public static DownloadManager getInstance(Context context)
    {
        Logger.i(LOG_TAG, "enter DownloadManger.getInstance.");
        synchronized (LOG_TAG) {
            if (instance == null) {
                instance = new DownloadManager(context, DownloadManager.DATABASE_NAME, null,
                        DownloadManager.DATABASE_VERSION);
            } else {
                Logger.i(LOG_TAG, "mThis = " + instance.toString());
            }
        }
        return instance;
    }

    /**
     * Order matters: createTable opens the writable database first, which lets SQLiteOpenHelper
     * run onUpgrade and copy rows from an old table before the checks below look for that table.
     */
    private DownloadManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.listeners = new ArrayList<>();
        this.renameThread = null;
        this.pendingRings = new HashMap<>();
        downloadThreads = new HashMap<>(DownloadManager.this.mDownloadThreadNum);
        this.context = context;
        Logger.i(LOG_TAG, "DownloadManager constructor begins.");

        createTable();

        String oldTableName = null;
        // Looks in sqlite_master for version 1's table first, then version 2's; only the first one
        // found is migrated by this instance.
        SQLiteDatabase database = this.getReadableDatabase();
        if (database != null)
        {
            // 判断是否存在需要迁移的旧下载表
            Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + "ringtoneduoduo_downloadtable" + "'", null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                oldTableName = "ringtoneduoduo_downloadtable";
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + "ringtoneduoduo_downloadtable_2" + "'", null);
                if ((cursor != null) && (cursor.getCount() > 0)) {
                    oldTableName = "ringtoneduoduo_downloadtable_2";
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            // The handle is closed after the check; later getWritableDatabase calls reopen it.
            database.close();
        }

        // File renaming can be slow, so it runs on its own thread while the constructor returns.
        if (oldTableName != null) {
            Logger.i(LOG_TAG, "DownloadManager: rename thread start!");
            renameThread = new RenameThread(oldTableName);
            renameThread.start();
        }

        Logger.i(LOG_TAG, "DownloadManager constructor ends.");
    }

    /**
     * 创建数据表（如果不存在）
     */
    private void createTable() {
        // CREATE TABLE IF NOT EXISTS makes repeated construction harmless and covers fresh
        // installs, where onCreate does nothing.
        Logger.i(LOG_TAG, "DownloadManager CreateTable begins.");

        synchronized (LOG_TAG) {
            SQLiteDatabase database = this.getWritableDatabase();
            if (database != null) {
                Logger.i(LOG_TAG, "DownloadManager CreateTable 1");
                try {
                    // 创建缓存资源表
                    database.execSQL("CREATE TABLE IF NOT EXISTS " + DownloadManager.TABLE_RESOURCE
                            + " (id INTEGER PRIMARY KEY AUTOINCREMENT, rid INTEGER, name VARCHAR, artist VARCHAR, "
                            + "album VARCHAR, down_size INTEGER, total_size INTEGER, bitrate INTEGER, format VARCHAR, "
                            + "url VARCHAR, path VARCHAR);");
                    Logger.i(LOG_TAG, "Create " + DownloadManager.TABLE_RESOURCE);
                } catch (SQLException e) {
                    e.printStackTrace();
                    Logger.e(LOG_TAG, "Create " + DownloadManager.TABLE_RESOURCE + " failed!");
                }
            }
        }

        Logger.i(LOG_TAG, "DownloadManager CreateTable ends.");
    }

    /**
     * Left empty because createTable, called from the constructor, creates the resource table for
     * both new and upgraded databases.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
    }

    /**
     * Returns false when any row already uses this exact path or when the query throws; returns
     * true when there is no database handle, the path is null or empty, or no row matches.
     * Example: if a row holds a path ending in "_Song_Artist.mp3", asking for that same path
     * returns false.
     */
    private boolean isPathAvailable(SQLiteDatabase database, String path) {
        if (database == null || path == null || path.length() == 0) {
            // 不能连接数据库或path无效时，假设path可用
            return true;
        }

        // 先获取数据库访问锁
        synchronized (LOG_TAG) {
            // Taken while the caller may already hold the same monitor (addDownloadInfo,
            // RenameThread); Java monitors are reentrant, so this nested lock does not block.
            Cursor c = null;
            try {
                Logger.i(LOG_TAG, "查询数据库中是否存在同名缓存路径");
                String sqlStr = "select * from " + DownloadManager.TABLE_RESOURCE
                        + " where path="
                        + DatabaseUtils.sqlEscapeString(path) + " order by rid;";
                Logger.i(LOG_TAG, sqlStr);
                c = database.rawQuery(sqlStr, null);

                if (c == null || c.getCount() == 0) {
                    Logger.i(LOG_TAG, "pathAvailable: path not found in database, path is available");
                    return true;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                Logger.e(LOG_TAG, "pathAvailable: SQLiteException, happens");
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            Logger.e(LOG_TAG, "pathAvailable: not available, exception happens or path has been used");
            return false;
        }
    }

    /**
     * Expects the caller to pass an open database, normally under the LOG_TAG monitor, so the
     * availability check and the caller's insert or update see the same table state.
     */
    private String buildFilePath(SQLiteDatabase database, String track, String artist, int rid, String format) {
        Logger.i(LOG_TAG, "createRingPath， 生成缓存文件路径");

        // A name-based path is used when either track or artist is non-empty; otherwise the file
        // is named by rid alone, e.g. rid 42 with no format gives the cache dir plus "42.mp3".
        if ((track != null && track.length() != 0) || (artist != null && artist.length() != 0)) {
            String trackRaw = track;
            String artistRaw = artist;

            // 移除上述特殊字符，由于这是一个正则表达式，特殊字符前需要加‘\’
            String tmptrack = (trackRaw != null) ? 
                    PhoneUtils.sanitizeName(trackRaw.replaceAll("[\\$\\|\\&\\*\\[\\]\\\"\\'\\\\\\/:;<>@#{}]", "").replaceAll("\\s+", " ")) : null;
            // The regex strips characters such as $ | & * [ ] " ' \ / : ; < > @ # { } and then
            // collapses whitespace runs to one space. Example: "Love; Song" becomes "Love Song"
            // before sanitizeName sees it.
            String tmpArtist = (artistRaw != null) ? 
                    PhoneUtils.sanitizeName(artistRaw.replaceAll("[\\$\\|\\&\\*\\[\\]\\\"\\'\\\\\\/:;<>@#{}]", "").replaceAll("\\s+", " ")) : null;

            // Joined as "<track>_<artist>" and cut to its first 100 characters, keeping file names
            // within common length limits.
            String trackname = tmptrack + "_" + tmpArtist;
            if (trackname.length() > 100) {
                trackname = trackname.substring(0, 100);
            }
            String prefix = context.getResources().getString(R.string.cache_file_prefix);
            // Format defaults to mp3 when null or empty; e.g. track "Song", artist "Artist" gives
            // cache dir + prefix + "_Song_Artist.mp3".
            String trackpath = CacheBase.getCacheDir() + prefix + "_" + trackname + "." + ((format == null || format.length() == 0) ? "mp3" : format);
            if (isPathAvailable(database, trackpath)) {
                return trackpath;
            }

            // 路径已被占用时，转而在文件名后加上rid
            trackname = trackname + "_" + rid;
            // The fallback appends "_" and the rid, e.g. "_Song_Artist_42.mp3", and is returned
            // without checking the table again.
            trackpath = CacheBase.getCacheDir() + prefix + "_" + trackname + "." + ((format == null || format.length() == 0) ? "mp3" : format);

            return trackpath;
        } else {
            String trackpath = CacheBase.getCacheDir() + rid + "." + ((format == null || format.length() == 0) ? "mp3" : format);
            return trackpath;
        }
    }

    /**
     * Same naming rule as buildFilePath, but it opens the database itself, for callers such as
     * getSong that do not already hold a handle. The lock covers only the availability check, not
     * a later insert by the caller.
     */
    private String buildFilePathWithDb(String track, String artist, int rid, String format)
    {
        Logger.i(LOG_TAG,"createRingPath， 生成缓存文件路径");
        
        if ((track != null && track.length() != 0) || (artist != null && artist.length() != 0)) {
            String trackRaw = track;
            String artistRaw = artist;

            // 移除上述特殊字符，由于这是一个正则表达式，特殊字符前需要加‘\’
            String tmptrack = (trackRaw != null) ? 
                    PhoneUtils.sanitizeName(trackRaw.replaceAll("[\\$\\|\\&\\*\\[\\]\\\"\\'\\\\\\/:;<>@#{}]", "").replaceAll("\\s+", " ")) : null;
            String tmpArtist = (artistRaw != null) ? 
                    PhoneUtils.sanitizeName(artistRaw.replaceAll("[\\$\\|\\&\\*\\[\\]\\\"\\'\\\\\\/:;<>@#{}]", "").replaceAll("\\s+", " ")) : null;

            String trackname = tmptrack + "_" + tmpArtist;
            if (trackname.length() > 100) {
                trackname = trackname.substring(0, 100);
            }
            String prefix = context.getResources().getString(R.string.cache_file_prefix);
            String trackpath = CacheBase.getCacheDir() + prefix + "_" + trackname + "." + ((format == null || format.length() == 0) ? "mp3" : format);
            // If no database handle can be had, the name-based path is not taken and the rid
            // suffix is used instead.
            synchronized (LOG_TAG) {
                SQLiteDatabase database = this.getWritableDatabase();
                if (database != null && isPathAvailable(database, trackpath)) {
                    return trackpath;
                }
            }

            // 如果不成功，不再采用这种方法生成路径，转而在文件名后加上rid
            trackname = trackname + "_" + rid;
            trackpath = CacheBase.getCacheDir() + prefix + "_" + trackname + "." + ((format == null || format.length() == 0) ? "mp3" : format);
            return trackpath;
        } else {
            String trackpath = CacheBase.getCacheDir() + rid + "." + ((format == null || format.length() == 0) ? "mp3" : format);
            return trackpath;
        }
    }

    /**
     * 以rid为标识从数据库中删除记录，但不删除实际的缓存文件
     * @param rid 铃声id
     */
    public void deleteRecord(int rid) {
        // 线程安全
        synchronized (LOG_TAG) {
            // 是否连接上数据库
            SQLiteDatabase database = this.getWritableDatabase();
            // Removes every row with this rid, duplicates included, but leaves the cached file on
            // disk.
            if (database != null) {
                // 生成执行的数据库脚本
                String sqlStr = "delete from " + DownloadManager.TABLE_RESOURCE + " where rid=" + "'"
                        + rid + "'";
                try {
                    // 执行
                    database.execSQL(sqlStr);
                    Logger.i(LOG_TAG, "Success: delete ring record from the table.");
                } catch (SQLException e) {
                    e.printStackTrace();
                    Logger.e(LOG_TAG, "Database: exec \"" + sqlStr + "\" FAILED!");
                }
            }
        }
    }

    /**
     * 下载整个列表，目前只记录列表大小
     * @param data 铃声列表
     */
    public void downloadSongList(List<RingData> data) {
        // Only logs the list size; a null list throws NullPointerException here.
        int n = data.size();
        Logger.i(LOG_TAG, "download song list, size:" + n);

    }
    /**
     * 下载一首歌曲
     * 如果文件已经缓存在本地并下载完成, 则拷贝到指定目录并返回成功
     * 如果文件之前没有下载完，则加入等待列表，等待文件下载完成后，本地拷贝
     * @param data 铃声信息
     */
    public boolean downloadSong2(RingData data) {
        // Returns true once the file is in the download directory or the ring is queued to be
        // copied on completion; returns false only when the rid has no row at all.
        Logger.i(LOG_TAG, "download song, name:" + data.name);
        // A readable file at data.localPath is copied directly, without looking at the table.
        if (FileUtils.isFileExists(data.localPath)) {
            Logger.i(LOG_TAG, "文件存在, 拷贝到指定目录");
            String src = data.localPath;
            // The destination keeps the source file name, so two sources with the same name map to
            // the same destination, and an existing destination counts as done.
            String dest = PathUtil.getDir2(PathUtil.DOWNLOAD_DIR_ID) + FileUtils.getFileName(src);

            Logger.i(LOG_TAG, "src:" + src);
            Logger.i(LOG_TAG, "dest:" + dest);

            if (FileUtils.isFileExists(dest)) {
                Logger.i(LOG_TAG, "dest 已存在，无需拷贝");
                UserManager.getUserList().addRingToList(data, "download_ring_list");
                return true;
            }

            File destFile = new File(dest);
            File srcFile = new File(src);

            Logger.i(LOG_TAG, "拷贝文件");
            UserManager.getUserList().addRingToList(data, "download_ring_list");
            return FileUtils.copyFile(srcFile, destFile);
        } else {
            // 如果下载已完成，则本地拷贝，否则把铃声加入等待列表，下载完成后再拷贝
            RingCacheData c = searchSongById(data.getRid());
            // No row means nothing was ever cached for this rid, so there is nothing to copy or
            // wait for.
            if (c == null) {
                // 没有下载过该资源文件
                return false;
            } else {
                // A row counts as finished when downSize has reached a non-negative totalSize;
                // e.g. 500000/500000 copies now, while 200000/500000 or 0/-1 falls to the waiting
                // branch.
                if (c.downSize >= c.totalSize && c.totalSize >= 0) {
                    // 下载完成了，拷贝到指定目录
                    Logger.i(LOG_TAG, "download has finished, 拷贝到指定目录");

                    String src = c.getSongPath();
                    String dest = PathUtil.getDir2(PathUtil.DOWNLOAD_DIR_ID) + FileUtils.getFileName(src);
                    Logger.i(LOG_TAG, "src:" + src);
                    Logger.i(LOG_TAG, "dest:" + dest);

                    if (FileUtils.isFileExists(dest)) {
                        Logger.i(LOG_TAG, "dest 已存在，无需拷贝");
                        UserManager.getUserList().addRingToList(data, "download_ring_list");
                        return true;
                    }

                    File destFile = new File(dest);
                    File srcFile = new File(src);
                    Logger.i(LOG_TAG, "拷贝文件");

                    UserManager.getUserList().addRingToList(data, "download_ring_list");
                    return FileUtils.copyFile(srcFile, destFile);
                } else {
                    Logger.i(LOG_TAG, "download not finish");
                    // 没有下载完则等待下载完成
                    int rid = data.getRid();
                    // Setting cancellable to false keeps getSong from cancelling this thread when
                    // another ring is requested, so the pending copy in updateSongInfo can still
                    // happen.
                    synchronized (downloadThreads) {
                        for (Map.Entry<Integer, DownloadThread> en : downloadThreads.entrySet()) {
                            if ((int)en.getKey() == rid) {
                                en.getValue().setCancellable(false);
                                Logger.i(LOG_TAG, "将铃声添加到等待下载列表");
                                // Only rings with a running thread are queued; if none runs for
                                // this rid, nothing is queued, yet true is still returned below.
                                pendingRings.put(""+data.rid, data);
                            }
                        }
                    }
                    return true;
                }
            }
        }
    }


    /**
     * Returns the row describing where the audio for this rid will be or already is cached,
     * starting a DownloadThread when bytes are missing. Returns null only when a needed insert
     * fails. Also cancels cancellable downloads of other rings as a side effect.
     */
    public RingCacheData getSong(RingData originData, String fmtWant) {
        Logger.d(LOG_TAG, "getsong, rid:" + originData.getRid() + ", fmtWanted:" + fmtWant + ", name:" + originData.name);

        // The row is read before any thread is cancelled, so its sizes may trail a running
        // download that saves checkpoints only at start, finish and cancel.
        int rid = originData.getRid();

        // 先从数据库查找ring信息
        RingCacheData cache = searchSongById(rid);

        // 取消其他铃声的下载
        lastRid = rid; // 保存最后一个下载铃声的资源rid
        // Walks all running threads at once so only the requested ring keeps downloading.
        synchronized (downloadThreads) {
            for (Map.Entry<Integer, DownloadThread> entry : downloadThreads.entrySet()) {
                if ((int)entry.getKey() == rid) {
                    // A cancelled thread for this rid is winding down; it is skipped because a new
                    // thread for the same rid waits in run until the old one ends.
                    if (entry.getValue().cancelled) {
                        // 同一资源的下载线程已取消
                        continue;
                    }
                    // 铃声正在下载中，且需要下载的铃声格式与请求的格式相同，则直接返回当前的状态
                    if ((cache != null) && cache.format.equalsIgnoreCase(fmtWant)) {
                        // Same rid and same format (case ignored): the running thread is left
                        // alone and the stored row is returned after refreshing its carrier and
                        // URL fields from originData.
                        Logger.i(LOG_TAG, "getSong, song is in downloading and NOT CANCEL!, return current");

                        copyRingInfo(originData, cache);
                        return cache;
                    } else if(cache != null) {
                        // 下载格式与要求的格式不一致，停掉现有的下载
                        Logger.i(LOG_TAG, "getSong, song is in downloading, but down format is:" + cache.format +
                            ", fmtWanted is:" + fmtWant + ", so cancel down thread");
                    } else {
                        Logger.i(LOG_TAG, "getSong, song from db is null, cancel down thread");
                    }
                    // A thread for this rid with a different format, or with no row, is stopped
                    // unless downloadSong2 pinned it with setCancellable(false).
                    DownloadThread t = entry.getValue();
                    if (t.isCancellable()) {
                        t.setCancelled(true);
                    }
                } else {
                    // Threads for every other rid are cancelled too when cancellable; pinned ones
                    // keep running.
                    DownloadThread t = entry.getValue();
                    if (t.isCancellable()) {
                        t.setCancelled(true);
                    }
                }
            }
        }

        // 数据库中记录的格式与请求的格式不同时，未下载完的记录直接删除
        if (cache != null && cache.format != null && !cache.format.equalsIgnoreCase(fmtWant))
        {
            // 保存的是其他format的资源, 又下载完了，可以继续使用
            Logger.i(LOG_TAG, "数据库中保存资源与请求资源格式不一致");
            // A finished file in another format is kept and reused as is. Example: aac wanted, row
            // holds mp3 at 500000/500000, kept; at 200000/500000 the row is deleted and cache
            // becomes null, so a fresh download is set up below.
            if ((cache.downSize == cache.totalSize) && (cache.totalSize > 0)) {
                Logger.i(LOG_TAG, "本地数据库已经记录存在下载完成的媒体文件，直接使用， format:" + cache.format
                        + ", fmtWanted:" + fmtWant);
            }
            else {
                Logger.i(LOG_TAG, "数据库中记录的格式与要求的格式不一致，并且没有下载完成，从数据库删除这个资源记录， format:" + cache.format
                        + ", fmtWanted:" + fmtWant);
                deleteRecord(rid);
                cache = null;
            }
        }

        // Resuming needs a stored format and a non-zero bitrate; placeholder rows created with
        // bitrate 0 fail this test and are reset in the else branch.
        if (cache != null && !TextUtils.isEmpty(cache.format) && cache.bitrate != 0) {
            copyRingInfo(originData, cache);


            // 有可能本地文件被删除了
            File file = new File(cache.getSongPath());
            // The table can outlive the file; if the file is gone the row is reset to 0 bytes,
            // unknown size (-1), the wanted format and a new path, so the check below starts a
            // fresh download.
            if (!file.exists()) {
                Logger.i(LOG_TAG, "本地文件被删除了，更新数据库，重新下载");
                cache.downSize = 0;
                cache.totalSize = -1;
                cache.format = fmtWant;
                cache.bitrate = 0;
                cache.url = "";
                cache.setPath(this.buildFilePathWithDb(originData.name, originData.artist, originData.getRid(), fmtWant));
                updateSongInfoWhenFmtChanged(cache);
            }

            // A negative total means the size is still unknown. Examples: 0/-1 starts a download,
            // 300000/500000 resumes from byte 300000, 500000/500000 starts nothing.
            if ((cache.downSize < cache.totalSize) || (cache.totalSize < 0)) {
                // 尚未下载完成，继续下载
                new DownloadThread(cache).start();
            } else {
                // 已经下载完成
                Logger.i(LOG_TAG, "已下载完成，使用本地缓存文件");
            }
        }
        else {
            // 新的下载，获取下载缓存文件的路径
            String trackpath = this.buildFilePathWithDb(originData.name, originData.artist, originData.getRid(), fmtWant);
            // The other format's path differs only in extension, so a file cached earlier as mp3
            // or aac can be adopted without downloading.
            String alternativePath = null;
            String alternativeFormat = null;
            if (fmtWant.equalsIgnoreCase("mp3")) {
                alternativeFormat = "aac";
                alternativePath = FileUtils.removeExtension(trackpath) + ".aac";
            } else {
                alternativeFormat = "mp3";
                alternativePath = FileUtils.removeExtension(trackpath) + ".mp3";
            }

            // With no row, an existing file is registered as complete instead of fetched again.
            if (cache == null) {
                // 如果文件存在，无需下载, 直接将本地缓存的文件信息加到数据库中
                if (FileUtils.isFileExists(trackpath)) {
                    // The file size is stored as both downSize and totalSize so the row reads as
                    // finished; the size is cast to int.
                    long fileSize = FileUtils.getFileSizeByPath(trackpath);
                    FileUtils.MediaInfo bitrate = FileUtils.getAudioMetadata(trackpath);

                    // Falls back to 96000 when metadata gives no bitrate or a non-positive one,
                    // because a zero bitrate would make the next getSong treat the row as a
                    // placeholder.
                    int db_bitrate = (bitrate == null || bitrate.bitrate <= 0) ? 96000 : bitrate.bitrate;
                    // 更新数据库中记录
                    cache = this.addDownloadInfo(rid, originData.name, originData.artist, "",
                            (int)fileSize, (int)fileSize, db_bitrate, fmtWant, "");
                    if (cache != null) {
                        Logger.i(LOG_TAG, "本地文件存在，不需下载，直接返回本地信息, format:" + fmtWant);
                        // Returns before copyRingInfo and without a thread, since nothing has to
                        // be fetched.
                        return cache;
                    }
                } else if (FileUtils.isFileExists(alternativePath)) {
                    long fileSize = FileUtils.getFileSizeByPath(alternativePath);
                    FileUtils.MediaInfo bitrate = FileUtils.getAudioMetadata(alternativePath);

                    int db_bitrate = (bitrate == null || bitrate.bitrate <= 0) ? 96000 : bitrate.bitrate;
                    // 更新数据库中记录
                    cache = this.addDownloadInfo(rid, originData.name, originData.artist, "",
                            (int)fileSize, (int)fileSize, db_bitrate, alternativeFormat,"");
                    if (cache != null) {
                        Logger.i(LOG_TAG, "本地文件存在，不需下载，直接返回本地信息, format:" + alternativeFormat);
                        return cache;
                    }
                } else {
                    // 新创建缓存对象，缓存下载的format信息
                    cache = this.addDownloadInfo(rid, originData.name, originData.artist, "", 0, -1, 0, fmtWant, "");
                    // The placeholder row has total -1 and bitrate 0 until the thread learns them;
                    // a failed insert returns null and starts nothing.
                    if (cache == null) {
                        return null;
                    }
                }
            } else {
                // 数据库已存在记录，修改上次下载的信息
                cache.format = fmtWant;
                // The row exists but failed the resume test above, so it is reset to an unknown
                // size; updateSongInfoWhenFmtChanged also rewrites the path, unlike
                // updateSongInfo.
                cache.totalSize = -1;
                cache.downSize = 0;
                cache.bitrate = 0;
                cache.url = "";
                cache.setPath(trackpath);
                this.updateSongInfoWhenFmtChanged(cache);
            }

            // Copies carrier ids and alternative URLs so the thread's choice of source and
            // getPlayLink see the caller's current data.
            copyRingInfo(originData, cache);

            // The thread keeps a reference to this same object but reports progress through new
            // objects and the table, so the returned object's sizes stay at their starting values.
            new DownloadThread(cache).start();
        }

        return cache;
    }

    /**
     * Copies only the carrier ids, carrier URL and alternative-URL fields; sizes, format, bitrate
     * and path in dest keep their stored values.
     */
    private void copyRingInfo(RingData origin, RingCacheData dest)
    {
        dest.cid = origin.cid;
        dest.hasmedia = origin.hasmedia;
        dest.ctcid = origin.ctcid;
        dest.cthasmedia = origin.cthasmedia;
        dest.cucid = origin.cucid;
        dest.cuurl = origin.cuurl;

        // 更新下载铃声的各种备份地址信息
        dest.setBaseUrl(origin.getBaseUrl());
        dest.setLowAACBitrate(origin.getLowAACBitrate());
        dest.setLowAACURL(origin.getLowAACURL());
        dest.setHighAACBitrate(origin.getHighAACBitrate());
        dest.setHighAACURL(origin.getHighAACURL());
        dest.setMp3URL(origin.getMp3URL());
        dest.setMp3Bitrate(origin.getMp3Bitrate());
    }

    /**
     * Also drops the player, so until setPlayer is called again the currently playing ring is no
     * longer spared by cleanUnusedRings and anti-steal requests send an empty list id.
     */
    public void clearListeners() {
        this.player = null;
        if (this.listeners != null) {
            synchronized (this.listeners) {
                this.listeners.clear();
            }
        }
    }

    /**
     * Deletes the row and the cached file of every rid except the one playing, the one last
     * requested through getSong and any in the favorite list.
     */
    public void cleanUnusedRings() {
        // 线程安全
        synchronized (LOG_TAG) {
            // 是否连接上数据库
            SQLiteDatabase database = this.getWritableDatabase();
            // Rows to delete are gathered first and removed after the cursor is closed, so the
            // table is not changed while it is being read; deleteRecord re-enters the monitor
            // already held here.
            if (database != null) {
                try {
                    Logger.i(LOG_TAG, "select * from " + TABLE_RESOURCE + ";");
                    //生成执行的sql语句
                    Cursor cursor = database.rawQuery("select * from " + TABLE_RESOURCE + ";", null);
                    //遍历查询到的结果
                    if ((cursor == null) || (cursor.getCount() == 0)) {
                        if (cursor != null)
                            cursor.close();
                        Logger.e(LOG_TAG, "searchSongById: c == null || c.getCount() == 0");
                        return;
                    }
                    ArrayList<RingCacheData> data = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        RingCacheData cache = null;
                        //获得查询到的值中的rid，down_size，total_size，format，路径
                        int i1 = cursor.getInt(1); // rid在第二列
                        int i2 = cursor.getInt(5); // down size在第6列
                        int i3 = cursor.getInt(6); // total size在第7列
                        String str3 = cursor.getString(8); // format在第9列
                        String track = cursor.getString(2);
                        String artist = cursor.getString(3);
                        String url = "";
                        String path = cursor.getString(10);

                        Logger.i(LOG_TAG, "searchSongById: i1=" + i1 + ",i2=" + i2 + ",i3=" + i3);

                        // The empty branch keeps the row; only the else branch queues a ring for
                        // deletion.
                        if ((player != null && player.getCurrentRid() == i1) || i1 == lastRid
                                || UserManager.getUserList().isInList("" + i1, "favorite_ring_list")) {
                            // 当前播放的、最近下载的和收藏的铃声不删除
                        }
                        else {
                            // The url is left empty and bitrate 0 because only the rid and path
                            // are needed for deletion.
                            cache = new RingCacheData(track, artist, i1, i2, i3, 0, str3, url);
                            cache.setPath(path);
                            data.add(cache);
                        }
                    }

                    cursor.close();

                    // Runs only after the cursor is closed; a failure inside the loop ends in the
                    // SQLiteException handler, leaving the remaining rings untouched.
                    for (int i = 0; i < data.size(); i++) {
                        RingCacheData item = data.get(i);
                        deleteRecord(item.rid);
                        FileUtils.deleteRecursively(item.getSongPath());
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    Logger.e(LOG_TAG, "searchSongById: database query failed!");
                }
                Logger.e(LOG_TAG, "searchSongById: return null");
                return;
            }
        }
    }

    /**
     * Returns the single row for this rid, or null. Returns null when rid is 0, when no row
     * exists, when the query fails, or when there are duplicates.
     */
    public RingCacheData searchSongById(int rid) {
        // Rid 0 is treated as "no ring" and never queried.
        if (rid == 0) {
            return null;
        }

        // 线程安全
        synchronized (LOG_TAG) {
            // 是否连接上数据库
            SQLiteDatabase database = this.getWritableDatabase();
            if (database != null) {
                try {
                    Logger.i(LOG_TAG, "根据Rid，查询数据库记录");
                    //生成执行的sql语句
                    String sqlStr = "select * from " + DownloadManager.TABLE_RESOURCE + " where rid=" + rid + " order by rid;";
                    Logger.i(LOG_TAG, sqlStr);
                    Cursor cursor = database.rawQuery(sqlStr, null);
                    //遍历查询到的结果
                    if ( (cursor == null) || (cursor.getCount() == 0) ){
                        if (cursor != null)
                            cursor.close();
                        Logger.e(LOG_TAG, "searchSongById: c == null || c.getCount() == 0");
                        return null;
                    } else if (cursor.getCount() != 1) {
                        // 如果通过rid取出了多次资源，去除该rid的所有下载信息
                        cursor.close();
                        // Duplicate rows for one rid cannot be told apart, so all are deleted and
                        // null is returned; the caller then builds a fresh row.
                        deleteRecord(rid);
                        Logger.e(LOG_TAG, "searchSongById: c.getCount() != 1");
                        return null;
                    }

                    // Reads columns by position (1 rid, 2 name, 3 artist, 5 down_size, 6
                    // total_size, 7 bitrate, 8 format, 9 url, 10 path), matching the CREATE TABLE
                    // order in createTable.
                    if (cursor.moveToNext()) {
                        //获得查询到的值中的rid，down_size，total_size，bitrate，format，url，路径
                        int dmrid 			 = cursor.getInt(1); 	// rid在第二列
                        int down_size 		 = cursor.getInt(5); 	// down size在第6列
                        int total_size 		 = cursor.getInt(6);	// total size在第7列
                        int bitrate          = cursor.getInt(7); 	// bitrate在第8列
                        String format        = cursor.getString(8);	// format在第9列
                        String track         = cursor.getString(2);
                        String artist        = cursor.getString(3);
                        String url 			 = cursor.getString(9);
                        String path          = cursor.getString(10);

                        cursor.close();

                        Logger.i(LOG_TAG, "searchSongById: rid=" + dmrid + ", down_size=" + down_size
                                + ", total_size=" + total_size + ", bitrate=" + bitrate
                                + ", format=" + format + ", url=" + url + ", path = " + path);

                        RingCacheData cache = new RingCacheData(track, artist, dmrid, down_size, total_size, bitrate, format, url);
                        cache.setPath(path);

                        return cache;
                    } else {
                        cursor.close();
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    Logger.e(LOG_TAG, "searchSongById: database query failed!");
                }
                Logger.e(LOG_TAG, "searchSongById: return null");
                return null;
            }
        }

        return null;
    }

    /**
     * SQLiteOpenHelper calls this when the stored version is below DATABASE_VERSION. It creates
     * the resource table and copies old rows into it, leaving the old tables for RenameThread to
     * empty and drop. If creation fails, nothing is copied.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Logger.i(LOG_TAG, "database upgrade begins!");
        try {
            // 创建缓存资源表
            database.execSQL("CREATE TABLE IF NOT EXISTS " + DownloadManager.TABLE_RESOURCE
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "rid INTEGER, "
                    + "name VARCHAR, "
                    + "artist VARCHAR, "
                    + "album VARCHAR, "
                    + "down_size INTEGER, "
                    + "total_size INTEGER, "
                    + "bitrate INTEGER, "
                    + "format VARCHAR, "
                    + "url VARCHAR, "
                    + "path VARCHAR"
                    + ");");
            Logger.i(LOG_TAG, "onUpgrade: Create " + DownloadManager.TABLE_RESOURCE);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.e(LOG_TAG, "Create database failed!");
            return;
        }

        // Version 1 rows carry no format, bitrate or url, so only finished downloads are copied,
        // with fixed values 128000 and mp3.
        if (oldVersion == 1) {
            try {
                // 从旧的表中读取已下载的铃声，将旧表中已下载完成的记录复制到新表中
                Logger.i(LOG_TAG, "select * from " + DownloadManager.TABLE_DOWNLOAD + ";");

                String sqlStr = "select * from " + DownloadManager.TABLE_DOWNLOAD + ";";
                Cursor cursor = database.rawQuery(sqlStr, null);
                //遍历查询到的结果
                if (cursor == null) {
                    Logger.e(LOG_TAG, "onUpgrade: c == null");
                    return;
                }
                while (cursor.moveToNext()) {
                    int rid1 = cursor.getInt(1); // rid在第二列
                    String track = cursor.getString(2);
                    String artist = cursor.getString(3);
                    String album = cursor.getString(4);
                    int downSize = cursor.getInt(5);
                    int totalSize = cursor.getInt(6);
                    // The path comes from the old naming rule for this rid, so the migrated row
                    // points at the file where it already lies; RenameThread moves it later.
                    String path = RingCacheData.oldGetSongPath(rid1, null);
                    // Example: 400000/400000 is copied; 100000/400000 is dropped from the new
                    // table.
                    if (downSize == totalSize) {
                        sqlStr = "insert into " + DownloadManager.TABLE_RESOURCE +
                                " (rid, name, artist, album, down_size, total_size, bitrate, format, url, path)" +
                                "VALUES (" + rid1 + ","
                                + DatabaseUtils.sqlEscapeString(track) + ","
                                + DatabaseUtils.sqlEscapeString(artist) + ","
                                + DatabaseUtils.sqlEscapeString(album) + ","
                                + Integer.toString(downSize) + ","
                                + Integer.toString(totalSize) + ","
                                + 128000 + ","
                                + "'mp3'" + ","
                                + "''" + ","
                                + DatabaseUtils.sqlEscapeString(path)
                                + ");";
                        Logger.i(LOG_TAG, "SQLITE: " + sqlStr);
                        try {
                            database.execSQL(sqlStr);
                            Logger.i(LOG_TAG, "onUpgrade: Success: Add new ring to the table.");
                        } catch (SQLException e) {
                            e.printStackTrace();
                            Logger.e(LOG_TAG, "onUpgrade: Database: insert into table FAILED!");
                        }
                    }
                }
                cursor.close();
            } catch (SQLiteException e) {
                e.printStackTrace();
                Logger.e(LOG_TAG, "onUpgrade: database operation failed!");
            }
        } else if (oldVersion == 2) {
            // 从旧的表中读取已下载的铃声，将旧表中的记录复制到新表中
            String sqlStr;
            try {
                Logger.i(LOG_TAG, "select * from " + DownloadManager.TABLE_DOWNLOAD_2 + ";");

                sqlStr = "select * from " + DownloadManager.TABLE_DOWNLOAD_2 + ";";
                Cursor cursor = database.rawQuery(sqlStr, null);
                //遍历查询到的结果
                if (cursor == null) {
                    Logger.e(LOG_TAG, "onUpgrade: c == null");
                    return;
                }
                while (cursor.moveToNext()) {
                    int rid1 = cursor.getInt(1); // rid在第二列
                    String track = cursor.getString(2);
                    String artist = cursor.getString(3);
                    String album = cursor.getString(4);
                    int downSize = cursor.getInt(5);
                    int totalSize = cursor.getInt(6);
                    int bitrate = cursor.getInt(7);
                    String format = cursor.getString(8);
                    String url = cursor.getString(9);
                    // Version 2 rows carry their own format, which the old naming rule uses for
                    // the path; every row is copied, finished or not.
                    String path = RingCacheData.oldGetSongPath(rid1, format);


                    sqlStr = "insert into " + DownloadManager.TABLE_RESOURCE +
                            " (rid, name, artist, album, down_size, total_size, bitrate, format, url, path)" +
                            "VALUES (" + rid1 + ","
                            + DatabaseUtils.sqlEscapeString(track) + ","
                            + DatabaseUtils.sqlEscapeString(artist) + ","
                            + DatabaseUtils.sqlEscapeString(album) + ","
                            + downSize + ","
                            + totalSize + ","
                            + bitrate + ","
                            + DatabaseUtils.sqlEscapeString(format) + ","
                            + DatabaseUtils.sqlEscapeString(url) + ","
                            + DatabaseUtils.sqlEscapeString(path)
                            + ");";
                    Logger.i(LOG_TAG, "SQLITE: " + sqlStr);
                    try {
                        database.execSQL(sqlStr);
                        Logger.i(LOG_TAG, "onUpgrade: Success: Add new ring to the table.");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        Logger.e(LOG_TAG, "onUpgrade: Database: insert into table FAILED!");
                    }

                }
                cursor.close();
            } catch (SQLiteException e) {
                e.printStackTrace();
                Logger.e(LOG_TAG, "onUpgrade: database operation failed!");
            }
        }
    }

    /**
     * 更新数据库中的下载进度、比特率、格式、地址和路径
     * @param cacheData 缓存信息
     * @return 是否更新成功
     */
    public boolean updateSongInfoWhenFmtChanged(RingCacheData cacheData) {
        // Writes sizes, bitrate, format, url and path for the rid; returns false for rid 0, when
        // there is no database handle, or when the statement throws.
        if (cacheData.rid == 0){
            return false;
        }
        // 线程安全
        synchronized (LOG_TAG) {
            // 是否连接上数据库
            SQLiteDatabase database = this.getWritableDatabase();
            if (database != null) {
                try {
                    // 生成执行脚本
                    String sqlStr = "UPDATE " + DownloadManager.TABLE_RESOURCE + " SET "
                            + "down_size=" + cacheData.downSize + ","
                            + "total_size=" + cacheData.totalSize + ","
                            + "bitrate=" + cacheData.bitrate + ","
                            + "format=" + DatabaseUtils.sqlEscapeString(String.valueOf(cacheData.format)) + ","
                            + "url=" + DatabaseUtils.sqlEscapeString(cacheData.url) + ","
                            + "path=" + DatabaseUtils.sqlEscapeString(cacheData.getSongPath())
                            + " WHERE rid=" + cacheData.rid;
                    Logger.i(LOG_TAG, sqlStr);

                    //执行
                    database.execSQL(sqlStr);
                    Logger.i(LOG_TAG, "Success:updateSongInfoWhenFmtChanged.");

                    return true;
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    Logger.e(LOG_TAG, "FAIL:updateSongInfoWhenFmtChanged.");
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 铃声下载过程中，实时更新数据库，供断点重下用
     * @param downSize 已下载字节数
     * @param rid 铃声id
     * @return 是否更新成功
     */
    public boolean updateDownloadProgress(int downSize, int rid) {
        // 线程安全
        synchronized (LOG_TAG) {
            // 是否连接上数据库
            SQLiteDatabase database = this.getWritableDatabase();
            // Writes only down_size for the given rid; returns true once the statement runs, even
            // if no row matched.
            if (database != null) {
                try {
                    // 生成执行脚本
                    String sqlStr = "UPDATE " + DownloadManager.TABLE_RESOURCE + " SET "
                            + "down_size=" + downSize + " WHERE rid=" + rid;
                    Logger.i(LOG_TAG, sqlStr);

                    //执行
                    database.execSQL(sqlStr);
                    Logger.i(LOG_TAG, "Success:updateDownloadProgress.");

                    return true;
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    Logger.e(LOG_TAG, "FAIL:updateDownloadProgress.");
                    return false;
                }
            }
        }
        return false;
    }

    //以rid为标识更新数据库中的downloadsize，totalsize，url，format，bitrate信息
    public boolean updateSongInfo(RingCacheData cacheData, int state) {
        // Rid 0 is rejected before any file copy or table write.
        if (cacheData.rid == 0){
            return false;
        }

        // 先判断是否需要复制文件到外部目录
        if (state == STATE_FINISHED) {
            // The downloadThreads monitor also guards pendingRings, matching the lock held in
            // downloadSong2 when entries are added.
            synchronized (downloadThreads) {
                // Runs only for STATE_FINISHED and only for rings queued by downloadSong2; the
                // copy happens before the table write, so it goes ahead even if that write fails.
                if (pendingRings.containsKey("" + cacheData.rid)) {
                    String src = cacheData.getSongPath();
                    String dest = PathUtil.getDir2(PathUtil.DOWNLOAD_DIR_ID) + FileUtils.getFileName(src);
                    Logger.i(LOG_TAG, "src:" + src);
                    Logger.i(LOG_TAG, "dest:" + dest);

                    if (FileUtils.isFileExists(dest)) {
                        Logger.i(LOG_TAG, "下载完成通知， dest 已存在，无需拷贝");
                    } else {
                        File destFile = new File(dest);
                        File srcFile = new File(src);
                        Logger.i(LOG_TAG, "下载完成通知，拷贝文件");
                        FileUtils.copyFile(srcFile, destFile);
                    }

                    // The ring is added to the download list whether it was copied now or already
                    // in place, and the pending entry is removed so it is handled once.
                    UserManager.getUserList().addRingToList(pendingRings.get("" + cacheData.rid), "download_ring_list");
                    pendingRings.remove("" + cacheData.rid);
                }
            }
        }

        // 线程安全
        synchronized (LOG_TAG) {
            // 是否连接上数据库
            SQLiteDatabase database = this.getWritableDatabase();
            // Unlike updateSongInfoWhenFmtChanged, the path column is not written here.
            if (database != null) {
                try {
                    // 生成执行脚本
                    String sqlStr = "UPDATE " + DownloadManager.TABLE_RESOURCE + " SET "
                            + "down_size=" + cacheData.downSize + ","
                            + "total_size=" + cacheData.totalSize + ","
                            + "bitrate=" + cacheData.bitrate + ","
                            + "format=" + DatabaseUtils.sqlEscapeString(String.valueOf(cacheData.format)) + ","
                            + "url=" + DatabaseUtils.sqlEscapeString(cacheData.url)
                            + " WHERE rid=" + cacheData.rid;
                    Logger.i(LOG_TAG, sqlStr);

                    //执行
                    database.execSQL(sqlStr);
                    Logger.i(LOG_TAG, "Success:updateSongInfo.");

                    return true;
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    Logger.e(LOG_TAG, "FAIL:updateSongInfo.");
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Null listeners are ignored; duplicates are kept, so adding the same listener twice delivers
     * each event twice.
     */
    public void addListener(CacheCallback listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Overwrites any earlier player; passing null disables the player-based checks.
     */
    public void setPlayer(PlayerService player) {
        this.player = player;
    }

    /**
     * 在数据库中保存下载铃声信息并返回对应的缓存信息
     * @return 缓存信息，失败时返回null
     */
    public RingCacheData addDownloadInfo(int rid, String name, String artist, String album,
                                        int downSize, int totalSize, int bitrate, String format, String url) {
        // 加锁确保修改数据库是线程安全的
        synchronized (LOG_TAG) {
            // The path is chosen and the row inserted while holding the same monitor, so other
            // methods here that hold it cannot claim that name between the check and the insert.
            SQLiteDatabase database = this.getWritableDatabase();
            RingCacheData itemToDown = null;

            // 具体插入数据的代码段
            if (database != null) {
                // buildFilePath reuses this handle instead of opening another, since the monitor
                // is already held.
                String path = buildFilePath(database, name, artist, rid, format);
                // 生成执行sql
                String sqlStr = "insert into " + DownloadManager.TABLE_RESOURCE +
                        " (rid, name, artist, album, down_size, total_size, bitrate, format, url, path)" +
                        "VALUES (" + rid + ","
                        + DatabaseUtils.sqlEscapeString(name) + ","		// 使用这种方法可以自动处理字符串中的特殊符号，比如单引号
                        + DatabaseUtils.sqlEscapeString(artist) + ","
                        + DatabaseUtils.sqlEscapeString(album) + ","
                        + Integer.toString(downSize) + ","
                        + Integer.toString(totalSize) + ","
                        + bitrate + ","
                        + DatabaseUtils.sqlEscapeString(String.valueOf(format)) + ","
                        + DatabaseUtils.sqlEscapeString(url) + ","
                        + DatabaseUtils.sqlEscapeString(path)
                        + ");";

                Logger.i(LOG_TAG, "SQLITE: " + sqlStr);
                try {
                    // 执行sql语句
                    database.execSQL(sqlStr);
                    Logger.i(LOG_TAG, "Success: Add new ring to the table.");
                } catch(SQLException e) {
                    e.printStackTrace();
                    AppUtils.logError("addDownloadInfo returns null because fail to insert into resource table!\n" + ThrowableUtil.getStackTrace(e));
                    Logger.e(LOG_TAG, "Database: insert into table FAILED!");
                    return null;
                }

                // The returned object mirrors the inserted values; on insert failure or a missing
                // handle the method returns null and no path is reserved.
                itemToDown = new RingCacheData(name, artist, rid, downSize,
                        totalSize, bitrate, format, url);
                itemToDown.setPath(path);
            } else {
                AppUtils.logError("addDownloadInfo returns null because mDB is null!");
            }

            return itemToDown;
        }
    }

    /**
     * Moves cached files named by an older rule to the current rule and empties the old download
     * table. It spares files used as a contact's ringtone and rings chosen as phone, alarm or
     * notification ring. Started from the constructor; cancelRequested stops it between steps.
     */
    class RenameThread extends Thread
    {
        /**
         * Name of the old table being migrated, as found in sqlite_master.
         */
        private String tableName;
        /**
         * File paths of custom contact ringtones; cached files at these paths keep their names.
         */
        private HashSet<String> localRingPaths;
        private SQLiteDatabase database;
        /**
         * Starts true and is set false only inside run, so cancelAndWait returns at once if run
         * has not begun.
         */
        public boolean finished = true;
        /**
         * Checked before reading rows and before each rid; also set when collecting contact paths
         * fails, which makes run stop at its next check.
         */
        public boolean cancelRequested = false;
        public RenameThread(String name)
        {
            tableName = name;
        }

        /**
         * Queries phone contacts for their custom ringtone URI, resolves each one that is not the
         * system default to a file path through its _data column and stores it in localRingPaths.
         */
        private void collectContactRingPaths()
        {
            Logger.i(LOG_TAG, "getAllContactRingID");
            localRingPaths = new HashSet<>();
            // The default ringtone is looked up once so contacts that use it can be skipped; if it
            // is null, no contact path is collected.
            Uri uriDefault = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);

            String[] projection = { "contact_id", "display_name", "custom_ringtone", "sort_key" };
            ContentResolver resolver = context.getContentResolver();

            // Returns with an empty set, so no file is protected and every file may be renamed.
            if (resolver == null)
                return;
            Cursor cursor = null;
            Cursor audioCursor = null;
            try {
                cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, "sort_key COLLATE LOCALIZED asc");

                // 只在存在联系人的时候获取联系人列表
                if (cursor != null) {

                    while (cursor.moveToNext()) {
                        // Index 2 matches "custom_ringtone" in the projection order above.
                        String ringtoneUri = cursor.getString(2); // 第三个字段为铃声

                        // 跳过系统默认铃声
                        if (ringtoneUri != null && RingtoneManager.getRingtone(context, Uri.parse(ringtoneUri)) != null
                                && !ringtoneUri.equals("content://settings/system/ringtone")
                                && uriDefault != null
                                && !ringtoneUri.equals(uriDefault.toString())) {
                            String[] mediaprojection = new String[]{"_data"};
                            audioCursor = resolver.query(Uri.parse(ringtoneUri), mediaprojection, null, null, null);
                            String ringPath = null;
                            if (audioCursor != null) {
                                // getColumnIndexOrThrow throws when _data is missing; the catch
                                // below then sets cancelRequested and closes both cursors.
                                int column_index = audioCursor.getColumnIndexOrThrow("_data");
                                audioCursor.moveToFirst();
                                ringPath = audioCursor.getString(column_index);
                                audioCursor.close();
                            }

                            if (ringPath != null)
                                localRingPaths.add(ringPath);
                        }
                    }
                    cursor.close();
                }
            } catch(Exception e) {
                e.printStackTrace();
                cancelRequested = true;
                if (audioCursor != null) {
                    audioCursor.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        /**
         * Polls every 100 ms, re-setting the cancel flag each time, until run reports finished.
         */
        public void cancelAndWait()
        {
            while (!finished) {
                cancelRequested = true;
                try {
                    Thread.sleep(100, 0);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void run()
        {
            // The handle stays open for the whole run, while per-rid reads of the resource table
            // are made under the LOG_TAG monitor.
            database = DownloadManager.this.getWritableDatabase();
            if (database == null || tableName == null)
                return;
            // Marked unfinished only after the null checks, so an early return above leaves
            // finished true.
            finished = false;
            // Contact paths are collected before renaming so files in use keep their names.
            collectContactRingPaths();
            String sqlStr;
            ArrayList<Integer> list;
            try {
                sqlStr = "select * from " + tableName;
                Cursor cursor = database.rawQuery(sqlStr, null);
                if (cursor == null) {
                    finished = true;
                    return;
                }
                // An empty old table ends the run without dropping it.
                if (cursor.getCount() == 0) {
                    cursor.close();
                    finished = true;
                    return;
                }

                list = new ArrayList<Integer>();
                while (cursor.moveToNext()) {
                    // Rids are read into a list first so the cursor is closed before rows of the
                    // same table are deleted in the loop.
                    if (cancelRequested) {
                        finished = true;
                        return;
                    }
                    list.add(cursor.getInt(1));
                }
                cursor.close();
            } catch (SQLException e) {
                finished = true;
                return;
            }

            // For each old rid the old row is deleted once handled, so an interrupted run resumes
            // with the remaining rids on the next construction.
            for (int rid : list) {
                if (cancelRequested) {
                    finished = true;
                    return;
                }
                // The preferences are read again for every rid, so changes made during the run are
                // seen.
                String curStr = PrefsHelper.getStringOrDefault(context, "user_ring_phone_select", "");
                String notefStr = PrefsHelper.getStringOrDefault(context, "user_ring_alarm_select", "");
                String msgStr = PrefsHelper.getStringOrDefault(context, "user_ring_notification_select", "");

                // Preferences store the chosen rid as decimal text, e.g. "1234"; a ring chosen as
                // phone, alarm or notification ring keeps its file path and only loses its
                // old-table row.
                if (notefStr.equals("" + rid) || curStr.equals("" + rid)
                        || msgStr.equals("" + rid)) {
                    try {
                        //生成执行脚本
                        sqlStr = "delete from " + tableName + " where rid=" + "'" + rid + "'";
                        //执行
                        database.execSQL(sqlStr);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // Reads and renames for one rid happen under the shared monitor so getSong and
                // addDownloadInfo do not reuse a path mid-rename.
                synchronized (LOG_TAG) {
                    Cursor cursor;
                    try {
                        // 生成执行的sql语句
                        sqlStr = "select * from " + DownloadManager.TABLE_RESOURCE + " where rid=" + rid + " order by rid;";
                        cursor = database.rawQuery(sqlStr, null);
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                        cursor = null;
                    }

                    // 资源表中没有记录，直接删除旧表中的记录
                    if ((cursor == null) || (cursor.getCount() == 0)) {
                        // A rid with no row in the resource table has nothing to rename, so its
                        // old row is simply removed.
                        if (cursor != null) {
                            cursor.close();
                        }

                        try {
                            //生成执行脚本
                            sqlStr = "delete from " + tableName + " where rid=" + "'" + rid + "'";
                            //执行
                            database.execSQL(sqlStr);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }

                    // 按新规则重命名缓存文件，联系人正在使用的铃声不改名
                    while (cursor.moveToNext()) {
                        // Positional reads follow the resource table's column order.
                        String format = cursor.getString(8);
                        String track = cursor.getString(2);
                        String artist = cursor.getString(3);
                        String path = cursor.getString(10);

                        // A file used as a contact ringtone stops work on this rid; its old row is
                        // still deleted below, so the file keeps its old name for good.
                        if (localRingPaths.contains(path))
                            break;

                        // Availability is checked against the resource table, which still holds
                        // this row's old path, so a target name taken by another row gets the rid
                        // suffix.
                        String newPath = buildFilePath(database, track, artist, rid, format);

                        // The path column is updated only when the rename succeeds; otherwise the
                        // row keeps pointing at the old file.
                        if (FileUtils.renameFile(path, newPath))
                        {
                            try {
                                String sqlStr1 = "UPDATE " + DownloadManager.TABLE_RESOURCE + " SET "
                                        + "path=" + DatabaseUtils.sqlEscapeString(newPath)
                                        + " WHERE rid=" + rid;
                                //执行
                                database.execSQL(sqlStr1);

                            } catch (SQLiteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    cursor.close();
                }

                // The old row is removed whether or not the rename worked.
                try {
                    //生成执行脚本
                    sqlStr = "delete from " + tableName + " where rid=" + "'" + rid + "'";
                    //执行
                    database.execSQL(sqlStr);

                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            // The old table is dropped only when empty; a cancelled run returns earlier, so the
            // table stays and the next construction starts another migration.
            try {
                // queryNumEntries counts rows without a cursor; the exceptions caught below only
                // get logged.
                long rows = DatabaseUtils.queryNumEntries(database, tableName);
                if (rows == 0) {
                    database.execSQL("DROP TABLE " + tableName + ";");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            finished = true;
        }
    }

    /**
     * Downloads one ring's audio into its cache file on its own thread. run registers it in
     * downloadThreads, picks a URL source, connects, and writes the bytes. notifyListeners saves
     * the row at start, finish and cancel and passes events to the callbacks.
     */
    class DownloadThread extends Thread {
        private final String TAG = "DownloadThread";

        private RingCacheData data = null;
        /**
         * Volatile because getSong sets it from another thread while run reads it between chunks.
         */
        private volatile boolean cancelled = false;
        /**
         * False pins the thread so getSong does not cancel it; set by downloadSong2 for rings
         * waiting to be copied.
         */
        private boolean cancellable = true;
        private final String successResult = "success";
        private final String noNetworkResult ="no_network";
        private final String getUrlFailedResult = "get_url_failed";
        private final String buildConnectionFailedResult = "build_connection_failed";    
        private final String fileNotFoundResult = "ringdown_fail_file_not_found";
        private final String ioExceptionResult = "ringdown_fail_io_exception";
        private final String noSpaceResult = "ringdown_fail_disk_io_no_space";
        /**
         * Sentinel meaning the server sent no usable content length; listeners see the total as -1
         * in that case.
         */
        private static final int UNKNOWN_SIZE = 1000000000;

        /**
         * Not volatile; it is written and read while holding the downloadThreads monitor in
         * downloadSong2 and getSong.
         */
        public void setCancellable(boolean value) {
            this.cancellable = value;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public boolean isCancellable() {
            return cancellable;
        }

        /**
         * The flag takes effect only at the next check in run, after a blocking request or the
         * next 1024-byte chunk.
         */
        public void setCancelled(boolean value) {
            this.cancelled = value;
        }

        public DownloadThread(RingCacheData data) {
            super();
            this.data = data;
        }

        @Override
        public void start() {
            super.start();

        }

        /**
         * Carries one of the negative error codes or STATE_CANCELLED (0), passed unchanged to
         * notifyListeners as the state.
         */
        private class DownloadException extends Exception {
            int errorCode = 0;
            public DownloadException(int code) {
                errorCode = code;
            }
        }
        
        /**
         * A URL with its format and bitrate; retryable is true for URLs taken from the ring data
         * and false for anti-steal results, and run retries only retryable ones.
         */
        private class DownloadLink {
            String url;
            String format;
            boolean retryable;
            int bitrate;
            
            public DownloadLink(String url, String format, int bitrate, boolean retryable) {
                this.url = url;
                this.format = format;
                this.bitrate = bitrate;
                this.retryable = retryable;
            }
        }

        /**
         * CDN建链打点的事件名
         * @param url 下载地址
         */
        private String getCdnEventKey(String url) {            
            // Event names look like "cdn_build_connection_" plus the first host label from
            // parseCdnHost.
            String cdnHost = parseCdnHost(url);
            return "cdn_build_connection_" + cdnHost;
        }
        
        /**
         * Returns "" for an empty URL; otherwise the text between the first "//" and the first
         * ".", which is the first host label when the scheme part holds no dot.
         */
        private String parseCdnHost(String downloadUrl) {
            if (StringUtils.isEmpty(downloadUrl)) {
                return "";
            } else {
                try {
                    int from = downloadUrl.indexOf("//");
                    int to = downloadUrl.indexOf(".");
                    String subString = downloadUrl.substring(from + 2, to);
                    return subString;
                } catch (Exception e) {
                    // If "." is missing or comes before "//", substring throws and the first label
                    // of the configured CDN host is used instead.
                    return ServerConfig.getInstance().getCdnHost().split("\\.")[0];
                }
            }
        }
        
        /**
         * 获取下载地址，如果失败，抛出一个异常
         * @param forceRefresh 是否强制通过防盗链重新获取
         * @throws DownloadException 
         */
        private DownloadLink getPlayLink(boolean forceRefresh) throws DownloadException {
            // A forced refresh skips the stored URLs and asks the anti-steal service, naming the
            // reason "failconnect".
            if (forceRefresh) {
                return getAntiStealingLink2("failconnect");
            }
            // Null, empty or mp3 format tries the stored mp3 URL, then the carrier URL cuurl at an
            // assumed 128000, then the anti-steal service.
            if (data.format == null || data.format.equalsIgnoreCase("mp3") || data.format.length() == 0) {
                if (data.hasMP3Url()) {
                    return new DownloadLink(data.getPlayMp3Url(), "mp3", data.getMp3Bitrate(), true);
                }
                // cuurl is dereferenced directly, so it must be non-null here.
                if (!data.cuurl.equals("")) {
                    return new DownloadLink(data.cuurl, "mp3", 128000, true);
                }
                return getAntiStealingLink2("wantmp3");
            }
            
            // A format other than mp3 or aac has no stored URL and always goes to the anti-steal
            // service.
            if (!data.format.equalsIgnoreCase("aac")) {
                return getAntiStealingLink2("nolink");
            }
            
            // On Wi-Fi the low-bitrate AAC URL is chosen and otherwise the high-bitrate one, each
            // falling back to the anti-steal service when absent.
            if (NetworkStateUtil.isWifi()) {
                if (data.hasLowAACUrl()) {
                    return new DownloadLink(data.getPlayLowAACURL(), "aac", data.getLowAACBitrate(), true);
                } else {
                    return getAntiStealingLink2("nolink");
                }
            } else {
                if (data.hasHighAACUrl()) {
                    return new DownloadLink(data.getPlayHighAACURL(), "aac", data.getHighAACBitrate(), true);
                } else {
                    return getAntiStealingLink2("nolink");
                }
            }
        }

        /**
         * 通过防盗链接口获取下载地址
         */
        private DownloadLink getAntiStealingLink2(String reason) throws DownloadException {
            // Asks the anti-steal service for a URL in data.format. Throws ERROR_GET_LINK_FAILED
            // on an empty reply, ERROR_LINK_FORMAT on a malformed one and ERROR_PARSE on a bad
            // bitrate or format. Throws STATE_CANCELLED if the thread was cancelled meanwhile.
            int rid = data.rid;
            int br = data.bitrate;
            StringBuilder paraBuilder = new StringBuilder();
            paraBuilder.append("&rid=").append(rid);
            paraBuilder.append("&network=").append(NetworkStateUtil.getNetworkType());
            paraBuilder.append("&fmt=").append(data.format);
            // A bitrate of 0 sends "&br=" with no value.
            paraBuilder.append("&br=").append(br == 0 ? "" : br);
            // The list id comes from the player, or is empty when none is set.
            paraBuilder.append("&from=").append(player == null ? "" : player.getCurrentListId());
            paraBuilder.append("&reason=").append(reason);
            paraBuilder.append("&cdn=").append(ServerConfig.getInstance().getCdnHost());
            String paraString = paraBuilder.toString();
            
            // This request blocks on the network, which is why the cancel flag is checked right
            // after it.
            String res = HttpRequestHelper.getAntiStealUrl(paraString);

            if (StringUtils.isEmpty(res)) {
                Logger.e(TAG, "getAntiStealingLink: (" + rid + "): fail to get ring URL 1.");
                throw new DownloadException(ERROR_GET_LINK_FAILED);
            }
            
            // Cancel is reported through the exception with code 0, which notifyListeners routes
            // to its cancel branch.
            if (cancelled) {
                Logger.i(TAG, "getAntiStealingLink: (" + rid + "): Cancel 1.");
                throw new DownloadException(STATE_CANCELLED);
            }
            
            Logger.i(TAG, "getAntiStealingLink: (" + rid + ") return res:" + res);

            // 返回内容以\t分隔：比特率、格式、地址
            String[] array = res.split("\t", 0);
            // The reply must be exactly three tab-separated fields: bitrate, format, URL. Example:
            // "128000\tmp3\t<url>" gives bitrate 128000 and format mp3; two or four fields fail.
            if (array.length != 3) {
                Logger.e(TAG, "getAntiStealingLink: (" + rid + "): fail to get ring URL 3. ");
                AppUtils.logError("get AntiStealingLink failure!\n" + "paraString = " + paraString
                        + "\nreturn content = " + res);
                throw new DownloadException(ERROR_LINK_FORMAT);
            }
        
            Logger.i(TAG, "getAntiStealingLink: (" + rid + "): bitrate =" + array[0]);
            Logger.i(TAG, "getAntiStealingLink: (" + rid + "): format =" + array[1]);
            Logger.i(TAG, "getAntiStealingLink: (" + rid + "): url =" + array[2]);

            // A non-numeric or zero bitrate is rejected, since parseIntOrDefault turns bad text
            // into 0.
            int bit = NumberUtils.parseIntOrDefault(array[0], 0);
            if (bit == 0) {
                Logger.e(TAG, "getAntiStealingLink(" + rid + "): fail to get ring URL 4. ");
                AppUtils.logError("parse Error! NumberformatException." + res);
                throw new DownloadException(ERROR_PARSE);
            }

            String fmt = array[1].toLowerCase();
            // The format is lower-cased and compared ignoring case, so "AAC" matches a requested
            // "aac"; any other format is refused rather than written under the wrong extension.
            if (0 != data.format.compareToIgnoreCase(fmt)) { // 返回的格式与请求的格式不同时不下载
                Logger.e(TAG,"getAntiStealingLink: (" + rid + "), mData.format:" + data.format);
                AppUtils.logError("format error! \n" + "paraString = " + paraString
                        + "\nreturn content = " + res);
                throw new DownloadException(ERROR_PARSE);
            }
            
            String url = array[2];

            // Marked not retryable so a failed connection is not retried with another anti-steal
            // request.
            return new DownloadLink(url, fmt, bit, false);
        }

        /**
         * 创建下载连接，从已下载的位置开始续传
         * 
         * @param url 下载地址
         * @return 连接
         * @throws DownloadException 
         */
        private HttpURLConnection buildConnection(String url) throws DownloadException {

            // Opens a connection that resumes at data.downSize. Returns only after a status that
            // is 2xx or negative. Every failure throws a DownloadException with a distinct code
            // after reporting it.
            HttpURLConnection connection = null;
            boolean isCdn = false;
            Map<String,String> map = new HashMap<String,String>();

            int rid = data.rid;
            // The resume offset comes from the object passed to the thread, which is the row's
            // stored downSize.
            int start_pos = data.downSize; // 下次从本地开始下载的位置
            
            Logger.i(TAG, "buildConnection, url = " + url);
            
            // Only URLs containing both substrings count as CDN and get per-CDN analytics events.
            if (!StringUtils.isEmpty(url) && url.contains("examplevendor") && url.contains("cdnring")) {
                isCdn = true;
            }
            try {
                //建立连接
                connection = (HttpURLConnection) new URL(url).openConnection();
                //获取配置的连接超时时间
                int connectTimeOut = NumberUtils.parseIntOrDefault(OnlineConfigAgent.getInstance().getConfigParams(context,
                        "connect_time_out"), 8);
                //设置连接超时
                connection.setConnectTimeout(connectTimeOut * 1000);
                // 设置http的Accept-Encoding头域里不带gzip，因为收到的数据需要随机写入，使用gzip会出错
                connection.setRequestProperty("Accept-Encoding", "identity");
                // Requests from the stored offset to the end, e.g. downSize 300000 gives
                // "bytes=300000-" and 0 asks for the whole file; the identity encoding set above
                // keeps byte offsets matching the file.
                connection.setRequestProperty("RANGE", "bytes=" + start_pos + "-");
                connection.connect();
                // Blocks until headers arrive or the timeout, read from online config (default 8
                // seconds, times 1000 for milliseconds), expires.
                int stateCode = connection.getResponseCode();
                Logger.i(TAG, "downloadSong(" + rid + "): http status code = " + stateCode + " ,url = " + url);

                // Accepts 2xx, such as 206 for a ranged reply or 200 for a full one, and negative
                // values; e.g. 404 or 416 disconnect and throw ERROR_HTTP_STATUS.
                if ((stateCode < 200 || stateCode >= 300) && stateCode >= 0) { // 可能发生错误时，返回值是-1
                    Logger.i(TAG, "downloadSong(" + rid + "): http status code error!");
                    reportConnectionError(url, "", "", stateCode, "status code error!");
                    if (isCdn) {
                        map.put("res", "StatusCodeError");
                        map.put("code", "" + stateCode);
                        MobclickAgent.onEvent(RingDDApp.getContext(), getCdnEventKey(url), map);
                    }
                    connection.disconnect();
                    throw new DownloadException(ERROR_HTTP_STATUS);
                } else {
                    if (isCdn) {
                        map.put("res", successResult);
                        MobclickAgent.onEvent(RingDDApp.getContext(), getCdnEventKey(url), map);
                    }
                }
            } catch (UnknownHostException e) {
                // A null URL makes new URL throw MalformedURLException, so a missing URL ends up
                // as ERROR_MALFORMED_URL.
                Logger.i(TAG, "downloadSong(" + rid + "): UnknownHostException!");
                reportConnectionError(url, "", "", -1, ThrowableUtil.getStackTrace(e));
                if (isCdn) {
                    map.put("res", "UnknownHostException");
                    MobclickAgent.onEvent(RingDDApp.getContext(), getCdnEventKey(url), map);
                }
                throw new DownloadException(ERROR_UNKNOWN_HOST);
            } catch (IndexOutOfBoundsException e) {
                Logger.i(TAG, "downloadSong(" + rid + "): IndexOutOfBoundsException!");
                reportConnectionError(url, "", "", -1, ThrowableUtil.getStackTrace(e));
                if (isCdn) {
                    map.put("res", "IndexOutOfBoundsException");
                    MobclickAgent.onEvent(RingDDApp.getContext(), getCdnEventKey(url), map);
                }
                throw new DownloadException(ERROR_INDEX_OUT_OF_BOUNDS);
            } catch (MalformedURLException e) {
                Logger.i(TAG, "downloadSong(" + rid + "): MalformedURLException!");
                reportConnectionError(url, "", "", -1, ThrowableUtil.getStackTrace(e));
                if (isCdn) {
                    map.put("res", "MalformedURLException");
                    MobclickAgent.onEvent(RingDDApp.getContext(), getCdnEventKey(url), map);
                }
                throw new DownloadException(ERROR_MALFORMED_URL);
            } catch (IOException e) {
                Logger.i(TAG, "downloadSong(" + rid + "): IOException!" + ThrowableUtil.getStackTrace(e));
                reportConnectionError(url, "", "", -1, ThrowableUtil.getStackTrace(e));
                if (isCdn) {
                    map.put("res", "IOException");
                    MobclickAgent.onEvent(RingDDApp.getContext(), getCdnEventKey(url), map);
                }
                throw new DownloadException(ERROR_IO);
            } catch(NullPointerException e) {
                Logger.i(TAG, "downloadSong(" + rid + "): Null Pointer Exception!");
                reportConnectionError(url, "", "", -1, ThrowableUtil.getStackTrace(e));
                if (isCdn) {
                    map.put("res", "NullPointerException");
                    MobclickAgent.onEvent(RingDDApp.getContext(), getCdnEventKey(url), map);
                }
                throw new DownloadException(ERROR_NULL_POINTER);
            }
            
            return connection;
        }

        /**
         * Downloads in stages and returns at the first stop: cancel check, network check, URL
         * choice, connect, one retry, write loop. Each stop removes the thread from
         * downloadThreads through removeFromDownloads.
         */
        @Override
        public void run() {
            Logger.i(TAG, "begin running.");
            RandomAccessFile downloadFile = null;
            InputStream successStream = null;// 流
            int rid = data.rid;
            // 同一rid的前一个下载线程结束后再开始下载
            Thread alreadyDown = null;
            
            // The thread registers itself before waiting, so getSong sees and can cancel the
            // newest thread for the rid.
            synchronized (downloadThreads) {
                if (downloadThreads.containsKey(rid)) {
                    alreadyDown = downloadThreads.get(rid);
                } else {
                    alreadyDown = null;
                }
                downloadThreads.put(rid, this);
            }
            Logger.i(TAG, "run: 1");
            // Polls every 200 ms until the older thread for the same rid ends, so two threads do
            // not write one file at once.
            if (alreadyDown != null) {
                while (alreadyDown.isAlive()) {
                    try {
                        Thread.sleep(200, 0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            Logger.i(TAG, "run: 2");

            RingCacheData data = this.data;
            int start_pos = data.downSize; // 下次从本地开始下载的位置
            int bitrate = data.bitrate;
            String name = data.name;
            String artist = data.artist;

            // A cancel that arrived while waiting is reported with the stored offset and an
            // unknown total.
            if (cancelled) {
                Logger.i(TAG, "downloadSong(" + rid + "): Cancel 1.");
                RingCacheData curCancel = new RingCacheData(name, artist, rid, start_pos, -1, bitrate, "", "");
                notifyListeners(listeners, curCancel, STATE_CANCELLED);
                removeFromDownloads();
                return;
            }

            HttpURLConnection connection = null;
            // The network state is refreshed once before giving up, so a stale cached state does
            // not fail the download.
            if (!NetworkStateUtil.isNetworkAvailable()) {
                Logger.d(TAG, "downloadSong(" + rid + "): network is unavailable. reget network status");
                NetworkStateUtil.refreshNetworkState(RingDDApp.getContext());
                if (!NetworkStateUtil.isNetworkAvailable()) {
                    Logger.e(TAG, "downloadSong(" + rid + "): network is unavailable.");
                    RingCacheData data1 = new RingCacheData(name, artist, rid, start_pos, -1, bitrate, "", "");
                    notifyListeners(listeners, data1, ERROR_NETWORK_UNAVAILABLE);
                    removeFromDownloads();
                    logRingDown(noNetworkResult,"");
                    return;
                }
            }

            // 获取下载地址
            boolean isMelnodexCailing = false;
            boolean needTryCtcc = false;
            String url = null;
            String format = null;
            DownloadLink link = null;
            // Sources are tried in order and the first match wins: cid with hasmedia 0, then ctcid
            // with cthasmedia 0, then cucid without AAC URL or cuurl, else the ring's own URLs.
            if (data.hasmedia == 0 && !(data.cid.equals(""))) {
            	Logger.i(TAG, "缓冲移动彩铃资源，" + " url:" + url);
            	
                url = HttpRequestHelper.getCmCailingUrl(data.cid, false, "ring");
                if (StringUtils.isEmpty(url)) {
                    url = null;
                }
                isMelnodexCailing = true;
                format = "mp3";
                bitrate = 128000;
            } else if ( data.cthasmedia == 0 && !data.ctcid.equals("") ) {
                Logger.i(TAG, "缓冲电信彩铃资源");
                // ctcid values starting "81007" use a status query that yields a wav file, taking
                // its URL from the result's name field; other ctcid values use the anti-steal
                // lookup and may be retried once.
                if (!data.ctcid.startsWith("81007")) {
                    RingAntiStealData ctring = HttpRequestHelper.getCtCailingUrl(data.ctcid, false);
                    if (ctring != null) {
                        url = ctring.getUrl();
                        bitrate = ctring.getBitrate();
                        format = ctring.getFormat();
                    }
                    Logger.i(TAG, "电信自有彩铃资源, format:" + format + ",url:" + url);
                    needTryCtcc = true;
                } else {
                    // 电信diy彩铃
                    UserInfo info = UserManager.getUser().getUserInfo();
                    CailingResponse.CailingInfoResult result = ChinaTelecomUtils.getInstance().queryRingStatusSync(data.ctcid, info.getPhoneNum());

                    // A null result leaves url null, so buildConnection fails and, for this
                    // source, the retry repeats the same null URL.
                    if (result != null) {
                        url = result.name;
                        format = "wav";
                    }
                    Logger.i(TAG, "电信diy彩铃资源, format:wav, url:" + url);
                }
            } else if (!data.cucid.equals("") && !data.hasAACUrl() && data.cuurl.equals("")) {
                Logger.i(TAG, "缓冲联通彩铃资源");
                // If that lookup gives nothing, the manager's ring detail URL is used with format
                // wav.
                RingAntiStealData curing = HttpRequestHelper.getCuCailingUrl(data.cucid, false);
                if (curing != null) {
                    url = curing.getUrl();
                    bitrate = curing.getBitrate();
                    format = curing.getFormat();

                    Logger.i(TAG, "联通彩铃， format:" + format + ", url:" + url);
                } else {
                    CailingResponse.RingDetailResult res = ChinaUnicomManager.getInstance().getRingByIdSync(data.cucid);
                    if (res != null) {
                        url = res.detail.url;
                        format = "wav";
                    }
                    Logger.i(TAG, "联通彩铃， format:wav, url:" + url);
                }
            } else {
                // Only this branch sets link, so only it can use the forced anti-steal retry;
                // failing to get any URL ends the thread.
                Logger.i(TAG, "缓冲多多资源");
                try {
                    link = getPlayLink(false);
                    url = link.url;
                    format = link.format;
                    bitrate = link.bitrate;
                } catch (DownloadException e) {
                    notifyListeners(listeners, new RingCacheData(data.name, data.artist, data.rid, start_pos, -1, bitrate, "", ""), e.errorCode);
                    removeFromDownloads();
                    logRingDown(getUrlFailedResult, "");
                    return;
                }
            }
            
            Logger.i(TAG, "downloadSong(" + rid + "): start_pos = " + start_pos);
            // A first failure is only logged here; the null connection is handled after the cancel
            // check below.
            try {
                connection = buildConnection(url);
            } catch (DownloadException e1) {
                Logger.i(TAG, "buildConnection failed 1");
                logRingDown(buildConnectionFailedResult, url);
            }

            // 由于buildConnection耗时较长，所以建链以后确保是否已取消
            if (cancelled) {
                Logger.i(TAG, "downloadSong(" + rid + "): Cancel 2.");
                RingCacheData curCancel = new RingCacheData(name, artist, rid, start_pos, -1, bitrate, "", "");
                notifyListeners(listeners, curCancel, STATE_CANCELLED);
                removeFromDownloads();
                return;
            }
            
            // 建链失败，重新获取一遍下载地址
            if (connection == null) {
                // Retry rules: a retryable link is replaced by a forced anti-steal link; the cid
                // and retryable ctcid sources fetch a refreshed URL; any other source retries the
                // same URL.
                if (link != null && link.retryable) {
                    try {
                        link = getPlayLink(true);
                        url = link.url;
                        format = link.format;
                        bitrate = link.bitrate;
                    } catch (DownloadException e) {
                        RingCacheData ringInfo = new RingCacheData(data.name, data.artist, data.rid, start_pos, -1, bitrate, "", "");
                        notifyListeners(listeners, ringInfo, e.errorCode);
                        removeFromDownloads();
                        logRingDown(getUrlFailedResult, "");
                        return;
                    }
                } else if (link == null) {
                    if (isMelnodexCailing) {
                        String cmccUrl = null;
                        cmccUrl = HttpRequestHelper.getCmCailingUrl(data.cid, true, "ring");
                        if (!StringUtils.isEmpty(cmccUrl)) {
                        	url = cmccUrl;
                        }
                    } else if (needTryCtcc) {
                        RingAntiStealData res = HttpRequestHelper.getCtCailingUrl(data.ctcid, true);
                        if (res != null) {
                            url = res.getUrl();
                            bitrate = res.getBitrate();
                            format = res.getFormat();
                        }
                    }
                }
                
                // A second failure ends the thread with that attempt's error code.
                try {
                    connection = buildConnection(url);// 建立连接
                } catch (DownloadException e) {
                    Logger.i(TAG, "buildConnection failed 2");
                    logRingDown(buildConnectionFailedResult, url);
                    RingCacheData ringInfo = new RingCacheData(data.name, data.artist, data.rid, start_pos, -1, bitrate, "", "");
                    notifyListeners(listeners, ringInfo, e.errorCode);
                    removeFromDownloads();
                    return;
                }
                
                // 由于buildConnection耗时较长，所以建链以后确保是否已取消
                if (cancelled) {
                    Logger.i(TAG, "downloadSong(" + rid + "): Cancel 2.");
                    RingCacheData curCancel = new RingCacheData(name, artist, rid, start_pos, -1, bitrate, "", "");
                    notifyListeners(listeners, curCancel, STATE_CANCELLED);
                    removeFromDownloads();
                    return;
                }
            }

            Logger.i(TAG, "downloadSong(" + rid + "): connect finished!");

            int filesize = -1;
            int readLength = 0; // 已读取的字节数
            try {
                // For a 206 reply this is the remaining byte count, not the whole file size.
                filesize = connection.getContentLength();
                // A 200 reply to a ranged request means the server sent the whole file, so writing
                // restarts at 0. Example: stored offset 300000, reply 200 with length 500000 gives
                // offset 0 and total 500000.
                if (start_pos > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // 服务器返回完整内容时，从文件开头写入
                    start_pos = 0;
                }
                
                Logger.i(TAG, "downloadSong(" + rid + "): getContentLength = " + filesize);
                // A missing or zero length switches to the sentinel, and totals are then reported
                // as -1.
                if (filesize <= 0) {
                    filesize = UNKNOWN_SIZE;
                }
                
                // Progress and finish events are sent to the shared listener list, read once here.
                ArrayList<CacheCallback> listeners = DownloadManager.this.listeners;
                // 下载开始，通知当前下载状态
                RingCacheData ringInfo =new RingCacheData(name, artist, rid, start_pos, (filesize == UNKNOWN_SIZE ? -1 : filesize + start_pos), bitrate, format, url);
                // STATE_STARTED saves size, bitrate, format and URL to the row before data flows.
                // Example: offset 300000 plus length 200000 gives total 500000.
                notifyListeners(listeners, ringInfo, STATE_STARTED);
                Logger.i(TAG, "downloadSong(" + rid + "): filesize = " + ( filesize == UNKNOWN_SIZE ? -1 : filesize + start_pos));
                
                String contentEncoding = connection.getContentEncoding();
                Logger.i(TAG, "Conent-Encoding:" + contentEncoding);
                // A gzip reply despite the identity request is unpacked so the bytes written are
                // the raw audio.
                if (!StringUtils.isEmpty(contentEncoding) && contentEncoding.toLowerCase().contains("gzip")) {
                    successStream = new GZIPInputStream(connection.getInputStream());
                } else {
                    successStream = connection.getInputStream();
                }

                // 写入缓存文件
                Logger.i(TAG, "save file path:" + data.getSongPath());
                try {
                    downloadFile = new RandomAccessFile(data.getSongPath(), "rw");
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.e(TAG, "IOException, check melnodex DIR and retry");
                    
                    // 可能是因为目录被删除了，检查目录，并重新打开
                    if (PathUtil.ensureDirs()) {
                        // A failed open may mean the cache directory was removed; if ensureDirs
                        // recreates it the open is retried, and if it cannot, the original
                        // IOException goes to the IOException handler below.
                        try {
                            downloadFile = new RandomAccessFile(data.getSongPath(), "rw");
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            Logger.i(TAG, "inform sd card error!");
                            EventBus.getInstance().register(EventType.OBSERVER_APP, new EventBus.ObserverCallback<AppLifecycleListener>() {
                                @Override
                                public void onEvent() {
                                    observer.onNoSDCard();
                                }
                            });
                            downloadFile = null;
                        }
                    } else {
                        throw e;
                    }
                }

                // A known total lets the file be sized up front, e.g. 500000 bytes for offset
                // 300000 plus 200000.
                if (filesize != UNKNOWN_SIZE) {
                    downloadFile.setLength(filesize + start_pos);
                }
                // Writing starts at the resume offset, so bytes already cached before it stay.
                downloadFile.seek(start_pos); // 随机写入文件到指定位置

                int bufSize = 1024; // 一次读取
                byte[] buf = new byte[bufSize]; // byte数组作为缓冲的地方

                // 从inputstream读取数据
                int dataRead;
                
                // Reads 1024-byte chunks until read returns 0 or -1; each chunk is written before
                // the cancel check, so a cancel never loses bytes already read.
                while ( (dataRead = successStream.read(buf, 0, bufSize)) > 0) {

                    downloadFile.write(buf, 0, dataRead); // 写到缓存

                    readLength += dataRead;
                    //下载过程中，判断是否已取消下载
                    if (cancelled) {
                        // With cancelled set, the cancel state makes notifyListeners save the
                        // current offset to the row, e.g. 120000 of 500000, so the next getSong
                        // resumes with "bytes=120000-".
                        Logger.i(TAG, "downloadSong(" + rid + "): Cancel 2.");
                        RingCacheData curCancel = new RingCacheData(name, artist, rid, start_pos + readLength,
                            (filesize == UNKNOWN_SIZE ? -1 : filesize + start_pos), bitrate, format, url);
                        notifyListeners(listeners, curCancel, STATE_CANCELLED);
                        downloadFile.close();

                        connection.disconnect();

                        removeFromDownloads();
                        return;
                    }
                    
                    // 通知下载进度
                    RingCacheData ringInfoTemp =new RingCacheData(name, artist, rid, start_pos + readLength,
                            (filesize == UNKNOWN_SIZE ? -1 : filesize + start_pos), bitrate, format, url);
                    // Progress events are not written to the table; the row changes only at start,
                    // finish and cancel.
                    notifyListeners(listeners, ringInfoTemp, STATE_PROGRESS);
                }
                
                Logger.i(TAG, "downloadSong(" + rid + "): out of read loop.");
                
                // With an unknown length, the total becomes the bytes actually stored. Example:
                // offset 0 and 73000 bytes read give 73000/73000, so the row then reads as
                // finished.
                RingCacheData ringInfoFinal = new RingCacheData(name, artist, rid, start_pos + readLength,
                        (filesize == UNKNOWN_SIZE ? start_pos + readLength : filesize + start_pos), bitrate, format, url);
                notifyListeners(listeners, ringInfoFinal, STATE_FINISHED);
                
                downloadFile.close();
                connection.disconnect();
                
                logRingDown(successResult, url);
                Logger.i(TAG, "downloadSong(" + rid + "): download thread end!");
                removeFromDownloads();
            } catch (FileNotFoundException e) {
                Logger.logThrowable(e);
                Logger.i(TAG, "downloadSong(\" + songid + \"): create file exception");
                
                RingCacheData ringInfoFileNotFound = new RingCacheData(name, artist, rid, start_pos + readLength, (filesize == UNKNOWN_SIZE ? -1 : filesize + start_pos), bitrate, "", "");
                notifyListeners(listeners,ringInfoFileNotFound,ERROR_GENERIC);
                logRingDown(fileNotFoundResult, url);

                removeFromDownloads();
            } catch (IOException e) {

                Logger.logThrowable(e);
                Logger.i(TAG, "downloadSong(" + rid + "): notify listener that disk failed!");

                // On an I/O failure the partial file is deleted; a message containing "No space
                // left on device" yields ERROR_NO_SPACE, any other yields ERROR_GENERIC.
                boolean bRes = FileUtils.deleteRecursively(data.getSongPath());
                Logger.i(TAG, "IOException, 删除本地文件, bRes:" + bRes);

                String eError = e.getLocalizedMessage();
                RingCacheData ringInfoIOError = new RingCacheData(name, artist, rid, start_pos + readLength,
                        (filesize == UNKNOWN_SIZE ? -1 : filesize + start_pos), bitrate, "", "");
                notifyListeners(listeners,ringInfoIOError, (eError != null && eError.contains("No space left on device")) ? ERROR_NO_SPACE : ERROR_GENERIC);
                if (eError != null && eError.contains("No space left on device")) {
                    logRingDown(noSpaceResult, url);
                } else {
                    logRingDown(ioExceptionResult, url);
                }

                e.printStackTrace();

                removeFromDownloads();
            } catch (Exception e) {

                Logger.logThrowable(e);
                Logger.i(TAG, "downloadSong(" + rid + "): notify failed, exception");

                String eError = e.getLocalizedMessage();
                RingCacheData ringInfoIOError = new RingCacheData(name, artist, rid, start_pos + readLength,
                        (filesize == UNKNOWN_SIZE ? -1 : filesize + start_pos), bitrate, "", "");
                notifyListeners(listeners, ringInfoIOError, (eError != null && eError.contains("No space left on device")) ? ERROR_NO_SPACE : ERROR_GENERIC);
                e.printStackTrace();
                if (eError != null && eError.contains("No space left on device")) {
                    logRingDown(noSpaceResult, url);
                } else {
                    logRingDown(ioExceptionResult, url);
                }

                removeFromDownloads();
            } finally {
                // Closes the stream and file and disconnects on every path, including the early
                // cancel return inside the loop.
                try {
                    if (successStream != null) {
                        successStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (downloadFile != null) {
                        downloadFile.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }

        }

        /**
         * 上报连接错误
         */
        private void reportConnectionError(String url, String extra, String detail, int code, String message) {
            // Counts connection errors as a single analytics event.
            MobclickAgent.onEvent(RingDDApp.getContext(), "CONNECTION_ERROR");
        }

        /**
         * Sends a "ring_down_" event with the result, only for non-empty URLs that match the CDN
         * substrings.
         */
        private void logRingDown(String result, String url) {
            if (StringUtils.isEmpty(url)) {
                return;
            }

            if (url.contains("examplevendor") && url.contains("cdnring")) {
                String cdnServer = "error";
                if (StringUtils.isEmpty(url)) {
                    cdnServer = ServerConfig.getInstance().getCdnHost().split(".")[0];
                } else {
                    try {
                        int from = url.indexOf("//");
                        int to = url.indexOf(".");
                        cdnServer = url.substring(from + 2, to);
                    } catch (Exception e) {
                        cdnServer = "error";
                    }
                }
                // The event key ends with the first host label, found the same way as in
                // parseCdnHost; a failed substring gives "error".
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("res", result);
                String key = "ring_down_" + cdnServer;
                Logger.i(TAG, "logRingDown, key:" + key + ", res:" + result);
                MobclickAgent.onEvent(RingDDApp.getContext(), "ring_down_" + cdnServer, map);
            }
        }

        /**
         * Removes the entry only if it still points at this thread, so a newer thread for the same
         * rid stays registered.
         */
        private void removeFromDownloads() {
            synchronized (downloadThreads) {
                if (downloadThreads.get(data.rid) == this)
                    downloadThreads.remove(data.rid);
            }
        }

        /**
         * Writes the row for start, finish and cancel, and hands other events to a copy of the
         * listener list. Events from a cancelled thread are not passed to listeners. A null list
         * skips everything, including the writes.
         */
        private void notifyListeners(ArrayList<CacheCallback> listeners, RingCacheData data, int state) {
            if (listeners == null) {
                return;
            }
            // Negative states are errors; they reach listeners only when the thread was not
            // cancelled.
            if (state < 0) {    
                // 出错，已取消的不再通知界面
                if (!cancelled) {
                    for(CacheCallback listener : snapshotListeners(listeners)) {
                        listener.onDownloadProgress(data, state);
                    }
                }
            } else if (state == STATE_CANCELLED) {
                if (!cancelled) {
                    for(CacheCallback listener : snapshotListeners(listeners)) {
                        listener.onDownloadStart(data);
                    }
                } else if (data.totalSize > 0 || data.downSize > 0){    // 更新断点记录
                    // A cancelled thread saves a checkpoint only when it knows a total or has
                    // bytes, so an early cancel with 0 bytes and total -1 writes nothing.
                    updateSongInfo(data, state);
                }
            } else if (state == STATE_PROGRESS) {
                // 已取消的不再通知界面
                if (!cancelled) {
                    for(CacheCallback listener : snapshotListeners(listeners)) {
                        listener.onDownloadFinish(data);
                    }
                }
            } else if (state == STATE_FINISHED) {
                // The row is written before listeners run, and updateSongInfo also copies the file
                // out for rings queued by downloadSong2.
                updateSongInfo(data, state);
                if (!cancelled) {
                    for(CacheCallback listener : snapshotListeners(listeners)) {
                        listener.onCacheData(data);
                    }
                }
            } else if (state == STATE_STARTED) {
                // The start write happens even for a cancelled thread, so the row gets the chosen
                // format, bitrate and URL.
                updateSongInfo(data, state);
                // 已取消的不再通知界面
                if (!cancelled) {
                    for(CacheCallback listener : snapshotListeners(listeners)) {
                        listener.onDownloadError(data);
                    }
                }
            }
        }

        /**
         * Copies under the list's monitor so callbacks run without holding it, and addListener or
         * clearListeners during a callback does not disturb the loop.
         */
        private ArrayList<CacheCallback> snapshotListeners(ArrayList<CacheCallback> listeners) {
            synchronized (listeners) {
                return new ArrayList<>(listeners);
            }
        }
    }

}
