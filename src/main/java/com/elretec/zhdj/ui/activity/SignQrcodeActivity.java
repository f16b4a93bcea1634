/*
 * Displays a sign-in QR code image, loaded from a URL, with a line of info text under it. On a
 * long press it offers a bottom popup that shares the image URL (position 1) or downloads the
 * image and saves it as a bitmap (position 2). toActivity puts both values into the intent as
 * extras. setView reads them back, fills the views and attaches the long-press handler.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.BottomPopupWindow;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.muzhi.camerasdk.library.utils.PhotoUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.windget.AutoLoadImageView;

import syderix.ShareUtils;

public class SignQrcodeActivity extends CBaseActivity{
    private String imageUrl;
    private String info;
    @ViewInject(R.id.head_goback)
    ImageView head_goback;
    @ViewInject(R.id.head_title)
    TextView head_title;
    @ViewInject(R.id.qrcode_image)
    AutoLoadImageView qrcode_image;
    @ViewInject(com.zxg.common.R.id.info)
    TextView infoTv;
    @ViewInject(R.id.head_operate)
    ImageView head_operate;
    private BottomPopupWindow menuWindow;
    /**
     * Values are passed in the intent, so each screen shows its own.
     */
    public static void toActivity(Context context,String qrcode,String info1) {
        context.startActivity(new Intent(context, SignQrcodeActivity.class).putExtra("imageUrl", qrcode).putExtra("info", info1));
    }

    @Override
    protected int getContentView() {
        return R.layout.sign_qrcode_dialog;
    }

    @Override
    protected void setView() {
        imageUrl = getIntent().getStringExtra("imageUrl");
        info = getIntent().getStringExtra("info");
        head_title.setText("签到二维码");
        infoTv.setText(info);
        // INVISIBLE hides the header action but keeps its space in the layout, so the title does
        // not shift.
        head_operate.setVisibility(View.INVISIBLE);
        // imageUrl is whatever the launching intent carried and may be null if the extra was not
        // set.
        qrcode_image.load(imageUrl);
        qrcode_image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The old popup is closed before its reference is overwritten; otherwise it would
                // stay on screen with nothing left to dismiss it.
                if (menuWindow != null && menuWindow.isShowing()) {
                    menuWindow.dismiss();
                }
                menuWindow = new BottomPopupWindow(context, new BottomPopupWindow.OnselectResult() {
                    @Override
                    public void onResult(int position) {
                        switch (position) {
                            case 1:
                                ShareUtils.shareOther(context, "", "", imageUrl, imageUrl,null);
                                menuWindow.dismiss();
                                break;
                            case 2:
                                // The download is asynchronous, so the popup is dismissed right
                                // away, before the image arrives; only a successful load saves and
                                // shows the toast, and a failed one gives no message.
                                ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                        PhotoUtils.saveAsBitmap(context, loadedImage);
                                        showToastMsg("保存成功");
                                    }
                                });
                                menuWindow.dismiss();

                                break;
                        }
                    }
                });
                menuWindow.showAtLocation(qrcode_image, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Returning false reports the long press as not consumed by this listener.
                return false;
            }
        });
    }
    @Event({R.id.head_goback, 2131297636})
    private void onClick(View v){
        // Only the back button is handled here; any other id bound by the annotation does nothing.
        if(v.getId()==R.id.head_goback){
            finish();
        }
    }

    @Override
    public void initData() {

    }
}
