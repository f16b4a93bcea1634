/*
 * Shows a single-column list of selected members and exposes their ids as one comma-joined string.
 * The "add" text opens a member dialog whose result is appended through the adapter's
 * duplicate-checking add. Each row's delete icon removes the member stored in its tag and
 * refreshes the list. A caller can also prefill the list with known members.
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

import com.elretec.zhdj.entity.PartyMemberJson;
import com.elretec.zhdj.entity.UserBaseJson;
import com.elretec.zhdj.ui.dialog.SelectMemberDialog;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectMemberView extends LinearLayout {
	
	@ViewInject(value = R.id.add_tv)
	TextView add_tv;
	
	@ViewInject(value = R.id.gridView)
	GridView gridView;
	
	private Adapter adapter;
	
	public SelectMemberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.select_memberview_layout, this);
		x.view().inject(this);
		adapter = new Adapter(context);
		gridView.setAdapter(adapter);
		gridView.setNumColumns(1);
		
		add_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new SelectMemberDialog(getContext(), new SelectMemberDialog.OnAddSuccess() {
					@Override
					public void succress(PartyMemberJson vo) {
						// The dialog returns a PartyMemberJson, which the UserBaseJson adapter
						// accepts, so it is a subtype; the adapter's add override drops it when it
						// is already present.
						adapter.add(vo);
					}
				}).show();
			}
		});
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	/**
	 * Joins member ids with commas, for example "12,40", and gives an empty string when no member
	 * is selected.
	 */
	public String getIds() {
		List<String> list = new ArrayList<String>();
		if(adapter != null) {
			for (UserBaseJson s : adapter.getmObjects()) {
				list.add(""+s.id);
			}
		}
		return TextUtils.join(",", list.toArray());
	}
	
	/**
	 * Appends to the current contents rather than replacing them.
	 */
	public void setDatas(List<UserBaseJson> datas) {
		adapter.addAll(datas);
	}
	
	public Adapter getAdapter() {
		return this.adapter;
	}
	
	
	/**
	 * Lists members by real name, with a delete icon on each row.
	 */
	class Adapter extends ArrayWapperAdapter<UserBaseJson> {
		
		public Adapter(Context c) {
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
			UserBaseJson data = (UserBaseJson) getItem(position);
			// The bound member is stored on the delete icon, so clicks on recycled rows remove the
			// right member.
			holder.del_image.setTag(data);
			holder.trueName.setText(""+data.trueName);
			return convertView;
		}
		
		/**
		 * Duplicates are judged by the list's contains, that is, by the entity's equals; an equal
		 * member that is already listed is ignored.
		 */
		@Override
		public void add(UserBaseJson object) {
			if(!this.getmObjects().contains(object)) {
				super.add(object);
			}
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
						UserBaseJson s = (UserBaseJson) v.getTag();
						adapter.remove(s);
						adapter.notifyDataSetChanged();
					}
				});
				
			}
		}
	}
	
}
