/*
 * Shows one level of an organisation tree as a list and reports the user's choice to the host.
 * newInstance stores pid, url and choseTitle in the arguments, and onCreateView reads them back.
 * initView builds the adapter, and initData posts pid to url and fills the adapter with the
 * result. Selecting an item passes it to the host's onCommplete. Clicking an item that is not
 * marked last asks the host to open the next level through onNext with that item's id. Both
 * callbacks reach the host only if it implements ISelectOrganization.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elretec.zhdj.adapter.SelectOrganizationListAdapter;
import com.elretec.zhdj.entity.OrganizationListJson;
import com.elretec.zhdj.tools.ISelectOrganization;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.FullyLinearLayoutManager;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectOrganizationFragment extends CBaseFragment {
    /**
     * Null unless the host implements ISelectOrganization; in that case selections and drill-down
     * clicks are dropped.
     */
    private ISelectOrganization activity;
    @ViewInject(R.id.list)
    private RecyclerView list;
    LinearLayoutManager layoutManager;
    SelectOrganizationListAdapter adapter;
    String pid;
    private String url;
    private String choseTitle;

    /**
     * The values go into the arguments bundle so a recreated fragment reads the same pid, url and
     * title again in onCreateView.
     */
    public static SelectOrganizationFragment newInstance(String pid, String url,String choseTitle) {
        SelectOrganizationFragment selectOrganizationFragment = new SelectOrganizationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("pid", pid);
        bundle.putSerializable("url", url);
        bundle.putSerializable("choseTitle", choseTitle);
        selectOrganizationFragment.setArguments(bundle);
        return selectOrganizationFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_organization_dialog, container, false);
        // getArguments() is assumed non-null here, so instances must come from newInstance.
        pid = getArguments().getString("pid");
        url = getArguments().getString("url");
        choseTitle = getArguments().getString("choseTitle");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (context instanceof ISelectOrganization) {
            activity = (ISelectOrganization) context;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        adapter = new SelectOrganizationListAdapter(getContext(), new SelectOrganizationListAdapter.OnSelectListener() {
            @Override
            public void onSelected(OrganizationListJson entity) {
                if (activity != null) {
                    activity.onCommplete(entity);
                }
            }

            @Override
            public void onItemClick(OrganizationListJson entity) {
                // isLast is a Boolean, so null and true both mean there is no next level, and only
                // an explicit false calls onNext.
                if (entity.isLast != null && !entity.isLast) {
                    if (activity != null) {
                        activity.onNext(entity.id + "");
                    }
                }
            }
        }, choseTitle);
        // Vertical and not reversed.
        layoutManager = new FullyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // The parent id is the only parameter, posted to whichever url was given at creation.
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("pid", pid);
        showProgressDialog("正在获取数据", true);
        HttpUtil.post(stringStringMap, url, new BaseParser<OrganizationListJson>() {
            @Override
            public void pareserError(CoreDomain domain, String msg) {
                closeProgressDialog();
                showToastMsg(msg);
            }

            @Override
            public void pareserAll(CoreDomain domain, List<OrganizationListJson> data) {
                closeProgressDialog();
                super.pareserAll(domain, data);
                // Clearing first makes each load replace the list instead of appending to it.
                adapter.clear();
                adapter.addAll(data);
            }
        });
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }
}
