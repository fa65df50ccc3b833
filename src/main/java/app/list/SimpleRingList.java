/*
 * Holds a fixed, in-memory list of ring entries under an id the caller gives, filled only through
 * add and emptied through clear. It never fetches data: it reports no more data and never
 * retrieving, and its retrieve, refresh, reload and delete calls do nothing.
 */
package app.list;

import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.RingData;

import java.util.ArrayList;

public class SimpleRingList implements DDList {
	private String listId;
	private ArrayList<RingData> items = new ArrayList<RingData>();

	public SimpleRingList(String listId) {
		this.listId = listId;
	}
	
	public void add(RingData ring) {
		this.items.add(ring);
	}
	
	public void clear() {
		this.items.clear();
	}

	@Override
	public Object get(int position) {
		// A position that is negative, or at or past the end, yields null instead of throwing.
		if (position < 0 || position >= items.size()) {
			return null;
		} else {
			return items.get(position);
		}
	}

	@Override
	public String getListId() {
		return this.listId;
	}

	@Override
	public boolean hasMoreData() {
		return false;
	}

	@Override
	public boolean isRetrieving() {
		return false;
	}

	@Override
	public ListType.LIST_TYPE getListType() {
		return ListType.LIST_TYPE.list_simple;
	}

	@Override
	public void retrieveData() {

	}

	@Override
	public int size() {
		return (null!= items) ? items.size() : 0;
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
		return "";
	}
}
