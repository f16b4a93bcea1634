/*
 * Runs a news search screen that swaps between two fragments in one activity: a list fragment
 * declared in the layout, and a results fragment built for the news type passed in the Intent.
 * setView finds or adds both fragments, then shows the list. Tapping the search button calls
 * onSearchNews, which hides the list, shows the results and hands over the keyword. Back while
 * results are visible returns to the list instead of closing. The fragment fields are set in
 * setView, so onBackPressed, initData and the two switching methods rely on it having run.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj.table.SearchRecord;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.NewsSearchFragment;
import com.elretec.zhdj.ui.fragment.NewsSearchListFragment;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

/**
 * 新闻搜索
 */
public class NewsSearchListActivity extends CBaseActivity {

	@ViewInject(R.id.search_edit)
	EditText search_edit;

	@ViewInject(R.id.head_goback)
	ImageView head_goback;

	@ViewInject(R.id.tv_search)
	TextView tv_search;

	private FragmentManager mFragmentManager;

	NewsSearchListFragment newsSearchListFragment;

	private NewsSearchFragment newsSearchFragment;

	private String type = "";
	/**
	 * Candidate values for toActivity; whatever string is passed reaches
	 * NewsSearchFragment.getInstance through the "type" extra.
	 */
	public static final String DISCOUNTS_NEWS = "discounts_news"; //优惠
	public static final String LEARNING_NEWS = "learning_news";
	public static final String EDUCATION_NEWS = "education_news";
	public static final String CITYNEWS = "citynews";
	public static final String LIFE_NEWS = "life_news"; //生活

	public static void toActivity(Context context , String type) {
		Intent intent=new Intent(context,NewsSearchListActivity.class);
		intent.putExtra("type",type);
		context.startActivity(intent);
	}

	@Override
	protected int getContentView() {
		return R.layout.news_search_activity;
	}

	@Override
	protected void setView() {
		mFragmentManager = getSupportFragmentManager();
		type = getIntent().getStringExtra("type");
		newsSearchListFragment = (NewsSearchListFragment) mFragmentManager.findFragmentById(R.id.newsSearchListFragment);
		newsSearchFragment = (NewsSearchFragment) mFragmentManager.findFragmentById(R.id.fragment_container);
		// When the activity is recreated, the results fragment is already in its container and is
		// reused; only a missing one is built for the current type.
		if(newsSearchFragment == null){
			newsSearchFragment = NewsSearchFragment.getInstance(type);
		}
		// Adding only when it is not yet added keeps a restored fragment from being added to the
		// container a second time.
		if(!newsSearchFragment.isAdded()){
			mFragmentManager.beginTransaction()
					.setCustomAnimations(com.zxg.common.R.anim.c_slide_right_in,com.zxg.common.R.anim.c_slide_left_out,com.zxg.common.R.anim.c_slide_left_in,com.zxg.common.R.anim.c_slide_right_out)
					.add(R.id.fragment_container, newsSearchFragment)
					.commit();
		}
		// Starts on the list, with the results hidden.
		onSearchList();

		head_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any exception from the search is caught here, so a tap does not take the
				// activity down.
				try {
					onSearchNews(search_edit.getText().toString().trim());
				} catch (Exception e) {

				}
			}
		});
	}

	@Override
	public  void onBackPressed(){
		// Visible results mean a search is showing, so back returns to the list rather than
		// leaving the screen.
		if(newsSearchFragment.isVisible()){
			onSearchList();
		}else{
           super.onBackPressed();
		}
	}


	@Override
	public void initData() {
		// Forwards only while the list fragment is attached to the manager.
		if(newsSearchListFragment.isAdded()){
			newsSearchListFragment.initData();
		}
	}

	/**
	 * Accepts any keyword, not only the edit box text: it overwrites the box, moves the cursor to
	 * the end, shows the results fragment and passes it the keyword, hides the keyboard, and saves
	 * the trimmed text as a search record.
	 */
	public void onSearchNews(String keyWord){
		search_edit.setText(keyWord);
		search_edit.setSelection(search_edit.getText().toString().length());
		mFragmentManager.beginTransaction()
				.hide(newsSearchListFragment)
				.show(newsSearchFragment)
				.commit();
		newsSearchFragment.setKeyWord(keyWord);
		hideSoftKeyboard();
		SearchRecord.save(search_edit.getText().toString().trim());
	}

	/**
	 * Inverse of onSearchNews: hides the results and shows the list, leaving the keyword in the
	 * box.
	 */
	public void onSearchList(){
		mFragmentManager.beginTransaction()
				.hide(newsSearchFragment)
				.show(newsSearchListFragment)
				.commit();
	}
}
