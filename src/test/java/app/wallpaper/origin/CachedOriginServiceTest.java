package app.wallpaper.origin;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;
import java.util.concurrent.CyclicBarrier;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import app.unlock.db.OriginDbHelper;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CachedOriginServiceTest {

    /** Returns once every task queued before on the three background threads has finished. */
    private static void drainBackground() throws Exception {
        final CyclicBarrier barrier = new CyclicBarrier(4);
        for (int i = 0; i < 3; i++) {
            AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        barrier.await();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }
        barrier.await();
    }

    // An unlocked original stored by insert(5, url, ...) is read back from the database.
    @Test
    public void insertedUnlockIsReadBack() throws Exception {
        OriginManager.getInstance().init(new OriginConfig.ConfigBuilder(RuntimeEnvironment.getApplication())
                .setHttpClient(new OkHttpClient()).setUid("u1").setPkg("com.soldaren.duoshow").build());
        // init loads the stored entries on a background thread, which opens the database.
        drainBackground();
        drainBackground();

        OriginDbHelper.getInstance().getDao().insert(5, "http://img.example/5.jpg", "{\"id\":5}");
        drainBackground();

        List<OriginCacheEntry> all = OriginDbHelper.getInstance().getDao().getAll();
        assertEquals(1, all.size());
        assertEquals(5, all.get(0).getResId());
        assertEquals("http://img.example/5.jpg", all.get(0).getUrl());
        assertEquals("{\"id\":5}", all.get(0).getSuid());
    }

    // On a fresh database, the insert that opens it is kept: the table exists once it is open.
    @Test
    public void firstInsertOnFreshDatabaseIsKept() throws Exception {
        OriginManager.getInstance().init(new OriginConfig.ConfigBuilder(RuntimeEnvironment.getApplication())
                .setHttpClient(new OkHttpClient()).setUid("u1").setPkg("com.soldaren.duoshow").build());
        drainBackground();
        drainBackground();
        OriginDbHelper helper = OriginDbHelper.getInstance();
        File file = new File(helper.getWritableDatabase().getPath());
        helper.close();
        SQLiteDatabase.deleteDatabase(file);

        helper.getDao().insert(7, "http://img.example/7.jpg", "{\"id\":7}");
        drainBackground();

        List<OriginCacheEntry> all = helper.getDao().getAll();
        assertEquals(1, all.size());
        assertEquals(7, all.get(0).getResId());
    }
}
