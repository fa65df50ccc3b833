/*
 * Holds the app's modules: the signed-in user, the user's ring and photo lists, the ring
 * categories, the home top lists, the hot search keywords and the phone's local music. The
 * single UserManager instance is itself the signed-in user's manager (a UserInfoManagerImpl).
 * Each module is created and initialized on first use, once; the several accessor names callers
 * use for one module return the same object. releaseAll releases the modules created so far, and
 * the next call creates them anew.
 */
package lib.core.module.manager;

import com.soldaren.mod.search.HotKeywordProvider;
import com.soldaren.mod.search.HotKeywordProviderImpl;

import ad.plugin.AdLoader;
import app.category.CategoryRepository;
import app.category.CategoryRepositoryApi;
import app.collect.UserRingListMgr;
import app.collect.UserRingListMgrImpl;
import app.feedad.AdManagerImpl;
import app.feedad.AdService;
import app.list.TopListManager;
import app.list.TopListManagerImpl;
import app.user.UserInfoManager;
import app.user.UserInfoManagerImpl;

public final class UserManager extends UserInfoManagerImpl {
    private static UserManager instance;
    private static UserRingListMgr userRingListMgr;
    private static CategoryRepositoryApi categoryRepository;
    private static TopListManager topListManager;
    private static HotKeywordProvider hotKeywordProvider;
    private static LocalMusicManager localMusicManager;
    private static AdService adService;

    private UserManager() {
    }

    // ======================= 用户信息
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            // The field is set before init, so a call back into UserManager from init gets
            // this same object.
            instance = new UserManager();
            instance.init();
        }
        return instance;
    }

    public static UserInfoManager UserManager() {
        return getInstance();
    }

    public static UserInfoManager getUserCenter() {
        return getInstance();
    }

    public static UserInfoManager getUserCenterManager() {
        return getInstance();
    }

    public static UserInfoManager getUserModule() {
        return getInstance();
    }

    public static UserInfoManager getUserInfoManager() {
        return getInstance();
    }

    public static UserInfoManager getSession() {
        return getInstance();
    }

    public static UserInfoManager getUser() {
        return getInstance();
    }

    public static UserInfoManager getUserInstance() {
        return getInstance();
    }

    // ======================= 用户的铃声、收藏、下载、壁纸列表
    public static synchronized UserRingListMgr getUserList() {
        if (userRingListMgr == null) {
            userRingListMgr = new UserRingListMgrImpl();
            userRingListMgr.init();
        }
        return userRingListMgr;
    }

    public static UserRingListMgr getRingListManager() {
        return getUserList();
    }

    public static UserRingListMgr getRingDataManager() {
        return getUserList();
    }

    public static UserRingListMgr getDataManager() {
        return getUserList();
    }

    public static UserRingListMgr getRingManager() {
        return getUserList();
    }

    public static UserRingListMgr getCollectManager() {
        return getUserList();
    }

    // ======================= 铃声分类
    public static synchronized CategoryRepositoryApi getCategoryRepository() {
        if (categoryRepository == null) {
            categoryRepository = new CategoryRepository();
            categoryRepository.init();
        }
        return categoryRepository;
    }

    // ======================= 首页 top list
    public static synchronized TopListManager getTopListManager() {
        if (topListManager == null) {
            topListManager = new TopListManagerImpl();
            topListManager.init();
        }
        return topListManager;
    }

    // ======================= 热搜词
    public static synchronized HotKeywordProvider getHotKeywordProvider() {
        if (hotKeywordProvider == null) {
            hotKeywordProvider = new HotKeywordProviderImpl();
            hotKeywordProvider.init();
        }
        return hotKeywordProvider;
    }

    // ======================= 本地音乐
    public static synchronized LocalMusicManager getLocalMusicManager() {
        if (localMusicManager == null) {
            localMusicManager = new LocalMusicManager();
        }
        return localMusicManager;
    }

    public static LocalMusicManager getRingPlayer() {
        return getLocalMusicManager();
    }

    // ======================= 广告
    public static synchronized AdService getAdService() {
        if (adService == null) {
            // 主界面在支持广告时调用 getBlockManager().init() 初始化
            adService = new AdManagerImpl();
        }
        return adService;
    }

    public static AdService getAdManager() {
        return getAdService();
    }

    public static AdService getAdModule() {
        return getAdService();
    }

    public static AdService getFeedAdManager() {
        return getAdService();
    }

    public static AdService getBlockManager() {
        return getAdService();
    }

    public static AdLoader getPluginAdLoader() {
        return getAdService().getBackupPlatform();
    }

    public static AdLoader getPreloadAdLoader() {
        return getAdService().getPrimaryPlatform();
    }

    // 释放所有已创建的模块，退出时调用
    public static synchronized void releaseAll() {
        if (adService != null) {
            adService.release();
            adService = null;
        }
        localMusicManager = null;
        if (hotKeywordProvider != null) {
            hotKeywordProvider.release();
            hotKeywordProvider = null;
        }
        if (topListManager != null) {
            topListManager.release();
            topListManager = null;
        }
        if (categoryRepository != null) {
            categoryRepository.release();
            categoryRepository = null;
        }
        if (userRingListMgr != null) {
            userRingListMgr.release();
            userRingListMgr = null;
        }
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }
}
