/*
 * Category list contract adding availability and list access to BaseList.
 */
package app.category;

import java.util.ArrayList;

import app.core.module.manager.BaseList;

public interface CategoryRepositoryApi extends BaseList {
	boolean isAvailable();

	ArrayList<CategoryCache.Category> getCategories();
}
