/*
 * Keeps start-up (launch advertisement) images in the local EXPStartUp table. loadAll posts to the
 * server. On success a new thread clears the table, saves the returned rows and asks ImageLoader
 * to fetch each image so it is cached. getAll reads the stored rows back. Network, system and
 * server errors are all swallowed, so the previous rows stay in place.
 */
package com.elretec.zhdj.table;

import com.elretec.zhdj.ui.CAppContext;
import com.elretec.zhdj.util.CUrl;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开启广告页
 */
@Table(name = "EXPStartUp")
public class EXPStartUp {

    /**
     * 启动图ID
     */
    @Column(name = "id", isId = true)
    public String id;

    /**
     * 启动图的ID
     */
    @Column(name = "logo_id")
    public String logo_id;

    /**
     * 图片的URL
     */
    @Column(name = "logoUrl")
    public String logoUrl;


    /**
     * Returns null on DbException, so callers must check for null as well as an empty list.
     */
    public static List<EXPStartUp> getAll()  {
        try {
            return CAppContext.getInstance().getDb().selector(EXPStartUp.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void loadAll(){
        // An empty map is sent, so the request carries no parameters.
        Map params = new HashMap();
        HttpUtil.post(params,CUrl.getStartUpSettingv1,new BaseParser<EXPStartUp>(){
            // These empty overrides replace BaseParser's handling, so failures leave no visible
            // trace.
            @Override
            public void pareserNetWorkError(String s) {

            }

            @Override
            public void pareserSystemError(String s) {

            }

            @Override
            public void pareserError(CoreDomain coreDomain, String s) {

            }

            @Override
            public void pareserAll(CoreDomain coreDomain, final List<EXPStartUp> objects) {
                // Database writes and image requests run off the calling thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Delete, then save, then images: if saving throws, no images are
                            // requested and the table may be left empty.
                            CAppContext.getInstance().getDb().delete(EXPStartUp.class);
                            CAppContext.getInstance().getDb().saveOrUpdate(objects);
                            //缓存图片
                            for (EXPStartUp item : objects) {
                                // With a null listener, loadImage only fills ImageLoader's cache.
                                ImageLoader.getInstance().loadImage(item.logoUrl, null);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                            CommonUtil.showToast(CAppContext.getInstance(),e.getMessage());
                        }
                    }
                }).start();
            }
        });
    }

}
