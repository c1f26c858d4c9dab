package com.raltedor.pdf.loader.convert;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * Turns a string uri into a Uri or a File when the loader needs one; both conversions may throw
 * IOException.
 */
public interface LocalFileConvert {

    /**
     * convert uri string to uri, when the lib need to use it
     *
     * @param imageUri origin uri
     * @return uri
     */
    Uri convert2Uri(String imageUri) throws IOException;

    /**
     * convert uri to file, when the lib need to use it
     *
     * @param imageUri origin uri
     *
     * @return file
     */
    File convert2File(String imageUri) throws IOException;



}
