/*
 * Feeds a RecyclerView of news rows, optionally led by one banner row built from a separate header
 * list. getItemCount, getItemViewType and onBindViewHolder share one rule: when the header list is
 * non-empty, adapter position 0 is the banner and each later position maps to data index position
 * - 1. Each item's layoutType string selects one of four row layouts, and the holder for that
 * layout fills its views from the item. Every row holder tags its root view with the bound item,
 * so its click handler can pass that item to the caller's OnClickListener.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.EXPNewsList;
import com.elretec.zhdj.view.NewsBannerView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends ArrayWapperRecycleAdapter<EXPNewsList> {

    /**
     * Items shown inside the banner row. It starts empty, so no banner appears until setHeader
     * supplies a non-empty list. It must not be null, because several methods call header.size()
     * on it.
     */
    private List<EXPNewsList> header = new ArrayList<>();
    private OnClickListener listener;
    /**
     * Two fixed decimals with no forced leading digit, used by parseHits to format scaled counts.
     */
    DecimalFormat df = new DecimalFormat("#.00");

    public NewsListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Only the reference is replaced and nothing is notified here. The list shows the change,
     * including the one-position shift a banner causes, only after the caller triggers a notify.
     */
    public void setHeader(List<EXPNewsList> header) {
        this.header = header;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position1) {
        // Data index for non-banner rows. With a banner, adapter position 3 maps to item 2;
        // without one the two numbers are equal.
        int position = position1;
        if (header.size() > 0) {
            position = position1 - 1;
        }
        // Position 0 holds the banner only when getItemViewType reports type 0, which requires a
        // non-empty header.
        if (position1 == 0 && getItemViewType(position1) == 0) {
            MyViewHolder0 holder0 = (MyViewHolder0) viewHolder;
            holder0.itemView.setData(header);
        } else
            switch (getItemViewType(position1)) {
                case 2://type2
                    MyViewHolder2 holder2 = (MyViewHolder2) viewHolder;
                    holder2.setData(position);
                    break;
                case 3://type3
                    MyViewHolder3 holder3 = (MyViewHolder3) viewHolder;
                    holder3.setData(position);
                    break;
                case 4://type4
                    MyViewHolder4 holder4 = (MyViewHolder4) viewHolder;
                    holder4.setData(position);
                    break;
                // Type 1 and any unexpected type share the plain holder. This matches
                // onCreateViewHolder's default branch, so the cast below succeeds.
                case 1://type1
                default:
                    MyViewHolder1 holder5 = (MyViewHolder1) viewHolder;
                    holder5.setData(position);
                    break;
            }
    }

    /**
     * Shortens a count by dividing it by the power of ten that matches its digit range, formatting
     * the result with df and appending that range's suffix. For example 1500 becomes 1.5 and is
     * shown as "1.50千", and 45678 becomes 4.5678, shown as "4.57万". Counts below 999 are returned
     * as plain digits, so 42 gives "42".
     */
    String parseHits(int hits) {
        String result = "";
        if (hits < 999) {
            result += hits + "";
        } else if (hits < 9999) {
            double hits0 = hits / 1000.0;
            result += df.format(hits0) + "千";
        } else if (hits < 99999) {
            double hits0 = hits / 10000.0;
            result += df.format(hits0) + "万";
        } else if (hits < 999999) {
            double hits0 = hits / 100000.0;
            result += df.format(hits0) + "十万";
        } else if (hits < 9999999) {
            double hits0 = hits / 1000000.0;
            result += df.format(hits0) + "百万";
        } else if (hits < 99999999) {
            double hits0 = hits / 10000000.0;
            result += df.format(hits0) + "千万";
        } else if (hits < 999999999) {
            double hits0 = hits / 100000000.0;
            result += df.format(hits0) + "亿";
        }
        return result;
    }

    /**
     * Maps an adapter position to a row type. The banner is 0, the three recognised layoutType
     * strings give 4, 3 or 2, and any other value gives 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (header.size() > 0 && position == 0) {
            return 0;
        }
        // with a banner header, list items are shifted by one position
        switch (CommonUtil.null2String(getItem(header.size() > 0 ? position - 1 : position).layoutType)) {
            case "多图横向":
                return 4;
            case "单图横向":
                return 3;
            case "单图居右":
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Adds one slot for the banner only when there is data and a non-empty header, so 10 items
     * plus a header give 11. With no data the count stays 0 and the banner is not shown either.
     */
    @Override
    public int getItemCount() {
        int size = super.getItemCount();
        if (size > 0 && header.size() > 0) {
            size += 1;
        }
        return size;
    }

    /**
     * Builds one holder per row type. These types must stay in step with getItemViewType and with
     * the casts in onBindViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 2://type2
                View view2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_item_type2, viewGroup, false);
                return new MyViewHolder2(view2);
            case 3://type3
                View view3 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_item_type3, viewGroup, false);
                return new MyViewHolder3(view3);
            case 4://type4
                View view4 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_item_type4, viewGroup, false);
                return new MyViewHolder4(view4);
            case 1://type1
                View view5 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_item_type1, viewGroup, false);
                return new MyViewHolder1(view5);
            // The banner has no layout file. It is created in code and filled later through
            // setData with the header list.
            case 0://header banner
                NewsBannerView bannerView = new NewsBannerView(getContext());
                return new MyViewHolder0(bannerView);
            default:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_item_type1, viewGroup, false);
                return new MyViewHolder1(view);
        }
    }

    /**
     * Holds the banner row. Its click handler forwards the item stored as the banner view's tag.
     */
    public class MyViewHolder0 extends RecyclerView.ViewHolder {

        NewsBannerView itemView;

        public MyViewHolder0(View itemView) {
            super(itemView);
            this.itemView = (NewsBannerView) itemView;
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPNewsList) v.getTag());
                    }
                }
            });
        }

    }

    /**
     * Plain news row with one optional picture. The type 2 holder binds the same fields in the
     * same way against its own layout.
     */
    public class MyViewHolder1 extends RecyclerView.ViewHolder {
        @ViewInject(com.umeng.cconfig.R.id.title)
        TextView title;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.is_top)
        TextView is_top;
        @ViewInject(R.id.avatar)
        AutoLoadImageView avatar;

        public MyViewHolder1(View itemView) {
            super(itemView);
            // Binds the @ViewInject fields to views inside this row, so it must run before any of
            // those fields is used.
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPNewsList) v.getTag());
                    }
                }
            });
        }

        /**
         * Receives a data index that has already been shifted, not an adapter position. Holders
         * are recycled, so each visibility is set in both directions on every bind and a previous
         * item's state does not carry over.
         */
        public void setData(int postion) {
            EXPNewsList item = getItem(postion);
            itemView.setTag(item);
            if (CommonUtil.null2Boolean(item.isTop)) {
                is_top.setVisibility(View.VISIBLE);
            } else {
                is_top.setVisibility(View.GONE);
            }
            title.setText(item.title + "");
            className.setText(item.source + "");
            comment.setText(parseHits(item.comment_count) + "评");
            comment.setVisibility(View.GONE);
            hits.setText(parseHits(item.hits) + "阅读");
            pubTime.setText(item.pubTimeDesc);
            avatar.load(item.photo + "");
            // The picture view is hidden when the item has no photo and shown otherwise.
            if (CommonUtil.isNullOrEmpty(item.photo)) {
                avatar.setVisibility(View.GONE);
            } else {
                avatar.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Row for type 2. Its binding mirrors MyViewHolder1 against the type 2 layout.
     */
    public class MyViewHolder2 extends RecyclerView.ViewHolder {
        @ViewInject(com.umeng.cconfig.R.id.title)
        TextView title;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.is_top)
        TextView is_top;
        @ViewInject(R.id.avatar)
        AutoLoadImageView avatar;

        public MyViewHolder2(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPNewsList) v.getTag());
                    }
                }
            });
        }

        public void setData(int postion) {

            EXPNewsList item = getItem(postion);
            itemView.setTag(item);
            if (CommonUtil.null2Boolean(item.isTop)) {
                is_top.setVisibility(View.VISIBLE);
            } else {
                is_top.setVisibility(View.GONE);
            }
            title.setText(item.title + "");
            className.setText(item.source + "");
            comment.setText(parseHits(item.comment_count) + "评");
            comment.setVisibility(View.GONE);
            hits.setText(parseHits(item.hits) + "阅读");
            pubTime.setText(item.pubTimeDesc);
            avatar.load(item.photo + "");
            if (CommonUtil.isNullOrEmpty(item.photo)) {
                avatar.setVisibility(View.GONE);
            } else {
                avatar.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Row for type 3, using a single picture view, avatar1. Its ratio is set to 0.6 once, when the
     * holder is created, not on each bind.
     */
    public class MyViewHolder3 extends RecyclerView.ViewHolder {
        @ViewInject(com.umeng.cconfig.R.id.title)
        TextView title;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.is_top)
        TextView is_top;
        @ViewInject(R.id.avatar1)
        AutoLoadImageView avatar1;

        public MyViewHolder3(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            avatar1.setRatio(0.6f);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPNewsList) v.getTag());
                    }
                }
            });
        }

        public void setData(int postion) {

            EXPNewsList item = getItem(postion);
            itemView.setTag(item);
            title.setText(item.title + "");
            className.setText(item.source + "");
            if (CommonUtil.null2Boolean(item.isTop)) {
                is_top.setVisibility(View.VISIBLE);
            } else {
                is_top.setVisibility(View.GONE);
            }
            comment.setText(parseHits(item.comment_count) + "评");
            comment.setVisibility(View.GONE);
            hits.setText(parseHits(item.hits) + "阅读");
            pubTime.setText(item.pubTimeDesc);

            avatar1.load(item.photo + "");
            if (CommonUtil.isNullOrEmpty(item.photo)) {
                avatar1.setVisibility(View.GONE);
            } else {
                avatar1.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Row for type 4, with up to three pictures taken from the item's images list.
     */
    public class MyViewHolder4 extends RecyclerView.ViewHolder {
        @ViewInject(com.umeng.cconfig.R.id.title)
        TextView title;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.is_top)
        TextView is_top;
        @ViewInject(R.id.avatar1)
        AutoLoadImageView avatar1;
        @ViewInject(R.id.avatar2)
        AutoLoadImageView avatar2;
        @ViewInject(R.id.avatar3)
        AutoLoadImageView avatar3;

        public MyViewHolder4(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPNewsList) v.getTag());
                    }
                }
            });
        }

        public void setData(int postion) {
            EXPNewsList item = getItem(postion);
            itemView.setTag(item);
            title.setText(item.title + "");
            className.setText(item.source + "");
            if (CommonUtil.null2Boolean(item.isTop)) {
                is_top.setVisibility(View.VISIBLE);
            } else {
                is_top.setVisibility(View.GONE);
            }
            comment.setText(parseHits(item.comment_count) + "评");
            comment.setVisibility(View.GONE);
            hits.setText(parseHits(item.hits) + "阅读");
            pubTime.setText(item.pubTimeDesc);
            // All three picture views are made visible first, so a recycled row that hid some of
            // them starts from a known state.
            avatar1.setVisibility(View.VISIBLE);
            avatar2.setVisibility(View.VISIBLE);
            avatar3.setVisibility(View.VISIBLE);
            // Shows the first three images when there are three or more, and otherwise hides the
            // unused trailing views. For example, two images fill avatar1 and avatar2 and hide
            // avatar3.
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


    /**
     * Callback that receives the item tagged on the clicked row.
     */
    public interface OnClickListener {
        /**
         * 点击事件
         */
        void onClick(EXPNewsList data);
    }
}
