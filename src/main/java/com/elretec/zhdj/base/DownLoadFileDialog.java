/*
 * Shows a progress dialog that downloads one file from a URL into the app cache directory and
 * passes the finished file to a callback. show() opens the dialog, and the first show runs
 * onCreate to build the window and layout. It then adds a DownLoadView row and starts that row's
 * download through the shared DownloadManager, whose callbacks update the progress bar and labels.
 * Success, error and cancellation all close the dialog, and dismiss() removes every row's download
 * from the manager.
 */
package com.elretec.zhdj.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elretec.zhdj_sjkg.R;
import org.xutils.common.Callback;
import com.lidroid.xutils.download.DownloadHolder;
import com.lidroid.xutils.download.DownloadManager;
import org.xutils.ex.DbException;

import core.AppContext;
import core.util.CommonUtil;
import core.util.MyLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownLoadFileDialog extends Dialog implements View.OnClickListener {

    LinearLayout content_lay;
    DownloadManager downloadManager;
    TextView info_text;
    WindowManager.LayoutParams layoutParams;
    /**
     * Rows added by show, one per call, so each extra show starts another download; dismiss walks
     * this list, and rows are never removed from it.
     */
    private List<DownLoadView> lsDownLoadView = new ArrayList<>();
    Context context;
    private String fileUrl;
    private String fileName;
    private String title;
    private DownloadCommpleteListener listener;

    public DownLoadFileDialog(Context context, String title, String fileUrl, String fileName,
            DownloadCommpleteListener listener) {
        super(context, R.style.mydialog2);
        this.context = context;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        this.title = title;
        this.listener = listener;
    }

    private void initView() {

        info_text = (TextView) findViewById(R.id.info_text);
        content_lay = (LinearLayout) findViewById(R.id.content_lay);

        if (!CommonUtil.isNullOrEmpty(title))
            info_text.setText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why these calls come
        // before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        downloadManager = DownloadManager.getInstance();
        LayoutInflater inflater = LayoutInflater.from(context);//获取LayoutInflater
        View v = inflater.inflate(R.layout.talk_download_file_dialog, null);//获得自定义布局
        setContentView(v);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        layoutParams = this.getWindow().getAttributes();
        // Width is 90% of the screen width, cast down to int: a 1080-pixel-wide screen gives 972,
        // while height follows the content.
        layoutParams.width = (int) (width * 0.9);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        // Neither outside taps nor default back handling close the dialog; onKeyDown supplies the
        // back behavior instead.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    @Override
    public void show() {
        // super.show() comes first because the first show runs onCreate, which creates content_lay
        // before the row is added to it.
        super.show();

        if (CommonUtil.isNullOrEmpty(fileName)) {
            fileName = fileUrl.substring(fileUrl.lastIndexOf("/"));
        }
        DownLoadView down = new DownLoadView(context, fileUrl, fileName);
        lsDownLoadView.add(down);
        down.download();
        content_lay.addView(down);

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void dismiss() {

        // The window closes first, then each row's download is removed from the manager. Any
        // exception from that loop is only printed. Success, error and cancel callbacks all end up
        // here.
        super.dismiss();
        try {
            for (DownLoadView view : lsDownLoadView) {
                view.cancle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens a confirmation prompt: Yes closes the prompt and this dialog, which removes
        // the downloads, and No closes only the prompt. Returning true consumes the key, so the
        // default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle("是否停止下载?");
            dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DownLoadFileDialog.this.dismiss();
                }
            });
            dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.create().show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    public class DownLoadView extends LinearLayout {

        private String fileName;
        private String url;
        ProgressBar stripedExample;
        TextView down_percent;
        TextView downlaod_progress;

        public DownLoadView(Context context, String url, String fileName) {
            super(context);
            this.url = url;
            this.fileName = fileName;
            init(context);
        }

        private void init(Context context) {

            LayoutInflater.from(context).inflate(R.layout.talk_download_file_view, this);

            stripedExample = (ProgressBar) findViewById(R.id.example_progress_striped);
            down_percent = (TextView) findViewById(R.id.down_percent);
            downlaod_progress = (TextView) findViewById(R.id.downlaod_progress);
        }

        public void cancle() {

            try {
                downloadManager.removeDownload(url);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        public void download() {
            String targetPath = AppContext.getCacheDirPath() + "/" + fileName;
            File file = new File(targetPath);
            if (file.exists()) {
                file.delete();
            }
            down_percent.setText("0%");
            downlaod_progress.setText("0MB" + "/" + "0MB");
            try {
                downloadManager.startDownload(url, fileName, targetPath, true, false, new DownloadHolder(null) {
                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onLoading(long total, long current) {
                        // Percent uses long math before the int cast: 5,242,880 of 20,971,520
                        // bytes gives 524,288,000 / 20,971,520 = 25. A total of 0 or less shows 0
                        // instead of dividing by zero.
                        int bai = total > 0 ? (int) (current * 100 / total) : 0;
                        stripedExample.setProgress(bai);
                        down_percent.setText(bai + "%");
                        // Sizes are whole megabytes by integer division, so the same numbers show
                        // "5MB/20MB", and anything under 1 MB shows 0MB.
                        downlaod_progress.setText(current / 1024 / 1024 + "MB" + "/" + total / 1024 / 1024 + "MB");
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The dialog closes before the listener runs, and a null listener is
                        // skipped.
                        DownLoadFileDialog.this.dismiss();
                        if (DownLoadFileDialog.this.listener != null) {
                            DownLoadFileDialog.this.listener.commplete(file);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // On failure the message is logged, a retry toast is shown and the dialog
                        // closes without calling the listener.
                        MyLogger.d("ee", ex.getMessage());
                        CommonUtil.showToast(DownLoadView.this.getContext(), "下载更新失败，请重试");
                        DownLoadFileDialog.this.dismiss();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        // Cancellation follows the same path with its own toast.
                        MyLogger.d("ee", cex.getMessage());
                        CommonUtil.showToast(DownLoadView.this.getContext(), "更新已取消");
                        DownLoadFileDialog.this.dismiss();
                    }
                });
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public interface DownloadCommpleteListener {

        public void commplete(File file);
    }

}
