/*
 * Runs an in-app camera that can also be fired from a BLE device. While the screen is resumed it
 * tells the device camera mode is on, and it turns it off on pause and on back. Incoming BLE
 * frames go to BleDecode, whose camera listener is this activity, and onCamera turns a trigger
 * into a shutter click on the UI thread. A finished photo is announced to the media scanner, shown
 * as a preview, and opened in a viewer when the preview is tapped; isCapture links each trigger to
 * its completion.
 */
package com.jaldano.getfit.ui.dev;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sn.compat.util.CompatUtil;
import com.jaldano.getfit.R;
import com.jaldano.getfit.ble.BleCmd;
import com.jaldano.getfit.ble.BleDecode;
import com.jaldano.getfit.ble.listener.IBleCameraListener;

import java.io.File;

import org.zenvero.ble.core.BLEAction;
import org.zenvero.ble.core.BLEHandler;
import org.zenvero.library.base.AbsActivity;
import org.zenvero.library.camera.SimpleCameraView;
import org.zenvero.library.utils.BmpUtil;
import org.zenvero.library.utils.FileUtil;
import org.zenvero.library.utils.LogUtil;
import org.zenvero.library.utils.ToastUtil;

public class CameraActivity extends AbsActivity implements SimpleCameraView.OnPhotoSuccessListener,
        View.OnClickListener,IBleCameraListener{
    private SimpleCameraView camera;
    private ImageButton btnShutter;
    private ImageView imgPreview;
    private TextView txtBack;
    private String pathImage;
    private  BleDecode decode = new BleDecode();
    /**
     * Blocks repeated remote triggers until onPhoto reports the photo is saved or the capture
     * fails.
     */
    private boolean isCapture = false;

    private void assignViews() {
        camera = (SimpleCameraView) findViewById(R.id.camera);
        txtBack = (TextView) findViewById(R.id.txtBack);
        btnShutter = (ImageButton) findViewById(R.id.btnShutter);
        imgPreview = (ImageView) findViewById(R.id.imgPreview);
    }

    @Override
    public void onClick(View v) {
        if (v == txtBack) {
            BLEHandler.get().sendCMD(BleCmd.get().getCameraState(false));//关闭远程拍照
            finish();
        } else if (v == btnShutter) {
            try {
                // On success the camera reports the saved file through onPhoto, which clears
                // isCapture.
                camera.shutterCapture();
            } catch (Exception e) {
                LogUtil.e("e=" + e.getMessage());
                // A failed capture frees the next remote trigger, as onPhoto does.
                isCapture = false;
            }
        }else if(v == imgPreview){
            openFile(this,pathImage);
        }
    }

	/**
	 * Does nothing while fPath is null, as it is until the first photo is saved. Otherwise it asks
	 * another app to view the file, with a MIME type taken from its path. The new-task flag and,
	 * on API 24 and above, the read-grant flag let the receiving app start and open the URI.
	 */
	public static void openFile(Activity act,String fPath) {
		if(fPath != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(CompatUtil.getUriForFile(act,new File(fPath)), FileUtil.getFileMimeType(fPath));
			if (Build.VERSION.SDK_INT >= 24) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			act.startActivity(intent);
		}
	}

    @Override
    protected void bindEvent() {
        // getPhotoDir can return null when external storage is not mounted or DCIM cannot be made.
        camera.setImgDir(getPhotoDir());
        camera.setNameFormat("yyyyMMdd_HHmmss");
        camera.setOnPhotoSuccessListener(this);
        txtBack.setOnClickListener(this);
        btnShutter.setOnClickListener(this);
        imgPreview.setOnClickListener(this);
        decode.setCameraListener(this);//接收监听
        BLEHandler.get().sendCMD(BleCmd.get().getCameraState(true));//打开远程拍照
    }

    @Override
    protected void onDestroy() {
        BLEHandler.get().unregisterCallback(bleAction);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The photo listener is dropped while the screen is stopped and put back in onResume, so
        // results do not reach a hidden screen.
        camera.setOnPhotoSuccessListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera.setOnPhotoSuccessListener(this);
        camera.init();
        BLEHandler.get().sendCMD(BleCmd.get().getCameraState(true));
    }

    @Override
    protected void onPause() {
        super.onPause();
        BLEHandler.get().sendCMD(BleCmd.get().getCameraState(false));
    }

    @Override
    protected void onStart() {
        super.onStart();
        BLEHandler.get().registerCallback(bleAction);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        assignViews();
        bindEvent();

    }

    @Override
    public void onCamera() {
        // Posts the check, the toast and the click to the UI thread, which view calls require. The
        // flag is tested and set there together, so a second trigger queued behind the first finds
        // isCapture already true.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isCapture) {
                    isCapture = true;
                    ToastUtil.show(CameraActivity.this,R.string.capture_ing);
                    btnShutter.performClick();
                }
            }
        });
    }

    private BLEAction bleAction = new BLEAction() {
        @Override
        public void receiveCMD(byte[] value) {
            // Every frame received while registered goes to the decoder, and a camera trigger
            // among them is reported through the listener set in bindEvent.
            decode.decode(value);
        }
    };

    /**
     * Builds the GetFit folder under the gallery path and creates it if missing. With external
     * root R the result is R/DCIM/GetFit/ with a trailing slash, or null if there is no gallery
     * path.
     */
    public static String getPhotoDir() {
        String path = getSysGalleryPath();
        if (path != null) {
            path = path + "/GetFit/";
            File file = new File(path);
            if (!file.exists())
                file.mkdirs();
        }
        return path;
    }

    public static String getSysGalleryPath() {
        String galleryPath = null;
        String sdPath = getSDPath();
        if (sdPath != null) {
            File dir = new File(sdPath + "/DCIM/");
            if (dir.isDirectory())
                galleryPath = dir.getPath();
            else if (dir.mkdirs())
                galleryPath = dir.getAbsolutePath();
        }
        return galleryPath;
    }

    public static String getSDPath() {
        boolean exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return exist ? Environment.getExternalStorageDirectory().toString() : null;
    }

    @Override
    public void onPhoto(String path) {
        // The scan broadcast lets other apps, such as the system gallery, find the new file.
        scanFileAsync(this, path);
        this.pathImage = path;
        // The preview bitmap is built from the saved file with size arguments 80 and 80.
        imgPreview.setImageBitmap(BmpUtil.getSolidSizeByPath(path, 80, 80));
        // Clearing the flag last means the next remote trigger fires only after the preview is
        // updated.
        this.isCapture = false;
    }

    public static void scanFileAsync(Context ctx, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        ctx.sendBroadcast(scanIntent);
    }
}
