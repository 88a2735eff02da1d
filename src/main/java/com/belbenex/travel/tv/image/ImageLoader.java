/*
 * Loads images into ImageViews with memory, disk and network tiers. display checks the memory
 * cache under url+maxSize+shape. On a miss it queues a LoadTask keyed by view into loadingTasks
 * when a disk file exists, or into waitingTasks otherwise, and submits a drain runnable. Each
 * drain runnable hands every queued task to the executor, which calls processTask to decode or
 * download, shape, and post the drawable to MainHandler. viewUrls records each view's latest URL,
 * so the handler ignores results for older requests. progressMap and pendingProgress carry
 * download percentages across display calls.
 */
package com.belbenex.travel.tv.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belbenex.travel.tv.app.App;
import com.belbenex.travel.tv.view.FadeDrawable;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public final class ImageLoader {
    private static ImageLoader instance;

    /**
     * Maps each progress bar to the URL it tracks; MainHandler scans it to find the bars a
     * progress message concerns.
     */
    ConcurrentHashMap barUrls;
    DiskCache diskCache;
    /**
     * A cached pool runs both the drain runnables and each per-task runnable, so thread count
     * grows with concurrent loads.
     */
    ExecutorService executor = Executors.newCachedThreadPool();

    @SuppressLint("HandlerLeak")
    Handler handler;
    /**
     * Tasks whose image is already on disk, keyed by view and guarded by loadingLock; waitingTasks
     * holds download tasks the same way under waitingLock.
     */
    LinkedHashMap loadingTasks;
    ReentrantLock loadingLock;
    public LruCache memoryCache;
    /**
     * The last percentage of a failed download, kept so a later display can resume the bar from
     * there.
     */
    ConcurrentHashMap pendingProgress;
    /**
     * URL to current percentage of a download; while a value is present, display treats that
     * download as running.
     */
    ConcurrentHashMap progressMap;
    LinkedHashMap waitingTasks;
    ReentrantLock waitingLock;
    public ConcurrentHashMap viewUrls;

    private ImageLoader() {
        viewUrls = new ConcurrentHashMap();
        barUrls = new ConcurrentHashMap();
        progressMap = new ConcurrentHashMap();
        pendingProgress = new ConcurrentHashMap();
        loadingLock = new ReentrantLock();
        waitingLock = new ReentrantLock();
        // Keys are views, so a second display on the same view before draining replaces the queued
        // task, and only the latest request per view is loaded.
        loadingTasks = new LinkedHashMap(0, 0.75F, true);
        waitingTasks = new LinkedHashMap(0, 0.75F, true);
        // A quarter of the maximum heap in bytes, for example 64 MB of bitmaps on a 256 MB heap.
        memoryCache = new BitmapCache(this, (int)(Runtime.getRuntime().maxMemory() / 4L));
        diskCache = new DiskCache(this);
        // A no-argument Handler binds to the current thread's Looper, so the first getInstance
        // call must happen on a thread that has one.
        handler = new MainHandler(this);
    }

    /**
     * Decodes from filePath when it is given, otherwise from data, shrinking so the width is at
     * most max. Returns null when both are null, when decoding fails, or on OutOfMemoryError.
     */
    private Bitmap decodeBitmap(String filePath, byte[] data, float max) {
        Bitmap bitmap = null;
        if (filePath != null || data != null) {
            try {
                BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
                // This first pass only reads the dimensions into outWidth, without allocating
                // pixels.
                bitmapFactoryOptions.inJustDecodeBounds = true;
                if (filePath != null) {
                    BitmapFactory.decodeFile(filePath, bitmapFactoryOptions);
                } else {
                    BitmapFactory.decodeByteArray(data, 0, data.length, bitmapFactoryOptions);
                }
                int densityDpi = App.densityDpi;
                bitmapFactoryOptions.inJustDecodeBounds = false;
                bitmapFactoryOptions.inDensity = densityDpi;
                float width = (float)bitmapFactoryOptions.outWidth;
                if (width > max) {
                    // Uses the largest power of two not above width/max. For width 1000 and max
                    // 300: the ratio is 3.33, its log2 is 1.74, so the sample size is 2 and the
                    // width becomes 500.
                    bitmapFactoryOptions.inSampleSize = (int)Math.pow(2.0D, (int)(Math.log10((double)(width / max)) / Math.log10(2.0D)));
                    width /= bitmapFactoryOptions.inSampleSize;
                }
                float scale;
                // The remaining excess is handled by density scaling. Continuing the example, the
                // scale is 500/300 = 1.667, and at 320 dpi the target is 192, so the decoder
                // scales by 192/320 to give a width of 300.
                if (width > max) {
                    scale = width / max;
                    bitmapFactoryOptions.inTargetDensity = (int)((float)densityDpi / scale);
                } else {
                    bitmapFactoryOptions.inTargetDensity = densityDpi;
                }
                if (filePath != null) {
                    bitmap = BitmapFactory.decodeFile(filePath, bitmapFactoryOptions);
                } else {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, bitmapFactoryOptions);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError oom) {
                // Clears the memory cache to free room for later decodes; this decode still
                // returns null.
                memoryCache.evictAll();
            }
        }
        return bitmap;
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Runs on a worker thread. It prefers the disk copy, else downloads. A failed download returns
     * with no message, leaving the progress bar and the viewUrls entry as they were.
     */
    static void processTask(ImageLoader loader, LoadTask task) {
        Bitmap bitmap = null;
        boolean onDisk = false;
        float max = task.maxSize;
        String path = DiskCache.getCachedPath(task.url);// 检测硬盘是否已存在缓存图片，存在的话直接拿磁盘上的
        if (path != null) {
            onDisk = true;
            bitmap = loader.decodeBitmap(path, null, max);
        } else {
            // 硬盘不存在的话要联网下载图片
            byte[] data = loader.downloadImage(task);
            if (data != null)
                bitmap = loader.decodeBitmap(null, data, max);
            else
                return;// 连下载都不成功那就算了啊
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            // Density 0 means no density, so the bitmap is drawn at its pixel size.
            bitmap.setDensity(0);
            if (task.shape == 1) {// 0:图片显示原有矩形 1：圆形图片 2：圆角图片 3：模糊图片
                // For a 300x200 bitmap: min is 200, max is 300, offset is 50, so the source square
                // is (50,0)-(250,200).
                int minSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
                int maxSize = Math.max(bitmap.getWidth(), bitmap.getHeight());
                int offset = (int) (0.5F * (float) (maxSize - minSize));
                int left;
                int top;
                // crop the centered square along the longer side
                if (bitmap.getWidth() <= bitmap.getHeight()) {
                    left = 0;
                    top = offset;
                } else {
                    left = offset;
                    top = 0;
                }

                float sSize = (float) minSize * 0.5F;
                // Halving then doubling makes the side even; a min of 201 gives 200.
                int imageSize = (int) sSize * 2;
                Bitmap output = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                RectF oval = new RectF(0.0F, 0.0F, imageSize, imageSize);
                // The oval is painted opaque first, then SRC_IN keeps the bitmap's pixels only
                // where the oval was drawn.
                canvas.drawOval(oval, paint);
                Rect newRect = new Rect(left, top, left + imageSize, top + imageSize);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, newRect, oval, paint);
                bitmap.recycle();
                bitmap = output;
            } else if (task.shape == 2) {
                // Four density-independent pixels, so 8 pixels at a density of 2.0.
                float radius = 4.0F * App.density;
                Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                RectF newRect = new RectF(rect);
                canvas.drawRoundRect(newRect, radius, radius, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, rect, rect, paint);
                bitmap.recycle();
                bitmap = output;
            } else if (task.shape == 3) {
                // The view's context is read on this worker thread. A RenderScript is created per
                // image and destroyed once the blur is copied out.
                Context context = task.view.getContext();
                Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                RenderScript rs = RenderScript.create(context);
                ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                Allocation allInput = Allocation.createFromBitmap(rs, bitmap);
                Allocation allOutput = Allocation.createFromBitmap(rs, output);
                blurScript.setRadius(12.0F);
                blurScript.setInput(allInput);
                blurScript.forEach(allOutput);
                allOutput.copyTo(output);
                bitmap.recycle();
                rs.destroy();

                // Copies the blurred result to a fresh bitmap and covers the whole of it with one
                // color, using drawColor's default blending.
                Bitmap output2 = Bitmap.createBitmap(output.getWidth(), output.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output2);
                canvas.drawBitmap(output, 0.0F, 0.0F, null);
                canvas.drawColor(1073741824);
                output.recycle();
                bitmap = output2;
            }
            FadeDrawable fadeDrawable = new FadeDrawable(bitmap);
            // Message 0 marks a disk result and 1 a download; only 1 also clears the view's URL
            // and the progress state.
            if (onDisk)
                loader.handler.obtainMessage(0, new Object[] { task, fadeDrawable }).sendToTarget();
            else
                loader.handler.obtainMessage(1, new Object[] { task, fadeDrawable }).sendToTarget();
        }
    }

    /**
     * Reads the whole body of a 200 response into memory and saves it to the hashCode-named cache
     * file that getCachedPath looks up. Returns null on any other status or on any exception.
     */
    final byte[] downloadImage(LoadTask task) {
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        BufferedOutputStream outputStream = null;

        String cacheDir = DiskCache.getCacheDir();
        String cacheUrl = cacheDir + "/" + task.url.hashCode();

        byte[] data = null;
        int totalSize = 0;

        // 已下载字节和文件总大小
        int bytesWritten = 0;
        try {
            String urlString = task.url;
            URL url = new URL(Config.serverUrl(urlString));
            connection = (HttpURLConnection)url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);

            boolean success = true;
            if (connection.getResponseCode() != 200) {
                success = false;
            }

            if (success) {
                inputStream = connection.getInputStream();

                // Reading a body longer than this length fails the download. A length of 0 fails
                // on the first byte.
                totalSize = connection.getContentLength();
                // -1 when the server sends no length (chunked): the body is read all the same, with no progress
                {
                    ByteArrayOutputStream received = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int numRead;
                    Integer initProgress = (Integer)progressMap.get(task.url);
                    while (true) {
                        numRead = inputStream.read(buffer);
                        if (numRead == -1) {
                            break;
                        }
                        // numRead can exceed the bytes still expected only when the body is longer
                        // than the declared length.
                        if (totalSize != -1 && numRead > totalSize - bytesWritten) {
                            throw new IOException("response longer than Content-Length");
                        }
                        received.write(buffer, 0, numRead);
                        bytesWritten += numRead;
                        if (task.progressBar != null && totalSize != -1) {
                            // 计算当前下载进度
                            int progress = bytesWritten * 100 / totalSize;
                            if (progress >= 100) {
                                progress = 100;
                            }
                            // initProgress is read once before the loop. Once the first percentage
                            // beats it, every later chunk stores and posts its progress too.
                            if (initProgress == null || progress > initProgress) {
                                progressMap.put(task.url, progress);
                                handler.obtainMessage(2, task.url).sendToTarget();
                            }
                        }
                    }

                    data = received.toByteArray();

                    // free bytes on external storage, -1 when it is not mounted
                    long freeSpace;
                    if (Environment.getExternalStorageState().equals("mounted")) {
                        String sdPath = Environment.getExternalStorageDirectory().getPath();
                        StatFs statFs = new StatFs(sdPath);
                        // Casting the block size to long before multiplying keeps large storage
                        // sizes from overflowing int.
                        freeSpace = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
                    } else {
                        freeSpace = -1L;
                    }
                    // With storage unmounted the value is -1, so the file is never saved, but the
                    // data is still returned for display.
                    boolean enoughSpace = freeSpace >= data.length;

                    if (enoughSpace) {
                        // 保存文件
                        outputStream = new BufferedOutputStream(new FileOutputStream(cacheUrl));
                        outputStream.write(data);
                        outputStream.flush();
                        outputStream.close();
                        inputStream.close();
                    } else {
                        // Posts message 3 when the image is not saved to disk.
                        handler.obtainMessage(3).sendToTarget();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (task.progressBar != null) {
                // Moves the percentage so a later display can restore the bar and show progress
                // for this URL again.
                Integer autoProgress = (Integer)progressMap.remove(task.url);
                if (autoProgress != null) {
                    pendingProgress.put(task.url, autoProgress);
                }
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
            // Partially read bytes are dropped, so processTask gives up on this task.
            data = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return data;
    }

    /**
     * Touches the view and progress bar directly, so it must run on their UI thread.
     */
    public final void display(ImageView view, ImageRequest request, ProgressBar progressBar) {
        if (request == null) {
            view.setImageDrawable(null);
        } else {
            String key = request.url;
            // Registered before any lookup, so a result still loading for an earlier URL on this
            // view no longer matches and is discarded.
            viewUrls.put(view, key);
            if (progressBar != null) {
                progressBar.setProgress(0);
            }
            // The key joins the URL, maxSize and shape, so url "a.jpg", 300f and shape 1 give
            // "a.jpg300.01"; the same URL in another size or shape is cached separately.
            FadeDrawable fadeDrawable = (FadeDrawable)memoryCache.get(key + request.maxSize + request.shape);

            if (fadeDrawable != null) {
                view.setImageDrawable(fadeDrawable);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                view.setImageDrawable(null);
                if (progressBar != null) {
                    barUrls.put(progressBar, key);
                    progressBar.setVisibility(View.VISIBLE);
                    Integer rememberProgress = (Integer)progressMap.get(key);
                    // A download for this URL is already running, so the bar shows its progress
                    // and no new task is queued. This applies only when a progress bar is passed.
                    if (rememberProgress != null) {
                        progressBar.setProgress(rememberProgress);
                        return;
                    }
                    // An earlier download failed; the bar resumes from its last percentage and
                    // progressMap is primed with it.
                    Integer pendingProgress = (Integer)this.pendingProgress.remove(key);
                    if (pendingProgress != null) {
                        progressBar.setProgress(pendingProgress);
                        progressMap.put(key, pendingProgress);
                    }
                }

                // Disk hits and downloads are queued separately, each under its own lock, and each
                // submission adds one drain runnable.
                if (DiskCache.getCachedPath(request.url) != null) {
                    loadingLock.lock();
                    loadingTasks.put(view, new LoadTask(this, view, request, progressBar));
                    loadingLock.unlock();
                    executor.execute(new LoadingTasksRunnable(this));
                } else {
                    waitingLock.lock();
                    waitingTasks.put(view, new LoadTask(this, view, request, progressBar));
                    waitingLock.unlock();
                    executor.execute(new WaitingTasksRunnable(this));
                }
            }
        }
    }

    /**
     * The first drawable stored under a key is kept; a later one for the same key is shown but not
     * cached. BitmapCache clears the flag again when the entry is removed.
     */
    public final void cacheBitmap(String key, FadeDrawable fadeDrawable) {
        if (memoryCache.get(key) == null) {
            fadeDrawable.setCached(true);
            memoryCache.put(key, fadeDrawable);
        }
    }

}
