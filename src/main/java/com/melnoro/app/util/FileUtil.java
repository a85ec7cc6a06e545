/*
 * Gathers file helpers behind one lazily created, stateless instance: suffix and name extraction,
 * timestamp file names, loading a user's avatar bitmap, recursive deletion, buffered copying, a
 * two-byte header check for images, existence checks, suffix-filtered directory listings and a
 * media-store query for audio paths. getSuffix is the building block shared by the naming and
 * listing methods, and StorageUtil supplies the avatar and resource directories. Since the
 * instance keeps no state, its methods can be called in any order, and most failures end in a
 * false, empty or null result instead of a thrown exception.
 */
package com.melnoro.app.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Desp:文件操作工具类
 */
public class FileUtil {

    // 单例
    private static FileUtil mInstance = null;

    /**
     * 默认构造函数
     */
    private FileUtil() {
    }

    /**
     * 单例FileUtil
     *
     * @return
     */
    public static FileUtil getInstance() {
        // The instance is created at most once, under the class lock, the first time it is
        // requested.
        if (mInstance == null) {
            synchronized (FileUtil.class) {
                if (mInstance == null) {
                    mInstance = new FileUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取文件的后缀
     *
     * @param fileName
     * @param contidtionPoint 是否包含点.
     * @return
     */
    public String getSuffix(String fileName, boolean contidtionPoint) {
        int index = fileName.lastIndexOf(".");
        // index > 0 means a name that only starts with a dot gives an empty suffix; "a.tar.gz"
        // gives ".gz" with the dot and "gz" without it, and a null name throws.
        if (index > 0) {
            return contidtionPoint ? fileName.substring(index, fileName.length()) : fileName.substring(index + 1, fileName.length());
        } else {
            return "";
        }
    }


    /**
     * 根据path获取文件名字
     *
     * @return
     */
    public String getFileName(String path, boolean delSuffix) {
        String fileName = "";
        // A null path gives an empty name instead of throwing.
        if (path != null) {
            File file = new File(path);
            fileName = file.getName();
        }
        // Only text after the last dot is removed, and only when that dot is not the first
        // character: "/sd/img/photo.png" becomes "photo".
        if (delSuffix) {
            int index = fileName.lastIndexOf(".");
            if (index > 0) {
                fileName = fileName.substring(0, index);
            }
        }
        return fileName;
    }

    /**
     * 以当前时间毫秒数加原文件后缀生成文件名
     *
     * @param filePath
     * @return
     */
    public String getTimeMillisFileName(String filePath) {
        File file = new File(filePath);
        // The result is the current millisecond count followed by the dotted suffix, so "a.jpg"
        // becomes that count plus ".jpg", and a name with no suffix gives the bare count.
        return file.getName() != null ? System.currentTimeMillis() + getSuffix(file.getName(), true) : "";
    }

    /**
     * 获取用户本地自定义头像
     *
     * @param jid 用户ID
     * @return
     */
    public Bitmap getUserImage(String jid) {
        Bitmap bitmap = null;
        // The avatar is looked up as "<jid>.png" in the face directory that StorageUtil resolves.
        String path = jid + ".png";
        path = StorageUtil.getInstance().getSDJytUserFaceFilePath(path);
        File file = new File(path);
        FileInputStream fis = null;
        try {
            // A missing file, an I/O error, or data that BitmapFactory cannot decode all give
            // null.
            if (file.exists()) {
                fis = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(fis);
            }
        } catch (FileNotFoundException e) {

        } catch (IOException e2) {

        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 删除文件或文件夹
     *
     * @param path
     */
    public void deleteFileOrFolder(String path, boolean isDeleteDer) {
        Log.d("===compress", "清除目录path:" + path);
        File file = new File(path);
        // A regular file is removed whatever isDeleteDer is; the flag only affects directories.
        if (file.isFile()) { // 如果是一个文件
            file.delete();
        }
        if (file.isDirectory()) { // 如果是一个文件夹
            File[] childFile = file.listFiles();
            // An empty or unlistable directory is deleted only when isDeleteDer is true.
            if (childFile == null || childFile.length == 0) {
                if (isDeleteDer) {
                    file.delete();
                }
                return;
            }
            // Recursion empties the subtrees first; when isDeleteDer is false, the directory tree
            // is kept and only the files inside it are removed.
            for (File f : childFile) {
                deleteFileOrFolder(f.getPath(), isDeleteDer);
            }
            // A directory is deleted only after its children, because File.delete fails on a
            // directory that still has entries.
            if (file.isDirectory() && isDeleteDer) {
                file.delete();
            }
        }
    }

    /**
     * 文件拷贝操作
     *
     * @param startPath
     * @param endPath
     */
    public boolean copyFile(String startPath, String endPath) {
        boolean isCopyFile = false;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(new File(startPath)));
            // Opening the output creates endPath, or truncates it if it already exists, before any
            // bytes are copied.
            bos = new BufferedOutputStream(new FileOutputStream(new File(endPath)));
            byte[] buf = new byte[20480]; // 20K的空间
            int len = -1;
            while ((len = bis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            bos.flush();
            // True is returned only after every byte has been written and flushed; any IOException
            // along the way leaves the result false.
            isCopyFile = true;
        } catch (IOException e) {
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return isCopyFile;
    }

    /**
     * 根据文件头两个字节校验该文件是否为图片
     *
     * @param path
     * @return
     */
    public boolean isImage(String path) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            byte[] b = new byte[2];
            String fileCode = "";
            // An empty file reads -1 and falls through to false; a one-byte file leaves b[1] at 0,
            // so byte 71 alone gives "710".
            if (fileInputStream.read(b) != -1) {
                for (int i = 0; i < b.length; i++) {
                    // Each byte is masked to 0–255 and its decimal digits are appended, so bytes
                    // 71 and 73 give "7173", which is one of the accepted codes below.
                    fileCode += Integer.toString((b[i] & 0xFF));
                }
                int result = 0;
                try {
                    result = Integer.valueOf(fileCode);
                } catch (NumberFormatException e) {
                    return false;
                }
                switch (result) {
                    case 255216:
                    case 7173:
                    case 6677:
                    case 13780: {
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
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
        }
        return false;
    }

    /**
     * 判断文件是否存在
     *
     * @param path
     * @return
     */
    public boolean fileIsExist(String path) {
        File file = new File(path);
        // Directories count as not existing, so this method and deleteFile act only on
        // non-directory paths.
        if (file.isDirectory()) {
            return false;
        }
        return file.exists();
    }

    /**
     * 删除文件
     *
     * @param filePath
     */
    public void deleteFile(String filePath) {
        // A null path is ignored, and a path that names a directory is left in place.
        if (filePath != null) {
            File file = new File(filePath);
            if (fileIsExist(filePath)) {
                file.delete();
            }
        }
    }

    /**
     * 获取某个目录下指定后缀的文件
     *
     * @param path
     * @param fileType
     * @return
     */
    public ArrayList<File> getFileList(String path, String fileType) {
        File file = new File(path);
        // listFiles returns null when the path is not a readable directory; the list is then empty.
        File[] files = file.listFiles();
        ArrayList<File> filesList = new ArrayList<>();
        if (files == null) {
            return filesList;
        }
        for (File tempFile : files) {
            String suffix = getSuffix(tempFile.getName(), false);
            // The match is on the end of the suffix without its dot, so "png" matches "a.png",
            // "ng" also matches it, and an empty fileType matches every entry, directories
            // included.
            if (suffix.endsWith(fileType)) {
                filesList.add(tempFile);
            }
        }
        return filesList;
    }

    /**
     * 获取某个目录下两种指定后缀的文件
     *
     * @param path
     * @param fileType1
     * @param fileType2
     * @return
     */
    public ArrayList<File> getFileList(String path, String fileType1, String fileType2) {
        File file = new File(path);
        File[] files = file.listFiles();
        ArrayList<File> filesList = new ArrayList<>();
        if (files == null) {
            return filesList;
        }
        for (File tempFile : files) {
            String suffix = getSuffix(tempFile.getName(), false);
            // The two checks are independent, so a file whose suffix matches both types is added
            // twice.
            if (suffix.endsWith(fileType1)) {
                filesList.add(tempFile);
            }
            if (suffix.endsWith(fileType2)) {
                filesList.add(tempFile);
            }
        }
        return filesList;
    }


    /**
     * 获取该目录下所有的文件
     *
     * @param path
     * @return
     */
    public File[] getFileList(String path) {
        File file = new File(path);
        // Returns null when the path is not a readable directory, unlike the filtered versions,
        // which return an empty list.
        File[] files = file.listFiles();
        return files;
    }

    /**
     * 根据path 获取系统音乐地址
     *
     * @param context
     * @param having_extension
     * @param path
     * @return
     */
    public ArrayList<String> getFilePath(Context context, String[] having_extension, String path) {
        ArrayList<String> file_system_paths = new ArrayList<String>();
        // 加载指定目录下的音乐文件
        String selectString = MediaStore.Audio.Media.DATA + " like ?";
        String[] selectArgs = {path + "%"};
        Cursor cursor = null;
        try {
            // 从外部存储器中查询
            cursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, having_extension, selectString, selectArgs, "");
            // A null cursor throws here and is caught, so the caller receives an empty list; a
            // failure partway through returns the paths read up to that point.
            while (cursor.moveToNext()) {
                String systemPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                file_system_paths.add(systemPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return file_system_paths;
    }

    /**
     * 资源目录下的音乐文件
     *
     * @return
     */
    public ArrayList<String> getJytResourceFilePaths(Context context) {
        // This array is the query projection; paths are read back through the DATA column index.
        final String[] file_column = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATA};
        String resource_path = StorageUtil.getInstance().getJytResourceDirectory();
        // 根据path 获取系统音乐地址
        ArrayList<String> file_system_paths = getFilePath(context, file_column, resource_path);
        return file_system_paths;
    }
}
