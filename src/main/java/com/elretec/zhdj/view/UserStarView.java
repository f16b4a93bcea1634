/*
 * Shows one user's name with an editable star rating and writes each rating change back into the
 * bound record. setDatas binds the record and sets the stars, the listener copies the rating into
 * its num field as an int, and getData returns that same record so callers read the chosen score.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.zhdj.entity.OfferLoveStartJosn;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.util.CommonUtil;
import core.view.RatingBar;

public class UserStarView extends LinearLayout {
    @ViewInject(R.id.userName)
    TextView userName;
    @ViewInject(R.id.scoreStar)
    RatingBar scoreStar;
    /**
     * Record the rating writes into; changes made before setDatas are dropped because of the null
     * check.
     */
    private OfferLoveStartJosn data;

    public UserStarView(Context context) {
        super(context);
        inflate(context, R.layout.user_star_view, this);
        x.view().inject(this);
        scoreStar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // The cast truncates toward zero, so a rating of 3.5 is stored as 3.
                if(data!=null) data.num = (int) ratingCount;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setDatas(OfferLoveStartJosn data) {
        this.data = data;
        userName.setText(data.userName);
        // num is passed through null2Float before being set as the star count.
        scoreStar.setStar(CommonUtil.null2Float(data.num));
    }

    public OfferLoveStartJosn getData() {
   return data; }

}
