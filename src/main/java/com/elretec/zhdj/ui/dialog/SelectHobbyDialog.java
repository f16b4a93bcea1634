/*
 * Fetches the available hobbies from the server each time the dialog is shown, shows one checkbox
 * per hobby, and reports the ids of the checked ones. show() calls getHobby, which posts an empty
 * form to CUrl.getHobby. On success, addComtain rebuilds the container with checkboxes whose tags
 * hold the hobby ids. The submit button runs checkFormat, which walks the container's children,
 * collects the checked ids and passes them to the listener. Selection state lives only in those
 * checkboxes, so each reload clears earlier choices.
 */
package com.elretec.zhdj.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj.entity.HobbyJson;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.activity.BaseDialog;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 兴趣爱好
 */

public class SelectHobbyDialog extends BaseDialog {
    @ViewInject(R.id.hobby_contain)
    ViewGroup hobby_contain;
    OnSelectCommpleteListener listener;

    @ViewInject(R.id.head_goback)
    protected ImageView head_goback;
    @ViewInject(R.id.head_title)
    protected TextView head_title;
    @ViewInject(R.id.head_operate)
    protected ImageView head_operate;


    public SelectHobbyDialog(Context context, OnSelectCommpleteListener listener) {
        super(context, 1.0, 1.0);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        head_title.setText("请选择兴趣爱好");
        head_operate.setVisibility(View.INVISIBLE);
        // Clears any children the layout declares, so the container holds only checkboxes built
        // from server data.
        hobby_contain.removeAllViews();
    }

    @Override
    public void show() {
        // Dialog.show() runs onCreate on first display, so calling super first lets the header and
        // container be set up before the request starts.
        super.show();
        getHobby();
    }

    private void getHobby() {
        showProgressDialog("", true);
        HashMap<String, String> map = new HashMap<>();
        HttpUtil.post(map, CUrl.getHobby, new BaseParser<HobbyJson>() {
            @Override
            public void pareserError(CoreDomain domain, String message) {
                // On failure the progress indicator is closed and the server message is shown. The
                // container keeps whatever it held before.
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserAll(CoreDomain baseBean, List<HobbyJson> list) {
                super.pareserAll(baseBean, list);
                closeProgressDialog();
                addComtain(list);
            }
        });
    }

    private void addComtain(List<HobbyJson> list) {
        // Each successful load replaces the old checkboxes, so showing the dialog again does not
        // duplicate entries.
        hobby_contain.removeAllViews();
        for (HobbyJson json : list) {
            CheckBox cb = (CheckBox) LayoutInflater.from(getContext()).inflate(R.layout.hobby_check_box, null);
            cb.setText(json.title);
            // The hobby id stored as the tag is what checkFormat later reads back and turns into a
            // string.
            cb.setTag(json.id);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The text colour follows the checked state, white when checked and black
                    // otherwise.
                    if (isChecked) {
                        buttonView.setTextColor(Color.WHITE);
                    } else {
                        buttonView.setTextColor(Color.BLACK);
                    }
                }
            });
            hobby_contain.addView(cb);
        }
    }

    @Event({R.id.btn_sign_in, R.id.head_goback, R.id.select_cancel})
    private void onClick(View view) {
        switch (view.getId()) {
            // Cancel falls through to the back case, so both only dismiss without reporting a
            // selection.
            case R.id.select_cancel:
            case R.id.head_goback: {
                dismiss();
                break;
            }

            case R.id.btn_sign_in: {
                checkFormat();
                break;
            }
        }
    }

    private void checkFormat() {
        List<String> idList = new ArrayList<>();
        for (int i = 0; i < hobby_contain.getChildCount(); i++) {
            View view = hobby_contain.getChildAt(i);
            if (view instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) view;
                Object tag = checkBox.getTag();
                // Checkboxes without a tag are skipped. Prepending an empty string turns the tag
                // object into a string id, for example an Integer 5 becomes "5".
                if (checkBox.isChecked() && tag != null) {
                    idList.add("" + tag);
                }
            }
        }
        // An empty selection shows a toast and keeps the dialog open so the user can pick again.
        if (idList.size() <= 0) {
            showToastMsg("请至少选择一个兴趣爱好");
            return;
        }
        // The dialog closes only after a listener has received the ids. With no listener, a valid
        // selection leaves it open.
        if (listener != null) {
            listener.commplete(idList);
            dismiss();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.select_hobby;
    }

    public interface OnSelectCommpleteListener {
        void commplete(List<String> idList);
    }
}
