/*
 * Shows a live camera preview on a SurfaceView and saves captured photos as JPEG files. The
 * surface callbacks drive the camera's life: surfaceCreated opens camera 0, surfaceChanged sets
 * the orientation and sizes through initCamera and starts the preview, and surfaceDestroyed
 * releases the camera. A touch-down asks for autofocus and tells the down listener. shutterCapture
 * takes a picture; onPictureTaken rotates it, writes it under imgDir with a time-based name,
 * restarts the preview and posts the path to the photo listener. The capturePhoto flag, shared by
 * those two methods, allows one capture at a time.
 */
package org.zenvero.library.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SimpleCameraView extends SurfaceView implements SurfaceHolder.Callback, Camera.AutoFocusCallback, Camera.PictureCallback, Camera.ShutterCallback {

	/**
	 * imgDir is joined directly to the file name, so it needs a trailing separator; with a
	 * nameFormat pattern such as yyyyMMdd_HHmmss, the file is imgDir plus that timestamp plus
	 * .jpg.
	 */
	private String imgDir;
	private String nameFormat;
	private SurfaceHolder cameraHolder;
	private Camera mCamera;
	/**
	 * 90 in portrait and 0 otherwise; applied both to the preview and to rotating each saved
	 * photo.
	 */
	private int displayOrientation;
	private boolean flashLamp = false;
	private int picWidth;
	private boolean capturePhoto = false;
	private boolean isPlayShutter = false;

	private OnCameraFocusListener onCameraFocusListener;
	private OnCameraDownListener onCameraDownListener;
	private OnPhotoSuccessListener onPhotoSuccessListener;

	public SimpleCameraView(Context context) {
		super(context);
		init();
	}

	public SimpleCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The null check stops the callback from being registered twice; surfaceDestroyed clears the
	 * holder, so a later call registers it again.
	 */
	public void init() {
		if (cameraHolder == null) {
			cameraHolder = getHolder();
			cameraHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			cameraHolder.addCallback(this);
		}
	}

	public void setImgDir(String imgDir) {
		this.imgDir = imgDir;
	}

	public void setNameFormat(String nameFormat) {
		this.nameFormat = nameFormat;
	}

	/**
	 * change flash type
	 */
	public void setFlashLamp(boolean isOn) {
		flashLamp = isOn;
		// Needs an open camera. Torch mode keeps the flash lit continuously instead of firing only
		// at capture.
		Camera.Parameters params = mCamera.getParameters();
		if (isOn) {
			params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		} else {
			params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		}
		mCamera.setParameters(params);
	}

	/**
	 * return current flash type
	 */
	public boolean isFlashLamp() {
		return flashLamp;
	}

	/**
	 * shutter sound
	 */
	public void setPlayShutter(boolean isPlay) {
		isPlayShutter = isPlay;
	}

	/**
	 * Front Camera
	 */
	public void frontCamera() {
		// Releases the current camera and opens the first front-facing one. The new camera keeps
		// its default parameters and display orientation, and nothing changes if there is no front
		// camera. Needs an open camera.
		int cameraCnt = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < cameraCnt; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
				mCamera = Camera.open(i);
				try {
					mCamera.setPreviewDisplay(cameraHolder);
					mCamera.startPreview();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Back Camera
	 */
	public void backCamera() {
		// Same as frontCamera, for the first back-facing camera.
		int cameraCnt = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < cameraCnt; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
				mCamera = Camera.open(i);
				try {
					mCamera.setPreviewDisplay(cameraHolder);
					mCamera.startPreview();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	public void autoFocus(boolean isAuto) {
	}

	/**
	 * take a picture
	 */
	public void shutterCapture() {
		// Guards against a second takePicture before the first image arrives; onPictureTaken
		// resets the flag, as a capture that fails to start does.
		if (!capturePhoto) {
			capturePhoto = true;
			try {
				// Only the JPEG callback is given, so onShutter is not called and isPlayShutter is
				// not read here.
				mCamera.takePicture(null, null, this);
			} catch (RuntimeException e) {
				capturePhoto = false;
				throw e;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (onCameraDownListener != null) {
				onCameraDownListener.onTouch(event.getX(), event.getY());
			}

			if (mCamera != null) {
				mCamera.autoFocus(this);
			}
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	public void release() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Opens camera 0; if this fails, the field is left null and initCamera later opens
			// getCameraId instead.
			mCamera = Camera.open(0);
			mCamera.setPreviewDisplay(holder);
		} catch (Exception exception) {
			if (mCamera != null) {
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
			exception.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			displayOrientation = 90;
		} else {
			displayOrientation = 0;
		}
		picWidth = width;
		initCamera(width);
	}

	// Last back-facing camera id, or 0 if there is none
	private int getCameraId() {
		int id = 0;
		int cameraCnt = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < cameraCnt; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				id = i;
			}
		}
		return id;
	}

	private void initCamera(int picWidth) {
		// A non-positive width falls back to the screen width.
		if (picWidth <= 0) {
			picWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		}

		if (mCamera == null) {
			try {
				mCamera = Camera.open(getCameraId());
				mCamera.setPreviewDisplay(cameraHolder);
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		} else {
			// The preview must be stopped before the preview size can be changed.
			mCamera.stopPreview();
		}
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setPictureFormat(ImageFormat.JPEG);
			List<Camera.Size> pictures = parameters.getSupportedPictureSizes();
			// CameraUtil picks the picture and preview sizes from the device's supported lists for
			// the target width.
			Camera.Size picSize = CameraUtil.getInstance().getPictureSize(pictures, picWidth);
			parameters.setPictureSize(picSize.width, picSize.height);
			List<Camera.Size> previews = parameters.getSupportedPreviewSizes();
			Camera.Size prevSize = CameraUtil.getInstance().getPreviewSize(previews, picWidth);
			parameters.setPreviewSize(prevSize.width, prevSize.height);
			mCamera.setParameters(parameters);
			mCamera.setDisplayOrientation(displayOrientation);
			mCamera.startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			// Only runs with an open camera; otherwise the callback and holder stay in place.
			holder.removeCallback(this);
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			// The holder is cleared; init(), called again when the screen resumes, takes it and
			// its callback back, so the next surface opens the camera again.
			cameraHolder.removeCallback(this);
			cameraHolder = null;
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (success) {
			if (onCameraFocusListener != null) {
				onCameraFocusListener.onFocus();
			}
		}
	}

	@Override
	public void onShutter() {
	}

	@Override
	public void onPictureTaken(byte[] data, final Camera camera) {
		if (imgDir != null && nameFormat != null) {
			final SimpleDateFormat sdf = new SimpleDateFormat(nameFormat, Locale.getDefault());
			final String filePath = imgDir + sdf.format(new Date()) + ".jpg";
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			Matrix matrix = new Matrix();
			// Uses the same angle as the preview: a portrait capture is turned 90 degrees, and a
			// landscape one is kept as decoded.
			matrix.postRotate(displayOrientation);
			Bitmap rotaBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
			CameraUtil.getInstance().saveBitmap2JPG(filePath, rotaBitmap);
			// Both bitmaps are freed after the write, so saveBitmap2JPG must have finished with
			// rotaBitmap by then.
			rotaBitmap.recycle();
			bmp.recycle();

			capturePhoto = false;
			// The camera stops its preview after takePicture, so it is restarted here.
			camera.startPreview();

			// Posts through the view's handler so the listener runs on the UI thread; this needs
			// the view to be attached.
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					if (onPhotoSuccessListener != null) {
						onPhotoSuccessListener.onPhoto(filePath);
					}
				}
			});

		} else {
			// Without a directory or name pattern the photo is dropped, but the flag and the
			// preview are still reset.
			capturePhoto = false;
			camera.startPreview();
		}
	}

	public void setOnPhotoSuccessListener(OnPhotoSuccessListener onPhotoSuccessListener) {
		this.onPhotoSuccessListener = onPhotoSuccessListener;
	}

	public void setOnCameraFocusListener(OnCameraFocusListener onCameraFocusListener) {
		this.onCameraFocusListener = onCameraFocusListener;
	}

	public void setOnCameraDownListener(OnCameraDownListener onCameraDownListener) {
		this.onCameraDownListener = onCameraDownListener;
	}

	public interface OnCameraFocusListener {
		void onFocus();
	}

	public interface OnPhotoSuccessListener {
		void onPhoto(String filePath);
	}

	public interface OnCameraDownListener {
		void onTouch(float x, float y);
	}

}
