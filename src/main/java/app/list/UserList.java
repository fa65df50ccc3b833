/*
 * Pages through the fans or followings of one user from the server, 25 users per page, and gathers
 * them in memory for list views. retrieveData starts a background load of either page 0 or the
 * next page; the loader parses the response and posts it to a Handler, which appends the users,
 * updates the paging state and notifies list observers with the message code. The Handler is
 * created with the object, so all list changes happen on the thread that constructed the UserList,
 * which must have a Looper. Message code 0 means success, 1 a failed first page and 2 a failed
 * later page.
 */
package app.list;

import android.os.Handler;
import android.os.Message;

import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListContent;
import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.UserData;
import com.soldaren.util.DataParser;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.StringUtils;
import com.soldaren.util.TaskExecutor;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventBus.ObserverCallback;
import app.message.EventType;
import app.ui.view.ListObserver;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class UserList implements DDList {
    private static final String tag = "UserList";
    /**
     * Sent with every request as pagesize, and used to derive a page number from the list length.
     */
    private static final int pageSize = 25;

    public enum FollowType {
        fans, follow
    }

    private String userId;
    private boolean hasMore = true;
    private boolean retrieving = false;
    private boolean failed = false; // 上次获取数据失败时是true，否则false
    /**
     * Stays -1 until a page has loaded; after that, loadNextPage asks for currentPage + 1.
     */
    private int currentPage = -1;
    private boolean pageLoaded = false; // 标记新一页的数据是否已经加载完成了，如果更新了一页，一旦list里面有值了，就置为false

    private ArrayList<UserData> users;
    private String listName;
    private FollowType type;


    public UserList(UserList.FollowType t, String uid) {
        this.users = new ArrayList<>();
        this.type = t;
        this.userId = uid;
    }

    /**
     * Sends the request itself and returns the raw response body, not a URL. For page 3 the
     * options are &page=3&pagesize=25&tuid=<userId>&pagesupport=1, sent as myfollower for fans and
     * as myfollowing for follow.
     */
    private String buildUrl(int page) {
        String opt = "&page=" + page
                + "&pagesize=" + pageSize
                + "&tuid=" + this.userId
                + "&pagesupport=1";
        String action = type == FollowType.fans ? "myfollower" : "myfollowing";
        return HttpRequestHelper.requestUserAction(action, opt);
    }

    private void loadFirstPage() {
        Logger.debug(tag, "getListData");

        // An empty response posts code 1, which clears retrieving and sets failed.
        String ringListStr = buildUrl(0);
        if (StringUtils.isEmpty(ringListStr)) {
            Logger.debug(tag, "RingList: httpGetRingList Failed!");
            handler.sendEmptyMessage(1);
            return;
        }

        ListContent<UserData> r = DataParser.parseUserList(new ByteArrayInputStream(ringListStr.getBytes()));
        if (r != null) {
            Logger.debug(tag, "list data size = " + r.data.size());
            Logger.debug(tag, "UserList: Read from network Success! send MESSAGE_SUCCESS_RETRIEVE_DATA");
            pageLoaded = true;
            // currentPage is set before the Handler runs, so the Handler sees 0 and stamps it on
            // the result.
            currentPage = 0;
            Message msg = handler.obtainMessage(0, r);
            handler.sendMessage(msg);
        } else {
            Logger.debug(tag, "RingList: but parse FAILED! send MESSAGE_FAIL_RETRIEVE_DATA");
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 获取下一页数据。
     */
    private void loadNextPage() {
        String ringListStr;

        int size = users.size();
        Logger.debug(tag, "retrieving more data, list size = " + size);
        int page;
        // With no recorded page, the next page comes from the list length: 50 loaded users give 50
        // / 25 = 2, the third page. Because of integer division, 60 users also give 2, so that
        // page is requested again.
        if (currentPage < 0) {
            page = size / pageSize;
            Logger.debug(tag, "没有cache current page 记录，通过list size 计算页数，"
                    + " 下一页，page：" + page);
        } else {
            page = currentPage + 1;
            Logger.debug(tag, "有 cache current page 记录，下一页，page：" + page);
        }

        ringListStr = buildUrl(page);
        if (StringUtils.isEmpty(ringListStr)) {
            handler.sendEmptyMessage(2);
            return;
        }

        ListContent<UserData> r = null;
        // An ArrayIndexOutOfBoundsException during parsing is handled like an unparsable response
        // and posts code 2.
        try {
            r = DataParser.parseUserList(new ByteArrayInputStream(ringListStr.getBytes()));
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        if (r != null) {
            Logger.debug("RingList", "list data size = " + r.data.size());
            pageLoaded = true;
            // currentPage advances only when a page parses, so after a failure the next call asks
            // for the same page number again.
            currentPage = page;

            Message msg = handler.obtainMessage(0, r);
            handler.sendMessage(msg);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Created on the constructing thread's Looper, so handleMessage runs there and not on the
     * background thread that posts the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ListContent<UserData> r = (ListContent<UserData>) msg.obj;
                    if (r != null) {
                        Logger.debug("RingList", "new obtained list data size = " + r.data.size());
                        if (users == null) {
                            users = r.data;
                        } else {
                            // Pages are appended in arrival order, and hasMore follows the last
                            // page's flag, which stops retrieveData from asking for more.
                            users.addAll(r.data);
                        }

                        hasMore = r.hasMore;
                        // Points the result's data at the whole accumulated list; r itself is not
                        // passed on to observers.
                        r.data = users;
                        // 更新缓存中的 current page
                        if (currentPage >= 0) {
                            // 只有记录了当前page，才设置返回给调用者的 page 值。
                            // 否则，还是保持返回的值。
                            r.page = currentPage;
                        }

                        // 列表里有数据后将pageLoaded置为false
                        if (pageLoaded) {
                            if (users.size() > 0) {
                                pageLoaded = false;
                            }
                        }
                    }

                    retrieving = false;
                    failed = false;

                    break;
                case 1:
                case 2:
                    retrieving = false;
                    failed = true;
                    break;

                default:
            }

            // Observers are notified for every message, success or failure, with the code as the
            // second argument so they can tell the cases apart.
            final int what = msg.what;
            EventBus.getInstance().notifyObservers(EventType.OBSERVER_LIST_DATA, new ObserverCallback<ListObserver>() {
                @Override
                public void call() {
                    observer.onDataUpdate(UserList.this, what);
                }
            });
        }

    };

    @Override
    public Object get(int position) {
        // A position outside the list returns null rather than throwing.
        if (position < 0 || position >= users.size()) {
            return null;
        } else {
            return users.get(position);
        }
    }

    @Override
    public String getListId() {
        return "userlist";
    }

    @Override
    public boolean hasMoreData() {
        return hasMore;
    }

    @Override
    public boolean isRetrieving() {
        return retrieving;
    }

    @Override
    public ListType.LIST_TYPE getListType() {
        return ListType.LIST_TYPE.list_user;
    }

    public FollowType getType() {
        return type;
    }

    @Override
    public void retrieveData() {

        // An empty list always restarts from page 0. A non-empty list loads the next page only
        // while hasMore is true; otherwise nothing happens and no observer is notified.
        if (users == null || users.size() == 0) {
            retrieving = true;
            failed = false;
            TaskExecutor.runInBackground(new Runnable() {
                @Override
                public void run() {
                    loadFirstPage();
                }
            });
        } else {
            // 更新数据
            if (hasMore) {
                retrieving = true;
                failed = false;
                TaskExecutor.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                });
            }
        }
    }

    @Override
    public int size() {
        return users.size();
    }

    @Override
    public void del(int position) {
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void reloadData() {

    }

    @Override
    public String getBaseURL() {
        return null;
    }
}
