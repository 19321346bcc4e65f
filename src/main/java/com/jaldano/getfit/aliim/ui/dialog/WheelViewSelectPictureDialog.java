/*
 * Lets the user take a photo or pick one from the gallery, then returns the image as the path of
 * one fixed cache file. The file is deleted at start, so a file that exists after a result was
 * produced in this run. Gallery picks are copied onto it first.
 */
package com.jaldano.getfit.aliim.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.jaldano.getfit.R;
import com.sn.compat.util.CompatUtil;

import java.io.File;

import org.zenvero.library.utils.FileLoaderUtil;

/**
 * 选择图片(拍照或相册), 结果的 "filePath" 为图片文件路径
 */
public class WheelViewSelectPictureDialog extends Activity implements View.OnClickListener {

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;
	private File picFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_picture);
		// The external cache is preferred; the internal cache is used when it is unavailable.
		picFile = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "group_pic.jpg");
		picFile.delete();
		findViewById(R.id.btnCamera).setOnClickListener(this);
		findViewById(R.id.btnGallery).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCamera:
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera app writes the full image straight to picFile through the given URI
			// instead of returning a thumbnail.
			camera.putExtra(MediaStore.EXTRA_OUTPUT, CompatUtil.getUriForFile(this, picFile));
			startActivityForResult(camera, REQUEST_CAMERA);
			break;
		case R.id.btnGallery:
			Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
			gallery.setType("image/*");
			startActivityForResult(gallery, REQUEST_GALLERY);
			break;
		// Cancel, and any other view, just closes without a result.
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
			// 相册的图片复制为文件, 以便上传
			FileLoaderUtil.copy(this, data.getData(), picFile);
		}
		// Both sources end here. A cancelled capture leaves no file, so no result is set and the
		// caller sees a cancel.
		if (resultCode == RESULT_OK && picFile.exists()) {
			setResult(RESULT_OK, new Intent().putExtra("filePath", picFile.getAbsolutePath()));
		}
		finish();
	}
}
