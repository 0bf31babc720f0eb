/*
 * Fills the file at extras path/file_name with an image, taken either with the camera or from the
 * gallery, and then closes itself. For the camera, the photo is written straight to the file
 * through a FileProvider URI. For the gallery, the chosen image is copied into the file in
 * onActivityResult. The activity finishes after any result, including a cancel.
 */
package com.selritro.xxtx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 相册选图（TakePhoto）或拍照（TakeCamera），图片保存为 path/file_name
 */
public class WebViewActivity extends Activity {
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_CAMERA = 2;

    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both extras are read without checks; these two name the file the image ends up in.
        imageFile = new File(intent.getStringExtra("path"), intent.getStringExtra("file_name"));
        // Missing folders are created first, so the camera or the FileOutputStream can write the
        // file.
        imageFile.getParentFile().mkdirs();

        // Any other type, including a missing one, falls through to the gallery picker.
        if ("TakeCamera".equals(intent.getStringExtra("type"))) {
            // 相机直接把照片写入目标文件
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The authority must match a FileProvider declared in the manifest as the package name
            // plus ".fileprovider", or getUriForFile throws.
            camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile));
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(camera, REQUEST_CAMERA);
        } else {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pick, REQUEST_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a gallery result is copied here; a camera result needs no work, because the camera
        // already wrote to imageFile.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(imageFile)) {
                // The image is streamed in 8 KB chunks until read returns -1, so large images are
                // never held in memory whole.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } catch (Exception e) {
                // A failed copy is only logged, and the target file may be left empty or partly
                // written.
                Log.e("TakePhoto", "save image failed: " + e.getMessage());
            }
        }
        // The activity finishes whether the result was OK, cancelled or failed.
        finish();
    }
}
