/*
 * Lists organizations, each row showing the name, a select label, an arrow and a nested vertical
 * list of the item's brothers rendered by OrganizationBrotherListAdapter. The current item is
 * stored as a tag on the row and on the select label during binding, and click handlers registered
 * once per holder read it back. Tapping the row reports onItemClick, tapping the label reports
 * onSelected for that item, and tapping an entry in the nested list reports onSelected for that
 * brother. choseTitle, when given, replaces the label text on every row.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.OrganizationListJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.listener.RecyclerItemClickListener;
import core.util.FullyLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SelectOrganizationListAdapter extends ArrayWapperRecycleAdapter<OrganizationListJson> {
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
    private OnSelectListener listener;
    private ArrayList<OrganizationListJson> header;
    private String choseTitle ;

    public interface OnSelectListener {
        public void onItemClick(OrganizationListJson item);
        public void onSelected(OrganizationListJson item);
    }

    public SelectOrganizationListAdapter(Context context,OnSelectListener listener,String choseTitle) {
        super(context);
        this.listener = listener;
        this.choseTitle = choseTitle;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tags are refreshed on every bind so that the handlers, which are created once per
        // holder, resolve the item now shown and not the one from before recycling.
        holder.itemView.setTag(getItem(position));

        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.selected_tv.setTag(getItem(position));
        myViewHolder.title.setText("" + getItem(position).name);

        // On a recycled row the existing nested adapter is emptied and refilled, so the brothers
        // are replaced and not appended. The cast holds because the only adapter ever set on this
        // list is the one created below.
        if(myViewHolder.brother.getAdapter()!=null){
            ((ArrayWapperRecycleAdapter<OrganizationListJson>) myViewHolder.brother.getAdapter()).clear();
            ((ArrayWapperRecycleAdapter<OrganizationListJson>) myViewHolder.brother.getAdapter()).addAll(getItem(position).brothers);
        }else{
            // The first bind of a holder creates its nested adapter and layout manager; later
            // binds reuse them through the branch above.
            OrganizationBrotherListAdapter circleTopicListAdapter = new OrganizationBrotherListAdapter(getContext());
            FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            myViewHolder.brother.setLayoutManager(fullyLinearLayoutManager);
            myViewHolder.brother.setAdapter(circleTopicListAdapter);
            circleTopicListAdapter.addAll(getItem(position).brothers);
        }

        // When no title is given the label keeps the text from the layout, and because the text is
        // the same for every row, recycling cannot mix labels.
        if(choseTitle!=null){
            myViewHolder.selected_tv.setText(""+choseTitle);
        }

        // INVISIBLE hides the arrow on last-level items but keeps its space, so rows stay aligned;
        // the row itself remains clickable.
        if ((getItem(position).isLast)) {
            myViewHolder.arrow_r.setVisibility(View.INVISIBLE);
        } else {
            myViewHolder.arrow_r.setVisibility(View.VISIBLE);
        }

        // Items whose type equals this fixed string get a disabled select label, which stops its
        // click handler from firing. Both branches set the state, so a recycled row never keeps
        // the previous item's setting, and brothers shown inside the row can still be chosen.
        if("\u515a\u59d4".equals(getItem(position).emOrganizationType)){
            myViewHolder.selected_tv.setEnabled(false);
        }else{
            myViewHolder.selected_tv.setEnabled(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_organization_list_item, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(com.umeng.cconfig.R.id.title)
        TextView title;
        @ViewInject(R.id.selected_tv)
        TextView selected_tv;
        @ViewInject(R.id.arrow_r)
        View arrow_r;
        @ViewInject(R.id.brother)
        RecyclerView brother;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrganizationListJson item = (OrganizationListJson) v.getTag();
                    if (item!=null&&listener!=null) {
                        listener.onItemClick(item);
                    }
                }
            });
            selected_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrganizationListJson item = (OrganizationListJson) v.getTag();
                    if (item!=null&&listener!=null) {
                        listener.onSelected(item);
                    }
                }
            });
            // Taps in the nested list are caught by a touch listener. The position indexes the
            // nested adapter, which always holds the brothers of the item currently bound, and the
            // tapped brother is reported through onSelected.
            brother.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), brother, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    OrganizationListJson item = ((ArrayWapperRecycleAdapter<OrganizationListJson>) brother.getAdapter()).getItem(position);
                    if (item != null && listener != null) {
                        listener.onSelected(item);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
        }
    }
}
