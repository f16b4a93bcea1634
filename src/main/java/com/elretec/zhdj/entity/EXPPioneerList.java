/*
 * List item for a pioneer with its collection state, plus addCollect, which posts the item's id to
 * CUrl.saveCollectPioneer. On a successful reply the returned value becomes the new collected
 * flag, the adapter row and optional listener are updated, and any PioneerAttentionFragment,
 * RecommendNewsFragment and IndexFragmentSjkg instances held in their static fields reload their
 * pioneer data.
 */
package com.elretec.zhdj.entity;

import com.elretec.zhdj.ui.fragment.IndexFragmentSjkg;
import com.elretec.zhdj.ui.fragment.PioneerAttentionFragment;
import com.elretec.zhdj.ui.fragment.RecommendNewsFragment;
import com.elretec.zhdj.util.CUrl;

import core.adapter.ArrayWapperRecycleAdapter;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class EXPPioneerList extends IdEntity{
    public String       name;
    public String       logo;
    public Boolean      collected;//是否收藏
    public int          collect;//收藏数量

    public static void addCollect(final ArrayWapperRecycleAdapter adapter, final EXPPioneerList data, final CallBackListener listener){
        Map<String,String> paramsMap = new HashMap<String,String>();
        // data must be non-null when addCollect is called, because data.id is read here before the
        // request is sent.
        paramsMap.put("id",""+data.id);
        HttpUtil.post(paramsMap, CUrl.saveCollectPioneer, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain t, String object) {
                super.pareserAll(t,object);
                if(data!=null){
                    // The flag is taken from the server reply via CommonUtil.null2Boolean rather
                    // than toggled locally, so the list row, the listener and the refreshed
                    // screens all see the state the server returned.
                    data.collected  = CommonUtil.null2Boolean(object);
                    if(adapter!=null)
                        adapter.notifyItemChanged(data);
                    if(listener!=null){
                        listener.callBack(data.collected);
                    }
                    //收藏成功后，如果关注的界面存在就刷新
                    if(PioneerAttentionFragment.fragment!=null){
                        // Each static fragment reference is null-checked first, so only screens
                        // currently held in those fields are refreshed and absent ones are
                        // skipped.
                        PioneerAttentionFragment.fragment.initData();
                    }
                    //同时收藏是否，他是否推荐的就需要更新。
                    if(RecommendNewsFragment.fragment!=null){
                        RecommendNewsFragment.fragment.initRecommendPioneerList(null);//不需要通知
                    }

                    //收藏成功后，如果首页存在就更新
                    if(IndexFragmentSjkg.indexFragmentSjkg!=null){
                        IndexFragmentSjkg.indexFragmentSjkg.pioneerListItemView.initRecommendPioneerList();
                    }
                }
            }

            @Override
            public void pareserError(CoreDomain tov, String message) {
                super.pareserError(tov,message);
            }
        });

    }
    public interface CallBackListener{
        public void callBack(Boolean collect);
    }
}
