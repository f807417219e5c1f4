/*
 * Downloads the file at file_url to file_path by writing the HTTP body stream in handleStream. It
 * returns a status code instead of parsing a JSON reply, and parseResponse always gives false.
 * buildRequestBody reads download_type into a field; until it runs, the field is 0 and
 * handleStream overwrites the file. Any other type appends, keeps a persisted SdkDownloadItem
 * keyed by origin_url plus the URL, and reports progress.
 */
package com.ixtetec.xp.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtetec.common.http.IHttpRequester.HttpRequestType;
import com.ixtetec.common.request.RequestListener;
import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.common.util.SdkUtils;
import com.ixtetec.xp.model.SdkDownloadItem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DownloadRequest extends BaseRequest {

    public DownloadRequest(Context context, RequestListener requestListener,
            Bundle params) {
        super(context, requestListener, params);
    }

    @Override
    protected final int getType() {
        return 0;
    }

    @Override
    public final HttpRequestType getRequestType() {
        return HttpRequestType.DOWNLOAD;
    }

    @Override
    public final String getUrl() {
         // Bundle.getString yields null when file_url is absent from params.
         return params.getString("file_url");
    }

    /**
     * Set only in buildRequestBody. 0 means overwrite; any other value means append with a saved
     * download item.
     */
    private int downloadType;
    @Override
    protected final boolean parseResponse(byte[] response) {
        // do nothing
        return false;
    }

    @Override
    protected final byte[] buildRequestBody() {
    	// Bundle.getInt yields 0 when download_type is missing, which selects overwrite mode.
    	downloadType = params.getInt("download_type");
        return null;
    }

    private void saveItem(SdkDownloadItem item) {
        SdkUtils.saveDownloadItem(context, item);
    }

    @Override
    public final int handleStream(InputStream bodyStream, Object... params) {

    	String filePath = this.params.getString("file_path");
    	String originUrl = this.params.getString("origin_url");
    	// Normalised to empty so that the lookup key below is just the URL when no origin is
    	// given.
    	if (TextUtils.isEmpty(originUrl)) originUrl = "";
    	
        String fileName = this.params.getString("file_name");

        // 0 success, 1 error, 2 canceled, 3 stream changed
        int status = 0;
        
        // A missing path returns status 1 before any file is touched.
        if (TextUtils.isEmpty(filePath)) {
            Logger.info("file path is empty, download failed: " + fileName);
            status = 1;
            return status;
        }

        File file = new File(filePath);
        // Creates parent directories and an empty file. A failure here is only logged, and writing
        // is still attempted below.
        if (!file.exists()) {
            SdkUtils.ensureParentDir(file);
            try {
                if (!file.createNewFile()) {
                    Logger.error("failed to create file: "
                            + file.getPath());
                }
            } catch (IOException e) {
                Logger.error(e);
            }
        }

        long contentLength = 0;
        // The caller's first extra argument is taken as the byte count still to come, and only
        // when downloadType is exactly 1. It must be a Long for the cast to succeed.
        if (params.length > 0 && downloadType == 1) {
            contentLength = (Long) params[0];
        }
        
        long localFileSize = file.length();
        Logger.debug("local size: "
                + localFileSize);
        
        // Adds the bytes already on disk to get the full size. For example, 3000 still to come
        // plus 2000 local gives 5000. Zero means unknown and skips every size check below.
        if (contentLength > 0) {
            contentLength += localFileSize;
            Logger.debug(
                    "content length: " + contentLength);
        }

        Logger.debug("downloading: "
                + getUrl());
        Logger.debug("filesize: "
                + contentLength);
        Logger.debug("local file size: "
                + localFileSize);

        // Always 0 here, so any stored item's lastModified is compared against 0.
        long lastModified = 0;
        Logger.debug("lastModified: "
                + lastModified);

        BufferedOutputStream outputStream = null;
        try {
            byte[] buffer = new byte[1024];
            // type 0 overwrites the file, other types append to it
            if (downloadType == 0) {
                status = 0;
                outputStream = new BufferedOutputStream(
                        new FileOutputStream(file, false));
                int byteCount = 0;
                // Cancellation is checked after each chunk of up to 1024 bytes is written, so
                // status 2 leaves that chunk on disk.
                while ((byteCount = bodyStream.read(buffer, 0, 1024)) != -1) {
                    outputStream.write(buffer, 0, byteCount);
                    if (canceled) {
                        Logger.info("canceled at:" + localFileSize);
                        status = 2;
                        break;
                    }
                }

                // In this branch contentLength stays 0, since it is set only when downloadType is
                // 1, so the status set by the loop is returned.
                if (!canceled && contentLength > 0) {
                    if (localFileSize == contentLength) {
                        status = 0;
                        Logger.info("DOWNLOAD_SUCCESS: " + getUrl());
                    } else {
                        status = 3;
                        Logger.info("DOWNLOAD_STEAMCHANGE: " + getUrl());
                    }
                }
            } else {
                outputStream = new BufferedOutputStream(
                        new FileOutputStream(file, true));

                // get download item
                int byteCount = 0;
                long currentProgress = 0, lastProgress = 0;
                // One percent of the full size, rounded down. For example, 5000 gives 50, so a
                // report follows whenever more than 50 bytes have arrived since the last one. A
                // size under 100 gives 0, so every non-empty chunk is reported.
                long splitLength = (contentLength - contentLength % 100) / 100;
                // Looked up by origin_url followed by file_url, the same string used when a new
                // item is created below.
                SdkDownloadItem sdkDownloadItem = SdkUtils.findDownloadItem(context, originUrl + getUrl());

                if (sdkDownloadItem == null) {
                    // A new item starts at file_pos from params, or 0 if it is absent.
                    sdkDownloadItem = new SdkDownloadItem(fileName,
                            originUrl + getUrl(), filePath, this.params.getLong("file_pos", 0),
                            contentLength, lastModified);
                    Logger.debug("create new SdkDownloadItem");
                } else {
                    
                    if (file.exists() && file.length() > 0) {
                        // check whether the saved item still matches the file
                        if ((contentLength > 0 && sdkDownloadItem.fileSize > 0 && contentLength != sdkDownloadItem.fileSize) || sdkDownloadItem.getLastModified() != lastModified) {
                            file.delete();
                            sdkDownloadItem.fileSize = contentLength;
                            sdkDownloadItem.setLastModified(lastModified);
                            saveItem(sdkDownloadItem);
                            Logger.info("oopse: file size changed,just delete and retry" + getUrl());
                            status = 3;
                            return status;
                        }
                    }
                }

                // The item is refreshed and saved before writing, so an interrupted download
                // leaves a record of the expected size.
                sdkDownloadItem.fileName = fileName;
                sdkDownloadItem.path = filePath;
                sdkDownloadItem.fileSize = contentLength;
                sdkDownloadItem.setLastModified(lastModified);

                saveItem(sdkDownloadItem);
                Logger.debug("current local file size: "
                        + localFileSize);

                while ((byteCount = bodyStream.read(buffer, 0, 1024)) != -1) {
                    outputStream.write(buffer, 0, byteCount);
                    localFileSize += byteCount;
                    currentProgress += byteCount;
                    if ((currentProgress - lastProgress) > splitLength) {
                        Logger.verbose("currentProgress: " + currentProgress);
                        lastProgress = currentProgress;

                        // Passes the bytes on disk so far and the full size.
                        reportProgress(localFileSize, contentLength);
                    }

                    if (canceled) {
                        Logger.info("canceled at:" + localFileSize);
                        status = 2;
                        break;
                    }
                }
                
                outputStream.flush();

                // Completion is judged by the file's length on disk after flush. For example, 5000
                // against 5000 gives status 0 and marks the item complete, while any mismatch
                // gives status 3. A cancel or an unknown size instead saves the item as
                // incomplete.
                if (!canceled && contentLength > 0) {
                    if (file.length() == contentLength) {
                        status = 0;
                        Logger.debug("download file done,save index to cache "
                                + getUrl());
                        if (sdkDownloadItem != null) {
                            sdkDownloadItem.downloadComplete = true;
                            saveItem(sdkDownloadItem);
                        }

                    } else {
                        status = 3;
                    }

                } else {
                    if (sdkDownloadItem != null) {
                        sdkDownloadItem.downloadComplete = false;
                        saveItem(sdkDownloadItem);
                    }
                }

            }

        } catch (Exception e) {
            // Any exception from reading or writing turns into status 1; the output stream is
            // closed in finally either way.
            status = 1;
            Logger.error(e);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                Logger.error(e);
            }

        }

        return status;
    }

}
