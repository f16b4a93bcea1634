/*
 * Fills an AdapterView with PartyMemberJson entries, showing each member's name and a round photo.
 * getView reuses a recycled row when one is given and finds its ViewHolder through the plain tag.
 * It hands the photo address to the Universal Image Loader singleton, which loads the image into
 * the CircleImageView off the main thread.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.PartyMemberJson;
import com.elretec.zhdj_sjkg.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperAdapter;
import core.view.CircleImageView;

/**
 * 会议人员的宫格列表：头像和姓名
 */
public class PartMettingMemberListAdapter extends ArrayWapperAdapter<PartyMemberJson> {

    public PartMettingMemberListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = getInflater().inflate(R.layout.party_member_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        PartyMemberJson item = getItem(position);
        holder.trueName.setText("" + item.trueName);
        // The loader must already be initialised with a configuration. A recycled row sends a new
        // request for the same view, and that request replaces the earlier one.
        ImageLoader.getInstance().displayImage(item.photoUrl, holder.photoUrl);
        return view;
    }

    /**
     * A plain holder, filled by xUtils injection in its constructor.
     */
    class ViewHolder {
        @ViewInject(R.id.trueName)
        TextView trueName;
        @ViewInject(R.id.photoUrl)
        CircleImageView photoUrl;

        ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
