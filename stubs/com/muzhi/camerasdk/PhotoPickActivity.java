// Stand-in for the muzhi CameraSDK module's com.muzhi.camerasdk.PhotoPickActivity (not served):
// picks images through the platform's picker, copies each into the app's cache folder and
// returns their paths in the CameraSdkParameterInfo it was given ("extra_camerasdk_parameter").
package com.muzhi.camerasdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片
 */
public class PhotoPickActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    private CameraSdkParameterInfo parameterInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parameterInfo = (CameraSdkParameterInfo) getIntent().getSerializableExtra(CameraSdkParameterInfo.EXTRA_PARAMETER);
        if (parameterInfo == null) {
            parameterInfo = new CameraSdkParameterInfo();
        }
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, parameterInfo.getMax_image() > 1);
            startActivityForResult(Intent.createChooser(pick, null), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            if (paths.size() >= parameterInfo.getMax_image()) {
                break;
            }
            String path = copyToCache(uri);
            if (path != null) {
                paths.add(path);
            }
        }
        parameterInfo.setImage_list(paths);
        Bundle bundle = new Bundle();
        bundle.putSerializable(CameraSdkParameterInfo.EXTRA_PARAMETER, parameterInfo);
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }

    /**
     * @return 复制后的本地路径，读不到时为 null
     */
    private String copyToCache(Uri uri) {
        File dir = new File(getCacheDir(), "camerasdk");
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.nanoTime() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.w("PhotoPickActivity", "cannot read " + uri, e);
            return null;
        }
    }
}
