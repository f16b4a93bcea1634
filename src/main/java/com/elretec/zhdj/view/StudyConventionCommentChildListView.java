/*
 * Shows the replies under one study-convention comment in a grid. When the server reports more
 * replies than were delivered, a bar offers to load the rest. setDefaultData binds a comment and
 * installs a fresh adapter, and resertView decides whether the load-more bar is visible. Tapping
 * the see-all text calls initAllData, which posts a request and on success replaces the comment's
 * reply list and refreshes the grid. The parent field is shared by the click handler, the request
 * callback and resertView, so setDefaultData has to run before resertView, which reads parent
 * without a null check.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.zhdj.entity.StudyConventionCommentListJson;
import com.elretec.zhdj.tools.SpannableStringBuilderTools;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperAdapter;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyConventionCommentChildListView extends LinearLayout {

    @ViewInject(R.id.gridview)
    GridView gridview;
    @ViewInject(R.id.total_tv)
    TextView total_tv;
    @ViewInject(R.id.seeall_tv)
    TextView seeall_tv;
    @ViewInject(R.id.loadmore_lay)
    View loadmore_lay;

    /**
     * Replaced on every setDefaultData call, so the grid never keeps rows from a comment bound
     * earlier.
     */
    private Adapter adapter;
    /**
     * Comment whose replies are shown; it stays null until setDefaultData runs, and the see-all
     * click does nothing while it is null.
     */
    public StudyConventionCommentListJson parent;

    @ViewInject(R.id.progressBar)
    ImageView progressBar;
    /**
     * Drives the spinning loading image; it is started when a request is sent and stopped when
     * replies arrive.
     */
    private AnimationDrawable mHeaderChrysanthemumAd;

    public StudyConventionCommentChildListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.article_commnet_child_listview, this);
        x.view().inject(this);
        progressBar.setVisibility(View.INVISIBLE);
        // The cast requires the layout to give the progress image an AnimationDrawable; any other
        // drawable makes construction throw ClassCastException.
        mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
        seeall_tv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (parent != null) {
                    // Requests page 1 with a page size of 20000 so that a single response carries
                    // every reply to this comment.
                    initAllData(parent.id + "", 1, 20000);
                }
            }
        });
    }

    public void setDefaultData(StudyConventionCommentListJson parent) {
        this.parent = parent ;
        // A new adapter per bind also drops any row views the grid had built for the previous
        // comment.
        adapter = new Adapter(getContext());
        gridview.setAdapter(adapter);
        adapter.clear();
        adapter.addAll(parent.childs);
        this.parent = parent;
        resertView();
    }

    void resertView() {
        // Example: childCount 12 with 3 embedded replies sets the text to 查看全部12条回复 and shows the
        // bar; after all 12 are loaded the counts match and the bar is hidden.
        if (parent.childCount > parent.childs.size()) {
            total_tv.setText("查看全部" + parent.childCount + "条回复");
            loadmore_lay.setVisibility(View.VISIBLE);
        } else {
            loadmore_lay.setVisibility(View.GONE);
        }
    }

    protected void initAllData(String commentId, int page, int size) {
        String url = CUrl.DayCharity_GetChildCommentList;
        Map<String, String> mymap = new HashMap<String, String>();
        mymap.put("commentId", commentId);
        mymap.put("currentPage", page + "");
        mymap.put("pageSize", size + "");
        progressBar.setVisibility(View.VISIBLE);
        mHeaderChrysanthemumAd.start();
        // Captured so the response lands in the comment that was asked for, even if setDefaultData
        // rebinds this view to another comment while the request is in flight.
        final StudyConventionCommentListJson requestParent = parent;
        HttpUtil.post(mymap, url, new BaseParser<StudyConventionCommentListJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<StudyConventionCommentListJson> obj) {
                // The requesting comment's childs are overwritten, and the adapter too while this
                // view still shows that comment. A later setDefaultData with
                // the same parent then shows the full list, and resertView compares against the
                // new size.
                requestParent.childs.clear();
                requestParent.childs.addAll(obj);
                progressBar.setVisibility(View.INVISIBLE);
                mHeaderChrysanthemumAd.stop();
                // Grid and bar are touched only if the view still shows the requesting comment, so
                // a late reply cannot overwrite another comment's rows.
                if (requestParent == parent) {
                    adapter.clear();
                    adapter.addAll(obj);
                    resertView();
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String msg) {
                // On failure only the loading image is hidden and the server message shown; the
                // reply list and the bar stay as they were.
                progressBar.setVisibility(View.INVISIBLE);
                CommonUtil.showToast(getContext(), msg);
            }
        });
    }

    /**
     * Feeds one row per reply to the grid, using the item layout shared with the other
     * child-comment views.
     */
    class Adapter extends ArrayWapperAdapter<StudyConventionCommentListJson> {


        public Adapter(Context context) {
            super(context);

        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard holder pattern: a recycled row already carries its holder in its tag, so
            // inflation and view lookup happen once per row view.
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.articlecomment_list_child_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            StudyConventionCommentListJson item = getItem(position);
            // Concatenating with an empty string turns the content into text; a null content is
            // shown as the word null.
            holder.content.setText("" + item.content);

            // Combines the reply's author with the nickname it answers into one styled string.
            holder.nickName.setText(SpannableStringBuilderTools.getComment(item.nickName, item.toNickName));
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.nickName)
            TextView nickName;
            @ViewInject(com.zxg.common.R.id.content)
            TextView content;

            ViewHolder(View view) {
                // Binds the annotated fields to views inside this row rather than inside the whole
                // list view.
                x.view().inject(this, view);
            }
        }
    }
}
