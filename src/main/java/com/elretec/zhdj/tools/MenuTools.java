/*
 * Builds the fixed GridMenu lists for several grid screens; every entry gets a title, a drawable,
 * an empty activity name and a login flag of true. Each list method creates a new ArrayList on
 * every call, so a caller can change its copy without affecting later calls. Entries appear in the
 * order of the add calls.
 */
package com.elretec.zhdj.tools;

import com.elretec.zhdj.entity.GridMenu;
import com.elretec.zhdj_sjkg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 首页菜单
 */
public class MenuTools {

    static String ActivityPackName = "com.elretec.zhdj_sjkg.ui.activity.";

    /**
     * Eight entries; seven of them also appear in getTab2MenuPage1 with the same titles and
     * drawables, so changing one of them in only one list makes the two screens differ. The last
     * entry, 更多, exists only here.
     */
    public static List<GridMenu> getIndexMenuPage() {
        List<GridMenu> listMenus = new ArrayList<GridMenu>();
        Boolean needLogin = true;
        listMenus.add(getGridMenuVo("网络投票", "", R.drawable.hd_ssjpx, needLogin));
        listMenus.add(getGridMenuVo("建党百年", "", R.drawable.hd_4, needLogin));
        listMenus.add(getGridMenuVo("智云课堂", "", R.drawable.hd_2, needLogin));
        listMenus.add(getGridMenuVo("专题活动", "", R.drawable.hd_3, needLogin));
        listMenus.add(getGridMenuVo("三会一课", "", R.drawable.zn, needLogin));
        listMenus.add(getGridMenuVo("党员活动", "", R.drawable.hd_10, needLogin));
        listMenus.add(getGridMenuVo("党费缴纳", "", R.drawable.menu_dfjn, needLogin));
        listMenus.add(getGridMenuVo("更多", "", R.drawable.i_more, needLogin));
        return listMenus;

    }

    /**
     * Fifteen entries, all requiring login; the activity name is left empty, so no target screen
     * is stored in the entries themselves.
     */
    public static List<GridMenu> getTab2MenuPage1() {
        List<GridMenu> listMenus = new ArrayList<GridMenu>();
        Boolean needLogin = true;

        //网络投票
        listMenus.add(getGridMenuVo("网络投票", "", R.drawable.hd_ssjpx, needLogin));
        //建党百年
        listMenus.add(getGridMenuVo("建党百年", "", R.drawable.hd_4, needLogin));
        listMenus.add(getGridMenuVo("基层组织", "", R.drawable.hd_1, needLogin));
        listMenus.add(getGridMenuVo("智云课堂", "", R.drawable.hd_2, needLogin));
        listMenus.add(getGridMenuVo("专题活动", "", R.drawable.hd_3, needLogin));
        listMenus.add(getGridMenuVo("三会一课", "", R.drawable.zn, needLogin));

        listMenus.add(getGridMenuVo("民主评议", "", R.drawable.icon_menu_minzhu, needLogin));
        listMenus.add(getGridMenuVo("组织生活会", "", R.drawable.icon_menu_zuzhi, needLogin));
        listMenus.add(getGridMenuVo("党员活动", "", R.drawable.hd_10, needLogin));
        listMenus.add(getGridMenuVo("党费缴纳", "", R.drawable.menu_dfjn, needLogin));


        listMenus.add(getGridMenuVo("学习题库", "", R.drawable.hd_6, needLogin));
        listMenus.add(getGridMenuVo("问卷调查", "", R.drawable.hd_8, needLogin));
        listMenus.add(getGridMenuVo("学分榜", "", R.drawable.hd_9, needLogin));
        listMenus.add(getGridMenuVo("政治生日", "", R.drawable.icon_menu_zhengzhishengri, needLogin));
        listMenus.add(getGridMenuVo("党建考核", "", R.drawable.icon_menu_djkh, needLogin));

        return listMenus;

    }


    /**
     * Six entries for the personal page, built the same way, all requiring login.
     */
    public static List<GridMenu> getMePage1() {
        List<GridMenu> listMenus = new ArrayList<GridMenu>();
        Boolean needLogin = true;
        listMenus.add(getGridMenuVo("个人资料", "", R.drawable.icon_mefragment_userinfo, needLogin));
        listMenus.add(getGridMenuVo("我的收藏", "", R.drawable.icon_mefragment_collect, needLogin));
        listMenus.add(getGridMenuVo("我的消息", "", R.drawable.icon_mefragment_message, needLogin));
        listMenus.add(getGridMenuVo("学习笔记", "", R.drawable.icon_mefragment_note, needLogin));
        listMenus.add(getGridMenuVo("意见反馈", "", R.drawable.icon_mefragment_feedback, needLogin));
        listMenus.add(getGridMenuVo("系统设置", "", R.drawable.icon_mefragment_seeting, needLogin));
        return listMenus;


    }


    /**
     * 获取一个实例
     *
     * @param title        菜单名称
     * @param activityName 对应的Activity名称
     * @param Logo         菜单图标
     * @param needRegist   需要登陆
     */

    public static GridMenu getGridMenuVo(String title, String activityName, int Logo, Boolean needRegist) {
        // setEnable is never called here, so the entry keeps GridMenu's default enable state; the
        // five-argument overload is the one that sets it.
        GridMenu model = new GridMenu();
        model.setResId(Logo);
        model.setTitle(title);
        model.setNeedLogin(needRegist);
        model.setActivityName(activityName);
        return model;
    }

    /**
     * Same as the four-argument version but also sets the enable flag; none of the list builders
     * in this class call it.
     */
    public static GridMenu getGridMenuVo(String title, String activityName, int Logo, Boolean needRegist, Boolean isEnable) {
        GridMenu model = new GridMenu();
        model.setResId(Logo);
        model.setTitle(title);
        model.setNeedLogin(needRegist);
        model.setActivityName(activityName);
        model.setEnable(isEnable);
        return model;
    }

    /**
     * Six entries, all requiring login and with an empty activity name.
     */
    public static List<GridMenu> getIntegrityPage1() {
        List<GridMenu> listMenus = new ArrayList<GridMenu>();
        Boolean needLogin = true;

        listMenus.add(getGridMenuVo("微发布", "", R.drawable.integrity_wfb, needLogin));
        listMenus.add(getGridMenuVo("微讲堂", "", R.drawable.integrity_wjt, needLogin));
        listMenus.add(getGridMenuVo("微警示", "", R.drawable.integrity_wjs, needLogin));
        listMenus.add(getGridMenuVo("微测试", "", R.drawable.integrity_wcs, needLogin));
        listMenus.add(getGridMenuVo("微案例", "", R.drawable.integrity_wal, needLogin));
        listMenus.add(getGridMenuVo("微普法", "", R.drawable.integrity_popularize, needLogin));
        return listMenus;
    }


    /**
     * Four entries, built the same way as the other lists, all requiring login.
     */
    public static List<GridMenu> PartyHomeMenu() {
        List<GridMenu> listMenus = new ArrayList<GridMenu>();
        Boolean needLogin = true;

        listMenus.add(getGridMenuVo("共产党员服务队", "", R.drawable.icon_zhiyuan, needLogin));
        listMenus.add(getGridMenuVo("组织机构", "", R.drawable.icon_zuzhi, needLogin));
        listMenus.add(getGridMenuVo("荣誉排名", "", R.drawable.icon_score_ranking, needLogin));
        listMenus.add(getGridMenuVo("党员政治生日", "", R.drawable.icon_shengri, needLogin));
        return listMenus;
    }

    public static void openMenu() {


    }



    }
