/*
 * Downloads images on background threads into a file cache and, for the three-argument LoadImage,
 * shows the decoded bitmap in an ImageView. Each URL maps to a file named by the hex form of its
 * hashCode, so a repeat request reads the existing file instead of downloading again. The worker
 * thread hands the bitmap back through a Handler, which sets it on the view. ClearImages deletes
 * the whole images tree, for every folder at once.
 */
package com.belsadex.comp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.callavio.MApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Keeps images in folders under the app's cache, one folder per use ("ad", "adtwo").
 */
public class DownLoadImage {

	private static File GetRoot() {
		return new File(MApplication.context.getCacheDir(), "images");
	}

	private static File GetFile(String url, String folder) {
		// Example: a URL whose hashCode is 255 is stored as "ff" inside its folder.
		return new File(new File(GetRoot(), folder), Integer.toHexString(url.hashCode()));
	}

	// 下载图片到缓存目录，已有时不再下载
	private static File SaveImage(String url, String folder) throws Exception {
		File file = GetFile(url, folder);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			// Writing to a .part file and renaming only after the full copy keeps an interrupted
			// download from leaving a file that exists() would treat as finished.
			File part = new File(file.getPath() + ".part");
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			out.close();
			in.close();
			part.renameTo(file);
		}
		return file;
	}

	public void LoadImage(final String url, final String folder) {
		new Thread(new Runnable() {
			public void run() {
				try {
					SaveImage(url, folder);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void LoadImage(final String url, final ImageView view, final String folder) {
		// The Handler is bound to the calling thread's looper, so this method must be called from
		// the main thread for setImageBitmap to run there.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.obj != null)
					view.setImageBitmap((Bitmap) msg.obj);
			}
		};
		new Thread(new Runnable() {
			public void run() {
				try {
					Bitmap bitmap = BitmapFactory.decodeFile(SaveImage(url, folder).getPath());
					// decodeFile returns null for a file it cannot decode, and the handler then
					// leaves the view unchanged.
					handler.sendMessage(handler.obtainMessage(0, bitmap));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void ClearImages() {
		Delete(GetRoot());
	}

	private void Delete(File file) {
		// listFiles returns null for plain files and missing paths, which ends the recursion.
		// Children are deleted first because a directory must be empty before it can be deleted.
		File[] files = file.listFiles();
		if (files != null)
			for (File f : files)
				Delete(f);
		file.delete();
	}
}
