/*
 * Unpacks a paper zip into a target folder on a worker thread. It returns an Object array of the
 * extracted top folder path and the caller's extraObj, or null on any failure. The bundled asset
 * paper is first copied into the disk cache, since ZipFile needs a real file. Every entry is
 * checked to resolve inside the target folder, and one bad entry aborts the whole unzip. On
 * failure the zip is deleted and an OutlineInfo extraObj is marked UNZIP_FAILURED.
 */
package com.lanvatia.elearning.logic.paper.logic;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.framework.asyncquery.Task;
import com.lanvatia.elearning.framework.log.Logger;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.util.APKUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnzipTask extends Task {

    private String zipFilePath;

    private String destDir;

    private Object extraObj;

    public UnzipTask(int taskId, Object subscriber, String zipFilePath,
                     String destDir) {
        super(taskId, subscriber);
        this.zipFilePath = zipFilePath;
        // Every '*' becomes '/' and a trailing '/' is added so entry names can be appended
        // directly; for example "a*b" becomes "a/b/".
        destDir = destDir.replaceAll("\\*", "/");
        this.destDir = destDir.endsWith("/") ? destDir : destDir + "/";
    }

    /**
     * @param extraObj 随任务携带的附加对象, 解压成功时随结果一并返回, 解压失败时标记为解压失败
     */
    public void setExtraObj(Object extraObj) {
        this.extraObj = extraObj;
    }

    @Override
    public Object doInBackground() {
        File file = null;
        try {
            if ("assets:papers/000.zip".equals(zipFilePath)) {
                file = copyFile(zipFilePath, APKUtil.getDiskCacheDir(
                        AppDroid.getInstance().getApplicationContext(), "download"));
            } else {
                file = new File(zipFilePath);
            }
            String topDirName = unzipFile(file, destDir);
            // The path is destDir plus the name of the folder holding the first entry. For
            // example, destDir /d/ with first entry P01/Directory.xml gives /d/P01.
            Object[] objs = new Object[]{destDir + topDirName, extraObj};
            Logger.e("UnzipTask", "解压试题成功, zip路径>>>" + zipFilePath);
            return objs;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("UnzipTask", "解压试题出错, zip路径>>>" + zipFilePath);
            //解压失败直接删除zip文件
            if (file != null) {
                APKUtil.deleteFile(file.getAbsolutePath());
            }
            if (extraObj instanceof OutlineInfo) {
                OutlineInfo outlineInfo = (OutlineInfo) extraObj;
                outlineInfo.setState(OutlineInfo.State.UNZIP_FAILURED);
            }
        }
        return null;
    }

    /**
     * Copies a file into destDir in 2048-byte chunks, keeping its name, and returns the new file.
     * The asset path is read through the app's AssetManager instead. In this class it is only
     * called with the asset path.
     */
    private File copyFile(String zipFilePath, String destDir) throws IOException {
        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        File newFile = null;
        int len = 0;
        try {
            if ("assets:papers/000.zip".equals(zipFilePath)) {
                InputStream inputStream = AppDroid.getInstance().getAssets().open("papers/000.zip");
                newFile = new File(destDir, "000.zip");
                os = new BufferedOutputStream(new FileOutputStream(newFile));
                is = new BufferedInputStream(inputStream);
            } else {
                File file = new File(zipFilePath);
                newFile = new File(destDir, file.getName());
                os = new BufferedOutputStream(new FileOutputStream(newFile));
                is = new BufferedInputStream(new FileInputStream(file));
            }
            byte[] bytes = new byte[2048];
            while ((len = is.read(bytes)) != -1) {
                os.write(bytes, 0, len);
            }
            os.flush();
            return newFile;
        } finally {
            if (os != null) {
                os.close();
            }
            if (is != null) {
                is.close();
            }
        }
    }


    /**
     * 将zip文件解压到指定目录
     *
     * @param file      zip文件
     * @param directory 解压目录
     * @return 第一个条目所在目录的名称
     * @throws IOException
     */
    private String unzipFile(File file, String directory) throws IOException {
        String topdir = null;
        boolean topdirSet = false;

        File destination = new File(directory);
        if (!destination.exists()) {
            destination.mkdirs();
        }
        ZipFile zipFile = new ZipFile(file);
        try {
            for (Enumeration<?> entries = zipFile.entries(); entries
                    .hasMoreElements(); ) {
                InputStream in = null;
                OutputStream out = null;
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                try {
                    in = zipFile.getInputStream(entry);
                    // Entry names are appended to the directory, which ends with '/', and '*' is
                    // again turned into '/'.
                    String outputPath = (directory + entryName).replaceAll("\\*", "/");
                    // The exception is thrown before the entry is written, so an entry such as
                    // ../x creates no file outside destination and sends the caller into its
                    // failure branch.
                    if (!isInsideDirectory(destination, new File(outputPath))) {
                        throw new IOException("Zip entry outside target directory: " + entryName);
                    }
                    // The parent folder is everything before the last '/'. For directory entry
                    // P01/, the path /d/P01/ gives /d/P01 itself, which is created and then
                    // skipped below; for P01/a.xml it also gives /d/P01.
                    File dir = new File(outputPath.substring(0, outputPath.lastIndexOf('/')));
                    if (!topdirSet) {
                        topdir = dir.getName();
                        topdirSet = true;
                    }
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // continue still runs the finally block, so the stream opened for a directory
                    // entry is closed.
                    if (new File(outputPath).isDirectory()) {
                        continue;
                    }
                    out = new FileOutputStream(outputPath);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                }
            }
        } finally {
            zipFile.close();
        }
        return topdir;
    }

    /**
     * Canonical paths resolve .. and symbolic links. Adding the separator keeps /d/papers2 from
     * counting as inside /d/papers.
     */
    private static boolean isInsideDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

}
