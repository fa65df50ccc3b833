package app.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.soldaren.util.PathUtil;
import com.soldaren.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import app.message.EventBus;
import app.message.EventType;
import app.ui.view.AccountView;
import lib.core.module.manager.UserManager;

/** With no cached category file and no server, the repository UserManager builds holds the built-in list and tells its observers. */
@RunWith(RobolectricTestRunner.class)
public class CategoryRepositoryTest {

	@Before
	public void setUp() {
		// what the app start does before any module is used
		PrefsHelper.setContext(RuntimeEnvironment.getApplication());
		new File(PathUtil.getDir2(PathUtil.CACHE_DIR_ID) + "category.tmp").delete();
	}

	@After
	public void tearDown() {
		UserManager.releaseAll();
		EventBus.getInstance().release();
	}

	@Test
	public void noCacheNoNetworkGivesBuiltInCategoriesAndNotifies() {
		final int[] updates = {0};
		EventBus.getInstance().attach(EventType.OBSERVER_CATEGORY, new AccountView() {
			@Override
			public void onCategoryListUpdate() {
				updates[0]++;
			}
		});

		CategoryRepositoryApi repository = UserManager.getCategoryRepository();

		assertSame(repository, UserManager.getCategoryRepository());
		assertTrue(repository.isAvailable());
		ArrayList<CategoryCache.Category> categories = repository.getCategories();
		assertEquals(11, categories.size());
		assertEquals("流行金曲", categories.get(0).name);
		assertEquals("2", categories.get(0).id);
		assertEquals(1, updates[0]);
	}
}
