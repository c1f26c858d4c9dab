/*
 * Keeps a ThreadTask and passes bean and cache-key settings through to it for subclasses, while
 * both reload operations do nothing here.
 */
package com.raltedor.pdf.loader.reload;

import com.raltedor.pdf.loader.model.PdfBean;
import com.raltedor.pdf.loader.task.ThreadTask;

import java.io.File;

public class BaseReLoader implements ExecuteReLoader{

    private ThreadTask task;

    /**
     * setTask must run before setBean or setMemoryCacheKey, which call straight into the stored
     * task.
     */
    protected void setTask(ThreadTask task){
        this.task = task;
    }

    protected void setBean(PdfBean bean){
        task.setBean(bean);
    }

    protected void setMemoryCacheKey(String memoryCacheKey){
        task.setMemoryCacheKey(memoryCacheKey);
    }

    @Override
    public void loadPDF(File file) {

    }

    @Override
    public void getPageCount(File file) {

    }
}
