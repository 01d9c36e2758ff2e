package com.quavivik.ocs.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The full-screen picture of a question: a lesson file, or a picture the stand-in server serves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OCSPlayerImageActivityTest {

    private static Bitmap shown(OCSPlayerImageActivity activity) throws InterruptedException {
        ImageView viewer = activity.findViewById(R.id.imgViewer);
        for (int i = 0; i < 250 && !(viewer.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Drawable drawable = viewer.getDrawable();
        return ((BitmapDrawable) drawable).getBitmap();
    }

    private static OCSPlayerImageActivity open(String imgUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OCSPlayerImageActivity.class).putExtra("imgUrl", imgUrl);
        return Robolectric.buildActivity(OCSPlayerImageActivity.class, intent).setup().get();
    }

    @Test
    public void showsALessonPictureAndOneFromTheServerAndGoesBackWithItsResult() throws Exception {
        OCSItemEntity item = LegacyLesson.item(4301, "Pictures");
        OCSPlayerImageActivity activity = open(new File(item.mMediaPath, "pic.png").getPath());
        Bitmap file = shown(activity);
        assertEquals(64, file.getWidth());
        assertEquals(Color.rgb(0xFF, 0x8F, 0x00), file.getPixel(10, 10));

        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(5, shadowOf(activity).getResultCode());

        Bitmap served = shown(open(System.getProperty("quavivik.api.host") + "/cshelf/images/0000FF.png"));
        assertEquals(Color.BLUE, served.getPixel(1, 1));
    }

    @Test
    public void theGlideModuleKeepsItsRequestsUnderItsOwnTag() throws Exception {
        OCSItemEntity item = LegacyLesson.item(4302, "Pictures");
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        Glide.with(RuntimeEnvironment.getApplication()).load(new File(item.mMediaPath, "pic.png")).into(view);
        assertTrue(view.getTag(R.id.ocs_glide_tag_id) != null);
        assertEquals(null, view.getTag());
    }
}
