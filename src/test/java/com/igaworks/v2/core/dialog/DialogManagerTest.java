/*
 * Drives DialogManager under Robolectric with native graphics. For each dialog type it checks
 * which PopupDialog subclass appears, what its views show, which window animation style it gets,
 * and that a new dialog dismisses the one before it. setUp resets Sdk and initialises SdkCore with
 * a freshly set-up Activity. show() then asks DialogManager for a dialog, waits for the worker and
 * reads the latest dialog from ShadowDialog. Clicks and back presses run through Sdk.onWorker.
 * Images come either from a temporary 4x4 PNG on disk or from a drawable resource, and several
 * tests check which of the two was chosen.
 */
package com.igaworks.v2.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.igaworks.v2.core.R;
import com.igaworks.v2.core.Sdk;
import com.igaworks.v2.core.SdkCore;
import com.igaworks.v2.core.support.util.AdBrixUtils;
import com.igaworks.v2.core.ui.dialog.model.BarDialogData;
import com.igaworks.v2.core.ui.dialog.model.CarouselData;
import com.igaworks.v2.core.ui.dialog.model.DialogData;
import com.igaworks.v2.core.ui.dialog.model.FullImageData;
import com.igaworks.v2.core.ui.dialog.model.FullWebData;
import com.igaworks.v2.core.ui.dialog.model.ModalData;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // a path that does not decode gives null, as on a device
public class DialogManagerTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Reset comes before init so the SDK starts cleared; the last test relies on reset alone
        // to return the SDK to its uninitialised state.
        Sdk.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkCore.getInstance().init(activity);
    }

    /**
     * Waits for the worker before reading the latest dialog, because queued work may still be
     * pending after show returns; a null result means no dialog was shown during this test.
     */
    private Dialog show(DialogStrings.DialogType type, DialogData data) throws Exception {
        DialogManager.show(activity, type, data);
        Sdk.awaitWorker();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Writes a 4x4 ARGB PNG to a temp file and returns its path; tests check that 4 pixel width to
     * prove an image was decoded from this file and not taken from a resource.
     */
    private String imageFile() throws Exception {
        File file = File.createTempFile("popup", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Reads the resource id that Robolectric records for a drawable built from a resource, which
     * lets a test tell a resource image from one decoded from a file.
     */
    private static int resourceOf(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void modalShowsItsImageAndCloses() throws Exception {
        Dialog dialog = show(DialogStrings.DialogType.MODAL, new ModalData(null, null, R.drawable.c));

        assertTrue(dialog instanceof PopupDialog.ModalDialog);
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.s);
        assertEquals(R.drawable.c, resourceOf(image));

        // The click runs on the worker thread; afterwards the dialog must no longer be showing.
        Sdk.onWorker(() -> dialog.findViewById(R.id.D).performClick());
        assertFalse(dialog.isShowing());
    }

    /** Lays the pager out on the worker, as a frame would, and returns its first page's image. */
    private static ImageView firstPage(ViewPager pager) throws Exception {
        // ViewPager adds its page views while it is measured, so getChildAt(0) needs this exact
        // 100x100 measure and layout pass first.
        Sdk.onWorker(() -> {
            pager.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 100, 100);
        });
        return pager.getChildAt(0).findViewById(R.id.G);
    }

    @Test
    public void eachKindShowsItsDataAndReplacesTheOneShowing() throws Exception {
        String path = imageFile();

        Dialog web = show(DialogStrings.DialogType.FULL_WEB_VIEW, new FullWebData(DialogStrings.AnimationType.VERTICAL_SLIDE, "https://example.com/a"));
        assertTrue(web instanceof PopupDialog.FullWebDialog);
        assertEquals("https://example.com/a", shadowOf((WebView) web.findViewById(R.id.N)).getLastLoadedUrl());
        // Each animation type maps to its own window style: VERTICAL_SLIDE gives p here,
        // FADE_IN_OUT gives n and HORIZONTAL_SLIDE gives o below.
        assertEquals(R.style.p, web.getWindow().getAttributes().windowAnimations);

        Dialog image = show(DialogStrings.DialogType.FULL_IMAGE, new FullImageData(DialogStrings.AnimationType.FADE_IN_OUT, null, R.drawable.c));
        assertTrue(image instanceof PopupDialog.FullImageDialog);
        // Showing the next dialog dismisses the previous one; the same check follows for each
        // later kind.
        assertFalse(web.isShowing());
        assertTrue(image.isShowing());
        assertEquals(R.drawable.c, resourceOf(image.findViewById(R.id.s)));
        assertEquals(R.style.n, image.getWindow().getAttributes().windowAnimations);

        // Bar data carries both a path and a resource; the path decodes, and the image is a
        // BitmapDrawable, so a readable path is preferred over the resource.
        Dialog bar = show(DialogStrings.DialogType.BAR, new BarDialogData(DialogStrings.AnimationType.HORIZONTAL_SLIDE, "Sale today", path, R.drawable.c));
        assertTrue(bar instanceof PopupDialog.BarDialog);
        assertFalse(image.isShowing());
        assertEquals("Sale today", ((TextView) bar.findViewById(R.id.i)).getText().toString());
        assertTrue(((ImageView) bar.findViewById(R.id.h)).getDrawable() instanceof BitmapDrawable);
        assertEquals(R.style.o, bar.getWindow().getAttributes().windowAnimations);

        // With three paths and no resource ids, the adapter has one page per path.
        Dialog carousel = show(DialogStrings.DialogType.CAROUSEL, new CarouselData(null, new String[]{path, path, path}, null));
        assertTrue(carousel instanceof PopupDialog.CarouselDialog);
        assertFalse(bar.isShowing());
        ViewPager pager = carousel.findViewById(R.id.M);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(firstPage(pager).getDrawable() instanceof BitmapDrawable);

        // With a null path array, the pager takes its pages from the resource array: two ids give
        // two pages, and the first page uses the first id.
        carousel = show(DialogStrings.DialogType.CAROUSEL, new CarouselData(null, null, new int[]{R.drawable.ic_arrow_left, R.drawable.c}));
        pager = carousel.findViewById(R.id.M);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(R.drawable.ic_arrow_left, resourceOf(firstPage(pager)));
    }

    @Test
    public void modalTakesItsImageFromThePathElseTheResource() throws Exception {
        Dialog fromPath = show(DialogStrings.DialogType.MODAL, new ModalData(null, imageFile(), R.drawable.c));
        // A width of 4 proves the temp file was decoded rather than the fallback resource used.
        assertEquals(4, ((BitmapDrawable) ((ImageView) fromPath.findViewById(R.id.s)).getDrawable()).getBitmap().getWidth());

        // This path does not decode, and native graphics mode returns null for it, so the resource
        // is used instead.
        Dialog fallback = show(DialogStrings.DialogType.MODAL, new ModalData(null, "/no/such/image.png", R.drawable.c));
        assertEquals(R.drawable.c, resourceOf(fallback.findViewById(R.id.s)));
    }

    @Test
    public void carouselPreloadsTheNextPageUpToTheLast() throws Exception {
        String last = imageFile();
        // The adapter is built directly, without a dialog, to check what instantiating one page
        // loads for the next.
        ImagePagerAdapter adapter = new ImagePagerAdapter(activity, new String[]{imageFile(), last});
        FrameLayout container = new FrameLayout(activity);
        adapter.instantiateItem(container, 0);
        // The last file is deleted after page 0 is made, so page 1 can show the 4 pixel bitmap
        // only if it was loaded while page 0 was being instantiated.
        assertTrue(new File(last).delete());

        View page = (View) adapter.instantiateItem(container, 1);
        assertEquals(4, ((BitmapDrawable) ((ImageView) page.findViewById(R.id.G)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void webButtonsMoveItsHistoryAndBackDismisses() throws Exception {
        // A null animation type is accepted.
        Dialog web = show(DialogStrings.DialogType.FULL_WEB_VIEW, new FullWebData(null, "https://example.com/a"));
        WebView view = web.findViewById(R.id.N);
        // History holds a then b, with b current.
        shadowOf(view).pushEntryToHistory("https://example.com/a");
        shadowOf(view).pushEntryToHistory("https://example.com/b");

        // After clicking O the URL is a; after clicking P it is b again.
        Sdk.onWorker(() -> web.findViewById(R.id.O).performClick());
        assertEquals("https://example.com/a", view.getUrl());
        Sdk.onWorker(() -> web.findViewById(R.id.P).performClick());
        assertEquals("https://example.com/b", view.getUrl());

        // A back press dismisses the dialog even though the web history could still go back to a.
        Sdk.onWorker(web::onBackPressed);
        assertFalse(web.isShowing());
    }

    @Test
    public void nothingShowsBeforeInitOrWhileTrackingIsOff() throws Exception {
        // With tracking turned off, show produces no dialog at all.
        AdBrixUtils.setTrackingEnabled(false);
        assertNull(show(DialogStrings.DialogType.MODAL, new ModalData(null, null, R.drawable.c)));

        // After a reset with no init, show again produces no dialog.
        Sdk.reset();
        assertNull(show(DialogStrings.DialogType.MODAL, new ModalData(null, null, R.drawable.c)));
    }
}
