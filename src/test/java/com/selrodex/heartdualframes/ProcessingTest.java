/*
 * Checks four bitmap and geometry helpers under Robolectric: lookup-table recolouring, masking at
 * an offset, the polygon hit test, and bounded photo loading. Test images are built in memory, and
 * photos are written to temporary JPEG files.
 */
package com.selrodex.heartdualframes;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.selrodex.heartdualframes.bitmap.BitmapLoader;
import com.selrodex.heartdualframes.bitmap.BitmapProcessing;
import com.selrodex.heartdualframes.other.ShapePolygon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;

/**
 * The rules that the jobs rest on: the colour lookup, the mask, the slots' hit test and the bound
 * that photos are loaded within.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessingTest {

    @Test
    public void lookupTakesTheTileFromBlueTheColumnFromRedAndTheRowFromGreenAndKeepsAlpha() {
        // Each lookup pixel encodes its own position, with red x/2 and green y/2, so the output
        // colour shows which cell was read; the fixed blue of 7 marks it as lookup output.
        Bitmap lookup = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 512; y++) {
            for (int x = 0; x < 512; x++) {
                lookup.setPixel(x, y, Color.rgb(x / 2, y / 2, 7));
            }
        }
        Bitmap src = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        src.setPixel(0, 0, Color.rgb(200, 60, 100));
        // A half-transparent pixel checks that the source's alpha passes through unchanged.
        src.setPixel(1, 0, Color.argb(128, 255, 255, 255));
        Bitmap out = BitmapProcessing.LookupImage(RuntimeEnvironment.getApplication(), src, lookup);
        // blue 100 is tile 25: column 1, row 3; red 200 is column 50, green 60 row 15
        assertEquals(Color.rgb((64 + 50) / 2, (3 * 64 + 15) / 2, 7), out.getPixel(0, 0));
        assertEquals(128, Color.alpha(out.getPixel(1, 0)));
        // The source must keep its colour, so the call may not recolour it in place.
        assertEquals(Color.rgb(200, 60, 100), src.getPixel(0, 0));
    }

    @Test
    public void aMaskKeepsTheSourceOnlyWhereItIsOpaqueAtItsPlace() {
        Bitmap src = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        Bitmap mask = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.BLACK);
        // The 4x4 mask placed at (5,2) covers x 5 to 8 and y 2 to 5, so (6,3) lies inside, (2,3)
        // lies to its left and (6,8) lies below it.
        Bitmap out = BitmapProcessing.applyMask(src, mask, 5, 2);
        assertEquals(Color.RED, out.getPixel(6, 3));
        assertEquals(0, Color.alpha(out.getPixel(2, 3)));
        assertEquals(0, Color.alpha(out.getPixel(6, 8)));
    }

    @Test
    public void aPointIsInTheSlotWhosePolygonHoldsItAtItsPlace() {
        PointF[] half = {new PointF(0, 0), new PointF(360, 0), new PointF(360, 960), new PointF(0, 960), new PointF(0, 0)};
        ShapePolygon slot = new ShapePolygon(RuntimeEnvironment.getApplication(), half, 360, 960);
        // Going by these cases, the first pair shifts the polygon and the second is the point: at
        // offset 0 the 360-wide half ends before x 500, at offset 360 it spans 360 to 720, and x
        // 359 falls just left of that.
        assertFalse(slot.checkPosition(0, 0, 500, 400));
        assertTrue(slot.checkPosition(360, 0, 500, 400));
        assertFalse(slot.checkPosition(360, 0, 359, 400));
        PointF[] triangle = {new PointF(0, 0), new PointF(100, 0), new PointF(0, 100), new PointF(0, 0)};
        ShapePolygon corner = new ShapePolygon(RuntimeEnvironment.getApplication(), triangle, 100, 100);
        // The triangle's long edge is x+y=100, so (20,20) is inside and (80,80) is outside.
        assertTrue(corner.checkPosition(0, 0, 20, 20));
        assertFalse(corner.checkPosition(0, 0, 80, 80));
    }

    @Test
    public void aPhotoIsLoadedWithinTheBoundKeepingItsShapeAndASmallOneAsItIs() throws Exception {
        // 3000x2000 scaled by 960/3000 = 0.32 gives 960x640, the longer side meeting the bound.
        assertArrayEquals(new int[]{960, 640}, loaded(3000, 2000));
        assertArrayEquals(new int[]{400, 300}, loaded(400, 300));
    }

    /**
     * Saves a blank JPEG of the given size, loads it within a 960x960 bound and returns the loaded
     * width and height.
     */
    private static int[] loaded(int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Bitmap bitmap = BitmapLoader.load(RuntimeEnvironment.getApplication(), new int[]{960, 960}, file.getPath());
        return new int[]{bitmap.getWidth(), bitmap.getHeight()};
    }
}
