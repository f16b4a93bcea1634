/*
 * Hosts two single-column lists in one layout: web links added through a dialog that returns a
 * title and address, and articles picked from a collection dialog. Each add path appends to its
 * own adapter, and each row's delete icon removes the item stored in that row's tag. The getters
 * turn the current contents into the strings a caller submits: links as a JSON array and articles
 * as comma-joined ids. The setters let a caller fill the lists back in from saved data.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elretec.zhdj.entity.ArticleCollectJson;
import com.elretec.zhdj.entity.UrlBean;
import com.elretec.zhdj.ui.dialog.AddUrlDialog;
import com.elretec.zhdj.ui.dialog.SelectCollectListDialog;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Both adapters are built in the constructor and live for the whole view, so the null checks in
 * the getters never fail after construction.
 */
public class SelectArticleAndUrlView extends LinearLayout {
	
	@ViewInject(value = R.id.add_tv)
	TextView add_tv;
	
	@ViewInject(value = R.id.url_gridView)
	GridView url_gridView;
	
	@ViewInject(value = R.id.article_gridView)
	GridView article_gridView;
	
	@ViewInject(value = R.id.add_url_img)
	ImageView add_url_img;
	
	@ViewInject(value = R.id.add_article_img)
	ImageView add_article_img;
	
	private UrlAdapter urlAdapter;
	
	private ArticleAdapter articleAdapter;
	
	public SelectArticleAndUrlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout must be inflated into this view before injection, or the annotated fields
		// would stay null.
		inflate(context, R.layout.selectarticle_andurlview_layout, this);
		x.view().inject(this);
		urlAdapter = new UrlAdapter(context);
		articleAdapter = new ArticleAdapter(context);
		url_gridView.setAdapter(urlAdapter);
		article_gridView.setAdapter(articleAdapter);
		article_gridView.setNumColumns(1);
		url_gridView.setNumColumns(1);
		

		// The dialog's callback gives the title as the description and keeps the address as the
		// link, then appends it without any duplicate check.
		add_url_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AddUrlDialog(getContext(), new AddUrlDialog.OnSelectSuccess() {
					@Override
					public void succress(String title, String url) {
						UrlBean bean = new UrlBean();
						bean.setUrl(url);
						bean.setDesc(title);
						urlAdapter.add(bean);
					}
				}).show();
			}
		});
		
		add_article_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new SelectCollectListDialog(getContext(), new SelectCollectListDialog.OnselectCommpleteListener() {
					@Override
					public void commplete(List<ArticleCollectJson> datas) {
						// A picked article is skipped if it is already in the list, as judged by
						// the list's contains and so by the entity's equals; for example, picking
						// A and B when A is shown adds only B.
						List<ArticleCollectJson> selctArticles = articleAdapter.getmObjects();
						for(ArticleCollectJson s : datas) {
							if(!selctArticles.contains(s)) { 
								articleAdapter.add(s);
							}
						}
					}
				}).show();
			}
		});
	}
	

	/**
	 * Returns the link list serialized as a JSON array of link beans, or an empty string when
	 * there are no links, so callers can test for "nothing added".
	 */
	public String getUrlStr() {
		if(urlAdapter != null && urlAdapter.getCount() > 0) {
			return JSON.toJSONString(urlAdapter.getmObjects());
		} else {
			return "";
		}
	}
	
	
	/**
	 * Clearing happens first, so when parsing throws, the exception is only printed and the link
	 * list is left empty instead of holding old entries.
	 */
	public void setUrlStr(String urlStr) {
		try {
			urlAdapter.clear();
			List<UrlBean> s = JSON.parseArray(urlStr, UrlBean.class);
			urlAdapter.addAll(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Joins the article ids with commas; for example, ids 3 and 7 give "3,7", and an empty list
	 * gives an empty string.
	 */
	public String getArticleIds() {
		List<String> list = new ArrayList<String>();
		if(articleAdapter != null) {
			for (ArticleCollectJson s : articleAdapter.getmObjects()) {
				list.add(""+s.articleId);
			}
		}
		return TextUtils.join(",", list.toArray());
	}
	
	
	/**
	 * Replaces the article list; any exception is printed, and the list is left as far as it got.
	 */
	public void setArticles(List<ArticleCollectJson> datas) {
		try {
			articleAdapter.clear();
			articleAdapter.addAll(datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Shows each link's description in one row, and the row's delete icon removes that link.
	 */
	class UrlAdapter extends ArrayWapperAdapter<UrlBean> {
		
		public UrlAdapter(Context c) {
			super(c);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.select_memberview_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			UrlBean data = (UrlBean) getItem(position);
			// The current item is stored on the delete icon so that a recycled row deletes the
			// link it now shows, not the one it was first made for.
			holder.del_image.setTag(data);
			holder.trueName.setText(""+data.getDesc());
			return convertView;
		}
		
		class ViewHolder {
			
			@ViewInject(value = R.id.trueName)
			TextView trueName;
			
			@ViewInject(value = R.id.del_image)
			ImageView del_image;
			
			/**
			 * The delete listener is attached once, when the holder is created, and reads its
			 * target from the tag at click time.
			 */
			ViewHolder(View convertView) {
				x.view().inject(this, convertView);
				del_image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						UrlBean s = (UrlBean) v.getTag();
						urlAdapter.remove(s);
						urlAdapter.notifyDataSetChanged();
					}
				});
				
			}
		}
	}
	
	
	/**
	 * Shows each article's title in the same row layout, and the row's delete icon removes that
	 * article.
	 */
	class ArticleAdapter extends ArrayWapperAdapter<ArticleCollectJson> {
		
		public ArticleAdapter(Context c) {
			super(c);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.select_memberview_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ArticleCollectJson data = (ArticleCollectJson) getItem(position);
			// As with links, the tag is refreshed on every bind so that deletion follows row
			// recycling.
			holder.del_image.setTag(data);
			holder.trueName.setText(""+data.title);
			return convertView;
		}
		
		
		class ViewHolder {
			
			@ViewInject(value = R.id.trueName)
			TextView trueName;
			
			@ViewInject(value = R.id.del_image)
			ImageView del_image;
			
			ViewHolder(View convertView) {
				x.view().inject(this, convertView);
				del_image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ArticleCollectJson s = (ArticleCollectJson) v.getTag();
						articleAdapter.remove(s);
						articleAdapter.notifyDataSetChanged();
					}
				});
			}
			
		}
	}
}
