/*
 * Shows a list of EntityBase items in a dialog and passes the tapped item to a caller-supplied
 * callback. The constructor stores the context, list and listener. onCreate sets the layout and a
 * wrap-content window, then initView binds the ListView to the inner Adapter, which draws each
 * item's name. Tapping a row calls the listener and closes the dialog, and the negative button
 * only closes it.
 */
package com.elretec.zhdj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elretec.zhdj.table.EntityBase;
import com.elretec.zhdj_sjkg.R;

import core.adapter.ArrayWapperAdapter;

import java.util.List;

public class SelectDialog extends Dialog {
    private ListView message;
    Button positiveButton, negativeButton;
    Context context;
    WindowManager.LayoutParams params;
    private OnSelectSuccess listener;
    private List<EntityBase> data;

    /**
     * Every element of data must be an EntityBase, because the raw List is stored unchecked and
     * its items are cast only when rows are drawn or tapped.
     */
    public SelectDialog(Context con, List data, OnSelectSuccess listener) {
        super(con, R.style.mydialog2);
        this.context = con;
        this.data = data;
        this.listener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        this.setContentView(R.layout.customer_dialog_list_layout);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        params = this.getWindow().getAttributes();
        // Both dimensions wrap content, so the dialog takes the size of the inflated list layout
        // and not a share of the screen.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);
        initView();
    }

    private void initView() {
        message = (ListView) findViewById(com.zxg.common.R.id.message);
        negativeButton = (Button) findViewById(R.id.negativeButton);
        Adapter adapter = new Adapter(context, data);
        message.setAdapter(adapter);
        message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back from the adapter, so the callback gets the same object the
                // tapped row displays.
                EntityBase item = (EntityBase) parent.getAdapter().getItem(position);
                // With no listener set, a tap does nothing and the dialog stays open, so only the
                // negative button can close it.
                if (listener != null) {
                    listener.succress(item);
                    dismiss();
                }

            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    class Adapter extends ArrayWapperAdapter<EntityBase> {

        public Adapter(Context context, List<EntityBase> objects) {
            super(context, objects);
        }

        @Override
        public View getView(int position, View convertView, android.view.ViewGroup parent) {
            // A new row is inflated once, and its views are cached in a holder kept as the view's
            // tag. A recycled convertView gets its holder back from the tag, so findViewById is
            // not repeated on reuse.
            ViewGroup viewgroup = null;
            if (convertView == null) {
                viewgroup = new ViewGroup();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_list, null);
                viewgroup.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                viewgroup.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                convertView.setTag(viewgroup);
            } else {
                viewgroup = (ViewGroup) convertView.getTag();
            }
            // Concatenating with an empty string shows a null name as the text "null" instead of
            // throwing.
            viewgroup.tvTitle.setText(""+getItem(position).getName());
            return convertView;
        }

        class ViewGroup {
            public ImageView ivIcon;
            public TextView tvTitle;
        }
    }

    /**
     * Receives the tapped item, and the dialog is dismissed right after this call returns.
     */
    public interface OnSelectSuccess {
        void succress(EntityBase str);
    }
}
