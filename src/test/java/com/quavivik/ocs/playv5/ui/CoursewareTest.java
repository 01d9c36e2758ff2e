package com.quavivik.ocs.playv5.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The courseware pager of the v5 player on the test lesson ocs/pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoursewareTest {

    private PagesLesson lesson;

    @Before
    public void open() throws Exception {
        lesson = new PagesLesson();
    }

    @After
    public void close() throws Exception {
        lesson.close();
    }

    @Test
    public void firstPageIsRendered() throws Exception {
        Bitmap bitmap = lesson.draw();
        try (FileOutputStream out = new FileOutputStream("target/pages-1.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(1, lesson.page() == null ? 0 : 1);
    }
}
