/*
 * Exposes CategoryCache through CategoryRepositoryApi: init loads the cache, release clears it,
 * and getCategories returns null until a parse has produced entries.
 */
package app.category;

import java.util.ArrayList;

public class CategoryRepository implements CategoryRepositoryApi {
	private CategoryCache cache = new CategoryCache();

	@Override
	public boolean isAvailable() {
		return cache.hasData();
	}

	@Override
	public ArrayList<CategoryCache.Category> getCategories() {
		if (cache.hasData()) {
			return cache.getCategories();
		}
		return null;
	}

	@Override
	public void init() {
		cache.load();
	}

	@Override
	public void release() {
		cache.clear();
	}
}
