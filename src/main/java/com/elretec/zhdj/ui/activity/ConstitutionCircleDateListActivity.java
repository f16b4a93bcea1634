/*
 * Shows a grid of periods for the hand-copied party constitution, loaded once from the server in
 * initData. Tapping a cell opens ConstitutionCircleListActivity for that cell's periods value.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elretec.zhdj.adapter.ConstitutionCircleDateListAdapter;
import com.elretec.zhdj.entity.ConstitutionCircleDateJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.List;

public class ConstitutionCircleDateListActivity extends CBaseActivity {

    private static final String TAG = ConstitutionCircleDateListActivity.class.getSimpleName();

    @ViewInject(R.id.gridview)
    GridView gridview;
    @ViewInject(R.id.dangzhang_header_image)
    View dangzhang_header_image;

    private ConstitutionCircleDateListAdapter adapter;

    public static void toActivity(Context context) {
        Intent i = new Intent(context, ConstitutionCircleDateListActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void setView() {
        setHeadText("手抄党章");
        adapter = new ConstitutionCircleDateListAdapter(context);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The item is read from the grid's adapter at the tapped position, so the cast
                // relies on the adapter holding ConstitutionCircleDateJson items.
                ConstitutionCircleDateJson item = (ConstitutionCircleDateJson) parent.getAdapter().getItem(position);
                ConstitutionCircleListActivity.toActivity(context, item.periods);
            }
        });

        dangzhang_header_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void initData() {
        initListData();
    }

    protected void initListData() {

        String url = CUrl.listConstitutionCircleDate;
        // The request is posted with no parameters.
        HttpUtil.post(null, url, new BaseParser<ConstitutionCircleDateJson>() {

            @Override
            public void pareserAll(CoreDomain obj, List<ConstitutionCircleDateJson> mlist) {
                closeProgressDialog();
                // addAll adds the server list to whatever the adapter already holds.
                adapter.addAll(mlist);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                // Uses the server's message when a response object exists, and otherwise the
                // parser's error text.
                if (obj != null) {
                    showToastMsg(obj.getMessage());
                } else {
                    showToastMsg(Comment);
                }
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.constitutioncircle_date_list;
    }

}
