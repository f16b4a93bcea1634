/*
 * List view that sets its height to the sum of all its items' heights, capped by an optional
 * maximum-height attribute.
 */
package core.windget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zxg.common.R;

public class MyListview extends ListView {


	private String tag = "MyGridview";

	public MyListview(Context context) {
		super(context);
	}

	private float mMaxHeight;
	public MyListview(Context context,AttributeSet attr) {
		super(context, attr);
		TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.MyListView);
		// A missing attribute gives 0. The one-argument constructor never sets the field, so it is
		// also 0 there.
		mMaxHeight = ta.getDimension(R.styleable.MyListView_My_maxHeight, 0);

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ListAdapter adapter = this.getAdapter();
		if (adapter == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);


		int totalHeight = 0;
		int adapterCount = adapter.getCount();
		View oView;
		for (int i = 0; i < adapterCount; i++) {

			oView = adapter.getView(i, null, this);
			// A spec of 0 is UNSPECIFIED with size 0, so each row reports its natural height
			// regardless of the list's width.
			oView.measure(0, 0);
			totalHeight += oView.getMeasuredHeight();


		}
		int height = totalHeight;
		// With mMaxHeight at 0, no cap is applied.
		if(mMaxHeight > 0 && totalHeight > mMaxHeight){
			height = (int) mMaxHeight;
		}else{
			height = totalHeight;
		}
		// Keeps the width from the default measure.
		setMeasuredDimension(getMeasuredWidth(), height);

	}


}
