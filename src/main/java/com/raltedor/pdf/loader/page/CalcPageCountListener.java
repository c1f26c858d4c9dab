package com.raltedor.pdf.loader.page;

/**
 * Receives the total number of pages in a PDF document.
 */
public interface CalcPageCountListener {
    /**
     * pdf页数回调
     * @param pageCount pdf页数
     */
    void pageCount(int pageCount);
}
