/*
 * Static helpers for the camera app: bitmap decoding, rotation and saving, file copying,
 * media-store queries, feedback and alert dialogs, device and network checks, and share intents.
 * The methods share no mutable state; the only field is the directory suffix that getMp4FilePath
 * appends. Bitmap loading does a bounds-only decode first and then a sampled decode, using options
 * from getBitmapDecodeOptions or fresh ones. openFeedbackPage tries isGmailInstalled, then
 * composeGmailFeedback with two class names, then composeMailtoFeedback, and shows showAlert when
 * every launch throws. getVideoListViaFolder first calls notifySysMediaFolder2Update, which calls
 * notifySysMediaDB2Update for each child, and then matches MediaStore rows against the folder's
 * own file listing.
 */
package com.dradavan.camera.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradavan.camera.R;
import com.dradavan.camera.activity.GifFrame;
import com.dradavan.camera.callback.ClickCallback;
import com.dradavan.camera.common.AppConfig;
import com.dradavan.camera.component.MyApplication;
import com.dradavan.camera.bean.VideoItem;
import com.dradavan.camera.net.api.ApiUrls;
import com.dradavan.camera.view.CustomDialog;
import com.dradavan.camera.view.CustomDialogBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * Starts and ends with a slash, so getMp4FilePath can append it straight to a storage root and
     * the returned path ends in a separator.
     */
    private static String appDirSuffix = "/MicroGif/DRADAVAN_Camera/";

    /**
     * 判断手机是否安装了Gmail客户端
     */
    private static boolean isGmailInstalled(Context context) {

        // When the package query throws, safeGetInstallPackages returns an empty list, so this
        // method then reports false.
        List<PackageInfo> packageInfos = safeGetInstallPackages(context);

        boolean isGmailInstalled = false;
        for (int i = 0; i < packageInfos.size(); i++) {
            if (packageInfos.get(i).packageName.equals("com.google.android.gm")) {
                isGmailInstalled = true;
                break;
            }
        }

        return isGmailInstalled;
    }

    /**
     * 启动Gmail客户端发邮件
     *
     * @throws Exception
     */
    private static void composeGmailFeedback(Context context, String className) throws Exception {
        // The activity class is set explicitly, so startActivity throws when that class is absent
        // from the package; openFeedbackPage relies on that exception to move to its next
        // fallback. NEW_TASK is needed because the context may not be an Activity.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_SEND);
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@mailbox.example"});
        intent.setClassName("com.google.android.gm", className);
        // The feedback_subject format receives three arguments in this order: this app's
        // versionName, the OS release string and the device model. getPackageInfo can throw
        // NameNotFoundException, which propagates through the throws clause.
        String subject = context.getString(R.string.feedback_subject, context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName,
                Build.VERSION.RELEASE, Build.MODEL);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        String content = context.getString(R.string.feedback_content);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, content);
        context.startActivity(intent);
    }

    public static Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {

        Matrix m = new Matrix();
        // Rotates about the bitmap's centre, so the content stays centred in the result.
        m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
        Bitmap rotated = null;
        try {
            // With a matrix, createBitmap sizes the output to the rotated bounds. For example, a
            // 400x300 bitmap rotated by 90 degrees yields 300x400. Passing true applies filtering
            // while transforming.
            rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        } catch (OutOfMemoryError ex) {

        }
        // Returns null when the rotated copy could not be allocated; the input bitmap is left
        // untouched either way.
        return rotated;

    }

    /**
     * 使用系统Mail程序发邮件
     *
     * @throws Exception
     */
    private static void composeMailtoFeedback(Context context, String address) throws Exception {
        Uri uri = Uri.parse("mailto:" + address);
        // SENDTO with a mailto URI matches only apps that handle mailto, and the chooser lets the
        // user pick one of them. The subject and body use the same resources as
        // composeGmailFeedback.
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        String subject = context.getString(R.string.feedback_subject, context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName,
                Build.VERSION.RELEASE, Build.MODEL);
        it.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        String content = context.getString(R.string.feedback_content);
        it.putExtra(android.content.Intent.EXTRA_TEXT, content);
        context.startActivity(Intent.createChooser(it, context.getString(R.string.feedback_email_chooser_title)));
    }

    public static final int caculateInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // A zero request size turns scaling off, and so does an image that already fits within
        // both requested sides. In both cases the result stays 1.
        if (reqWidth != 0 && reqHeight != 0 && (height > reqHeight || width > reqWidth)) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Uses the smaller of the two rounded ratios. Example: 4000x3000 with a 1000x1000
            // request gives widthRatio 4 and heightRatio 3, so the result is 3.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    @SuppressWarnings("deprecation")
    public static Dialog commonShowAlert(Context ctx, int title, int message, int posiLab, int negaLab, final ClickCallback positiveCallback,
            final ClickCallback negativeCallback) {
        // Stays null when ctx is null, so callers must null-check the result.
        Dialog dialog = null;

        if (ctx != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            View v = View.inflate(ctx, R.layout.dradavan_dialog_standard, null);
            // MATCH_PARENT on both axes asks the inflated content to fill the dialog's window.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            v.setLayoutParams(param);
            builder.setView(v);
            final TextView tvTitle = (TextView) v.findViewById(R.id.title);
            final TextView tvMessage = (TextView) v.findViewById(R.id.message);
            final TextView tvNegBtn = (TextView) v.findViewById(R.id.negativeButton);
            final TextView tvPosBtn = (TextView) v.findViewById(R.id.positiveButton);
            // Resource ids are positive, so passing 0 or -1 for any of these keeps the text
            // already in the inflated layout.
            if (title > 0) {
                tvTitle.setText(title);
            }
            if (message > 0) {
                tvMessage.setText(message);
            }
            if (negaLab > 0) {
                tvNegBtn.setText(negaLab);
            }
            if (posiLab > 0) {
                tvPosBtn.setText(posiLab);
            }
            dialog = builder.create();
            // The dialog is shown before the click listeners are attached. DialogClickListener
            // receives both button views, both callbacks and the dialog.
            dialog.show();
            DialogClickListener listener = new DialogClickListener(dialog, tvNegBtn, negativeCallback, tvPosBtn, positiveCallback);

            tvNegBtn.setOnClickListener(listener);
            tvPosBtn.setOnClickListener(listener);

        }
        return dialog;

    }

    public static CustomDialog commonShowAlert(Context ctx, int title, int message, int posiLab, int negaLab,
            final DialogInterface.OnClickListener positiveCallback, final DialogInterface.OnClickListener negativeListener) {
        // Same null-on-null-context rule as the AlertDialog overload, but this overload builds
        // through CustomDialogBuilder with the standard layout.
        CustomDialog dialog = null;

        if (ctx != null) {
            CustomDialogBuilder builder = new CustomDialogBuilder(ctx);
            if (title > 0) {
                builder.setTitle(title);
            }
            if (message > 0) {
                builder.setMessage(message);
            }
            // A negative button is added only when a listener is given. negaLab is passed as-is,
            // even when it is 0 or negative.
            if (negativeListener != null) {
                builder.setNegativeButton(negaLab, negativeListener);
            }

            // Without a callback, a positive label alone still produces a button, backed by
            // DismissListener. If both the callback and the label are absent, the dialog has no
            // positive button.
            if (positiveCallback != null) {
                builder.setPositiveButton(posiLab, positiveCallback);
            } else if (posiLab > 0) {
                builder.setPositiveButton(posiLab, new DismissListener());
            }

            builder.setCancelable(false);
            dialog = builder.create(R.layout.dradavan_dialog_standard);
            dialog.show();

        }
        return dialog;
    }

    public static final Bitmap compressBitmap(Bitmap originBm, int reqWidth, int reqHeight) {
        Bitmap fixedBm = originBm;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument does not matter and the re-decode starts
            // from the exact pixels. If the stream throws, the original bitmap is returned.
            originBm.compress(Bitmap.CompressFormat.PNG, 100, output);
            fixedBm = compressBitmap(output.toByteArray(), reqWidth, reqHeight);
            output.close();
        } catch (IOException e) {
        }
        return fixedBm;
    }

    public static final Bitmap compressBitmap(byte[] data, int reqWidth, int reqHeight) {
        // A fresh options object is needed on each call, because the two passes below change
        // inJustDecodeBounds and inSampleSize.
        final BitmapFactory.Options options = getBitmapDecodeOptions();

        options.inJustDecodeBounds = true;
        // The bounds-only pass returns no bitmap; it only fills outWidth and outHeight, which
        // caculateInSampleSize then reads.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        options.inSampleSize = caculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // Returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static boolean copyFile(String src, String dest) {
        boolean ret = false;
        File file = new File(src);
        // Returns false at once when the source does not exist.
        if (file.exists()) {
            File desFile = new File(dest);
            // Creates the missing parent directories, but only when the destination file does not
            // yet exist.
            if (!desFile.exists() && (!desFile.getParentFile().exists() || !desFile.getParentFile().isDirectory())) {
                desFile.getParentFile().mkdirs();
            }

            // 100 KB copy buffer.
            byte[] buf = new byte[1024 * 100];// 102400
            int bytesRead;
            try {
                FileInputStream is = new FileInputStream(file);
                BufferedInputStream bi = new BufferedInputStream(is);

                OutputStream out = new FileOutputStream(dest);
                BufferedOutputStream bo = new BufferedOutputStream(out);
                while ((bytesRead = bi.read(buf)) > 0) {
                    bo.write(buf, 0, bytesRead);
                }
                bo.flush();
                out.flush();
                bo.close();
                bi.close();
                // Set only after every byte has been written and both streams have closed; any
                // exception leaves it false.
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    @SuppressWarnings("finally")
    public static String copyRawFile(Context ctx, int id, String filename) {
        String newFileName = null;
        try {
            // getDir opens, or creates, a private app directory. Android gives that directory an
            // app_ prefix, so it is separate from getFilesDir.
            File filesDir = ctx.getDir("files", Context.MODE_PRIVATE);
            File newFile = new File(filesDir, filename);
            // Removes any earlier copy first, so a repeated call rewrites the file from the raw
            // resource.
            if (newFile.exists()) {
                newFile.delete();
            }

            FileOutputStream fout = new FileOutputStream(newFile);

            InputStream in = ctx.getResources().openRawResource(id);
            final int blockSize = 1024;
            byte[] buf = new byte[blockSize];
            int byteCount;
            while ((byteCount = in.read(buf)) > 0) {
                fout.write(buf, 0, byteCount);
            }
            fout.close();
            in.close();

            // The canonical path is returned only after both streams have closed.
            newFileName = newFile.getCanonicalPath();
        } catch (Exception ex) {
            Logger.e("copyRawFile", "copyRawFile failed: " + ex.getLocalizedMessage());
            newFileName = null;
        } finally {
            // The return inside finally yields null on any failure and also discards any Throwable
            // that is not an Exception.
            return newFileName;
        }
    }

    /**
     * 把单个文件拷贝到指定的文件夹下 - copyToDirectory
     *
     * @param originFile 原文件
     * @param destDir    目标文件夹
     * @param rename     新文件名，为空时沿用原文件名
     * @return -1失败 0成功
     */
    public static int copyToDirectory(String originFile, String destDir, String rename) {
        File orgFile = new File(originFile);
        File checkDir = new File(destDir);
        int BUFFER_SIZE = 1024;
        byte[] data = new byte[BUFFER_SIZE];
        // This branch handles a regular source file copied into a writable directory.
        if (orgFile.isFile() && checkDir.isDirectory() && checkDir.canWrite()) {
            File destFile;

            if (TextUtils.isEmpty(rename)) {
                // With no new name, the substring keeps the source's last slash. For example,
                // "/a/b/c.mp4" copied into "/d" becomes "/d/c.mp4".
                destFile = new File(destDir + originFile.substring(originFile.lastIndexOf("/"), originFile.length()));
            } else {
                destFile = new File(destDir + "/" + rename);
            }

            BufferedOutputStream outputStream = null;
            BufferedInputStream inputStream = null;
            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
                inputStream = new BufferedInputStream(new FileInputStream(orgFile));
                int count;
                while ((count = inputStream.read(data, 0, BUFFER_SIZE)) != -1) {
                    outputStream.write(data, 0, count);
                }
                outputStream.flush();
                inputStream.close();
                outputStream.close();
            } catch (FileNotFoundException e) {
                Log.e("TAG", e.getMessage());
                return -1;
            } catch (IOException e) {
                Log.e("TAG", e.getMessage());

                return -1;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e("TAG", e.getMessage());

                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Log.e("TAG", e.getMessage());

                    }
                }

            }

            return 0;
        } else if (orgFile.isDirectory() && checkDir.isDirectory() && checkDir.canWrite()) {
            String[] fileList = orgFile.list();

            // For example, "/a/photos" copied into "/d" makes destDir "/d/photos".
            destDir = destDir + originFile.substring(originFile.lastIndexOf("/"), originFile.length());
            int fileCount = fileList.length;

            File makeDestDir = new File(destDir);
            // mkdir fails when the directory already exists or its parent is missing, so nothing
            // is copied into an existing folder of that name.
            if (!makeDestDir.mkdir()) {
                return -1;

            }

            for (int i = 0; i < fileCount; i++) {
                // The children's return codes are ignored, so this branch returns 0 even when some
                // copies fail.
                copyToDirectory(originFile + "/" + fileList[i], destDir, null);

            }

            return 0;
        } else if (!checkDir.canWrite())
            return -1;
        else
            return -1;
    }

    public static boolean deleteFile(String path) {
        // Returns true for an empty path or a file that does not exist; it returns false only when
        // an existing file could not be deleted.
        boolean result = true;
        if (!TextUtils.isEmpty(path)) {
            File targetFile = new File(path);
            if (targetFile != null && targetFile.exists()) {
                if (!targetFile.delete()) {
                    result = false;
                }
            }
        }
        return result;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 10dp at density 1.5 gives 15.5, which becomes 15.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String formVideoDownUrl(final String vid) {
        // For example, vid "abc" gives ApiUrls.baseUrl followed by "/video/abc".
        return ApiUrls.baseUrl + "/video/" + vid;
    }

    public static BitmapFactory.Options getBitmapDecodeOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Asks the decoder for 32-bit ARGB pixels. Each call returns a new object, which callers
        // may change freely.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return options;
    }

    public static Bitmap getBitmapFromFile(File file) {
        Bitmap bitmap = null;
        try {
            InputStream bitmapStream = new FileInputStream(file);
            // decodeStream returns null for data it cannot decode, and any exception is swallowed,
            // so the result is null in both cases.
            bitmap = BitmapFactory.decodeStream(bitmapStream, null, getBitmapDecodeOptions());
            bitmapStream.close();
        } catch (Exception e) {

        }
        return bitmap;
    }

    public static Bitmap getBitmapFromFile(String fileStr) {
        Bitmap bitmap = null;
        try {
            // Same null-on-failure contract as the File overload, decoding straight from the path.
            bitmap = BitmapFactory.decodeFile(fileStr, getBitmapDecodeOptions());
        } catch (Exception e) {

        }
        return bitmap;
    }

    @SuppressLint("InlinedApi")
    public static List<Bitmap> getBitmapsFromVideo(final String videoPath) {

        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(videoPath);
        // The duration key holds milliseconds as a string; parseInt throws when the value is
        // missing or not numeric.
        int durationMs = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        List<Bitmap> frames = new ArrayList<Bitmap>();
        // Samples every AppConfig.frameInterval milliseconds, from 0 up to and including the
        // duration. For example, with a 1000 ms clip and a 200 ms interval, frames are taken at 0,
        // 200, 400, 600, 800 and 1000, which is 6 frames.
        for (int i = 0; i <= durationMs; i = i + AppConfig.frameInterval) {
            // getFrameAtTime takes microseconds, hence the 1000L factor. OPTION_CLOSEST asks for
            // the frame nearest that time rather than the nearest sync frame. All frames stay in
            // memory in the returned list, and an entry can be null when no frame could be taken.
            frames.add(metadataRetriever.getFrameAtTime(i * 1000L, MediaMetadataRetriever.OPTION_CLOSEST));
        }
        try {
            metadataRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return frames;
    }

    public static String getCountryCode() {
        // Can be an empty string when the default locale has no country.
        return Locale.getDefault().getCountry();
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    @SuppressWarnings("deprecation")
    public static DisplayMetrics getDisplayMetrics(Display display) {

        DisplayMetrics metrics = new DisplayMetrics();
        try {
            // Looks up getRealMetrics by reflection and invokes it on the given display to fill
            // metrics.
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
        } catch (Exception ex) {
            // If the reflective call throws, for example because the method does not exist,
            // getMetrics fills the same object instead.
            display.getMetrics(metrics);
            ex.printStackTrace();
        }

        return metrics;
    }

    @SuppressWarnings("resource")
    public static String getFileMD5(File file) {
        // Returns an empty string for anything that is not a regular file, but null when reading
        // or hashing fails.
        if (!file.isFile()) {
            return "";
        }
        MessageDigest digest = null;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Streams the file through the digest 1 KB at a time, so the whole file is never held
            // in memory.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        // Zero-padded to the 32 hex digits of an MD5.
        return String.format("%032x", bigInt);
    }

    public static final String[] getFilterNames(final Resources res) {
        // Returns 13 display names, in the order of the string ids below, with filter_normal at
        // index 0. Each call builds a new array.
        return new String[]{res.getString(R.string.filter_normal), res.getString(R.string.filter_1977),
                res.getString(R.string.filter_brannan), res.getString(R.string.filter_earlybird),
                res.getString(R.string.filter_hudson), res.getString(R.string.filter_inkwell),
                res.getString(R.string.filter_kelvin), res.getString(R.string.filter_nashvill),
                res.getString(R.string.filter_rise), res.getString(R.string.filter_sutro),
                res.getString(R.string.filter_toaster), res.getString(R.string.filter_walden), res.getString(R.string.filter_x_pro2)};
    }

    public static String getHashFilePath(String url, File dir) {
        String ret = null;
        // The cache file name is the decimal String.hashCode of the URL, which can be negative.
        // For example, "a" hashes to 97, so the file is dir/97.
        String hashCode = String.valueOf(url.hashCode());
        File file = new File(dir, hashCode);
        if (file.exists()) {
            // Returns the absolute path only when that file already exists, otherwise null.
            ret = file.getAbsolutePath();
        }
        return ret;
    }

    public static String getIMSI() {
        TelephonyManager tm = ((TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE));
        // Falls back to a fixed string when the telephony service is unavailable or the subscriber
        // id is null or empty.
        String IMSI = tm != null ? tm.getSubscriberId() : "";
        if (TextUtils.isEmpty(IMSI)) {
            IMSI = "000000000000000";
        }
        return IMSI;
    }

    public static final String getImei() {
        TelephonyManager tm = ((TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE));
        return tm.getDeviceId();
    }

    public static String getMediaLocalPathViaUrl(String pathUrl, Context context) {
        // Makes sure the video cache directory exists, then looks up the URL's hashed file in it.
        // The result is null when nothing is cached.
        File cacheDirectory = new File(FileUtils.getVideoCache(context));
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
        return getHashFilePath(pathUrl, cacheDirectory);
    }

    public static String getMp4FilePath(Context context) {
        String state = Environment.getExternalStorageState();
        boolean exitsSdcard = state.equals(Environment.MEDIA_MOUNTED);
        String path;
        // Uses external storage when it is mounted, otherwise the app's internal files directory.
        // The suffix is appended in both cases.
        if (exitsSdcard) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + appDirSuffix;
        } else {
            path = context.getFilesDir().getAbsolutePath() + appDirSuffix;
        }
        File file = new File(path);
        // Creates the directory on first use. The return value of mkdirs is not checked.
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public static String getSystemType() {
        return "Android";
    }

    // android versionCode;
    public static int getVersionCode(Context ctx) {
        // Stays -1 when the package lookup throws.
        int versionCode = -1;
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static List<VideoItem> getVideoListViaFolder(final Activity activity, String folder) {

        // Asks the media scanner to look at every direct child of the folder before the MediaStore
        // query below runs.
        notifySysMediaFolder2Update(activity, folder);

        File file = new File(folder);
        // listFiles returns null when the path is not a directory or cannot be read.
        File[] array = file.listFiles();
        // A folder that is missing or cannot be listed has no files.
        if (array == null) {
            array = new File[0];
        }

        // The folder's absolute file paths form the filter that query rows must match.
        Set<String> set = new HashSet<String>();
        for (int i = 0; i < array.length; i++) {
            set.add(array[i].getAbsolutePath());
        }

        List<VideoItem> videoList = new ArrayList<VideoItem>();

        ContentResolver resolver = activity.getContentResolver();

        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_MODIFIED};

        // The LIKE pattern "%folder%" also matches files in subfolders or in other folders whose
        // paths contain this text. The set check below keeps only the folder's own direct files.
        String selection = MediaStore.Video.Media.DATA + " like?";
        String[] selectionArgs = {"%" + folder + "%"};
        // Rows arrive newest-modified first, and that order is kept in the returned list.
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        Logger.i("我的相册共有" + cursor.getCount() + "个视频");
        cursor.moveToFirst();

        String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
        String thumbSelection;
        String[] thumbSelectionArgs;
        if (cursor.moveToFirst()) {
            do {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                String vid = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));

                long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
                // Rows whose path is not among the folder's direct files are skipped without a
                // thumbnail lookup.
                if (set.contains(path)) {

                    String thumbPath = "";

                    thumbSelection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
                    thumbSelectionArgs = new String[]{vid};
                    // One extra query per kept video, looking up its thumbnail by VIDEO_ID.
                    Cursor thumbCursor =
                            resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, thumbSelection, thumbSelectionArgs, MediaStore.Video.Thumbnails.VIDEO_ID +" ASC");

                    // When no thumbnail row exists, thumbPath stays an empty string rather than
                    // null.
                    if (thumbCursor.moveToFirst()) {
                        thumbPath = thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                    } else {
                        Logger.i("vid为" + vid + "的视频没有找到缩略图");
                    }
                    VideoItem item = new VideoItem(date, path, thumbPath, vid);
                    videoList.add(item);

                    Logger.w("vid : " + vid + "---file is: " + path + "----thumbPath:" + thumbPath);
                    thumbCursor.close();

                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        return videoList;
    }

    public static void goToGp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // First targets the store app's browser activity explicitly. The implicit market intent in
        // the catch block is tried only when this block throws, not when resolveActivity returns
        // null.
        try {
            // open the app's page in the Google Play app
            String marketUrl = "market://details?id=" + packageName;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"));
            // resolveActivity guards startActivity, so a missing target does nothing instead of
            // throwing.
            if (intent.resolveActivity(pm) != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            try {
                String marketUrl = "market://details?id=" + packageName;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Without a component, any app that handles market URIs can open the link.
                if (intent.resolveActivity(pm) != null) {
                    context.startActivity(intent);
                }

            } catch (Exception e1) {
                // failed on device we can't show googleplay
            }
        }
    }

    public static boolean isExitsSdcard() {
        String state = Environment.getExternalStorageState();
        // True only when the external storage state is exactly MEDIA_MOUNTED; a read-only mount
        // returns false.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean isInstalledGpInSystem(Context context) {
        // True only when the store package is installed and enabled, per
        // isPackageAlreadyInstalled.
        return isPackageAlreadyInstalled(context, "com.android.vending");
    }

    public static boolean isLGNexus5XSys() {
        // All four Build fields must match, ignoring case; a match on the model alone is not
        // enough.
        return "google".equalsIgnoreCase(android.os.Build.BRAND) && "Nexus 5X".equalsIgnoreCase(android.os.Build.MODEL)
                && "bullhead".equalsIgnoreCase(android.os.Build.PRODUCT) && "LGE".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    public static boolean isMobile(String inputNumber) {
        // 根据给定的字符串判断是否为手机号
        // 用正则表达式验证合法性
        final String regEx_mobile = "^[1][3458][0-9]{9}$";
        Pattern p_mobile = Pattern.compile(regEx_mobile);
        // Matches exactly 11 digits: a 1, then 3, 4, 5 or 8, then nine more digits. For example,
        // "13812345678" matches, while "12812345678" and "1381234567" do not.
        return p_mobile.matcher(inputNumber).matches();
    }

    public static boolean isMotoNexus6Sys() {
        // Same four-field check as isLGNexus5XSys, with a different set of values.
        return "google".equalsIgnoreCase(android.os.Build.BRAND) && "Nexus 6".equalsIgnoreCase(android.os.Build.MODEL)
                && "shamu".equalsIgnoreCase(android.os.Build.PRODUCT) && "motorola".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    /**
     * 检查是否有网络连接;
     *
     * @param context Context;
     * @return boolean hasNet:true(有网络); false(没有网络);
     */
    public static boolean isNetWorkConnected(Context context) {
        boolean hasNet = false;
        // A null context returns false without touching the connectivity service.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                // Reports whether the active network is available, which is not the same as being
                // connected. No active network gives false.
                hasNet = networkInfo.isAvailable();
            }
        }
        return hasNet;
    }

    public static boolean isNumeric(String str) {
        // An empty string returns true because the loop never runs. Character.isDigit also accepts
        // digits from other Unicode scripts.
        for (int i = 0; i < str.length(); i++) {
            System.out.println(str.charAt(i));
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isPackageAlreadyInstalled(Context context, String packageName) {
        boolean enable = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // An installed package that is disabled returns false; a missing package is caught and
            // also returns false.
            enable = packageInfo.applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return enable;
    }

    public static Bitmap loadBitmap(File file, final int reqWidth, final int reqHeight) {

        BitmapFactory.Options options = getBitmapDecodeOptions();
        // The first decode reads only the dimensions. If it fails, the sample size stays 1.
        options.inJustDecodeBounds = true;
        FileInputStream inputStream = null;
        int sampleSize = 1;
        try {
            inputStream = new FileInputStream(file.getAbsolutePath());
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        int width = options.outWidth;
        int height = options.outHeight;

        // if weight or height less than request, we use the original.
        if (reqWidth > 0 && reqHeight > 0) {

            // Doubles the sample size while halving both sides still exceeds the request. Example:
            // 4000x3000 with a 800x600 request halves to 2000x1500 and then 1000x750, but 500 is
            // not above 800, so sampleSize ends at 4.
            while (width / 2 > reqWidth && height / 2 > reqHeight) {

                sampleSize *= 2;
                width /= 2;
                height /= 2;
            }
        }
        // Fresh options clear inJustDecodeBounds, so this second pass decodes real pixels at the
        // chosen sample size.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap sourceImg = null;
        try {
            inputStream = new FileInputStream(file.getAbsolutePath());
            // A new stream is opened, because the first one was consumed and closed by the bounds
            // pass.
            sourceImg = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return sourceImg;
    }

    public static void notifySysMediaDB2Update(Context context, final String path) {

        // On KitKat and later, a single-file scan broadcast is sent for the path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(path)));
            context.sendBroadcast(intent);
        } else {
            // Before KitKat, a media-mounted broadcast is sent for the whole external storage root
            // instead of the single path.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }

    }

    public static void notifySysMediaFolder2Update(Context context, final String path) {
        File file = new File(path);
        // Does nothing for a missing, unreadable or empty folder. list() is called twice here and
        // listFiles once more below.
        if (file != null && file.list() != null && file.list().length > 0) {
            File children[] = file.listFiles();
            // Only direct children are sent, subdirectories included, and their contents are not
            // visited.
            for (File child : children) {
                notifySysMediaDB2Update(context, child.getAbsolutePath());
            }

        }
    }

    /**
     * Open feedback page to user feedback.
     */
    public static void openFeedbackPage(Context context) {
        // Each fallback runs only when the previous launch throws. The final dialog passes -1 as
        // the positive label, a null positive listener, -1 as the icon and 0 as the layout. Under
        // showAlert's rules, that gives a dialog with no positive button, no icon, a negative
        // button labelled confirm and the default feedback layout.
        if (isGmailInstalled(context)) { // 如果设备中安装了Gmail，启动Gmail客户端发送邮件。
            try {
                composeGmailFeedback(context, "com.google.android.gm.ComposeActivityGmail");
            } catch (Exception ex) {// 某些版本的邮件客户端打开邮件可能有问题，尝试另一个Gmail客户端
                ex.printStackTrace();
                try {
                    composeGmailFeedback(context, "com.android.mail.compose.ComposeActivity");
                } catch (Exception ex1) {// 如果两个邮件客户端都尝试失败，尝试使用系统Mail程序发邮件
                    ex1.printStackTrace();
                    try {
                        composeMailtoFeedback(context, "feedback@mailbox.example");
                    } catch (Exception ex2) {// 如果都失败了，弹框告知用户可以手工发送邮件
                        ex2.printStackTrace();
                        showAlert(context, R.string.feedback_no_email_dialog_title, R.string.feedback_no_email_dialog_msg, -1,
                                R.string.confirm, null, new ComposeFallbackListener(), -1, 0);
                    }
                }
            }
        } else { // gmail is not installed.
            try {
                // Without the mail client checked by isGmailInstalled, only the mailto chooser is
                // tried before the same kind of dialog, which here uses MailFallbackListener.
                composeMailtoFeedback(context, "feedback@mailbox.example");
            } catch (Exception ex2) {// 如果都失败了，弹框告知用户可以手工发送邮件
                ex2.printStackTrace();
                showAlert(context, R.string.feedback_no_email_dialog_title, R.string.feedback_no_email_dialog_msg, -1, R.string.confirm, null,
                        new MailFallbackListener(), -1, 0);
            }
        }
    }

    public static List<PackageInfo> safeGetInstallPackages(Context context) {
        List<PackageInfo> packageInfos = new ArrayList<PackageInfo>();
        try {
            // On an exception, the empty list created above is returned.
            packageInfos = context.getPackageManager().getInstalledPackages(0);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return packageInfos;
    }

    public static boolean saveBitmap(Bitmap bmp, File drawFile) {
        boolean ret = false;

        // Returns false without writing when either argument is null.
        if (bmp != null && drawFile != null) {
            try {
                Logger.i("saveBitmap", "fixedBm.width =" + bmp.getWidth() + "fixedBm.height=" + bmp.getHeight() + "fixedBm.size="
                        + bmp.getByteCount());
                FileOutputStream out = new FileOutputStream(drawFile);
                // Always writes JPEG at quality 100, whatever the file's extension.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();

                ret = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            }

        }

        return ret;
    }

    public static boolean saveBitmapToLocal(Bitmap bmp, File drawFile, int orientation) {

        boolean ret = false;
        if (bmp != null && drawFile != null) {
            try {
                final Bitmap originBmp = bmp;
                int width = bmp.getWidth();
                int height = bmp.getHeight();
                // 90 and 270 count as portrait. Any other value, including 0 or an unexpected
                // number, takes the landscape branch.
                boolean isPortrait = orientation == 90 || orientation == 270;
                if (isPortrait) {
                    if (width <= 640) {

                        ;
                    } else {
                        width = 640;
                        // Caps the width at 640 and keeps the aspect ratio with integer maths. For
                        // example, 1280x720 becomes 640x360.
                        height = (height * width) / bmp.getWidth();
                        bmp = Bitmap.createScaledBitmap(bmp, width, height, false);
                    }
                    // Only the 90-degree case gets the extra 180-degree turn, applied after
                    // scaling.
                    if (orientation == 90) {
                        // 方向为90时再把图片旋转180度
                        width = bmp.getWidth();
                        height = bmp.getHeight();
                        Matrix matrix = new Matrix();
                        matrix.setRotate(180, width / 2, height / 2);
                        bmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, false);
                    }
                } else {
                    if (height <= 640) {

                        ;
                    } else {
                        height = 640;
                        // Caps the height at 640 in the same way. For example, 1920x1080 gives a
                        // width of 1920*640/1080, which truncates to 1137.
                        width = (width * height) / bmp.getHeight();
                        bmp = Bitmap.createScaledBitmap(bmp, width, height, false);
                    }
                }

                FileOutputStream out = new FileOutputStream(drawFile);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                // Recycles the final bitmap only when it is a new one created here; the caller's
                // bitmap is never recycled.
                if (bmp != originBmp) {
                    bmp.recycle();
                    bmp = null;
                }
                ret = true;

            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            }

        }
        return ret;
    }

    public static void saveBitmaps(List<GifFrame> frames) {
        // Null frames are skipped, and the result of each save is ignored.
        if (frames != null && frames.size() > 0) {
            for (GifFrame frame : frames) {
                if (frame != null) {
                    saveBitmap(frame.bitmap, new File(frame.path));
                }
            }
        }
    }

    public static boolean shareViaInstagram(String videoPath, Context context) {
        boolean result = false;
        if (!TextUtils.isEmpty(videoPath) && context != null) {
            Uri uri = Uri.fromFile(new File(videoPath));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("video/*");
            shareIntent.setPackage("com.instagram.android");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                // Returns true once startActivity returns; when no matching activity exists, it
                // throws and the result stays false.
                context.startActivity(shareIntent);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean shareViaSystemSend(String videoPath, Context context) {
        boolean result = false;
        if (!TextUtils.isEmpty(videoPath) && context != null) {
            Uri uri = Uri.fromFile(new File(videoPath));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // No package and no chooser are set, so the system resolves any app that can receive a
            // video.
            shareIntent.setType("video/*");

            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(shareIntent);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean shareViaTwitter(String videoPath, Context context) {
        boolean result = false;
        if (!TextUtils.isEmpty(videoPath) && context != null) {
            Uri uri = Uri.fromFile(new File(videoPath));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Targets one explicit composer activity. The launcher category and
            // RESET_TASK_IF_NEEDED are added to the same intent.
            shareIntent.setComponent(new ComponentName("com.twitter.android", "com.twitter.android.composer.ComposerActivity"));

            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            try {
                context.startActivity(shareIntent);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Dialog showAlert(Context ctx, int title, int message, int posiLab, int negaLab, DialogInterface.OnClickListener posiLis,
            DialogInterface.OnClickListener negaLis, int iconId, int layoutResID) {

        // Same null-on-null-context contract as commonShowAlert; this version also supports an
        // icon and a chosen layout.
        Dialog dialog = null;

        if (ctx != null) {
            CustomDialogBuilder builder = new CustomDialogBuilder(ctx);

            if (title > 0) {
                builder.setTitle(title);
            }
            if (iconId > 0) {
                builder.setIcon(iconId);
            }
            if (message > 0) {
                builder.setMessage(message);
            }
            if (negaLis != null) {
                builder.setNegativeButton(negaLab, negaLis);
            }

            if (posiLis != null) {
                builder.setPositiveButton(posiLab, posiLis);
            } else if (posiLab > 0) {
                // A positive label without a listener gets FeedbackDismissListener; with neither,
                // the dialog has no positive button.
                builder.setPositiveButton(posiLab, new FeedbackDismissListener());
            }

            builder.setCancelable(false);
            // Zero or a negative value selects the feedback layout.
            if (layoutResID <= 0) {
                layoutResID = R.layout.dradavan_dialog_feedback;
            }
            dialog = builder.create(layoutResID);
            dialog.show();

        }
        return dialog;

    }

    public static Bitmap toConformBitmap(Bitmap background, Bitmap foreground, Rect hollowRect, boolean needToFull, boolean needRotateForeground,
            boolean isSay) {
        // A null background returns null. The foreground is assumed non-null on every path below.
        if (background == null) {
            return null;
        }

        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        // create the new blank bitmap 创建一个新的和SRC长度宽度一样的位图
        Bitmap newbmp = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.RGB_565);
        Canvas cv = new Canvas(newbmp);
        // draw bg into
        cv.drawBitmap(background, 0, 0, null);// 在 0，0坐标开始画入src

        Paint paint = new Paint();

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        // In full mode, the foreground is drawn at the origin, optionally turned 90 degrees
        // counter-clockwise, and hollowRect is not used.
        if (needToFull) {
            if (needRotateForeground) {// rotation -90d

                Matrix m = new Matrix();
                m.setRotate(-90, foreground.getWidth() / 2, foreground.getHeight() / 2);
                foreground = Bitmap.createBitmap(foreground, 0, 0, foreground.getWidth(), foreground.getHeight(), m, true);
            }

            cv.drawBitmap(foreground, 0, 0, null);

        } else {

            // When isSay is set, the foreground is neither rotated nor offset; it is drawn at the
            // origin.
            if (needRotateForeground && !isSay) {// rotation -90d

                Matrix m = new Matrix();
                m.setRotate(-90, foreground.getWidth() / 2, foreground.getHeight() / 2);
                foreground = Bitmap.createBitmap(foreground, 0, 0, foreground.getWidth(), foreground.getHeight(), m, true);
            }

            if (isSay) {
                cv.drawBitmap(foreground, 0, 0, null);

            } else {

                if (needRotateForeground) {
                    // The rotated foreground is placed by mapping hollowRect into the rotated
                    // frame: x becomes top and y becomes bgHeight minus right. For example, with
                    // bgHeight 1280 and a rect with top 50 and right 500, it is drawn at (50,
                    // 780).
                    cv.drawBitmap(foreground, hollowRect.top, bgHeight - hollowRect.right, null);

                } else {
                    // Unrotated, the foreground goes at the rect's top-left corner.
                    cv.drawBitmap(foreground, hollowRect.left, hollowRect.top, null);
                }

            }
        }

        cv.save(Canvas.ALL_SAVE_FLAG);
        // 保存Canvas状态
        cv.restore();
        // 还原Canvas
        return newbmp;
    }
}
