/*
 * Turns a list of EXPLearningNews into a RecyclerView feed with several row layouts, plus an
 * optional banner row fed by the header list and a pioneer row fed by pioneerList. getItemViewType
 * maps each adapter position to a type code: 0 is the banner, 1 to 6 are news layouts and 7 is the
 * pioneer row. onCreateViewHolder builds the holder for that code, and onBindViewHolder passes
 * each holder either its shifted data index or its whole list. Every news holder stores its bound
 * item as the row view's tag, and its click handler passes that tag to the shared OnClickListener.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.EXPLearningNews;
import com.elretec.zhdj.entity.EXPPioneerList;
import com.elretec.zhdj.view.NewsBannerView;
import com.elretec.zhdj.view.PioneerListItemView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Feed adapter that can place a banner row above the data list and a pioneer-list row before the
 * fifth data row. These extra rows shift adapter positions away from data indexes, so
 * getItemViewType, onBindViewHolder and getItemCount must apply the same shifts.
 */
public class LearningNewsListAdapter extends ArrayWapperRecycleAdapter<EXPLearningNews> {


    private Boolean hideNotLike = false;
    /**
     * Data for the banner row; an empty list means no banner row and no one-position shift in the
     * index math.
     */
    private List<EXPLearningNews> header = new ArrayList<>();
    /**
     * Data for the pioneer row; when empty, no row is inserted and data rows after the banner keep
     * consecutive positions.
     */
    private List<EXPPioneerList> pioneerList = new ArrayList<>();
    /**
     * Receives taps from every holder; it may be null, and each click handler checks for that
     * before calling it.
     */
    private OnClickListener listener;
    /**
     * Pattern for the ten-thousands figure in parseHits, always with two decimal places, e.g.
     * 1.2345 becomes 1.23.
     */
    DecimalFormat df = new DecimalFormat("#.00");

    public LearningNewsListAdapter(Context context, OnClickListener listener, Boolean hideNotLike) {
        super(context);
        this.listener = listener;
    }

    public void setHeader(List<EXPLearningNews> datas) {
        // Replaces the banner list without notifying the view, so the banner row and the shift it
        // causes show only after the next notify, such as the one in setPioneerList.
        header = datas;
    }


    public void setPioneerList(List<EXPPioneerList> datas) {
        pioneerList = datas;
        // The pioneer row comes or goes and the rows after it move, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // realPostion becomes the index into the data list. It is one less when there is a banner
        // row, and one less again past adapter position 4 when a pioneer row exists. With both
        // rows present, position 6 gives 6 - 1 - 1 = 4, the fifth data item; without a banner,
        // position 5 gives 5 - 1 = 4.
        int realPostion = position;

        if (header.size() > 0)
            realPostion = realPostion - 1;
        if (position > 4 && pioneerList.size() > 0)
            realPostion = realPostion - 1;

        // Type 0 comes only from position 0 with a non-empty header, so this branch binds the
        // banner; the type check keeps a plain data row at position 0 out of it when there is no
        // header.
        if (position == 0 && getItemViewType(position) == 0) {
            MyViewHolder0 holder = (MyViewHolder0) viewHolder;
            holder.itemView.setData(header);
        } else {


            // The switch reads the type code again instead of checking the holder class, so each
            // cast relies on onCreateViewHolder having built the holder for that same code.
            switch (getItemViewType(position)) {
                case 1:
                    MyViewHolder1 holder = (MyViewHolder1) viewHolder;
                    holder.setData(realPostion);
                    break;

                case 2:
                    MyViewHolder2 holder2 = (MyViewHolder2) viewHolder;
                    holder2.setData(realPostion);
                    break;

                case 3:
                    MyViewHolder3 holder3 = (MyViewHolder3) viewHolder;
                    holder3.setData(realPostion);
                    break;

                case 4:
                    MyViewHolder4 holder4 = (MyViewHolder4) viewHolder;
                    holder4.setData(realPostion);
                    break;

                case 5:
                    MyViewHolder5 holder5 = (MyViewHolder5) viewHolder;
                    holder5.setData(realPostion);
                    break;

                case 6:
                    MyViewHolder6 holder6 = (MyViewHolder6) viewHolder;
                    holder6.setData(realPostion);
                    break;

                case 7:
                    MyViewHolder7 holder7 = (MyViewHolder7) viewHolder;
                    // The pioneer row is bound to the whole pioneerList rather than to a data
                    // index, so realPostion plays no part here.
                    holder7.setData(pioneerList);
                    break;

                default:
                    break;
            }

        }

    }


    /**
     * Formats a count, abbreviating values from ten thousand on as "W+".
     */
    String parseHits(int hits) {

        // Values below 9999 print as plain digits. From 9999 to 99998 the value is divided by
        // 10000 and formatted with df: 12345 gives 1.2345, shown as "1.23W+". From 99999 up the
        // text is always "10W+".
        if (hits < 9999) {
            return "" + hits;
        } else if (hits < 99999) {
            return df.format(hits / 10000.0) + "W+";
        } else {
            return 10 + "W+";
        }

    }

    @Override
    public int getItemViewType(int position) {

        // The banner comes first: with a non-empty header, position 0 is always type 0 and no data
        // item is read.
        if (header.size() > 0 && position == 0)
            return 0;
        int realPostion = position;
        if (header.size() > 0)
            realPostion = realPostion - 1;
        // After the banner shift, index 4 is where the pioneer row sits, which is adapter position
        // 5 with a banner and 4 without. Data rows after it are read one index lower.
        if (realPostion == 4 && pioneerList.size() > 0)
            return 7;
        if (realPostion > 4 && pioneerList.size() > 0)
            realPostion = realPostion - 1;

        // The checks run in order, so an articleType match returns the video type 6 even when
        // className or layoutType would also match.
        if (CommonUtil.null2String(getItem(realPostion).articleType).equals("视频")) {
            return 6;
        }

        // A className match forces type 3, the same holder as the third layoutType case.
        if (CommonUtil.null2String(getItem(realPostion).className).equals("生活圈")) {
            return 3;
        } else {


            // The four layoutType values map to types 5, 2, 3 and 4; any other value falls through
            // to the default type 1.
            switch (CommonUtil.null2String(getItem(realPostion).layoutType)) {
                case "无图":
                    return 5;
                case "单图居右":
                    return 2;
                case "单图横向":
                    return 3;
                case "多图横向":
                    return 4;

            }

            return 1;
        }

    }

    @Override
    public int getItemCount() {
        // The banner row is counted only when there is at least one data item, so an empty feed
        // shows no banner even with a header set.
        // The pioneer row is counted once there are more than four data items to place it among.
        int pioneerRow = super.getItemCount() > 4 && pioneerList.size() > 0 ? 1 : 0;
        // Example: 10 data items with both lists non-empty give 10 + 1 + 1 = 12 rows; with 3 data
        // items the pioneer row is dropped and the count is 3 + 1 = 4.
        if (super.getItemCount() > 0 && header.size() > 0)
            return super.getItemCount() + 1 + pioneerRow;
        else
            return super.getItemCount() + pioneerRow;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {


        // The type code from getItemViewType picks the holder. The banner and pioneer rows are
        // built in code with the adapter's context; the others are inflated into the parent
        // without attaching. Type 5 uses the news_list_item_type0 layout, and an unknown code gets
        // the type 1 row.
        switch (i) {
            case 0:
                NewsBannerView itemView = new NewsBannerView(getContext());
                return new MyViewHolder0(itemView);

            case 6:
                View v6 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.news_list_item_type_video, viewGroup, false);
                return new MyViewHolder6(v6);

            case 1:
                View v1 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.news_list_item_type1, viewGroup, false);
                return new MyViewHolder1(v1);
            case 2:
                View v2 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.news_list_item_type2, viewGroup, false);
                return new MyViewHolder2(v2);
            case 3:
                View v3 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.news_list_item_type3, viewGroup, false);
                return new MyViewHolder3(v3);
            case 4:
                View v4 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.news_list_item_type4, viewGroup, false);
                return new MyViewHolder4(v4);
            case 5:
                View v5 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.news_list_item_type0, viewGroup, false);
                return new MyViewHolder5(v5);

            case 7:
                PioneerListItemView pioneerListItemView = new PioneerListItemView(getContext());
                return new MyViewHolder7(pioneerListItemView);
            default:
                View v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.news_list_item_type1, viewGroup, false);
                return new MyViewHolder1(v);
        }


    }

    public class MyViewHolder0 extends RecyclerView.ViewHolder {
        /**
         * Shadows ViewHolder.itemView with the NewsBannerView type, so onBindViewHolder can call
         * setData on it without a cast; both fields refer to the same view.
         */
        NewsBannerView itemView;

        public MyViewHolder0(View itemView) {
            super(itemView);
            this.itemView = (NewsBannerView) itemView;
            // Forwards the banner view's tag, cast to EXPLearningNews, to the listener if one is
            // set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onClick((EXPLearningNews) v.getTag());
                    }

                }
            });
        }
    }

    public class MyViewHolder1 extends RecyclerView.ViewHolder {


        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.avatar)
        AutoLoadImageView avatar;
        @ViewInject(R.id.is_top)
        TextView is_top;

        @ViewInject(R.id.comment)
        TextView comment;


        public MyViewHolder1(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // The handler is attached once per holder and reads the row's tag at click time, so it
            // reports the item most recently bound by setData.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onClick((EXPLearningNews) v.getTag());
                    }
                }
            });
        }

        public void setData(int postion) {

            int position = postion;
            EXPLearningNews item = getItem(position);
            // The tag is reset on every bind because holders are recycled; the click handler reads
            // it to know which item was tapped.
            itemView.setTag(item);
            title.setText(item.title + "");
            className.setText(item.source + "");
            // Visibility is set on both branches because a recycled row may still be GONE or
            // VISIBLE from its previous item.
            if (CommonUtil.isNullOrEmpty(item.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }


            if (CommonUtil.null2Boolean(item.isTop)) {
                is_top.setVisibility(View.VISIBLE);
            } else {
                is_top.setVisibility(View.GONE);
            }
            // The comment count goes through parseHits, while the view count below uses the item's
            // hits_str text as it is.
            comment.setText(parseHits(item.comment_count) + "评论");
            comment.setVisibility(View.GONE);
            hits.setText(item.hits_str + "阅读");

            pubTime.setText(item.pubTimeDesc);
            // The photo is loaded before its visibility is decided, so load also runs for items
            // without a photo, and the view is then hidden.
            avatar.load(item.photo + "");
            if (CommonUtil.isNullOrEmpty(item.photo)) {
                avatar.setVisibility(View.GONE);
            } else {
                avatar.setVisibility(View.VISIBLE);
            }


        }
    }

    public class MyViewHolder2 extends RecyclerView.ViewHolder {

        @ViewInject(R.id.title)
        TextView title;

        @ViewInject(R.id.avatar)
        AutoLoadImageView avatar;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.is_top)
        TextView is_top;
        @ViewInject(R.id.pubTime)
        TextView pubTime;

        @ViewInject(R.id.comment)
        TextView comment;


        public MyViewHolder2(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onClick((EXPLearningNews) v.getTag());
                    }
                }
            });
        }


        public void setData(int postion) {

            // Same binding steps as MyViewHolder1, applied to the views of the type2 layout.
            EXPLearningNews item = getItem(postion);
            itemView.setTag(item);
            title.setText(item.title + "");
            className.setText(item.source + "");
            if (CommonUtil.isNullOrEmpty(item.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }


            if (CommonUtil.null2Boolean(item.isTop)) {
                is_top.setVisibility(View.VISIBLE);
            } else {
                is_top.setVisibility(View.GONE);
            }
            comment.setText(parseHits(item.comment_count) + "评论");
            comment.setVisibility(View.GONE);

            hits.setText(item.hits_str + "阅读");

            pubTime.setText(item.pubTimeDesc);


            avatar.load(item.photo + "");

            if (CommonUtil.isNullOrEmpty(item.photo)) {
                avatar.setVisibility(View.GONE);
            } else {
                avatar.setVisibility(View.VISIBLE);
            }

        }
    }

    public class MyViewHolder3 extends RecyclerView.ViewHolder {

        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.avatar1)
        AutoLoadImageView avatar1;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.is_top)
        TextView is_top;

        @ViewInject(R.id.comment)
        TextView comment;


        public MyViewHolder3(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // This runs after inject, which is what sets avatar1; the 0.6 ratio is set once here
            // and kept across rebinds.
            avatar1.setRatio(0.6F);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onClick((EXPLearningNews) v.getTag());
                    }
                }
            });

        }

        public void setData(int postion) {
            // Same steps as MyViewHolder1, with the single image shown in avatar1.
            EXPLearningNews item = getItem(postion);
            itemView.setTag(item);
            title.setText(item.title + "");
            className.setText(item.source + "");
            if (CommonUtil.isNullOrEmpty(item.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }


            if (CommonUtil.null2Boolean(item.isTop)) {
                is_top.setVisibility(View.VISIBLE);
            } else {
                is_top.setVisibility(View.GONE);
            }

            comment.setText(parseHits(item.comment_count) + "评论");
            comment.setVisibility(View.GONE);
            hits.setText(item.hits_str + "阅读");

            pubTime.setText(item.pubTimeDesc);


            avatar1.load(item.photo + "");


            if (CommonUtil.isNullOrEmpty(item.photo)) {
                avatar1.setVisibility(View.GONE);
            } else {
                avatar1.setVisibility(View.VISIBLE);
            }

        }


    }

    public class MyViewHolder4 extends RecyclerView.ViewHolder {

        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.avatar1)
        AutoLoadImageView avatar1;
        @ViewInject(R.id.avatar2)
        AutoLoadImageView avatar2;
        @ViewInject(R.id.avatar3)
        AutoLoadImageView avatar3;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.is_top)
        TextView is_top;

        @ViewInject(R.id.comment)
        TextView comment;


        public MyViewHolder4(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onClick((EXPLearningNews) v.getTag());
                    }
                }
            });

        }

        public void setData(int postion) {
            EXPLearningNews item = getItem(postion);
            itemView.setTag(item);
            title.setText(item.title + "");
            className.setText(item.source + "");
            if (CommonUtil.isNullOrEmpty(item.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }


            if (CommonUtil.null2Boolean(item.isTop)) {
                is_top.setVisibility(View.VISIBLE);
            } else {
                is_top.setVisibility(View.GONE);
            }

            comment.setText(parseHits(item.comment_count) + "评论");
            comment.setVisibility(View.GONE);
            hits.setText(item.hits_str + "阅读");

            pubTime.setText(item.pubTimeDesc);


            // All three images are made visible first so a recycled row does not keep slots hidden
            // for its previous item; the branches below then hide the unused ones.
            avatar1.setVisibility(View.VISIBLE);
            avatar2.setVisibility(View.VISIBLE);
            avatar3.setVisibility(View.VISIBLE);


            // Only the first three URLs are used. Example: two images load avatar1 and avatar2 and
            // hide avatar3, and an empty list hides all three.
            if (item.images.size() >= 3) {
                avatar1.load(item.images.get(0));
                avatar2.load(item.images.get(1));
                avatar3.load(item.images.get(2));
            } else if (item.images.size() == 2) {
                avatar1.load(item.images.get(0));
                avatar2.load(item.images.get(1));
                avatar3.setVisibility(View.GONE);
            } else if (item.images.size() == 1) {
                avatar1.load(item.images.get(0));
                avatar2.setVisibility(View.GONE);
                avatar3.setVisibility(View.GONE);
            } else if (item.images.size() == 0) {
                avatar1.setVisibility(View.GONE);
                avatar2.setVisibility(View.GONE);
                avatar3.setVisibility(View.GONE);
            }

        }


    }

    public class MyViewHolder5 extends RecyclerView.ViewHolder {


        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.is_top)
        TextView is_top;

        @ViewInject(R.id.comment)
        TextView comment;


        public MyViewHolder5(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onClick((EXPLearningNews) v.getTag());
                    }
                }
            });

        }

        public void setData(int postion) {
            // Text-only row: the same text binding as the other news holders, with no image view.
            EXPLearningNews item = getItem(postion);
            itemView.setTag(item);
            title.setText(item.title + "");
            className.setText(item.source + "");
            if (CommonUtil.isNullOrEmpty(item.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }


            if (CommonUtil.null2Boolean(item.isTop)) {
                is_top.setVisibility(View.VISIBLE);
            } else {
                is_top.setVisibility(View.GONE);
            }
            comment.setText(parseHits(item.comment_count) + "评论");
            comment.setVisibility(View.GONE);

            hits.setText(item.hits_str + "阅读");

            pubTime.setText(item.pubTimeDesc);
        }
    }

    public class MyViewHolder6 extends RecyclerView.ViewHolder {


        @ViewInject(R.id.avatar1)
        AutoLoadImageView avatar1;

        public MyViewHolder6(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // As in MyViewHolder3, the ratio is set after injection has filled avatar1.
            avatar1.setRatio(0.6F);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onClick((EXPLearningNews) v.getTag());
                    }
                }
            });

        }

        public void setData(int postion) {
            // Video rows show only the cover image from item.photo; title and counts are not bound
            // here.
            EXPLearningNews item = getItem(postion);
            itemView.setTag(item);
            avatar1.load(item.photo + "");

        }
    }

    public class MyViewHolder7 extends RecyclerView.ViewHolder {

        /**
         * Typed reference to the same view as ViewHolder.itemView, used to pass the pioneer list
         * on.
         */
        PioneerListItemView itemView;

        public MyViewHolder7(View itemView) {
            super(itemView);
            this.itemView = (PioneerListItemView) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onClick((EXPLearningNews) v.getTag());
                    }
                }
            });
        }

        public void setData(List<EXPPioneerList> datas) {

            // Every bind passes the full pioneerList; this row has no data index of its own.
            itemView.setData(datas);
        }
    }


    /**
     * Callback for row taps, given the item stored in the tapped row's tag.
     */
    public interface OnClickListener {
        void onClick(EXPLearningNews item);
    }
}
