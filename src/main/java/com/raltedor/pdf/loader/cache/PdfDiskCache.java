/*
 * Maps PDF names to files inside one cache directory, passing each name through the optional
 * FileNameGenerator, and moves downloaded files into that directory by renaming them. Every lookup
 * goes through getFile, which creates the directory on demand. So get, save and remove share the
 * same naming and the same failure when the directory cannot be made.
 */
package com.raltedor.pdf.loader.cache;

import android.util.Log;

import com.raltedor.pdf.loader.naming.FileNameGenerator;
import com.raltedor.pdf.loader.utils.Constants;

import java.io.File;

/**
 * When no FileNameGenerator is given, both save methods return null and nothing is moved into the
 * cache; get and remove then use the name as it is.
 */
public class PdfDiskCache implements DiskCache{

    private boolean openGenerator;
    private File cacheDir;
    private FileNameGenerator fileNameGenerator;

    public PdfDiskCache(File cacheDir, FileNameGenerator fileNameGenerator){
        this.cacheDir = cacheDir;
        if(fileNameGenerator != null){
            openGenerator = true;
            this.fileNameGenerator = fileNameGenerator;
        }
    }

    @Override
    public File getDirectory() {
        return cacheDir;
    }

    @Override
    public File get(String loadUrl) {
        return getFile(loadUrl);
    }

    @Override
    public File save(String loadUrl) {
        if(openGenerator){
            return moveToCache(new File(loadUrl));
        }
        return null;
    }

    @Override
    public File save(File file) {
        if(openGenerator){
            return moveToCache(file);
        }
        return null;
    }

    @Override
    public boolean remove(String loadUrl) {
        // getFile returns null when the cache directory cannot be created.
        File file = getFile(loadUrl);
        return file != null && file.delete();
    }

    @Override
    public void clear() {
        // Deletes only the direct children. listFiles returns null when the directory is missing
        // or cannot be read, and then nothing is deleted.
        File[] files = cacheDir.listFiles();
        if(files != null){
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File moveToCache(File originalFile){
        // The target name comes from the source file's own name, not its full path, so two sources
        // with the same name map to the same cache file. When renameTo fails it returns false, and
        // the method returns null.
        File file = getFile(originalFile.getName());
        if(file != null && originalFile.renameTo(file)){
            Log.d(Constants.LOG_TAG,"renameTo -> "+file.getName());
            return file;
        }
        return null;
    }

    private File getFile(String pdfFileName){
        String fileName = openGenerator ? fileNameGenerator.generate(pdfFileName) : pdfFileName;
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                boolean mkdirs = cacheDir.mkdirs();
                Log.d(Constants.LOG_TAG,"mkdirs -> "+mkdirs);
                return null;
            }
        }
        return new File(cacheDir, fileName);
    }
}
