/*
 * A row container that scrolls horizontally across a content area and a menu area, both found in
 * an inflated wrapper layout. The content is sized to the screen width and the menu to mMenuWidth,
 * so the scroll range spans the menu width. Releasing a drag snaps to one end by a threshold;
 * openMenu, closeMenu and toggle change state from code. Each change of isOpen is reported to the
 * OnslideCallBack. attatchView builds one around a given content view.
 */
package core.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zxg.common.R;

import java.lang.reflect.Field;

public class SlidingDeleteMenu extends HorizontalScrollView {

    private ViewGroup  content;
    private ViewGroup  menu;
    /**
     * Menu width in pixels; mHalfMenuWidth below is the release threshold on scrollX.
     */
    private int    mMenuWidth = 150;
    private int    mHalfMenuWidth = 50;
    private GestureDetector mGestureDetector;
    private Context context;
    private boolean     once;
    private       boolean     isOpen;
    private int mScreenWidth;
    private int mScreenHeight;
    private OnslideCallBack listner;
    private float xLast;
    private float yLast;
    private float xDistance;
    private float yDistance;
    private       LinearLayout wrapper;
     public SlidingDeleteMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context =context;
        // Feeds the horizontal-versus-vertical check used by onInterceptTouchEvent.
        mGestureDetector = new GestureDetector(new HScrollDetector());
        // AbsListView layout params let the view be returned as a list row.
        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels - getStatusBarHeight(context);
        wrapper = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.slide_menu_delete,null);
        menu = (ViewGroup) wrapper.findViewById(R.id.sliding_del);
        content =  (ViewGroup) wrapper.findViewById(R.id.sliding_content);
        addView(wrapper);
        this.setHorizontalScrollBarEnabled(false);// 隐藏滚动条
    }

    public SlidingDeleteMenu(Context context) {
        this(context,null);
    }
    /**
     * 当手指滑动的时候，处理滑动的逻辑
     *
     */
    class HScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Reports a scroll only when horizontal movement beats vertical, e.g. dx 12 and dy 5
            // gives true.
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                return true;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }
    }

    /**
     * 获取状态栏高度
     * @param context
     * @return
     */
    public int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        // Looks up the status bar height id by reflection in the platform's internal dimen class;
        // any failure is printed and 0 is returned.
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar; }
    /**
     * 进行一些初始化控件操作
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixes menu and content widths until once is set in onLayout; after that the widths keep
        // their last values.
        if (!once) {
            menu.getLayoutParams().width = mMenuWidth;
            content.getLayoutParams().width = mScreenWidth;
        }
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }
    public static SlidingDeleteMenu attatchView(Context context, View content, OnslideCallBack listner){
        SlidingDeleteMenu menu = new SlidingDeleteMenu(context);
        // The supplied view fills the content area, which onMeasure sizes to the screen width.
        menu.getContent().addView(content,new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        menu.getContent().requestLayout();
        menu.listner = listner;
        return menu;
    }
    /**
     * 初始化，主要是传入的width和height的值都为0，需要重写调用父类的onLayout 去改变他的初始化值
     * （此时width和height才有值）
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // 初始时，菜单栏是隐藏的
              scrollTo(-mMenuWidth, 0);
              once = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
           case MotionEvent.ACTION_UP:
               // On release the row snaps by the threshold: scrollX 60 passes 50 and goes to 150
               // with isOpen false, while scrollX 40 goes to 0 with isOpen true. Returning true
               // skips the base class's own handling of the release, such as a fling.
               if (this.getScrollX() > mHalfMenuWidth) {
                  this.smoothScrollTo(mMenuWidth, 0);
                  isOpen = false;
                  if (listner!=null)
                  listner.CallBack(this,false);
               } else {
                   this.smoothScrollTo(0, 0);
                   isOpen = true;
                   if (listner!=null)
                   listner.CallBack(this,true);
               }
               return true;
        }
        return super.onTouchEvent(ev);
    }

    // 只有横向滑动时才拦截事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only when the base class would and the detector sees a mostly horizontal
        // scroll; && short-circuits, so the detector only receives events the base class already
        // accepts.
        return super.onInterceptTouchEvent(ev)
                && mGestureDetector.onTouchEvent(ev);
    }

    /**
     * 打开菜单
     */
    public void openMenu() {
        // Returns early when already open, so the callback fires only on a real change.
        if (isOpen)
            return;
        // With clamping this scrolls to 0, the same end the release handler treats as open.
        this.smoothScrollTo(-mMenuWidth, 0);
        isOpen = true;
        if (listner!=null)
        listner.CallBack(this,true);
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        if (isOpen) {
            this.smoothScrollTo(0, 0);
            isOpen = false;
            if (listner!=null)
            listner.CallBack(this,false);
        }
    }

    /**
     * 切换菜单状态
     */
    public void toggle() {
        if (isOpen) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    public ViewGroup getContent() {
        return content;
    }



    public boolean touchScrollLayout(MotionEvent event){
        Rect scrowView = new Rect();
        // Tests the event's x and y against the menu's visible rectangle in screen coordinates
        // from getGlobalVisibleRect.
        menu.getGlobalVisibleRect(scrowView);
        if (scrowView.contains((int)event.getX(), (int)event.getY())){
            return  true;
        }
        return false;
    }
    public interface OnslideCallBack{
        public void CallBack(SlidingDeleteMenu slidingDeleteMenu, Boolean isOpen);
    }
}
