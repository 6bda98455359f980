package cz.jalmevel.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.squareup.picasso.Cache;
import com.squareup.picasso.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Picasso's bitmap cache kept in memory and also on disk, so decoded bitmaps survive a restart.
 * The memory cache (Picasso's LruCache) answers first; a miss is read from the disk copy.
 * A file is named md5(uri)_md5(key), where the uri is the key's first line (Picasso keys are the
 * uri followed by "\n" and the request options), so clearKeyUri finds every file of one uri.
 */
public class PicassoDiskCache implements Cache {
	private static final String TAG = PicassoDiskCache.class.getSimpleName();
	private static final char KEY_SEPARATOR = '\n';

	private final LruCache memory;
	private final File dir;

	public PicassoDiskCache(Context context) {
		memory = new LruCache(context);
		dir = new File(context.getCacheDir(), "picasso-bitmaps");
	}

	@Override
	public Bitmap get(String key) {
		Bitmap bitmap = memory.get(key);
		if (bitmap == null) {
			synchronized (this) {
				File file = file(key);
				if (file.exists()) {
					bitmap = BitmapFactory.decodeFile(file.getPath());
					if (bitmap != null) {
						memory.set(key, bitmap);
					}
				}
			}
		}
		return bitmap;
	}

	@Override
	public void set(String key, Bitmap bitmap) {
		memory.set(key, bitmap);
		synchronized (this) {
			dir.mkdirs();
			File file = file(key);
			OutputStream out = null;
			try {
				out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				Log.w(TAG, "Bitmap not written to the disk cache", e);
				file.delete();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						Log.w(TAG, "Bitmap not written to the disk cache", e);
					}
				}
			}
		}
	}

	@Override
	public int size() {
		return memory.size();
	}

	@Override
	public int maxSize() {
		return memory.maxSize();
	}

	@Override
	public void clear() {
		memory.clear();
		deleteFiles("");
	}

	@Override
	public void clearKeyUri(String keyPrefix) {
		memory.clearKeyUri(keyPrefix);
		deleteFiles(md5(keyPrefix) + "_");
	}

	private synchronized void deleteFiles(String namePrefix) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().startsWith(namePrefix)) {
					file.delete();
				}
			}
		}
	}

	private File file(String key) {
		int separator = key.indexOf(KEY_SEPARATOR);
		String uri = separator < 0 ? key : key.substring(0, separator);
		return new File(dir, md5(uri) + "_" + md5(key));
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
