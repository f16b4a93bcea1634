/*
 * Shows the current user's profile and saves edits to it one field at a time. initData fetches the
 * profile, and setData fills the views and also pushes the photo to MeFragmentNew. Hobby and
 * join-time edits go through saveData, which posts a single key and reloads the profile on
 * success. Changing the avatar runs as a chain. chooeseImg goes to the permission dispatcher, then
 * to showCamera (request 1) or showPhotoAlbum (request 0), then onActivityResult starts
 * startPhotoZoom (request 3), then uploadHeadImage. photoOutputUri and cropOutputUri carry the
 * file locations from each launch to its result.
 */
package com.elretec.zhdj.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj.entity.UserdetailJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.SelectDateDialog;
import com.elretec.zhdj.ui.dialog.SelectHobbyDialog;
import com.elretec.zhdj.ui.fragment.MeFragmentNew;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.muzhi.camerasdk.utils.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.FileProvider7;
import core.util.HttpUtil;
import core.view.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PerfectActivity extends CBaseActivity {
    @ViewInject(R.id.trueName)
    TextView trueName;
    @ViewInject(R.id.sex_tv)
    TextView sex_tv;
    @ViewInject(R.id.age_tv)
    TextView age_tv;
    @ViewInject(R.id.identificationCard_tv)
    TextView identificationCard_tv;
    @ViewInject(R.id.organizationName_tv)
    TextView organizationName_tv;
    @ViewInject(R.id.hobby_tv)
    TextView hobby_tv;
    @ViewInject(R.id.mobile_tv)
    TextView mobile_tv;
    @ViewInject(R.id.identityName_tv)
    TextView identityName_tv;
    private UserdetailJson userdetailJson;
    /**
     * The pattern ends with a space, so every formatted join date ends with a trailing space.
     */
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
    @ViewInject(R.id.joinTime_tv)
    TextView joinTime_tv;
    @ViewInject(R.id.photoUrl)
    private CircleImageView photoUrl;
    @ViewInject(R.id.head_goback)
    protected ImageView head_goback;
    @ViewInject(R.id.head_title)
    protected TextView head_title;
    @ViewInject(R.id.head_operate)
    protected ImageView head_operate;
    /**
     * Built in setView and used by setPhoto: the loading placeholder is app_icon, with disk and
     * memory caching and EXIF orientation applied.
     */
    private DisplayImageOptions options;

    @Override
    protected void setView() {
        setHeadText("个人资料");
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon).cacheOnDisk(true).cacheInMemory(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();


    }


    @Override
    protected int getContentView() {
        return R.layout.perfect_activity;
    }

    @Override
    public void initData() {
        String url = CUrl.usercenter;
        HttpUtil.post(new HashMap<>(), url, new BaseParser<UserdetailJson>() {
            @Override
            public void pareserAll(CoreDomain obj, UserdetailJson list) {
                setData(list);
            }

            @Override
            public void pareserError(CoreDomain obj, String jsonString) {
                showToastMsg(jsonString);
            }
        });
    }

    /**
     * Posts a single field. On success it toasts the server message and calls initData, so the
     * screen shows the stored value. On error it only toasts.
     */
    protected void saveData(String key, String data) {
        Map<String, String> map = new HashMap<>();
        map.put(key, data);
        HttpUtil.post(map, CUrl.perfect_details, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain obj, String list) {
                showToastMsg(obj.getMessage());
                initData();
            }

            @Override
            public void pareserError(CoreDomain obj, String jsonString) {
                showToastMsg(jsonString);
            }
        });
    }

    /**
     * Keeps the profile for the join-date dialog. Concatenating with "" turns numbers and other
     * values into text, while mobile and identityName are set directly.
     */
    protected void setData(UserdetailJson obj) {
        userdetailJson = obj;
        trueName.setText("" + obj.trueName);
        sex_tv.setText("" + obj.emSex);
        age_tv.setText("" + obj.age);
        identificationCard_tv.setText("" + obj.identificationCard);
        organizationName_tv.setText("" + obj.organizationName);
        hobby_tv.setText("" + obj.hobbyStr);
        mobile_tv.setText(obj.mobile);
        identityName_tv.setText(obj.identityName);
        setPhoto(obj.photoUrl);
        // With no join time, the view keeps its previous text.
        if (obj.joinTime != null) {
            joinTime_tv.setText(formateDate.format(obj.joinTime));
        }
        // Goes through the static mFragment reference, which must be non-null when a profile
        // arrives.
        MeFragmentNew.mFragment.setPhoto(obj.photoUrl);
    }

    void setPhoto(String photoUrl) {
        ImageLoader.getInstance().displayImage(photoUrl, this.photoUrl, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A load that finishes without a bitmap falls back to the app icon.
                if (loadedImage == null) {
                    PerfectActivity.this.photoUrl.setImageResource(R.drawable.app_icon);
                }
            }
        });
    }


    @Event({2131296375, 2131297606, 2131297762, 2131297389, 2131297439, 2131297516})
    private void onClick(View view) {
        // Views with no case here do nothing.
        switch (view.getId()) {
            case R.id.hobby_lay:
                new SelectHobbyDialog(context, new SelectHobbyDialog.OnSelectCommpleteListener() {
                    @Override
                    public void commplete(List<String> selectIds) {
                        // Selected ids are joined with commas, so ["3", "7"] becomes "3,7".
                        saveData("hobbyIds", TextUtils.join(",", selectIds));
                    }
                }).show();
                break;
            case R.id.photoUrl:
                chooeseImg();
                break;
            case R.id.btn_changepass:
                CChangePasswordActivity.toActivity(context);
                finish();
                break;
            case R.id.joinTime_lay:
                // Taps before the first profile response are ignored, because the dialog needs the
                // stored date.
                if (userdetailJson == null) {
                    return;
                }
                Date today;
                // The dialog opens at the stored join date, or at today when there is none.
                if (userdetailJson.joinTime == null) {
                    today = new Date();

                } else {
                    today = userdetailJson.joinTime;
                }
                Calendar instance1 = Calendar.getInstance();
                instance1.setTime(today);

                new SelectDateDialog(context, instance1, new SelectDateDialog.OnselectListener() {
                    @Override
                    public void commplete(String date) {
                        saveData("joinTime", "" + date);
                    }
                }).show();
                break;
        }
    }

    private void chooeseImg() {
        CharSequence[] items = {"相册", "拍照"};
        AlertDialog imageDialog = new AlertDialog.Builder(context).setTitle("上传头像")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Index 1 is the camera entry and index 0 the album, matching the order of
                        // items. Both go through the dispatcher so the required permissions are
                        // checked first.
                        if (item == 1) {
                            PerfectActivityPermissionsDispatcher.showCameraWithPermissionCheck(PerfectActivity.this);
                        } else {
                            PerfectActivityPermissionsDispatcher.showPhotoAlbumWithPermissionCheck(PerfectActivity.this);
                        }
                    }
                }).create();
        imageDialog.show();

    }

    /**
     * Launches the system crop action on the picked or captured image. The result is written to a
     * new temp file whose FileProvider URI is kept in cropOutputUri, and it comes back as request
     * 3.
     */
    private void startPhotoZoom(Uri uri, int outputX, int outputY, Boolean fromCamera) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // From Android N on, a camera image is shared through a FileProvider content URI, so the
        // crop app needs read and write grants on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && fromCamera) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // Huawei have a quickie
        if (Build.MANUFACTURER.equals("HUAWEI")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            // 去crop很智障吧，必须是整数
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        // The crop result is read from the EXTRA_OUTPUT file rather than from the returned intent.
        intent.putExtra("return-data", false);// 是否读取crop后的图片
        cropOutputUri = FileProvider7.getUriForFile(context, FileUtils.createPublicTmpFile(context));
        FileProvider7.grantPermissions(context, intent, cropOutputUri, true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 3);
    }

    /**
     * photoOutputUri is set in showCamera and read for request 1. cropOutputUri is set in
     * startPhotoZoom and read for request 3.
     */
    private Uri cropOutputUri, photoOutputUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0://相册
                // Prefers resolving the picked image to a real file and wrapping it in a
                // FileProvider URI; if no file is found, the picked URI is cropped as is. Both
                // paths crop to 250 by 250.
                if (resultCode == RESULT_OK && data.getData() != null) {
                    String path = FileProvider7.getImageAbsolutePath(context, data.getData());
                    File file = path != null ? new File(path) : null;
                    if (file != null && file.exists()) {
                        Uri contentUri = FileProvider7.getUriForFile(context, file);
                        startPhotoZoom(contentUri, 250, 250, false);
                    } else {
                        startPhotoZoom(data.getData(), 250, 250, false);
                    }

                }
                break;
            case 1://拍照
                if (resultCode == RESULT_OK) {
                    // The photo is in the file behind photoOutputUri, so the returned intent is
                    // not used.
                    if (photoOutputUri != null) {
                        startPhotoZoom(photoOutputUri, 250, 250, true);
                    }
                }
                break;
            case 3://剪切图片
                try {
                    if (resultCode == RESULT_OK && cropOutputUri != null) {
                        // Copies the crop output into a fresh temp file. If that copy does not
                        // exist, it tries the path resolved from cropOutputUri, and it toasts and
                        // returns when neither exists, which skips the super call below.
                        File cropFile = FileUtils.createPublicTmpFile(context);
                        FileProvider7.getFilePathString(context, cropOutputUri, cropFile.getAbsolutePath());
                        if (!cropFile.exists()) {
                            String path = FileProvider7.getImageAbsolutePath(context, cropOutputUri);
                            cropFile = path != null ? new File(path) : cropFile;
                            if (!cropFile.exists()) {
                                showToastMsg("未获取到图片1");
                                return;
                            }
                        }
                        uploadHeadImage(cropFile.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadHeadImage(String absoluteFile) {
        Map<String, String> map = new HashMap<>();
        final List<String> list = new ArrayList<>();
        // Closed in both callbacks.
        showProgressDialog("", false);
        list.add(absoluteFile);
        HttpUtil.post(map, CUrl.upload_heardimage, list, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain obj, String list) {
                closeProgressDialog();
                // The server returns the new photo id in data and the image URL in extral. The id
                // is saved to the profile, which then reloads, while the URL is shown at once.
                saveData("photoId", "" + obj.getData());
                setPhoto(obj.getExtral());
            }

            @Override
            public void pareserError(CoreDomain obj, String jsonString) {
                showToastMsg("" + jsonString);
                closeProgressDialog();
            }
        });
    }

    /**
     * Reached through the dispatcher once CAMERA is granted. The photo is written to a temp file
     * through a FileProvider URI, and request code 1 matches the camera case in onActivityResult.
     */
    void showCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File cropFile = FileUtils.createPublicTmpFile(context);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        photoOutputUri = FileProvider7.getUriForFile(context, cropFile);// 必须要进行包装进行provider支持
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
        context.startActivityForResult(intent, 1);
    }

    void onCameraDenied() {
        showToastMsg("请开启相机权限");
    }

    /**
     * Request code 0 matches the album case in onActivityResult.
     */
    void showPhotoAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        context.startActivityForResult(intent, 0);
    }

    void onPhotoAlbumDenied() {
        showToastMsg("请开启相册访问权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the dispatcher map its own request codes to the granted or denied handlers.
        PerfectActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
