/*
 * Takes a still photo with SimpleCameraView when the scan button is pressed, decodes a QR code
 * from it with ZXing, and returns the text to the caller. The photo is written to the cache
 * directory, decoded in onPhoto, then deleted. On failure a toast is shown and the screen stays
 * open for another try.
 */
package com.jaldano.getfit.aliim.qrc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jaldano.getfit.R;

import java.io.File;
import java.util.Collections;

import org.zenvero.library.camera.SimpleCameraView;
import org.zenvero.library.utils.ToastUtil;

/**
 * 扫描二维码: 拍照后识别, 结果的 "RESULT" 为二维码内容
 */
public class CaptureActivity extends Activity implements SimpleCameraView.OnPhotoSuccessListener {

	private SimpleCameraView cameraView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		cameraView = (SimpleCameraView) findViewById(R.id.cameraView);
		cameraView.setImgDir(getCacheDir().getAbsolutePath() + File.separator);
		// Quoted text is literal in a date pattern, so each file name is qr_ followed by a
		// 14-digit timestamp.
		cameraView.setNameFormat("'qr_'yyyyMMddHHmmss");
		cameraView.setOnPhotoSuccessListener(this);
		findViewById(R.id.btnScan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cameraView.shutterCapture();
			}
		});
	}

	@Override
	public void onPhoto(String filePath) {
		String result = decode(BitmapFactory.decodeFile(filePath));
		// The file is deleted before the result is checked, so neither success nor failure leaves
		// the photo behind.
		new File(filePath).delete();
		if (result == null) {
			ToastUtil.shortShow(this, R.string.no_qr_code);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("RESULT", result));
			finish();
		}
	}

	/** 识别图片中的二维码, 没有则返回 null */
	private static String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// Holds one ARGB int per pixel, row by row with a stride of w; RGBLuminanceSource turns
		// these into luminance.
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			// TRY_HARDER trades speed for accuracy, which suits a single still frame. Not-found,
			// checksum and format failures are all ReaderExceptions and become null.
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
					Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the camera when the screen goes away, so it is not held after this activity is
		// destroyed.
		cameraView.release();
		super.onDestroy();
	}
}
