/*
 * Downloads network images and saves them to external storage so the media library can see them.
 * For URLs without "gif", a worker thread fetches the bytes over HttpURLConnection (getImage,
 * readStream), decodes a Bitmap and has saveFile write it as JPEG and scan it. Status texts are
 * posted to handler as what==0 messages and shown as toasts. URLs containing "gif" use saveGif: an
 * AsyncTask waits for Glide to cache the file, copies it under SAVE_REAL_PATH with a timestamp
 * name and broadcasts a scan request. downloadAndCallbackSave repeats the non-GIF path and also
 * reports 1 or 0 to an OnLoadListener.
 */
package com.android.jsbcmasterapp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.ExecutionException;

/**
 *
 * 保存图片工具类
 *
 */
public class SavePicUtils {

	/**
	 * Relative folder with a leading and a trailing slash, so it is joined directly onto the
	 * storage root and the file name is appended after it.
	 */
	private static String ALBUM_PATH="/download_jsbcapp/";
	/**
	 * Evaluated once when the class loads; if storage is not mounted then, the fixed fallback path
	 * is used for the life of the process.
	 */
	public static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(
			Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath(): "/mnt/sdcard";
	public static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/mker_picture";

	Context context;

	MediaScannerConnection msc;

	public SavePicUtils(Context context){
		this.context = context;
	}
	/**
	 * A Handler built without a Looper binds to the thread that creates this object, so instances
	 * have to be created on a thread with a Looper for the worker threads' messages to reach the
	 * toast.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				String res = msg.obj.toString();
				ToastUtils.showShort(context, res);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * @description 保存图片到图库
	 *
	 *
	 */
	@SuppressLint("NewApi")
	public void  downloadAndSave(final Context context, final String url) {
		// A match anywhere in the URL, path or query, sends it down the Glide/AsyncTask route.
		if(url.contains("gif")){
			String fileName = SAVE_REAL_PATH;
			saveGif(url,context,fileName);
		}else{

			new Thread(){
				@Override
				public void run() {
					try {
						String result = null;
						if (url != null) {
							// URI.create throws on a malformed URL, and the catch below reports
							// the download failure.
							URI uri = URI.create(url);
							String path = uri.getPath();
							//图片的名字
							String fileURL ;
							handler.obtainMessage(0,"开始下载...").sendToTarget();
							byte[] data = getImage(url);
							if (data != null) {
								if(url.contains("gif")){
									saveGif(data);
								}else{
									Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
									// The last path segment becomes the file name, e.g.
									// "/img/a/photo.png" gives "photo.png"; saveFile still writes
									// JPEG data under that name.
									fileURL = path.substring(path.lastIndexOf("/") + 1);
									saveFile(context,bitmap,fileURL);
								}
								result = "图片保存成功！";
							}else{
								result = "图片资源获取失败!";
							}
						}else{
							result = "获取网络图片失败！";
						}
						handler.obtainMessage(0,result).sendToTarget();
					} catch (Exception e) {
						handler.obtainMessage(0,"下载网络图片失败！").sendToTarget();
						e.printStackTrace();
					}
				}
			}.start();

		}
	}

	private void saveGif(byte[] gifBytes){
		// Always the same file at the storage root, so each call overwrites the previous one
		// before the copy is inserted into MediaStore.
		String filePath = Environment.getExternalStorageDirectory() + "/screen_shot.gif";
		File file = new File(filePath);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(gifBytes, 0, gifBytes.length);
				fos.flush();
			} finally {
				fos.close();
			}
			//保存图片后插入系统图库
			MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, "", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	//下载保存gif
	public static void saveGif(final String imgUrl, final Context context, String savePath){
		final File file = new File(savePath);
		if (!file.exists()){
			//文件夹不存在就创建
			file.mkdirs();
		}
		// doInBackground runs off the main thread because Glide's get() blocks; onPostExecute runs
		// on the main thread, where the toast is shown.
		new AsyncTask<Void,Void,Boolean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Void... voids) {
				// Null means Glide failed to fetch or cache the URL, and the task reports failure.
				final String sourcePath = getImagePath(imgUrl,context);
				if (sourcePath == null) {
					return false;
				}

				try {
					saveGifFile(sourcePath,context);
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				super.onPostExecute(success);
				ToastUtils.toast(context, success ? "图片下载成功" : "图片下载失败");
			}
		}.execute();

	}


	public  static void saveGifFile(String sourcePath, Context context) throws IOException {
		File dir = new File(SAVE_REAL_PATH);
		// 判断文件夹是否存在
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Named after the current time in milliseconds, e.g. 1234567890123.gif, so repeated saves
		// do not clash unless they happen in the same millisecond.
		File file = new File(dir,String.valueOf(System.currentTimeMillis()) + ".gif");
		// 判断文件是否存在
		if (!file.exists()) {
			file.createNewFile();
		}
		String path = file.getPath();
		File oldfile = new File(sourcePath);
		// If Glide's cached file is gone, the empty file created above is kept, no scan is sent
		// and the method still returns normally.
		if (oldfile.exists()) {
			copy(sourcePath, path);

			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
					+ path)));
		}


	}


	// 复制文件
	public static void copyFile(String sourcePath, String newPath) {
		// Any failure is printed and swallowed, so callers cannot tell whether the copy happened.
		try {
			File oldfile = new File(sourcePath);
			if (oldfile.exists()) {
				copy(sourcePath, newPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Copies the file; both streams are closed however the copy ends. */
	private static void copy(String sourcePath, String newPath) throws IOException {
		int bytesum = 0; // 读取的字节总数
		int byteread = 0; // 读取的字节数
		try (InputStream inStream = new FileInputStream(sourcePath); FileOutputStream fs = new FileOutputStream(newPath)) {
			byte[] buffer = new byte[1444];
			while ((byteread = inStream.read(buffer)) != -1) {
				// Running total of bytes copied, printed after each chunk.
				bytesum += byteread;
				System.out.println(bytesum);
				fs.write(buffer, 0, byteread);
			}
		}
	}
	/**
	 * 得到加载图片的目录
	 */
	private static String getImagePath(String url,Context context) {
		// get() blocks until Glide has the file in its disk cache, so the returned path points
		// into Glide's cache, not to a permanent location.
		FutureTarget<File> target = Glide.with(context)
				.load(url)
				.downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
		try {
			File resource = target.get();
			return resource.getAbsolutePath();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @description 下载成功回调
	 *
	 */
	@SuppressLint("NewApi")
	public void  downloadAndCallbackSave(final Context context, final String url, final OnLoadListener loadListener) {
		// The listener is called on this worker thread, before the result message is posted; a
		// null url reports nothing to it.
		new Thread(){
			@Override
			public void run() {
				try {
					String result = null;
					if (url != null) {
						URI uri = URI.create(url);
						String path = uri.getPath();
						//图片的名字
						String fileURL ;
						handler.obtainMessage(0,"开始下载...").sendToTarget();
						byte[] data = getImage(url);
						if (data != null) {
							Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
							fileURL = path.substring(path.lastIndexOf("/") + 1);
							saveFile(context,bitmap,fileURL);
							result = "图片保存成功！";
							if(loadListener != null){
								loadListener.loadState(1);//1成功 0失败
							}
						}else{
							result = "图片资源获取失败!";
							if(loadListener != null){
								loadListener.loadState(0);//1成功 0失败
							}
						}
					}else{
						result = "获取网络图片失败！";
					}
					handler.obtainMessage(0,result).sendToTarget();
				} catch (Exception e) {
					if(loadListener != null){
						loadListener.loadState(0);//1成功 0失败
					}
					handler.obtainMessage(0,"下载网络图片失败！").sendToTarget();
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 读取网络图片转为 字节
	 * @param imageUrl 地址
	 * @return 字节流
	 * @throws Exception
	 */
	public byte[] getImage(String imageUrl) throws Exception{
		URL url = new URL(imageUrl);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		// Only the connect timeout is set; reading the body can still wait indefinitely.
		conn.setConnectTimeout(5*1000);
		conn.setRequestMethod("GET");
		try {
			// For error status codes HttpURLConnection throws from getInputStream, so the caller's
			// catch handles them; other non-200 codes return null.
			InputStream inputStream = conn.getInputStream();
			if(conn.getResponseCode() == 200){
				return readStream(inputStream);
			}
			inputStream.close();
		} finally {
			conn.disconnect();
		}
		return null;
	}
	/**
	 * 将输入流读取为字节数组
	 * */
	public static byte[] readStream(InputStream inStream) throws Exception{
		// Reads in 1024-byte chunks until end of stream, so the whole body is held in memory, then
		// closes both streams.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len=0;
		while( (len=inStream.read(buffer)) != -1){
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	public void saveFile(Context context, Bitmap bm, String filename)
			throws IOException {
		String path = Environment.getExternalStorageDirectory().toString();
		File dirFile = new File(path+ALBUM_PATH);
		if(!dirFile.exists()){
			// mkdir creates only the last folder, so it relies on the storage root already
			// existing.
			dirFile.mkdir();
		}

		File myCaptureFile = new File(path+ALBUM_PATH + filename);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			try {
				//以JPEG格式、质量80压缩保存
				bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
			} finally {
				bos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Rethrown after printing so the calling thread posts its failure message instead of
			// the success text.
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		try{
			final String localfilepath = path+ALBUM_PATH + filename;
			// The one-element array lets the anonymous client refer to the connection, which is
			// only assigned after the client is built; scanFile runs once connected and disconnect
			// once the scan completes.
			final MediaScannerConnection[] holder = new MediaScannerConnection[1];
			holder[0] = new MediaScannerConnection(context, new MediaScannerConnection.MediaScannerConnectionClient() {
				@Override
				public void onMediaScannerConnected() {
					holder[0].scanFile(localfilepath, "image/jpeg");
				}

				@Override
				public void onScanCompleted(String path, Uri uri) {
					holder[0].disconnect();
				}
			});
			// Keeps only the most recent scanner connection.
			msc = holder[0];
			holder[0].connect();
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * loadState gets 1 when the image was saved and 0 when the download or save failed.
	 */
	public interface OnLoadListener {
		void loadState(int loadState);
	}

}
