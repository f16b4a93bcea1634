/*
 * Fetches a list of hobbies from the server, shows them as check boxes and submits the checked
 * ones. getHobby posts to CUrl.getHobby, and on success addComtain builds one CheckBox per entry,
 * holding the entry's id in its tag. The sign-in button runs checkFormat, which collects the tags
 * of checked boxes and passes them to submmit when there is at least one. After a successful
 * submit it opens MainSjkgActivity unless that is already running, then finishes the host
 * activity. The host is kept in activity only when it is a CSignInOrUpActivity.
 */
package com.elretec.zhdj.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elretec.zhdj.entity.HobbyJson;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.CSignInOrUpActivity;
import com.elretec.zhdj.ui.activity.MainSjkgActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.AppContext;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectHobbyFragment extends CBaseFragment {
    /**
     * Stays null unless the host is a CSignInOrUpActivity. When null, the back button does nothing
     * and a successful submit finishes getActivity() instead.
     */
    private CSignInOrUpActivity activity;

    public static SelectHobbyFragment newInstance() {
        SelectHobbyFragment fragment = new SelectHobbyFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_hobby, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context is inherited from CBaseFragment, and the instanceof check leaves activity null
        // for any other host.
        if (context instanceof CSignInOrUpActivity) {
            activity = (CSignInOrUpActivity) context;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setHeadText("请选择兴趣爱好");
        // Empties the container so no stale check boxes show before the hobby list arrives.
        hobby_contain.removeAllViews();
    }

    @Override
    public void initData() {
        super.initData();
        getHobby();
    }

    private void getHobby() {
        showProgressDialog("", true);
        // The hobby request is sent with no parameters.
        Map<String, String> cache = new HashMap<>();
        HttpUtil.post(cache, CUrl.getHobby, new BaseParser<HobbyJson>() {
            @Override
            public void pareserError(CoreDomain domain, String msg) {
                closeProgressDialog();
                showToastMsg(msg);
            }

            @Override
            public void pareserAll(CoreDomain domain, List<HobbyJson> data) {
                super.pareserAll(domain, data);
                closeProgressDialog();
                // On success the progress dialog is closed and the returned entries replace the
                // container's children.
                addComtain(data);
            }
        });
    }

    private void addComtain(List<HobbyJson> data) {
        // Removing the old boxes first means a second load replaces the list rather than
        // duplicating it.
        hobby_contain.removeAllViews();
        for (HobbyJson hobbyJson : data) {
            // Inflated without a parent, so the layout's root is the CheckBox itself, which is why
            // the next line casts the returned view directly.
            View view = LayoutInflater.from(context).inflate(R.layout.hobby_check_box, null);
            CheckBox checkBox = (CheckBox) view;
            checkBox.setText(hobbyJson.title);
            // The id stored in the tag is what checkFormat later reads back and submits.
            checkBox.setTag(hobbyJson.id);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The text turns white when the box is checked and back to black when it is
                    // unchecked.
                    if (isChecked) {
                        buttonView.setTextColor(Color.WHITE);
                    } else {
                        buttonView.setTextColor(Color.BLACK);
                    }
                }
            });
            hobby_contain.addView(checkBox);
        }
    }

    @ViewInject(R.id.hobby_contain)
    ViewGroup hobby_contain;

    @Event(value = {R.id.btn_sign_in, R.id.head_goback, R.id.tool_option})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sign_in:
                checkFormat();
                break;
            case R.id.head_goback:
                if (activity != null) {
                    // Hands back handling to the host activity, and does nothing when the host is
                    // not a CSignInOrUpActivity.
                    activity.onBackPressed();
                }
                break;
        }
    }

    private void checkFormat() {
        List<String> ids = new ArrayList<>();
        // Walks every child in view order, skipping non-CheckBox views and boxes whose tag is
        // null. Example: boxes tagged 4, 7 and 9, with the first and last checked, give ids
        // ["4","9"].
        for (int i = 0; i < hobby_contain.getChildCount(); i++) {
            View view = hobby_contain.getChildAt(i);
            if (view instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) view;
                Object obj = checkBox.getTag();
                if (checkBox.isChecked()) {
                    if (obj != null) {
                        ids.add(obj + "");
                    }
                }
            }
        }
        // With nothing checked it shows a toast and returns, so no request is sent.
        if (ids.size() <= 0) {
            showToastMsg("请至少选择一个兴趣爱好");
            return;
        }
        submmit(ids);
    }

    private void submmit(List<String> ids) {
        showProgressDialog("正在提交数据", false);
        Map<String, String> map = new HashMap<>();
        // The ids become one comma-separated field, for example ["4","9"] becomes "4,9".
        map.put("hobbyIds", TextUtils.join(",", ids));
        HttpUtil.post(map, CUrl.perfect_details, new BaseParser<String>() {

            @Override
            public void pareserError(CoreDomain domain, String msg) {
                closeProgressDialog();
                showToastMsg(msg);
            }

            @Override
            public void pareserAll(CoreDomain domain, String data) {
                super.pareserAll(domain, data);
                // Shows the message the server returned with the successful response.
                showToastMsg(domain.getMessage());
                // Starts the main screen only when AppContext does not report one already running,
                // so a second copy is not stacked.
                if (!AppContext.getInstance().isActivityRuning(MainSjkgActivity.class)) {
                    startActivity(new Intent(context, MainSjkgActivity.class));
                }
                // Closes the sign-in host once the details are saved, falling back to
                // getActivity() when the host was not captured.
                if (activity != null) {
                    activity.finish();
                } else{
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }
}
