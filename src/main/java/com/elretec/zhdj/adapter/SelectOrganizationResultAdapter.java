/*
 * A ListView adapter showing the chosen organizations, each row with a name and a delete icon.
 * Rows reuse a view holder stored as the view's tag. Binding puts the item on the delete icon, and
 * the icon's click removes that item from this adapter, redraws the list and then tells the
 * OnDeleteListener, so the caller sees the list already changed.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj.entity.OrganizationListJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperAdapter;

public class SelectOrganizationResultAdapter extends ArrayWapperAdapter<OrganizationListJson> {

    private OnDeleteListener listener;

    public SelectOrganizationResultAdapter(Context context,OnDeleteListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder=null;
        // A new row is inflated and gets its holder only when the list offers no recycled view;
        // otherwise the holder is read back from the view's tag.
        if(view==null) {
            view = getInflater().inflate(R.layout.select_org_view_item, null);
            holder=new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        OrganizationListJson item = getItem(position);
        // The delete handler is shared by whatever item the row shows later, so the current item
        // travels on the icon's tag.
        holder.del_image.setTag(item);
        holder.trueName.setText(""+item.name);
        return view;
    }


    class ViewHolder{
        @ViewInject(R.id.trueName)
        TextView trueName;
        @ViewInject(R.id.del_image)
        ImageView del_image;

        ViewHolder(View view){
            x.view().inject(this,view);
            del_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrganizationListJson item = (OrganizationListJson)v.getTag();
                    // The removal happens before the listener runs, so the listener reads the
                    // adapter's contents without the deleted item.
                    SelectOrganizationResultAdapter.this.remove(item);
                    SelectOrganizationResultAdapter.this.notifyDataSetChanged();
                    if(listener!=null){
                        listener.onDelete();
                    }
                }
            });
        }
    }

    public interface OnDeleteListener{
        void onDelete();
    }
}
