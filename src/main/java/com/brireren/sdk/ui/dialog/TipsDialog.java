/*
 * Blocking update prompt. It shows the given text and an update button. Once storage write
 * permission is granted, the button downloads url through DownloadAsyncTask and opens the finished
 * file with the package installer. Progress drives both the bar and a percent label. The button is
 * disabled for the download and enabled again only on error.
 */
package com.brireren.sdk.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brireren.sdk.thread.DownloadAsyncTask;
import com.brireren.sdk.utils.CommonUtils;
import com.brireren.sdk.utils.PermissionHelper;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 强制更新：申请存储权限后下载安装包并打开安装
 */
public class TipsDialog extends Dialog {
    private static final String LAYOUT_ID = "xm_dialog_tips";

    private Activity activity;
    /**
     * This address goes straight to the download task and is never checked here.
     */
    private String url;
    private View btnUpdate;
    private ProgressBar pbDownload;
    private TextView tvProgress;

    public TipsDialog(Activity activity, String tips, String url) {
        super(activity, ResourceUtil.getStyleId(CommonUtils.DEFAULT_DIALOG_STYLE));
        this.activity = activity;
        this.url = url;
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));
        setCancelable(false);
        ((TextView) findViewById(ResourceUtil.getResId("xm_tv_tips"))).setText(tips);
        pbDownload = findViewById(ResourceUtil.getResId("xm_pb_download"));
        tvProgress = findViewById(ResourceUtil.getResId("xm_tv_progress"));
        btnUpdate = findViewById(ResourceUtil.getResId("xm_btn_update"));
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUpdate();
            }
        });
    }

    private void requestUpdate() {
        // Only missing permissions are listed, so the list is empty when write access is already
        // granted.
        List<String> permissionList = new ArrayList<>();
        if (!PermissionHelper.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        PermissionHelper.requestPermission(activity, permissionList, new PermissionHelper.PermissionCallBack() {
            @Override
            public void allowPermission() {
                download();
            }

            @Override
            public void refusePermission(List<String> refusePermission) {
                // Refusal leaves the button enabled so the player can try again.
                ToastUtil.showShort("需要存储权限才能下载更新");
            }
        });
    }

    private void download() {
        // Disabled first so that repeated taps cannot start another download while this one runs.
        btnUpdate.setEnabled(false);
        DownloadAsyncTask task = DownloadAsyncTask.getInstance(activity);
        // The listener is attached before execute so that the start callback is not missed.
        task.setOnDownloadListener(new DownloadAsyncTask.DownloadListener() {
            @Override
            public void onStart() {
                tvProgress.setText("正在下载：0%");
            }

            @Override
            public void onDownload(int pro) {
                // The value is passed as is to the bar and the label. For example, 42 sets
                // progress 42 and shows 42%, so the label assumes pro is a percent.
                pbDownload.setProgress(pro);
                tvProgress.setText("正在下载：" + pro + "%");
            }

            @Override
            public void onFinish(String path) {
                tvProgress.setText("下载完成");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The file is exposed as a content URI through the FileProvider whose authority is
                // the package name plus ".fileprovider". If the manifest declares no such
                // provider, getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // READ_URI_PERMISSION lets the installer read the content URI. NEW_TASK starts the
                // installer as its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
            }

            @Override
            public void onError(String error) {
                // Only failure re-enables the button; after a finished download it stays disabled.
                btnUpdate.setEnabled(true);
                ToastUtil.showShort("下载失败：" + error);
            }
        });
        task.execute(url);
    }
}
