/*
 * A non-cancelable dialog that downloads one file into an "stdc" folder on storage and then opens
 * it with an app chosen by OpenFileUtils. show() creates a DownLoadView, starts its download and
 * adds it to content_lay. The view builds the target path and refuses any name that resolves
 * outside that folder. It opens a file that already exists instead of downloading it again, and
 * otherwise starts a DownloadManager job that drives the progress bar and opens the file when it
 * completes. dismiss() removes every started job from the manager, and the back key asks for
 * confirmation before dismissing.
 */
package com.elretec.zhdj.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elretec.zhdj.util.OpenFileUtils;
import com.elretec.zhdj_sjkg.R;
import org.xutils.common.Callback;
import com.lidroid.xutils.download.DownloadHolder;
import com.lidroid.xutils.download.DownloadManager;
import org.xutils.ex.DbException;

import core.util.CommonUtil;
import core.util.MyLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownLoadFileDialog extends Dialog implements View.OnClickListener {
    Context context;
    TextView info_text;
    LinearLayout content_lay;


    private String fileUrl;
    private String fileName;
    WindowManager.LayoutParams lp;
    /**
     * Holds every view started by show(), so that dismiss() can cancel each one; entries are never
     * removed.
     */
    private List<DownLoadView> lsDownLoadView = new ArrayList<>();


    public DownLoadFileDialog(Context context, String url, String name) {
        super(context, R.style.mydialog2);
        this.context = context;
        this.fileUrl = url;
        this.fileName = name;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        requestWindowFeature(2);
        ViewGroup localView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.talk_download_file_dialog, null);
        this.setContentView(localView);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        this.lp = getWindow().getAttributes();
        // Width is 90% of the screen width, e.g. 1080 px gives 972 px; the height follows the
        // content.
        this.lp.width = ((int) (widthPixels * 0.9D));
        this.lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(this.lp);
        // Back presses and outside taps don't close the dialog by themselves; the back key is
        // handled in onKeyDown behind a confirmation.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();

    }


    @Override
    public void show() {
        // super.show() must come first: on the first show it runs onCreate, which sets
        // content_lay, so adding the view earlier would hit a null field. Each call to show() adds
        // another view and starts another download.
        super.show();
        DownLoadView dv = new DownLoadView(context, fileUrl, fileName);
        lsDownLoadView.add(dv);
        dv.download();
        content_lay.addView(dv);
    }

    private void initView() {
        this.info_text = ((TextView) findViewById(R.id.info_text));
        this.content_lay = ((LinearLayout) findViewById(R.id.content_lay));
    }

    public void onClick(View view) {
        view.getId();
    }


    @Override
    public void dismiss() {
        // Removes jobs even after success or error, because the callbacks below also call
        // dismiss(); an exception from one cancel skips the views after it.
        super.dismiss();
        try {
            for (DownLoadView dv : lsDownLoadView) {
                dv.cancle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the dialog stays open unless the user confirms.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //点击是否停止下载
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle("是否停止下载?");
            //设置确定按钮
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Closes the confirmation first, then this dialog, whose dismiss() stops the
                    // downloads.
                    DownLoadFileDialog.this.dismiss();
                }
            });
            //设置取消按钮
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            //显示弹出对话框
            builder.create().show();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    public class DownLoadView extends LinearLayout {
        private String url;
        private String fileName;
        DownloadManager downloadManager;

        ProgressBar stripedExample;

        public DownLoadView(Context context, String url, String fileName) {
            super(context);
            this.url = url;
            this.fileName = fileName;
            init(context);
        }

        private void init(Context context) {
            LayoutInflater.from(context).inflate(R.layout.talk_download_file_view, this);
            downloadManager = DownloadManager.getInstance();
            stripedExample = (ProgressBar) findViewById(R.id.example_progress_striped);
        }

        /**
         * Canonical paths resolve ".." and links, so a name like "../x.pdf" resolves outside dir
         * and gives false. The separator is appended so that a sibling such as "/sdcard/stdcx/f"
         * doesn't pass as being inside "/sdcard/stdc". An IOException is treated as outside.
         */
        private boolean isInsideDir(File dir, File file) {
            try {
                String base = dir.getCanonicalPath();
                if (!base.endsWith(File.separator)) {
                    base = base + File.separator;
                }
                return file.getCanonicalPath().startsWith(base);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * The manager entry is looked up by url, so two views with the same url remove the same
         * entry.
         */
        public void cancle() {
            try {
                downloadManager.removeDownload(this.url);
            } catch (DbException e) {
                e.printStackTrace();
            }

        }

        public void download() {

            File destDir;
            // Uses the external storage root when it is mounted, otherwise a root-level "/stdc/"
            // path; mkdirs' result is not checked.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                destDir = new File(Environment.getExternalStorageDirectory() + "/stdc/");
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
            } else {
                destDir = new File("/stdc/");
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
            }
            // fileName is joined as given and may contain separators, which is why the containment
            // check follows.
            String destFileDir = destDir.getAbsolutePath() + "/" + fileName;
            File destFile = new File(destFileDir);
            // A name that escapes destDir closes the dialog without downloading anything.
            if (!isInsideDir(destDir, destFile)) {
                DownLoadFileDialog.this.dismiss();
                return;
            }
            // An already downloaded file is opened directly
            if (destFile.exists()) {
                try {
                    // If opening fails, the exception is only printed and the code falls through
                    // to download the file again to the same path.
                    Intent it = OpenFileUtils.openFile(destFile.getAbsolutePath());
                    DownLoadFileDialog.this.context.startActivity(it);
                    DownLoadFileDialog.this.dismiss();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // The holder passed to the DownloadHolder constructor is always null here.
            DownloadHolder holder = null;


            try {

                // The callbacks below update this view's progress bar and close the whole dialog
                // when the job succeeds, fails or is cancelled.
                downloadManager.startDownload(url, fileName, destFileDir, true, false, new DownloadHolder(holder) {
                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onLoading(long total, long current) {
                        // Percent of bytes received, multiplied before dividing in long arithmetic
                        // so that small fractions aren't lost: total 2000 with current 500 gives
                        // 25. A total of 0 or less gives 0 and avoids a division by zero.
                        stripedExample.setProgress(total > 0 ? (int)((current*100)/total) : 0);
                    }


                    @Override
                    public void onSuccess(File file) {
                        try {
                            // Opens the finished file and then dismisses, which also removes the
                            // job from the manager.
                            Intent it = OpenFileUtils.openFile(file.getAbsolutePath());
                            DownLoadFileDialog.this.context.startActivity(it);
                            DownLoadFileDialog.this.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable error, boolean isOnCallback) {
                        // Logs and shows the error message, then closes the dialog; no retry is
                        // made.
                        MyLogger.d("ee", error.getMessage());
                        CommonUtil.showToast(DownLoadView.this.getContext(), error.getMessage());
                        DownLoadFileDialog.this.dismiss();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        // Reported the same way as an error: log, toast, then dismiss.
                        MyLogger.d("ee", cex.getMessage());
                        CommonUtil.showToast(DownLoadView.this.getContext(), cex.getMessage());
                        DownLoadFileDialog.this.dismiss();
                    }
                });
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
}
