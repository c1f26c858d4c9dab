/*
 * Source label that the engine stores on each PdfBean while loading.
 */
package com.raltedor.pdf.loader.model;

public enum LoadedFrom {
    NETWORK,
    DISC_CACHE,
    MEMORY_CACHE
}
