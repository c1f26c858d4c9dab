/*
 * Called by the engine on a disk-cache miss, with the engine as reLoader.
 */
package com.raltedor.pdf.loader.download;

import com.raltedor.pdf.loader.reload.ExecuteReLoader;

public interface DownLoader {

    void download(ExecuteReLoader reLoader);
}
