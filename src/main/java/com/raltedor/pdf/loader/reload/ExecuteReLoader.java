/*
 * Declares loading a PDF and counting its pages from a file.
 */
package com.raltedor.pdf.loader.reload;

import java.io.File;

public interface ExecuteReLoader {

    void loadPDF(File file);

    void getPageCount(File file);

}
