/*
 * Builds PiracyDialogView in the application context and walks its view tree to check its texts,
 * images and click listeners. collect gathers views depth first in child order, so list positions
 * follow the layout order the assertions rely on. The second test clears the manifest meta-data
 * and, through reflection, the static supportedLanguages list of DeviceInfo before building the
 * view.
 */
package com.ixtetec.kr.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetec.common.info.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PiracyDialogViewTest {

    /**
     * TextView is tested first, so a button, being a TextView, lands in texts; only plain
     * ViewGroups are descended into.
     */
    private static void collect(View v, List<TextView> texts, List<ImageView> images) {
        if (v instanceof TextView) {
            texts.add((TextView) v);
        } else if (v instanceof ImageView) {
            images.add((ImageView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts, images);
            }
        }
    }

    private static int centrePixel(ImageView view) {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Returns the bitmap's centre pixel as ARGB, and fails if the drawable is not a
        // BitmapDrawable.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void buildsLocalizedTextsImagesAndListeners() {
        PiracyDialogView dialog = new PiracyDialogView(RuntimeEnvironment.getApplication());
        dialog.buildLayout();
        final List<String> clicks = new ArrayList<>();
        dialog.setCancelListener(v -> clicks.add("cancel"));
        dialog.setConfirmListener(v -> clicks.add("confirm"));

        List<TextView> texts = new ArrayList<>();
        List<ImageView> images = new ArrayList<>();
        collect(dialog, texts, images);
        List<String> shown = new ArrayList<>();
        for (TextView t : texts) {
            shown.add(t.getText().toString());
        }
        // Texts of lang_en.xml, not the sdk_piracy_* keys.
        assertEquals(Arrays.asList("This copy is not genuine",
                "This app was not installed from its official store. Install the official version to get updates and support.",
                "Cancel", "Get official app"), shown);

        // images: app icon, warning badge, confirm icon (no Play store here: the download image).
        assertEquals(3, images.size());
        // The centre pixels are compared with fixed opaque colours; the app icon at index 0 goes
        // unchecked.
        assertEquals(0xFFFF3F03, centrePixel(images.get(1)));
        assertEquals(0xFF1E88E5, centrePixel(images.get(2)));

        // The cancel text takes its own click, while the confirm listener sits on the parent of
        // its text; clicks must be recorded in this order.
        texts.get(2).performClick();
        ((View) texts.get(3).getParent()).performClick();
        assertEquals(Arrays.asList("cancel", "confirm"), clicks);
    }

    @Test
    public void manifestWithoutMetaDataGetsLocaleLanguageTexts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no meta-data and an empty language list, the texts still come out in the locale's
        // language, which is English here.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        Field languages = DeviceInfo.class.getDeclaredField("supportedLanguages");
        languages.setAccessible(true);
        ((List<?>) languages.get(null)).clear();

        PiracyDialogView dialog = new PiracyDialogView(app);
        dialog.buildLayout();
        List<TextView> texts = new ArrayList<>();
        collect(dialog, texts, new ArrayList<ImageView>());
        assertEquals("Cancel", texts.get(2).getText().toString());
    }
}
