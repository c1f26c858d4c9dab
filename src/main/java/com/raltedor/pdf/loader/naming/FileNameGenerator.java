package com.raltedor.pdf.loader.naming;

/**
 * An interface for all file name generators
 *
 */
public interface FileNameGenerator {
    /**
     * Generates new file name based on remote pdf link or file url
     *
     * @param pdfFileName original file name
     * @return generated file name (new file name)
     */
    String generate(String pdfFileName);
}
