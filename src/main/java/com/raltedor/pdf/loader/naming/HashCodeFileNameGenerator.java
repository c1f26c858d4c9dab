/*
 * Names a file by the decimal text of the given name's String hash code.
 */
package com.raltedor.pdf.loader.naming;

/**
 * 文件命名
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String pdfFileName) {
        return String.valueOf(pdfFileName.hashCode());
    }
}
