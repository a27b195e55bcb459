/*
 * Scans with the legacy Camera API. onResume obtains the camera, after the runtime permission on
 * API 23 and later, and the preview starts from whichever of onResume or surfaceCreated comes
 * second, with camera and hasSurface as the shared flags. Each preview frame goes to the ZXing QR
 * reader; the first success stops frame delivery, starts Input_con and finishes. onPause always
 * releases the camera, so each resume opens it again, and any failure shows a toast and closes the
 * screen.
 */
package com.telbevan.smarthome.config;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telbevan.haidian_ismart.R;

/**
 * Reads a device's QR code ("prefix#deviceId") from the camera's preview frames and opens
 * Input_con with the text under "result".
 */
public class QrcodeScan extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder holder;
	private boolean hasSurface = false;
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qrcode_scan);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On API 23 and later the camera needs a runtime grant; without it the request dialog is
		// shown and nothing else happens in this pass.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] {Manifest.permission.CAMERA}, 0);
			return;
		}
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			fail();
			return;
		}
		// Frames are handed over from now on; they flow once the preview shows on the surface.
		camera.setPreviewCallback(this);
		if (hasSurface)
			startPreview();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// When granted, the onResume that follows the permission dialog opens the camera.
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
			fail();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// Frame delivery stops before the release so no callback touches a released camera;
			// camera is then nulled, which onPreviewFrame checks.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		try {
			// Rotates only what is shown on the surface, for portrait; the frame bytes given to
			// onPreviewFrame keep the sensor orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			fail();
		}
	}

	private void fail() {
		Toast.makeText(this, R.string.remind_scanFailed, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null)
			startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * Decodes one NV21 frame (its first width × height bytes are the luminance); a frame without a
	 * readable code is dropped and the next one is tried.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Ignores frames that arrive after onPause has released the camera.
		if (this.camera == null || data == null)
			return;
		// The frame size comes from the camera's current parameters; at 640 × 480, the first
		// 307200 bytes are the luminance plane.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The crop spans the whole frame and is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		String text;
		try {
			text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return;
		} finally {
			// The reader is reset after every attempt, successful or not, before the next frame.
			reader.reset();
		}
		// Stopping callbacks first keeps a later frame from launching a second Input_con.
		camera.setPreviewCallback(null);
		Intent intent = new Intent(this, Input_con.class);
		intent.putExtra("result", text);
		startActivity(intent);
		finish();
	}
}
