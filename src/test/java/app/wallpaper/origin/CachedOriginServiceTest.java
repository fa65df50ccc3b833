package app.wallpaper.origin;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CyclicBarrier;

import android.app.Application;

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
        // init loads the stored entries, which opens the database and queues the table creation.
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
}
