package com.raltedor.pdf.loader;

import android.graphics.Bitmap;

import com.raltedor.pdf.loader.cache.PdfDiskCache;
import com.raltedor.pdf.loader.cache.PdfMemoryCache;
import com.raltedor.pdf.loader.model.PDFStatus;
import com.raltedor.pdf.loader.model.Scheme;
import com.raltedor.pdf.loader.utils.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The rules the loader's jobs rest on: which scheme a url has, the file name taken from it, and
 * what the disk and memory caches keep.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfLoaderRulesTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void schemesAndFileNamesOfUrls() {
        assertEquals(Scheme.HTTP, Scheme.ofUri("http://host/a.pdf"));
        assertEquals(Scheme.HTTPS, Scheme.ofUri("HTTPS://host/a.pdf"));
        assertEquals(Scheme.FILE, Scheme.ofUri("file:///sdcard/a.pdf"));
        assertEquals(Scheme.CONTENT, Scheme.ofUri("content://provider/1"));
        assertEquals(Scheme.ASSETS, Scheme.ofUri("assets://a.pdf"));
        assertEquals(Scheme.UNKNOWN, Scheme.ofUri("ftp://host/a.pdf"));
        assertEquals(Scheme.UNKNOWN, Scheme.ofUri("/sdcard/a.pdf"));
        assertEquals(Scheme.UNKNOWN, Scheme.ofUri(null));

        assertEquals("docs/a.pdf", Scheme.ASSETS.crop("assets://docs/a.pdf"));
        try {
            Scheme.ASSETS.crop("file:///a.pdf");
            fail("crop of another scheme");
        } catch (IllegalArgumentException expected) {
        }

        assertEquals("a.pdf", FileUtils.getFileName("https://host/docs/a.pdf"));
        assertEquals("a.pdf", FileUtils.getFileName("a.pdf"));
    }

    @Test
    public void diskCacheWithoutGeneratorSavesNothing() throws Exception {
        File file = temp.newFile("a.pdf");
        File dir = temp.newFolder();
        PdfDiskCache cache = new PdfDiskCache(dir, null);
        assertNull(cache.save(file));
        assertNull(cache.save(file.getPath()));
        assertTrue(file.exists());
        // get and remove take the name as it is
        assertEquals(new File(dir, "a.pdf"), cache.get("a.pdf"));
        assertFalse(cache.remove("a.pdf"));
    }

    @Test
    public void memoryCacheKeepsTheFirstWriteUntilRemoved() {
        PdfMemoryCache cache = new PdfMemoryCache(1024 * 1024);
        Bitmap first = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        cache.put("key", first);
        cache.put("key", second);
        assertSame(first, cache.get("key"));
        cache.remove("key");
        cache.put("key", second);
        assertSame(second, cache.get("key"));

        PDFStatus status = new PDFStatus();
        cache.save("key", status);
        cache.save("key", new PDFStatus());
        assertSame(status, cache.getPDFStatus("key"));
        cache.removePDFStatus("key");
        assertNull(cache.getPDFStatus("key"));
    }
}
