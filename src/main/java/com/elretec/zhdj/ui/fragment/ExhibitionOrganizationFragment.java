/*
 * Lists the child organizations under one parent id, fetched from a URL the caller gives, and lets
 * the user drill down. newInstance stores pid, url and choseTitle as arguments, and onCreateView
 * reads them back. initView builds the adapter and list, and initData posts pid to url and fills
 * the adapter. Tapping an organization that is not last asks the hosting
 * ExhibitionOrganizationActivity for the next level. Tapping one marked last opens its member
 * list, and selecting one opens its overview page.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elretec.zhdj.adapter.ExhibitionOrganizationListAdapter;
import com.elretec.zhdj.entity.OrganizationListJson;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.ExhibitionOrganizationActivity;
import com.elretec.zhdj.ui.activity.OrganizationUserListActivity;
import com.elretec.zhdj.ui.activity.WebUrlActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.FullyLinearLayoutManager;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExhibitionOrganizationFragment extends CBaseFragment {

    String pid;
    private String url;
    private String choseTitle;

    public static ExhibitionOrganizationFragment newInstance(String pid,String url,String choseTitle) {
        ExhibitionOrganizationFragment fragment = new ExhibitionOrganizationFragment();
        Bundle args = new Bundle();
        // The values are stored as Serializable but read back with getString. A String is
        // Serializable, so the same keys give the values back.
        args.putSerializable("pid",pid);
        args.putSerializable("url",url);
        args.putSerializable("choseTitle",choseTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_organization_dialog, container, false);
        // The arguments are read here, before initData uses pid and url. getArguments must not be
        // null, so the fragment has to be created through newInstance.
        pid=getArguments().getString("pid");
        url=getArguments().getString("url");
        choseTitle=getArguments().getString("choseTitle");
        return view;
    }

   @ViewInject(R.id.list)
   private RecyclerView list;
   ExhibitionOrganizationListAdapter adapter;
   LinearLayoutManager layoutManager;

    ExhibitionOrganizationActivity activity ;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(context instanceof ExhibitionOrganizationActivity){
            activity=(ExhibitionOrganizationActivity)context;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        adapter = new ExhibitionOrganizationListAdapter(getContext(), new ExhibitionOrganizationListAdapter.OnSelectListener() {
            @Override
            public void onItemClick(OrganizationListJson data) {
                // isLast is a nullable Boolean. Only an explicit false drills one level down
                // through the activity. A null isLast falls to the second test and opens the
                // member list only if null2Boolean turns it into true.
                if(data.isLast!=null&&data.isLast==false){
                    if(activity!=null){
                        activity.onNext(data.id+"");
                    }
                }else if(CommonUtil.null2Boolean(data.isLast)==true){
                    OrganizationUserListActivity.toActivity(context,data.id+"");
                }
            }

            @Override
            public void onSelected(OrganizationListJson data) {
                // Opens the organization's org_info_url in a web page titled 组织概况.
                WebUrlActivity.toActivity(context,"组织概况",new String[]{data.org_info_url},"false");
            }
        },choseTitle);
        layoutManager=new FullyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);

    }

    @Override
    public void initData() {
        // Posts the parent id to the given url. On success the adapter's rows are replaced by the
        // returned list; on error the message is shown as a toast. The progress dialog is closed
        // in both callbacks.
        Map<String, String> requestMap = new HashMap<String,String>();
        requestMap.put("pid", pid);
        showProgressDialog("正在获取数据" , true);
        HttpUtil.post(requestMap, url, new BaseParser<OrganizationListJson>() {

            @Override
            public void pareserError(CoreDomain cd, String Comment) {
                closeProgressDialog();
                showToastMsg(Comment);
            }

            @Override
            public void pareserAll(CoreDomain cd, List<OrganizationListJson> list) {
                closeProgressDialog();
                super.pareserAll(cd, list);
                adapter.clear();
                adapter.addAll(list);
            }

        });
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }
}
