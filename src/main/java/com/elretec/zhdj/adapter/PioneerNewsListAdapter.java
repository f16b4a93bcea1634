/*
 * Shows a list of EXPPioneerNews items in a RecyclerView using several row layouts.
 * getItemViewType turns each item's article_type and layout_type into a number, onCreateViewHolder
 * inflates the layout and holder for that number, and onBindViewHolder casts the holder back and
 * calls its setData. Each holder's setData stores the bound item as the row view's tag, and the
 * click handler set up in the holder's constructor reads that tag and passes it to the shared
 * listener. Counts go through parseHits and the df formatter.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.EXPPioneerNews;
import com.elretec.zhdj.view.NewsBannerView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.DecimalFormat;

public class PioneerNewsListAdapter extends ArrayWapperRecycleAdapter<EXPPioneerNews> {

    /**
     * Shared by every holder's click handler; when it is null, row clicks are ignored.
     */
    private OnClickListener listener;
    private Boolean hideNotLike = false;

    public PioneerNewsListAdapter(Context context, OnClickListener listener, Boolean hideNotLike) {
        super(context);
        this.listener = listener;
    }

    /**
     * Receives the item that setData stored as the tag of the clicked row.
     */
    public interface OnClickListener {
        public void onClick(EXPPioneerNews item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int postion) {
        // The casts only hold while these numbers match the holders that onCreateViewHolder builds
        // for the same numbers. A mismatch throws ClassCastException. Type 0 rows get nothing
        // bound here.
        switch (getItemViewType(postion)) {
            case 0:
                break;
            case 1:
                ((MyViewHolder1) viewHolder).setData(postion);
                break;
            case 2:
                ((MyViewHolder2) viewHolder).setData(postion);
                break;
            case 3:
                ((MyViewHolder3) viewHolder).setData(postion);
                break;
            case 4:
                ((MyViewHolder4) viewHolder).setData(postion);
                break;
            case 5:
                ((MyViewHolder5) viewHolder).setData(postion);
                break;
            case 6:
                ((MyViewHolder6) viewHolder).setData(postion);
                break;
        }
    }

    // Video articles get their own layout; otherwise the layout type decides
    @Override
    public int getItemViewType(int position) {
        // article_type is checked before layout_type, so an item whose article_type is "视频" gets 6
        // whatever its layout_type holds.
        if (CommonUtil.null2String(getItem(position).article_type).equals("视频")) {
            return 6;
        }
        String type = CommonUtil.null2String(getItem(position).layout_type);
        // Example: layout_type "单图居右" returns 2, which onCreateViewHolder maps to
        // pioneer_news_list_item_type2 and MyViewHolder2.
        switch (type) {
            case "无图":
                return 5;
            case "单图居右":
                return 2;
            case "单图横向":
                return 3;
            case "多图横向":
                return 4;
            // Any value not listed above falls back to 1, the single-image holder MyViewHolder1.
            default:
                return 1;
        }

    }

    @Override
    public int getItemCount() {
        // Only delegates to the base adapter, so there is one row per item and no extra header row
        // is counted.
        return super.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The numbers returned by getItemViewType choose the layout here. Note that 5 inflates the
        // layout named type0, and an unknown number gets the type1 layout with MyViewHolder1.
        switch (viewType) {
            case 0:
                // Type 0 is built in code as a NewsBannerView instead of being inflated from a
                // layout.
                NewsBannerView itemView = new NewsBannerView(getContext());
                return new MyViewHolder0(itemView);
            case 1:
                View view1 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.pioneer_news_list_item_type1, viewGroup, false);
                return new MyViewHolder1(view1);
            case 2:
                View view2 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.pioneer_news_list_item_type2, viewGroup, false);
                return new MyViewHolder2(view2);
            case 3:
                View view3 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.pioneer_news_list_item_type3, viewGroup, false);
                return new MyViewHolder3(view3);
            case 4:
                View view4 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.pioneer_news_list_item_type4, viewGroup, false);
                return new MyViewHolder4(view4);
            case 5:
                View view5 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.pioneer_news_list_item_type0, viewGroup, false);
                return new MyViewHolder5(view5);
            case 6:
                View view6 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.pioneer_news_list_item_type_video, viewGroup, false);
                return new MyViewHolder6(view6);
            default:
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.pioneer_news_list_item_type1, viewGroup, false);
                return new MyViewHolder1(view);
        }
    }

    // Shortens large counts to units of ten thousand ("W")
    String parseHits(int hits) {
        // Counts below 9999 print unchanged, so 5000 gives "5000". From 9999 up to 99998 the count
        // is divided by 10000 and passed through df, so 12345 gives 1.2345, then "1.23", then
        // "1.23W+". 99999 and above all give "10W+".
        return hits < 9999 ? (hits + "") : hits < 99999 ? df.format(hits / 10000.0) + "W+" : "10W+";
    }

    /**
     * The "#.00" pattern always prints two decimal places; parseHits uses it for the ten-thousand
     * figures.
     */
    DecimalFormat df = new DecimalFormat("#.00");

    /**
     * Holder for the banner view type. Its click handler forwards whatever tag the banner view
     * carries.
     */
    public class MyViewHolder0 extends RecyclerView.ViewHolder {
        NewsBannerView itemView;

        public MyViewHolder0(View v) {
            super(v);
            itemView = (NewsBannerView) v;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick((EXPPioneerNews) view.getTag());
                    }
                }
            });
        }


    }

    /**
     * Video row: setData binds only the cover image taken from photo.
     */
    public class MyViewHolder6 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.avatar1)
        AutoLoadImageView avatar1;

        public MyViewHolder6(View itemView) {
            super(itemView);
            // The xUtils injection fills the @ViewInject fields from itemView, so it must run
            // before avatar1 is touched on the next line.
            x.view().inject(this, itemView);
            // The ratio is set once when the holder is created, so it applies to every item this
            // holder later shows.
            avatar1.setRatio(0.6f);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick((EXPPioneerNews) view.getTag());
                    }
                }
            });
        }

        public void setData(int postion) {
            EXPPioneerNews item = getItem(postion);
            // The tag must be set on each bind, because the click handler reads the item from it
            // and the holder is reused for other positions.
            itemView.setTag(item);
            // Adding "" turns a null photo into the text "null" instead of passing null to load.
            avatar1.load(item.photo + "");
        }
    }

    /**
     * Text-only row, used for layout_type "无图" through view type 5.
     */
    public class MyViewHolder5 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.is_top)
        TextView is_top;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.pubTime)
        TextView pubTime;

        public MyViewHolder5(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick((EXPPioneerNews) view.getTag());
                    }
                }
            });
        }

        public void setData(int postion) {
            EXPPioneerNews item = getItem(postion);
            itemView.setTag(item);
            // Adding "" before the title means a null title shows as "null" instead of failing.
            title.setText("" + item.title);
            className.setText(item.source + "");
            // Both branches set visibility because a recycled holder may still carry the state of
            // the item it showed before.
            if (CommonUtil.isNullOrEmpty(item.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }
            // The top marker shows only when null2Boolean of is_top is true, and is hidden
            // otherwise.
            if (CommonUtil.null2Boolean(item.is_top)) {
                is_top.setVisibility(View.VISIBLE);
            } else {
                is_top.setVisibility(View.GONE);
            }
            // The comment count is formatted but the view is hidden right after, so it does not
            // show in this row.
            comment.setText(parseHits(item.comment_count) + "评论");
            comment.setVisibility(View.GONE);
            // Reads use the prepared hits_str as given; parseHits is not applied to them.
            hits.setText(item.hits_str + "阅读");
            pubTime.setText(item.pubTimeDesc);
        }
    }

    /**
     * Multi-image row, with up to three thumbnails taken from item.images.
     */
    public class MyViewHolder4 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.is_top)
        TextView is_top;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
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
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick((EXPPioneerNews) view.getTag());
                    }
                }
            });
        }

        public void setData(int postion) {
            EXPPioneerNews item = getItem(postion);
            itemView.setTag(item);
            title.setText("" + item.title);
            className.setText(item.source + "");
            if (CommonUtil.isNullOrEmpty(item.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }
            if (CommonUtil.null2Boolean(item.is_top)) {
                is_top.setVisibility(View.VISIBLE);
            } else {
                is_top.setVisibility(View.GONE);
            }
            comment.setText(parseHits(item.comment_count) + "评论");
            comment.setVisibility(View.GONE);
            hits.setText(item.hits_str + "阅读");
            pubTime.setText(item.pubTimeDesc);
            // All three images are first reset to visible, because a recycled holder may have
            // hidden some of them for an earlier item with fewer images.
            avatar1.setVisibility(View.VISIBLE);
            avatar2.setVisibility(View.VISIBLE);
            avatar3.setVisibility(View.VISIBLE);
            // Example: a list of two images loads avatar1 and avatar2 and hides avatar3. With five
            // images only the first three are shown.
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
     * Row with one wide image, sized by the 0.6 ratio set in the constructor.
     */
    public class MyViewHolder3 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.is_top)
        TextView is_top;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.avatar1)
        AutoLoadImageView avatar1;


        public MyViewHolder3(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

            // Set once here and not per bind, so every item shown in this holder uses the same
            // ratio.
            avatar1.setRatio(0.6f);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick((EXPPioneerNews) view.getTag());
                    }
                }
            });
        }

        public void setData(int postion) {
            EXPPioneerNews item = getItem(postion);
            itemView.setTag(item);
            title.setText("" + item.title);
            className.setText(item.source + "");
            if (CommonUtil.isNullOrEmpty(item.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }
            if (CommonUtil.null2Boolean(item.is_top)) {
                is_top.setVisibility(View.VISIBLE);
            } else {
                is_top.setVisibility(View.GONE);
            }
            comment.setText(parseHits(item.comment_count) + "评论");
            comment.setVisibility(View.GONE);
            hits.setText(item.hits_str + "阅读");
            pubTime.setText(item.pubTimeDesc);
            // load runs before the emptiness check; a null or empty photo then hides the image,
            // and any other value makes it visible again.
            avatar1.load(item.photo + "");
            if (CommonUtil.isNullOrEmpty(item.photo)) {
                avatar1.setVisibility(View.GONE);
            } else {
                avatar1.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Single-image row for layout_type "单图居右" (view type 2). It binds the same fields as
     * MyViewHolder1 but uses its own layout.
     */
    public class MyViewHolder2 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.is_top)
        TextView is_top;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.avatar)
        AutoLoadImageView avatar;


        public MyViewHolder2(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick((EXPPioneerNews) view.getTag());
                    }
                }
            });
        }

        public void setData(int postion) {
            EXPPioneerNews item = getItem(postion);
            itemView.setTag(item);
            title.setText("" + item.title);
            className.setText(item.source + "");
            if (CommonUtil.isNullOrEmpty(item.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }
            if (CommonUtil.null2Boolean(item.is_top)) {
                is_top.setVisibility(View.VISIBLE);
            } else {
                is_top.setVisibility(View.GONE);
            }
            comment.setText(parseHits(item.comment_count) + "评论");
            comment.setVisibility(View.GONE);
            hits.setText(item.hits_str + "阅读");
            pubTime.setText(item.pubTimeDesc);
            // Like the other rows, the image is loaded first and then hidden when photo is null or
            // empty.
            avatar.load(item.photo + "");
            if (CommonUtil.isNullOrEmpty(item.photo)) {
                avatar.setVisibility(View.GONE);
            } else {
                avatar.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Default row, used for view type 1 and for any layout_type that getItemViewType does not
     * match.
     */
    public class MyViewHolder1 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.is_top)
        TextView is_top;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.avatar)
        AutoLoadImageView avatar;


        /**
         * The constructor injects the views and sets the click handler once; setData later changes
         * only the tag and the contents.
         */
        public MyViewHolder1(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick((EXPPioneerNews) view.getTag());
                    }
                }
            });
        }

        public void setData(int postion) {
            EXPPioneerNews item = getItem(postion);
            itemView.setTag(item);
            title.setText("" + item.title);
            className.setText(item.source + "");
            if (CommonUtil.isNullOrEmpty(item.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }
            if (CommonUtil.null2Boolean(item.is_top)) {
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

}
