/*
 * Lists collected articles with a title and an added date, each row carrying a select button.
 * Binding writes the article into the tags of both the row and the button. The button's click
 * handler, installed once per holder, reads the article from the button's own tag and passes it to
 * OnselectCommpleteListener.commplete, so the reported article always matches what the row
 * currently shows.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.ArticleCollectJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

import java.text.SimpleDateFormat;

public class MyCollectSelectListAdapter extends ArrayWapperRecycleAdapter<ArticleCollectJson> {
    /**
     * The pattern ends with a space, so every rendered date ends with a space after the day.
     */
    private SimpleDateFormat formateDate=new SimpleDateFormat("yyyy/MM/dd ");
    private OnselectCommpleteListener listener;

    public MyCollectSelectListAdapter(Context context, OnselectCommpleteListener listener) {
        super(context);
        this.listener=listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        MyViewHolder holder= (MyViewHolder) holder1;
        ArticleCollectJson list = getItem(position);
        holder.itemView.setTag(list);
        // The select button's listener reads the tag from the button view itself, not from the
        // row, so the item must be stored here as well.
        holder.btn_select.setTag(list);
        holder.title.setText(list.title+"");
        // format(Object) accepts a Date or a Number. The else branch clears the text so a recycled
        // row does not keep the previous item's date.
        if(list.addTime !=null){
            holder.pubTime.setText(""+ formateDate.format(list.addTime));
        }else{
            holder.pubTime.setText("");
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int j) {
        View root= LayoutInflater.from(parent.getContext()).inflate(R.layout.mycollect_selectlist_item,parent,false);
        MyViewHolder holder=new MyViewHolder(root);


        return holder;
    }



    public class MyViewHolder extends RecyclerView.ViewHolder{

        @ViewInject(R.id.title)
        TextView title;

        @ViewInject(R.id.pubTime)
        TextView pubTime;

        @ViewInject(R.id.btn_select)
        TextView btn_select;

        public MyViewHolder(View itemView) {
            super(itemView);

            // Injection must come before the next line, which uses the injected btn_select.
            x.view().inject(this,itemView);
            btn_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an ArticleCollectJson tag is forwarded; instanceof is false for a null
                    // tag, so an unbound button does nothing.
                    if(v.getTag() != null && v.getTag() instanceof ArticleCollectJson){
                        ArticleCollectJson json = (ArticleCollectJson) v.getTag();
                        if( listener !=null){
                            listener.commplete(json);
                        }
                    }
                }
            });


        }

    }

    public interface OnselectCommpleteListener{
        void commplete(ArticleCollectJson data);
    }
}
