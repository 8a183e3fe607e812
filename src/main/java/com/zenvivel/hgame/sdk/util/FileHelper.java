/*
 * File system helpers for downloads: MIME type lookup, copying, deleting, renaming, save path
 * preparation and MD5 checking. copyFile and renameFile both remove an existing destination
 * through deleteFile before writing. The folder helpers delete one directory level by passing each
 * entry to deleteFile. Failures are reported as booleans or printed as stack traces rather than
 * thrown.
 */
package com.zenvivel.hgame.sdk.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {
    private static final String TAG = "FileHelper";

    public static String getMimeType(String url, Context context) {
        Uri uri = Uri.parse(url);
        // content URIs get their type from the content resolver; everything else, including file
        // and http URLs, is resolved from the extension of the URI path.
        if (url.startsWith("content://")) {
            return context.getContentResolver().getType(uri);
        }
        return getMimeTypeForExtension(uri.getPath());
    }

    public static String getMimeTypeForExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            String extension = null;
            // The extension is whatever follows the last dot, lower-cased before lookup:
            // /a/Photo.JPG gives jpg and so image/jpeg. A path with no dot gives null.
            int lastDot = path.lastIndexOf('.');
            if (lastDot != -1) {
                extension = path.substring(lastDot + 1);
            }
            if (extension == null) {
                return null;
            }
            extension = extension.toLowerCase();
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            return mimeTypeMap.getMimeTypeFromExtension(extension);
        }
    }


    public static boolean copyFile(String srcFileName, String dstFileName, boolean isDeleteSrcFile){
        boolean isSuccessed = false;
        File inputFile = new File(srcFileName);
        // A missing source or a directory fails at once with false, and no file is touched.
        if (!inputFile.exists()) {
            LOG.e(TAG,"on copyFileorigin file is a directory");
            return false;
        }

        if (inputFile.isDirectory()) {
            LOG.e(TAG,"on copyFileorigin file is a directory");
            return false;
        }

        File out = new File(dstFileName);
        // An existing destination is deleted before the new output stream is opened.
        if (out.exists()) {
            FileHelper.deleteFile(dstFileName);
        }
        FileOutputStream fileOutputStream = null;
        FileInputStream fileInputStream = null;
        int readLen = 0;
        try {
            fileInputStream = new FileInputStream(inputFile);
            fileOutputStream = new FileOutputStream(out);
            final int kBufferSize = 1024;
            byte buf[] = new byte[kBufferSize];
            // Copies in 1024 byte chunks until read reports end of stream. isSuccessed is set only
            // after the last chunk is written, so any exception leaves it false.
            while ((readLen = fileInputStream.read(buf, 0, kBufferSize)) != -1) {
                fileOutputStream.write(buf, 0, readLen);
            }
            isSuccessed = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // With isDeleteSrcFile set, the source is deleted only after a successful copy.
            if (isDeleteSrcFile && isSuccessed) {
                deleteFile(srcFileName);
            }
        }
        return isSuccessed;
    }

    public static boolean copyFile(String fromPath, String toPath) {
         return copyFile(fromPath,toPath,false);
    }

    public static boolean deleteFile(String fileName){
        File file = new File(fileName);
        try {
            // Returns false only when an exception is thrown; an absent file counts as success.
            if(file.exists()) {
                file.delete();
            }
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean deleteFolderFiles(String folderPath) {
        try {
            File path = new File(folderPath);
            if(path.exists()&& path.isDirectory()){
                // Not recursive: each entry goes to deleteFile, and File.delete removes a
                // subdirectory only when it is empty. A missing path or a non-directory returns
                // true.
                for (String name : path.list()) {
                    deleteFile(new File(path, name).getPath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static boolean deleteFolderFilesWithFilters(String folderPath , String[] filters) {
        try {
            File path = new File(folderPath);
            if(path.exists()&& path.isDirectory()){
                for (String name : path.list()) {
                    boolean needDel = false;
                    for (String filter : filters) {
                        // Names are lower-cased but filters are not, so filters must be given in
                        // lower case: .zip removes A.ZIP, while .ZIP matches nothing.
                        if (name.toLowerCase().endsWith(filter)) {
                            needDel = true;
                            break;
                        }
                    }
                    if (needDel) {
                        deleteFile(new File(path, name).getPath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean renameFile(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        if (oldFile.exists()) {
            // An existing target is deleted first; an absent old file gives false.
            if(newFile.exists()) {
                deleteFile(newPath);
            }
            return oldFile.renameTo(newFile);
        }
        return false;
    }

    public static String generateSaveFile(Context context,String saveFilePath,
                                          String suggestedFileName, long contentLength) {
        // This is plain concatenation, so saveFilePath needs its trailing separator: /data/dl/
        // plus a.zip gives /data/dl/a.zip. mkdir creates only the last directory level and does
        // nothing if it already exists.
        String filePath = saveFilePath + suggestedFileName;

        File path = new File(saveFilePath);

        path.mkdir();

        StorageHelper.getInstance(context).verifySpace(0,saveFilePath,contentLength);

        return filePath;
    }

    public static boolean fileValid(String filePath, String sumcheck) {
        // An empty path is invalid outright; otherwise the result comes from MD5Helper.checkMD5
        // against the expected sum.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        return MD5Helper.checkMD5(filePath,sumcheck);
    }
}
