/*
 * Runs a search screen built from an autocomplete input, a hot-word fragment and a result
 * fragment, where only one of the two fragments is shown at a time. Every search, whether from the
 * keyboard, a dropdown pick, a hot word or intent extras, ends in searchButton.performClick().
 * Just before that click, boolean flags are set to record where the search came from; the search
 * listener reads them to build the "from" label and then resets them. Past searches are kept in
 * private preferences as one comma-joined string, newest first, capped at 25 entries, with the
 * clear-history text always as the last entry. The dropdown swaps between that history and remote
 * suggestions as the typed text changes.
 */
package com.soldaren.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.soldaren.duoshow.R;
import com.soldaren.mod.search.SearchSuggester;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.cailing.TestCmcc;
import com.soldaren.ui.cailing.TestCtcc;
import com.soldaren.ui.cailing.TestCucc;
import com.soldaren.ui.utils.ColorUtils;
import com.soldaren.ui.utils.SlidingActivity;
import com.soldaren.util.AdUtils;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.StringUtils;
import com.soldaren.util.widget.ToastUtils;

import app.log.Logger;
import app.log.ThrowableUtil;
import app.message.MessageManager;

import java.io.IOException;

public class SearchActivity extends SlidingActivity implements HotWordFrag.HotWordListener
{
	private final static String TAG = "SearchActivity";
	private final static String SEARCH_HISTORY_PREFS = "search_history";
	private final static String HISTORY_KEY = "history"; // the key of preference which stores search input history
	private final static String CLEAR_HISTORY_TEXT = "清空搜索历史";
	private final static int MAX_HISTORY_SIZE = 25;
	/**
	 * Source flags are set right before a programmatic click and cleared at the end of
	 * searchClickListener; while any of the first four is set, the text watcher skips suggestion
	 * requests for text the code itself put in the box.
	 */
	private boolean hotWordSearch = false;
	private boolean ridSearch = false;
	private boolean pushSearch = false;
	private boolean suggestSearch = false;
	private boolean videoSearch = false;
	/**
	 * Set only for the "video_search" source, so back closes the activity instead of returning to
	 * the hot-word list.
	 */
	private boolean finishOnBack = false;
	/**
	 * Marks the next click as coming from an intent; the listener turns it into typedByUser =
	 * false, which disables the debug and logcat codes for that search.
	 */
	private boolean intentSearch = false;
	/**
	 * Last text seen by the watcher; suggestion replies for any other non-empty word are dropped,
	 * since replies can arrive out of order.
	 */
	private String currentWord;
	/**
	 * Set when a dropdown row is picked so the suggestion reply caused by the resulting text
	 * change does not reopen the dropdown; cleared when a non-empty reply arrives or the history
	 * is cleared.
	 */
	private boolean fromItemClick;
	private static int SUGGEST_MESSAGE_WHAT = 1;
	private SuggestHandler suggestHandler = new SuggestHandler();
	/**
	 * Both are set in addFragments so the show methods do not add a fragment a second time while
	 * its asynchronous commit has not yet made isAdded() true.
	 */
	private boolean hotWordAdded;
	private boolean searchResultAdded;
	/**
	 * Last history array loaded or saved; put back into the dropdown whenever the input becomes
	 * empty.
	 */
	private String[] cachedHistory;
	/**
	 * Read from the "show_ring" extra (default true) and handed to the result fragment as an
	 * argument.
	 */
	private boolean showRing = true;

	private boolean ringtoneEnabled;

	/**
	 * Shows the dropdown on a later turn of the message loop, after updateSuggestions has swapped
	 * the adapter; does nothing once the activity is finishing, and pending messages are removed
	 * in onDestroy.
	 */
	private class SuggestHandler extends Handler{
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(isFinishing())
				return;
			searchInput.requestFocus();
			searchInput.showDropDown();  
		}
	}
	
	/**
	 * Stores only the clear-history text, so a stored string equal to it means "no history"; the
	 * focus and click listeners rely on that equality to decide whether to open the dropdown.
	 */
	private void clearHistory()
	{
		SharedPreferences sp = RingDDApp.getContext().getSharedPreferences(SEARCH_HISTORY_PREFS, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(HISTORY_KEY, CLEAR_HISTORY_TEXT).commit();
		String[] history = new String[1];
		history[0] = CLEAR_HISTORY_TEXT;
		this.updateSuggestions(history);
		this.cachedHistory = history;
	}

	/**
	 * With nothing stored, this returns the clear-history text alone. More than 25 parts keep the
	 * first 24 and put the clear-history text last, e.g. 30 parts become 24 entries plus the
	 * clear-history text, 25 in all.
	 */
	private String[] loadHistory()
	{
		SharedPreferences sp = RingDDApp.getContext().getSharedPreferences(SEARCH_HISTORY_PREFS, Activity.MODE_PRIVATE);
		String history = sp.getString(HISTORY_KEY, CLEAR_HISTORY_TEXT);
		String[] historyArr = history.split(",");
		if (historyArr.length > MAX_HISTORY_SIZE)
		{
			String newArr[] = new String[MAX_HISTORY_SIZE];
			System.arraycopy(historyArr, 0, newArr, 0, MAX_HISTORY_SIZE - 1);
			newArr[newArr.length - 1] = CLEAR_HISTORY_TEXT;
			historyArr = newArr;
		}
		return historyArr;
	}

	private void hideKeyboard()
	{
		InputMethodManager imm = ((InputMethodManager) RingDDApp.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void setupSearchInput(AutoCompleteTextView input)
	{
		final String[] history = this.loadHistory();
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.dropdown_item, history);
		cachedHistory = history;
		
		input.setOnEditorActionListener(new OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// IME_NULL is the action id passed when the Enter key triggers the action, so
				// Enter searches like the keyboard's search key.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL)
				{
					searchButton.performClick();
					searchInput.dismissDropDown();
					return true;
				}
				return false;
			}
		});

		input.setAdapter(adapter);
		input.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A threshold of 1 lets filtering start after one typed character.
		input.setThreshold(1);
		// On focus, opens the history dropdown only if the view is on screen and history is not
		// empty.
		input.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				AutoCompleteTextView view = (AutoCompleteTextView)v;
				Logger.d(TAG, "autocompletetextview, onFocusChange:" + hasFocus);
				if (hasFocus)
				{
					if (view.isShown())
					{
						SharedPreferences sp = RingDDApp.getContext().getSharedPreferences(SEARCH_HISTORY_PREFS, Activity.MODE_PRIVATE);
						String str = sp.getString(HISTORY_KEY, CLEAR_HISTORY_TEXT);
						if (!str.equals(CLEAR_HISTORY_TEXT))
						{
							view.showDropDown();
						}
					}
				}
			}
		});

		// Tapping an empty box reopens the history, since focus may already be held and would not
		// fire the focus listener again.
		input.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (searchInput.getText().toString().length() == 0)
				{
					SharedPreferences sp = RingDDApp.getContext().getSharedPreferences(SEARCH_HISTORY_PREFS, Activity.MODE_PRIVATE);
					String str = sp.getString(HISTORY_KEY, CLEAR_HISTORY_TEXT);
					if (!str.equals(CLEAR_HISTORY_TEXT))
					{
						searchInput.showDropDown();
					}
				}
			}
		});
		input.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id)
			{
				// The clear-history row wipes history and empties the box. Any other row has
				// already been put into the box by the dropdown, so the click searches it with the
				// "suggest" source.
				TextView textview = (TextView)view.findViewById(R.id.auto_complete_item);
				fromItemClick = true;
				if (textview.getText().equals(CLEAR_HISTORY_TEXT))
				{
					clearHistory();
					searchInput.dismissDropDown();
					searchInput.setText("");
					// Reset here because setText("") leaves the text empty, so no suggestion reply
					// will arrive to clear the flag.
					fromItemClick = false;
				}
				else if (null != searchButton)
				{
					suggestSearch = true;
					searchButton.performClick();
				}
			}
		});

		input.addTextChangedListener(new TextWatcher(){
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				Logger.d(TAG, "onTextChanged, :" + s);
				if(s == null || s.length() <= 0)
				{
					clearButton.setVisibility(View.INVISIBLE);		
				}
				else
					clearButton.setVisibility(View.VISIBLE);
				// The flags stay set across setText because they are only cleared after the search
				// click that follows it.
				if (hotWordSearch || pushSearch || ridSearch || videoSearch)
					; // 热词搜索已经修改文本，此时不进行联想
				else
				{
					if (s != null)
						currentWord = s.toString();
					// Empty text brings back the history list without a network request.
					if(TextUtils.isEmpty(currentWord))
					{
						updateSuggestions(cachedHistory);
					}
					else
					{
						new SearchSuggester().requestSuggestions(currentWord, new SearchSuggester.SuggestListener(){
			
							@Override
							public void onSuggestData(String word, String[] data)
							{
								// A null or empty word in the reply is accepted as matching; only
								// a reply for a different non-empty word is ignored.
								if(word == null || word.length() <= 0 || word.equals(currentWord))
								{
									if(data != null && data.length > 0)
									{
										Logger.d(TAG, "onSuggestData, key:" + word + " ,data:" + StringUtils.join(data, ","));
										if (!fromItemClick)
										{
											updateSuggestions(data);
											Logger.d(TAG, "show drop down");
											suggestHandler.sendEmptyMessage(SUGGEST_MESSAGE_WHAT);
										}
										else
										{
											Logger.d(TAG, "from item click, not show");
										}
										fromItemClick = false;
									}
									else
									{
										Logger.d(TAG, "onSuggestData, key:" + word + ", data:" + "null");
									}
								}
								else
								{
									Logger.d(TAG, "不是当前检索词的联想结果， curword:" + currentWord + ", return word:" + word);
								}
							}});
					}
				}
			}	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}
			@Override
			public void afterTextChanged(Editable s)
			{
			}});
	}
	
	@Override
	public void finish()
	{
		// Plays the slide-out animation on every finish, including finishes from the back
		// handlers.
		super.finish();
		overridePendingTransition(0 , R.anim.push_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in , 0);
		this.setContentView(R.layout.activity_search);
		PhoneUtils.processIntent(this.getIntent());

	    StatusBarUtil.setColor(this, ColorUtils.getColor(R.color.duoshow_colorPrimary),0);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.main_navi_bkg));
		}
		searchInput = (AutoCompleteTextView)this.findViewById(R.id.search_input);
		this.setupSearchInput(searchInput);

		
		backButton = (ImageButton)findViewById(R.id.backButton);
		backButton.setOnClickListener(this.backClickListener);
		
        clearButton = (ImageButton) findViewById(R.id.clear_edit_text);
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				searchInput.setText("");
				clearButton.setVisibility(View.INVISIBLE);
			}
		});
		searchButton = (Button)findViewById(R.id.search_button);
		if (null != searchButton)
		{
			searchButton.setOnClickListener(this.searchClickListener);
		}

		hotWordFrag = new HotWordFrag();
        searchResultFrag = new SearchResultFrag();

		Intent intent = getIntent();
		if (intent != null)
		{
			// show_ring must be read before setArguments, and arguments must be set before the
			// fragment is added in addFragments.
			showRing = intent.getBooleanExtra("show_ring", true);
		}
		
		Logger.d(TAG, "showRing:"+ showRing);

		Bundle bundle = new Bundle();
		bundle.putBoolean("show_ring", showRing);
		searchResultFrag.setArguments(bundle);

		ringtoneEnabled = AdUtils.isAdSupported();

		addFragments();
		// Extras handling goes through the MessageManager task queue, while the notify_param
		// search below runs inline.
		MessageManager.getInstance().runTask(new MessageManager.ObserverTask()
		{
			@Override
			public void execute()
			{
				handleIntentExtras();
			}
		});

		// search for the key passed in the intent extra 'notify_param', if any
		handleNotifyIntent();
	}

	/**
	 * Both fragments are added in one transaction with the result fragment hidden, so the hot
	 * words show first; commitAllowingStateLoss lets the commit go through even after state has
	 * been saved.
	 */
	private void addFragments()
	{
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.hotword_layout, hotWordFrag);
		hotWordAdded = true;
		ft.add(R.id.ringlist_layout, searchResultFrag);
		searchResultAdded = true;
		ft.hide(searchResultFrag);
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (suggestHandler != null)
			suggestHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Sends the hardware back key through the same listener as the on-screen back button, so
		// both behave the same.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			backButton.performClick();
			return true;
		}
        return super.onKeyDown(keyCode, event);
	}

	@Override
	public void exitPage()
	{
		// With hot words showing, back finishes. Otherwise the result fragment handles back first,
		// and only a return of 0 leads to finishing or switching to hot words.
		if(hotWordFrag.isVisible())
		{
			this.finish();
		}
		else if (searchResultFrag.handleBack() == 0)
		{
			if (this.finishOnBack)
				this.finish();
			else
				this.showHotWordList();
		} 
	}

	/**
	 * 如果消息中有notify_param参数，则用它进行搜索
	 */
	private void handleNotifyIntent()
	{
		Intent intent = getIntent();
		if (intent == null)
		{
			return;
		}
		String key = intent.getStringExtra("notify_param");
		Logger.d(TAG, "search key - " + key);

		if (StringUtils.isEmpty(key))
		{
			return;
		}

		// intentSearch keeps this text from triggering the user-only debug codes, but no source
		// flag is set, so the label is "input".
		searchInput.setText(key);
		intentSearch = true;
		searchButton.performClick();
	}

	private void handleIntentExtras()
	{
		Intent intent = getIntent();
		if (intent != null)
		{
			String from = intent.getStringExtra("from");
			String key = intent.getStringExtra("key");
			showRing = intent.getBooleanExtra("show_ring", true);
			// A non-empty "from" searches for the "key" extra. "push" and "video_search"
			// (case-insensitive) set their flags, and any other value searches with the "input"
			// label. An empty or missing "from" just shows the hot words.
			if (!TextUtils.isEmpty(from))
			{
				if (from.equals("push"))
				{
					this.pushSearch = true;
				}
				else if(from.equalsIgnoreCase("video_search"))
				{
					this.videoSearch = true;
					this.finishOnBack = true;
				}
				searchInput.setText(key);
				this.intentSearch = true;
				searchButton.performClick();
			}
			else
			{
				this.showHotWordList();
			}
		}
	}
	
	private void updateSuggestions(String[] data)
	{
		// Each call builds a new adapter, replacing whatever the dropdown showed before.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.dropdown_item, data);
		searchInput.setAdapter(adapter);
	}

	/**
	 * Wrapping in commas matches whole entries only. For stored "a,ab,X" and key "a", ",a,ab,X"
	 * contains ",a," so nothing is saved, while key "b" is prepended. A repeated key is not moved
	 * to the front, and a key containing a comma is stored as several entries.
	 */
	private void saveHistory(String key)
	{
		SharedPreferences sp = RingDDApp.getContext().getSharedPreferences(SEARCH_HISTORY_PREFS, Activity.MODE_PRIVATE);
		String str = sp.getString(HISTORY_KEY, CLEAR_HISTORY_TEXT);
		// 如果历史里面没有，则存入
		if (!("," + str).contains("," + key + ","))
		{
			StringBuilder sb = new StringBuilder(str);
			sb.insert(0, key + ",");
			String newStr = sb.toString();
			String[] history = newStr.split(",");
			// With 25 stored entries a new key makes 26 parts, which become the first 24 plus the
			// clear-history text.
			if (history.length > MAX_HISTORY_SIZE)
			{
				String newArr[] = new String[MAX_HISTORY_SIZE];
				System.arraycopy(history, 0, newArr, 0, MAX_HISTORY_SIZE - 1);
				newArr[newArr.length - 1] = CLEAR_HISTORY_TEXT;
				newStr = StringUtils.join(newArr, ",");
				sp.edit().putString(HISTORY_KEY, newStr).commit();
				cachedHistory = newArr;
				updateSuggestions(newArr);
			}
			else
			{
				sp.edit().putString(HISTORY_KEY, sb.toString()).commit();
				cachedHistory = history;
				updateSuggestions(history);
			}
			
		}
	}

	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the stored intent so handleIntentExtras, which calls getIntent(), reads the new
		// extras.
		this.setIntent(intent);
		handleIntentExtras();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private View.OnClickListener backClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// finishOnBack closes the screen even from the result list, returning straight to
			// whatever started a video search.
			if (hotWordFrag.isVisible() || finishOnBack)
				SearchActivity.this.finish();
			else
				SearchActivity.this.showHotWordList();
		}
	};

	private View.OnClickListener searchClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Logger.d(TAG, "Search Button Clicked!");

			final String searchKey = searchInput.getText().toString();
			// Captured and cleared before any early return, so a rejected or special-code search
			// still resets the flag.
			final boolean typedByUser = !intentSearch;
			intentSearch = false;
			if (TextUtils.isEmpty(searchKey))
			{
				ToastUtils.show("请输入搜索关键词");
				return;
			}
			// History is saved before the special codes are checked, so those codes also end up in
			// history.
			searchInput.clearFocus();
			hideKeyboard();
			saveHistory(searchKey);
			String from;
			// These two keys store a play mode preference and then still run as normal searches.
			if (searchKey.equals("playmode1"))
				PrefsHelper.putInt(RingDDApp.getContext(), "playmode", 1);
			else if (searchKey.equals("playmode2"))
				PrefsHelper.putInt(RingDDApp.getContext(), "playmode", 2);

			// Each code here opens a screen, shows a toast or dumps logs, and returns without
			// searching or resetting the source flags; the debug and logcat codes work only when
			// typed by the user.
			if (searchKey.equalsIgnoreCase("*#06#getinstallsrc"))
			{
				Toast.makeText(SearchActivity.this, PhoneUtils.getInstallSource(), Toast.LENGTH_LONG).show();
				return;
			}
			else if (searchKey.equalsIgnoreCase("*#06#testctcc"))
			{
				Intent intent = new Intent(SearchActivity.this, TestCtcc.class);
				startActivity(intent);
				return;
			}
			else if (searchKey.equalsIgnoreCase("*#06#testcucc"))
			{
				Intent intent = new Intent(SearchActivity.this, TestCucc.class);
				startActivity(intent);
				return;
			}
			else if (searchKey.equalsIgnoreCase("*#06#testcmcc"))
			{
				Intent intent = new Intent(SearchActivity.this, TestCmcc.class);
				startActivity(intent);
				return;
			}
			else if (typedByUser && searchKey.equalsIgnoreCase("*#06#debug"))
			{
				Logger.enabled = true;
				ThrowableUtil.enabled = false;
				ToastUtils.show("已开启调试模式， 日志文件路径：/sdcard/soldaren/melnodex.log");
				return;
			}
			else if (typedByUser && searchKey.equalsIgnoreCase("*#06#logcat"))
			{
				// waitFor holds the click handler until logcat exits, so the toast only appears
				// after the dump has run; if exec or waitFor throws, the stack trace is printed
				// and no toast is shown.
				String[] cmd = {"logcat","-v","time","-d","-f","/sdcard/logcat.log"};
				Runtime runtime = Runtime.getRuntime();
				try
				{
					Process m_process = runtime.exec(cmd);
					m_process.waitFor();
					m_process.exitValue();
					Toast.makeText(SearchActivity.this, "日志已取出，请拷贝/sdcard/logcat.log", Toast.LENGTH_LONG).show();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				return;
			}

			String key = searchKey;
			// A rid search passes the key with an "&rid=" prefix.
			if (ridSearch)
				key = "&rid=" + key;
			// Flags are checked in a fixed priority, push over hot over suggest over video, and
			// "input" is used when none is set.
			if (pushSearch)
				from = "push";
			else if (hotWordSearch)
				from = "hot";
			else if (suggestSearch)
				from = "suggest";
			else if (videoSearch)
				from = "video_search";
			else
				from = "input";
			
			// The result list is shown right away, while the search itself is queued through
			// MessageManager.
			SearchActivity.this.showSearchResultList();
			final String searchArg = key;
			MessageManager.getInstance().runTask(new MessageManager.ObserverTask()
			{
				@Override
				public void execute()
				{
					searchResultFrag.search(searchArg, from);
				}
			});
			// Flags are reset only after the search has been queued, after the watcher has already
			// seen the text change.
			hotWordSearch = false;
			pushSearch = false;
			ridSearch = false;
			suggestSearch = false;
			videoSearch = false;
		}
	};
	
	private ImageButton backButton;
	private Button searchButton;
	private AutoCompleteTextView searchInput;
    private ImageButton clearButton;

	private HotWordFrag hotWordFrag;
	private SearchResultFrag searchResultFrag;
	
	@Override
	public void onHotWordSelected(String word)
	{
		if (null != searchButton)
		{
			// Set before setText so the watcher does not request suggestions for the hot word.
			hotWordSearch = true;
			searchInput.clearFocus();
			searchInput.setText(word);
			searchButton.performClick();
		}
	}

	public void showHotWordList()
	{
		Logger.d(TAG, "showHotwordlist");
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The added flag covers the gap between addFragments' commit and isAdded() becoming true.
		if (!hotWordFrag.isAdded() && !hotWordAdded)
		{
			ft.add(R.id.hotword_layout, hotWordFrag);
		}
		
		ft.show(hotWordFrag);

		if (searchResultFrag.isAdded() && searchResultFrag.isVisible())
		{
			ft.hide(searchResultFrag);
		}

		ft.commitAllowingStateLoss();
	}

	public void showSearchResultList()
	{
		Logger.d(TAG, "showSearchRingList");
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Same guard as in showHotWordList, for the result fragment added in addFragments.
		if (!searchResultFrag.isAdded() && !searchResultAdded)
		{
			ft.add(R.id.ringlist_layout, searchResultFrag);
		}

		ft.show(searchResultFrag);

		if (hotWordFrag.isAdded() && hotWordFrag.isVisible())
			ft.hide(hotWordFrag);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onSearchResultsEmpty()
	{
	}
}
