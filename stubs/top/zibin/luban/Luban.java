/*
 * Stand-in for Luban (top.zibin.luban, an image compressor not served by the registry here):
 * re-encodes a picture larger than ignoreBy kilobytes as a JPEG, halving its size until it fits,
 * into the target directory, and reports the file on the main thread. Only the members the app calls.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses one picture off the main thread, calling onStart first and posting onSuccess or
 * onError to the main looper. A file the filter rejects or within ignoreBy KB comes back
 * unchanged; others are re-encoded as JPEG, doubling inSampleSize until small enough or past 64.
 */
public class Luban {

	private final Context context;
	private String path;
	private int ignoreBy = 100;
	private String targetDir;
	private CompressionPredicate predicate;
	private OnCompressListener listener;

	private Luban(Context context) {
		this.context = context;
	}

	public static Luban with(Context context) {
		return new Luban(context);
	}

	public Luban load(String path) {
		this.path = path;
		return this;
	}

	public Luban ignoreBy(int size) {
		this.ignoreBy = size;
		return this;
	}

	public Luban setTargetDir(String targetDir) {
		this.targetDir = targetDir;
		return this;
	}

	public Luban filter(CompressionPredicate predicate) {
		this.predicate = predicate;
		return this;
	}

	public Luban setCompressListener(OnCompressListener listener) {
		this.listener = listener;
		return this;
	}

	public void launch() {
		final Handler handler = new Handler(Looper.getMainLooper());
		if (listener != null) {
			listener.onStart();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final File out = compress();
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onSuccess(out);
							}
						}
					});
				} catch (final Throwable e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onError(e);
							}
						}
					});
				}
			}
		}).start();
	}

	private File compress() throws IOException {
		File source = new File(path);
		if ((predicate != null && !predicate.apply(path)) || source.length() <= ignoreBy * 1024L) {
			return source;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
		dir.mkdirs();
		File target = new File(dir, "luban_" + System.currentTimeMillis() + ".jpg");
		do {
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null) {
				throw new IOException("cannot decode " + path);
			}
			FileOutputStream out = new FileOutputStream(target);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
			} finally {
				out.close();
			}
			options.inSampleSize *= 2;
		} while (target.length() > ignoreBy * 1024L && options.inSampleSize <= 64);
		return target;
	}
}
