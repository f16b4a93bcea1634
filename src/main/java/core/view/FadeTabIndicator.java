/*
 * Keeps a row of tab views and a ViewPager in step through the views' selected state. setViewPager
 * needs the pager's adapter and any layout tabs to be in place. It creates text tabs if needed,
 * wires clicks to setCurrentItem and registers a page listener that calls select, so tapping and
 * swiping both end in the same selection pass. Badge calls find the first badgeable view
 * depth-first inside a tab.
 */
package core.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.bingoogolapple.badgeview.BGABadgeTextView;
import cn.bingoogolapple.badgeview.BGABadgeable;

/**
 * 底部标签栏，和 ViewPager 联动。布局里的子 View 按顺序就是各页的标签：点标签切页，
 * 当前页的标签处于 selected 状态（图标、文字颜色用 selector 区分）。
 * 标签本身或其中的某个 View 是 BGABadgeable（如 BGABadgeLinearLayout）时可以显示角标。
 * 布局里没有子 View 时，按 ViewPager 的页数各建一个文字标签（文字取 getPageTitle）。
 */
public class FadeTabIndicator extends LinearLayout {

    private ViewPager viewPager;

    public FadeTabIndicator(Context context) {
        this(context, null);
    }

    public FadeTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();
        // Tabs are generated only when the layout supplied none; each gets width 0 and weight 1,
        // so the row is split evenly.
        if (getChildCount() == 0 && adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                BGABadgeTextView tab = new BGABadgeTextView(getContext());
                tab.setGravity(Gravity.CENTER);
                tab.setText(adapter.getPageTitle(i));
                addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Captured per child, so tab i switches to page i.
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                }
            });
        }
        // Swipes reach select through this listener, keeping the tabs right when the page changes
        // without a tap.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Marks the pager's current page at once, since no page-selected event fires for it.
        select(viewPager.getCurrentItem());
    }

    /**
     * 切到第 item 页（不带滑动动画）。
     */
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            // false skips the smooth scroll animation. select is then called directly, and again
            // through the listener if the page actually changed.
            viewPager.setCurrentItem(item, false);
        }
        select(item);
    }

    public void showTextBadge(int position, String text) {
        // getChildAt returns null for an out-of-range position and findBadge returns null for
        // null, so such calls do nothing.
        BGABadgeable badge = findBadge(getChildAt(position));
        if (badge != null) {
            badge.showTextBadge(text);
        }
    }

    public void hiddenBadge(int position) {
        BGABadgeable badge = findBadge(getChildAt(position));
        if (badge != null) {
            badge.hiddenBadge();
        }
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    private BGABadgeable findBadge(View view) {
        // Depth-first search: the tab itself wins, otherwise the first badgeable descendant in
        // child order.
        if (view instanceof BGABadgeable) {
            return (BGABadgeable) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                BGABadgeable badge = findBadge(group.getChildAt(i));
                if (badge != null) {
                    return badge;
                }
            }
        }
        return null;
    }
}
