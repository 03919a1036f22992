package com.melribex.app.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a photo from the camera or the gallery. The caller forwards its onActivityResult here; the
 * photo is then copied to a new file in the app's files dir (getFilePath) and returned as a bitmap.
 * The camera gives its preview-size picture (no output file is handed to the camera app).
 */
public class PhotoManager {
	public static final int REQUEST_CAMERA = 3001;
	public static final int REQUEST_GALLERY = 3002;
	private String fileName = "photo.png";
	private String filePath;

	/** Offers 拍照 / 从相册选择; fileName is the suffix of the file the photo is saved to. */
	public void showGetPhotoDialog(final Activity activity, String fileName) {
		this.fileName = fileName;
		new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					takePhoto(activity);
				} else {
					getPhotoByGallery(activity);
				}
			}
		}).show();
	}

	private void takePhoto(Activity activity) {
		// CAMERA is declared in the manifest, so the camera app may only be started once it is granted.
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
			return;
		}
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	public void getPhotoByGallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * Returns the picked photo, or null (and getFilePath() null) when nothing was picked or the
	 * result is not one of ours.
	 */
	public Bitmap onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		filePath = null;
		if (resultCode != Activity.RESULT_OK || data == null) {
			return null;
		}
		Bitmap shot = null;
		if (requestCode == REQUEST_CAMERA) {
			Bundle extras = data.getExtras();
			shot = extras == null ? null : (Bitmap) extras.get("data");
			if (shot == null) {
				return null;
			}
		} else if (requestCode != REQUEST_GALLERY || data.getData() == null) {
			return null;
		}
		try {
			File file = File.createTempFile("photo", "_" + fileName, activity.getFilesDir());
			OutputStream out = new FileOutputStream(file);
			try {
				if (shot != null) {
					shot.compress(fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
				} else {
					InputStream in = activity.getContentResolver().openInputStream(data.getData());
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0; ) {
						out.write(buf, 0, n);
					}
					in.close();
				}
			} finally {
				out.close();
			}
			filePath = file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return extractThumbNail(filePath, 800, 800, false);
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * Decodes the file scaled down to about height x width (keeping its shape); with crop, the
	 * result is exactly height x width, cut from the middle.
	 */
	public static Bitmap extractThumbNail(String path, int height, int width, boolean crop) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		double ratioH = opts.outHeight / (double) height;
		double ratioW = opts.outWidth / (double) width;
		opts.inSampleSize = Math.max(1, (int) (crop ? Math.min(ratioH, ratioW) : Math.max(ratioH, ratioW)));
		opts.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		if (bmp == null || !crop) {
			return bmp;
		}
		float scale = Math.max(width / (float) bmp.getWidth(), height / (float) bmp.getHeight());
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.max(width, Math.round(bmp.getWidth() * scale)),
				Math.max(height, Math.round(bmp.getHeight() * scale)), true);
		return Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2, (scaled.getHeight() - height) / 2, width, height);
	}
}
