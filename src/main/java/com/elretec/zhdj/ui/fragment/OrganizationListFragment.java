/*
 * Shows the organizations whose parent is the pid passed to newInstance and lets the user either
 * open one organization's detail page or step down a level. newInstance stores pid in the
 * arguments, onCreateView reads it back, and initData posts it to the list endpoint; the response
 * replaces the adapter's items. Stepping down is handed to the host activity through onNext, so it
 * only works when the host is a ZhiBuOrganizationListActivity1.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elretec.zhdj.adapter.OrganizationListAdapter;
import com.elretec.zhdj.entity.OrganizationListJson;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.OrganizationDetailActivity;
import com.elretec.zhdj.ui.activity.ZhiBuOrganizationListActivity1;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.FullyLinearLayoutManager;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationListFragment extends CBaseFragment {
    @ViewInject(R.id.list)
    private RecyclerView list;

    /**
     * Null unless the hosting context is a ZhiBuOrganizationListActivity1; onFlowClick checks for
     * null before forwarding, so under any other host drilling down does nothing.
     */
    ZhiBuOrganizationListActivity1 activity;

    LinearLayoutManager layoutManager;
    OrganizationListAdapter adapter;


    String pid;

    public static OrganizationListFragment newInstance(String pid) {
        OrganizationListFragment fragment = new OrganizationListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("pid", pid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_organization_dialog, container, false);
        // newInstance stored pid with putSerializable, and getString can read it back because the
        // stored value is a String.
        pid = getArguments().getString("pid");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (context instanceof ZhiBuOrganizationListActivity1) {
            activity = (ZhiBuOrganizationListActivity1) context;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        adapter = new OrganizationListAdapter(getContext(), new OrganizationListAdapter.OnSelectListener() {
            @Override
            public void onFengcaiClick(OrganizationListJson data) {
                OrganizationDetailActivity.toActivity(context, "" + data.id);
            }

            @Override
            public void onFlowClick(OrganizationListJson data) {
                // isLast must be explicitly false: a null or true value means there is no lower
                // level, and the click does nothing. The id is passed on as text, e.g. id 12
                // becomes "12".
                if (data.isLast != null && !data.isLast) {
                    if (activity != null) {
                        activity.onNext("" + data.id);
                    }
                }
            }
        });

        layoutManager = new FullyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
    }

    @Override
    public void initData() {
        Map params = new HashMap();
        params.put("pid", pid);

        showProgressDialog("正在获取数据", true);
        // Both callbacks close the dialog opened above. Success clears the adapter before adding
        // the response, so repeated loads do not stack items. Failure keeps the current items and
        // toasts the error text.
        HttpUtil.post(params, CUrl.getZhiBuOrganizationList, new BaseParser<OrganizationListJson>() {
            @Override
            public void pareserError(CoreDomain coreDomain, String s) {
                closeProgressDialog();
                showToastMsg(s);
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, List<OrganizationListJson> t) {
                closeProgressDialog();
                super.pareserAll(coreDomain, t);
                adapter.clear();
                adapter.addAll(t);
            }
        });

    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }
}
