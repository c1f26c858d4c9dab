package com.raltedor.pdf.loader;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.raltedor.pdf.loader.cache.DiskCache;
import com.raltedor.pdf.loader.cache.MemoryCache;
import com.raltedor.pdf.loader.cache.PdfDiskCache;
import com.raltedor.pdf.loader.cache.PdfMemoryCache;
import com.raltedor.pdf.loader.config.PdfLoaderConfiguration;
import com.raltedor.pdf.loader.download.DownLoader;
import com.raltedor.pdf.loader.listener.SampleLoadingImpl;
import com.raltedor.pdf.loader.model.FailReason;
import com.raltedor.pdf.loader.model.LoadedFrom;
import com.raltedor.pdf.loader.model.PDFStatus;
import com.raltedor.pdf.loader.naming.HashCodeFileNameGenerator;
import com.raltedor.pdf.loader.reload.ExecuteReLoader;
import com.raltedor.pdf.loader.utils.FileUtils;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test a job of the library, each as an app makes the calls: an Activity built by Robolectric,
 * PdfLoaderConfiguration.init and PDFLoader's public calls on a two-page PDF made with PDFBox
 * (page 0 is 200 x 300 points, page 1 is 400 x 300).
 */
@RunWith(RobolectricTestRunner.class)
public class PdfLoaderJobsTest {

    private static final String URL = "https://example.com/docs/a.pdf";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Activity activity;
    private File pdf;
    private File cacheDir;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pdf = temp.newFile("source.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage(new PDRectangle(200, 300)));
            document.addPage(new PDPage(new PDRectangle(400, 300)));
            document.save(pdf);
        }
        cacheDir = new File(temp.getRoot(), "cache");
        PdfLoaderConfiguration.init(activity, 5, 100 * 1024 * 1024, cacheDir.getPath());
    }

    @Test
    public void setUpForms() throws Exception {
        Field instance = PDFLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        try {
            PDFLoader.getInstance().getDiskCache();
            fail("cache call before init");
        } catch (IllegalStateException expected) {
        }
        try {
            PDFLoader.getInstance().getEngine();
            fail("engine call before init");
        } catch (IllegalStateException expected) {
        }
        try {
            PDFLoader.getInstance().cancelTask("key");
            fail("task call before init");
        } catch (IllegalStateException expected) {
        }
        try {
            PDFLoader.getInstance().init(null);
            fail("init(null)");
        } catch (IllegalArgumentException expected) {
        }

        PdfLoaderConfiguration.init(activity);
        assertEquals(FileUtils.getDefaultCacheDir(activity), PDFLoader.getInstance().getDirectory());
        assertTrue(PDFLoader.getInstance().getMemoryCache() instanceof PdfMemoryCache);
        // setUp's init(context, threads, memoryCacheSize, cacheDisc) made its folder
        assertTrue(cacheDir.isDirectory());

        DiskCache disk = new PdfDiskCache(cacheDir, new HashCodeFileNameGenerator());
        MemoryCache memory = new PdfMemoryCache(1024);
        PdfLoaderConfiguration configuration = new PdfLoaderConfiguration.Builder(activity)
                .diskCache(disk).memoryCache(memory).build();
        assertEquals(5, configuration.getInitBean().getThreadPoolSize());
        PDFLoader.getInstance().init(configuration);
        assertSame(disk, PDFLoader.getInstance().getDiskCache());
        assertSame(memory, PDFLoader.getInstance().getMemoryCache());
    }

    @Test
    public void remotePdfIsDownloadedThenReadFromDiskCache() throws Exception {
        CopyingDownLoader downLoader = new CopyingDownLoader(pdf, false);
        ImageView view = new ImageView(activity);
        Listener first = display(URL, 0, view, downLoader);
        assertEquals(URL, first.started);
        assertEquals(LoadedFrom.NETWORK, first.from);
        assertEquals(1, downLoader.calls.get());
        assertTrue(new File(PDFLoader.getInstance().getPdfFileAbsolutePath(URL)).isFile());
        assertNotNull(view.getDrawable());

        Listener second = display(URL, 1, new ImageView(activity), downLoader);
        assertEquals(LoadedFrom.DISC_CACHE, second.from);
        assertEquals(1, second.status.getCurrentPage());
        assertEquals(1, downLoader.calls.get());

        // A disk cache without a name generator takes no file: the download is shown where it is
        File plain = temp.newFolder();
        PDFLoader.getInstance().init(new PdfLoaderConfiguration.Builder(activity)
                .diskCache(new PdfDiskCache(plain, null)).build());
        ImageView uncached = new ImageView(activity);
        assertEquals(LoadedFrom.NETWORK, display(URL, 0, uncached, downLoader).from);
        assertNotNull(uncached.getDrawable());
        assertEquals(0, plain.list().length);
    }

    @Test
    public void assetIsCopiedOnceAndShown() throws Exception {
        addAsset("x.pdf");
        File copy = new File(FileUtils.getDefaultCacheDir(activity), "x.pdf_asset.pdf");
        copy.delete();

        ImageView view = new ImageView(activity);
        Listener listener = display("assets://x.pdf", 0, view, null);
        assertEquals(2, listener.status.getPageCount());
        assertTrue(copy.isFile());
        assertNotNull(view.getDrawable());
    }

    @Test
    public void fileUriPageIsDrawnIntoTheView() throws Exception {
        ImageView view = new ImageView(activity);
        Listener listener = display("file://" + pdf.getPath(), 0, view, null);
        assertEquals(2, listener.status.getPageCount());
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The view's width in pixels, and the page's height in proportion to it
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, bitmap.getWidth());
        assertEquals(width * 3 / 2, bitmap.getHeight(), 1);
        assertEquals(Color.WHITE, bitmap.getPixel(width / 2, bitmap.getHeight() / 2));

        // Two pages of another file at once: each job keeps its own page, view, key and listener
        String other = "file://" + Files.copy(pdf.toPath(), temp.getRoot().toPath().resolve("c.pdf"));
        ImageView page0 = new ImageView(activity);
        ImageView page1 = new ImageView(activity);
        Listener first = new Listener();
        Listener second = new Listener();
        PDFLoader.with().from(other).into(page0).pageIndex(0).listener(first).display();
        PDFLoader.with().from(other).into(page1).pageIndex(1).listener(second).display();
        await(first.done);
        await(second.done);
        assertEquals(0, first.status.getCurrentPage());
        assertEquals(1, second.status.getCurrentPage());
        assertEquals(width * 3 / 2, page0.getDrawable().getIntrinsicHeight(), 1);
        assertEquals(width * 3 / 4, page1.getDrawable().getIntrinsicHeight(), 1);
        assertEquals(1, PDFLoader.getInstance().getMemoryCache().getPDFStatus(other + 1).getCurrentPage());
    }

    @Test
    public void secondDisplayComesFromMemory() throws Exception {
        String url = "file://" + pdf.getPath();
        ImageView view = new ImageView(activity);
        Listener first = display(url, 1, view, null);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();

        ImageView again = new ImageView(activity);
        Listener second = display(url, 1, again, null);
        assertEquals(LoadedFrom.MEMORY_CACHE, second.from);
        assertSame(first.status, second.status);
        assertSame(bitmap, ((BitmapDrawable) again.getDrawable()).getBitmap());
    }

    @Test
    public void pagesAreCountedWithoutDrawing() throws Exception {
        CopyingDownLoader downLoader = new CopyingDownLoader(pdf, true);
        assertEquals(2, countPages(URL, downLoader));
        assertEquals(1, downLoader.calls.get());
        assertEquals(2, countPages(URL, downLoader));
        assertEquals(1, downLoader.calls.get());
        // A display that starts at the same time does not take the count's listener away
        CountDownLatch counted = new CountDownLatch(1);
        PDFLoader.with().from(URL).downLoader(downLoader).pageCount(count -> counted.countDown()).pdfPages();
        display(URL, 0, new ImageView(activity), downLoader);
        await(counted);
        addAsset("y.pdf");
        assertEquals(2, countPages("assets://y.pdf", null));
    }

    @Test
    public void pageGeometryOfTheLoadedPdf() throws Exception {
        PDFLoader loader = PDFLoader.getInstance();
        assertEquals(0, loader.getPdfWidth(0));
        assertEquals(0, loader.getPdfHeight(0));
        assertFalse(loader.isVertical(0));

        display("file://" + pdf.getPath(), 0, new ImageView(activity), null);
        int dpi = activity.getResources().getDisplayMetrics().densityDpi;
        assertEquals(Math.round(200f * dpi / 72), loader.getPdfWidth(0));
        assertEquals(Math.round(300f * dpi / 72), loader.getPdfHeight(0));
        assertTrue(loader.isVertical(0));
        assertFalse(loader.isVertical(1));
    }

    @Test
    public void cachesHoldPagesAndFiles() throws Exception {
        String url = "file://" + pdf.getPath();
        display(url, 0, new ImageView(activity), null);
        MemoryCache memory = PDFLoader.getInstance().getMemoryCache();
        assertNotNull(memory.get(url + 0));
        assertEquals(2, memory.getPDFStatus(url + 0).getPageCount());

        DiskCache disk = PDFLoader.getInstance().getDiskCache();
        assertEquals(cacheDir, PDFLoader.getInstance().getDirectory());
        File download = temp.newFile("b.pdf");
        File saved = disk.save(download);
        assertFalse(download.exists());
        assertEquals(new File(cacheDir, String.valueOf("b.pdf".hashCode())), saved);
        assertEquals(saved, disk.get("b.pdf"));
        assertEquals(saved.getAbsolutePath(),
                PDFLoader.getInstance().getPdfFileAbsolutePath("https://example.com/b.pdf"));
        assertTrue(disk.remove("b.pdf"));
        assertFalse(saved.exists());
    }

    @Test
    public void cancelReachesTheLoadOfTheKey() throws Exception {
        String url = "file://" + pdf.getPath();
        display(url, 0, new ImageView(activity), null);
        ImageView view = new ImageView(activity);
        Listener listener = display(url, 1, view, null);
        assertEquals(url + 1, view.getTag());

        PDFLoader.getInstance().cancelTask("unknown");
        assertNull(listener.cancelled);
        PDFLoader.getInstance().cancelTask(url + 1);
        assertEquals(url, listener.cancelled);

        PDFLoader.getInstance().clearTasks();
        try {
            PDFLoader.with().from(url).into(new ImageView(activity)).pageIndex(0).display();
            fail("a load after clearTasks");
        } catch (RejectedExecutionException expected) {
        }
    }

    @Test
    public void freeingEmptiesMemoryAndDisk() throws Exception {
        String url = "file://" + pdf.getPath();
        display(url, 0, new ImageView(activity), null);
        display(URL, 0, new ImageView(activity), new CopyingDownLoader(pdf, false));
        MemoryCache memory = PDFLoader.getInstance().getMemoryCache();
        assertNotNull(memory.get(url + 0));

        PDFLoader.getInstance().recyclePDFMemory();
        assertNull(memory.get(url + 0));
        assertNull(memory.getPDFStatus(url + 0));

        assertEquals(1, cacheDir.list().length);
        PDFLoader.getInstance().clearDiskCache();
        assertEquals(0, cacheDir.list().length);
    }

    @Test
    public void localPdfPickerIsLaunched() {
        PDFLoader.getInstance().getEngine().launchLocalPdf();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertEquals("application/pdf", started.intent.getType());
        assertEquals(0x2C, started.requestCode);
        PDFLoader.getInstance().getEngine().launchLocalPdf(7);
        assertEquals(7, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        shadowOf(activity.getApplication()).checkActivities(true);
        PDFLoader.getInstance().getEngine().launchLocalPdf();
        assertEquals("Unable to pick file. Check status of file manager.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableFileFailsWithIoErrorAndIsDeleted() throws Exception {
        File bad = temp.newFile("bad.pdf");
        Files.write(bad.toPath(), "not a pdf".getBytes());
        Listener listener = display(URL, 0, new ImageView(activity), new CopyingDownLoader(bad, false));
        assertEquals(FailReason.FailType.IO_ERROR, listener.failure.getType());
        assertFalse(new File(PDFLoader.getInstance().getPdfFileAbsolutePath(URL)).exists());

        Listener fromUri = display("file://" + bad.getPath(), 0, new ImageView(activity), null);
        assertEquals(FailReason.FailType.IO_ERROR, fromUri.failure.getType());
    }

    /** Gives the Activity an asset, from a zip holding assets/name. */
    private void addAsset(String name) throws Exception {
        File zip = temp.newFile(name + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/" + name));
            out.write(Files.readAllBytes(pdf.toPath()));
            out.closeEntry();
        }
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(activity.getAssets(), zip.getPath());
    }

    private Listener display(String url, int page, ImageView view, DownLoader downLoader) throws Exception {
        Listener listener = new Listener();
        PDFLoader.with().from(url).into(view).pageIndex(page).downLoader(downLoader).listener(listener).display();
        await(listener.done);
        return listener;
    }

    private int countPages(String url, DownLoader downLoader) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicInteger pages = new AtomicInteger();
        PDFLoader.with().from(url).downLoader(downLoader).pageCount(count -> {
            pages.set(count);
            done.countDown();
        }).pdfPages();
        await(done);
        return pages.get();
    }

    /** Runs the main looper, where the loader posts to the view, until the latch opens. */
    private static void await(CountDownLatch latch) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!latch.await(10, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("the loader did not answer", System.currentTimeMillis() < end);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static class Listener extends SampleLoadingImpl {
        final CountDownLatch done = new CountDownLatch(1);
        volatile String started;
        volatile PDFStatus status;
        volatile LoadedFrom from;
        volatile FailReason failure;
        volatile String cancelled;

        @Override
        public void onLoadStart(String loadUrl) {
            started = loadUrl;
        }

        @Override
        public void onLoadCompleted(PDFStatus pdf, LoadedFrom loadedFrom) {
            status = pdf;
            from = loadedFrom;
            done.countDown();
        }

        @Override
        public void onLoadFailed(String loadUrl, FailReason failReason) {
            failure = failReason;
            done.countDown();
        }

        @Override
        public void onLoadCancelled(String loadUrl) {
            cancelled = loadUrl;
        }
    }

    /** The app's DownLoader: "fetches" the PDF by copying it under the URL's file name. */
    private class CopyingDownLoader implements DownLoader {
        final AtomicInteger calls = new AtomicInteger();
        private final File source;
        private final boolean countOnly;

        CopyingDownLoader(File source, boolean countOnly) {
            this.source = source;
            this.countOnly = countOnly;
        }

        @Override
        public void download(ExecuteReLoader reLoader) {
            calls.incrementAndGet();
            try {
                File file = new File(temp.newFolder(), FileUtils.getFileName(URL));
                Files.copy(source.toPath(), file.toPath());
                if (countOnly) {
                    reLoader.getPageCount(file);
                } else {
                    reLoader.loadPDF(file);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
