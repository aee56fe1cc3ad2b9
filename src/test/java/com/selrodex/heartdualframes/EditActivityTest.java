/*
 * Drives EditActivity under Robolectric through its own views and window touch dispatch. Helpers
 * turn coordinates in rlphoto into window events, idle the main looper after each step, answer
 * started activities with temporary JPEGs and grant storage through the shadow application. setUp
 * starts grid type "0" before each test, and start can relaunch with another grid. Colours are
 * compared within 6 per channel because JPEG and scaling shift them.
 */
package com.selrodex.heartdualframes;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrodex.heartdualframes.adapter.ColorAdapter2;
import com.selrodex.heartdualframes.adapter.EffectAdapter;
import com.selrodex.heartdualframes.adapter.FontAdapter;
import com.selrodex.heartdualframes.bitmap.BitmapLoader;
import com.selrodex.heartdualframes.other.PhotoView;
import com.selrodex.heartdualframes.other.ShapePolygon;
import com.selrodex.heartdualframes.other.StickerView;
import com.selrodex.heartdualframes.other.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import pl.aprilapps.easyphotopicker.EasyImage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of EditActivity, driven through its own views as a user would; rlphoto is 594 x 792 on
 * this screen, its slots 297 wide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditActivityTest {

    /**
     * The storage permission these tests grant, refuse or ask to explain.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private EditActivity activity;
    private RelativeLayout rlphoto;
    /**
     * rlphoto's position in the window, filled by start and added to every touch so tests can
     * speak in rlphoto's coordinates.
     */
    private final int[] rlphotoAt = new int[2];

    @Before
    public void setUp() {
        start("0");
    }

    private void start(String gridType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("GridType", gridType);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views get laid out and sized.
        activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
        rlphoto = view(R.id.rlphoto);
        // Taken after idling so the position is read once posted main-thread work has run.
        rlphoto.getLocationInWindow(rlphotoAt);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void pick(int listId, int position) {
        RecyclerView list = view(listId);
        // Scrolling first gives the position a bound view; findViewHolderForAdapterPosition
        // returns null for one that has none.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    // A touch at (x, y) in rlphoto's coordinates, as the window delivers it.
    private void touch(int action, float x, float y) {
        // A single-pointer event with down time 0 and event time now, at rlphoto's window offset
        // plus (x, y).
        activity.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                x + rlphotoAt[0], y + rlphotoAt[1], 0));
        idle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    // A release on the toolbar, away from the photo.
    private void tapElsewhere() {
        // Sixty pixels above rlphoto's top edge, so the release misses every slot and sticker.
        tap(5, -60);
    }

    private static Bitmap bitmapOf(ImageView view) {
        // Assumes the view holds a BitmapDrawable; any other drawable throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Renders the view with its children and clipping, so what a user would see can be
        // sampled.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static File photo(int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // A new temporary file each call; quality 100 still rounds colours, which assertColor
        // allows for.
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    // The slot that sits at x in rlgrid (0 for the first, 297 for the second).
    private ShapePolygon slot(int x) {
        RelativeLayout rlgrid = view(R.id.rlgrid);
        for (int i = 0; i < rlgrid.getChildCount(); i++) {
            if ((int) rlgrid.getChildAt(i).getX() == x) {
                return (ShapePolygon) rlgrid.getChildAt(i);
            }
        }
        // Null when no child's x truncates exactly to x, so callers then fail on the cast or call
        // that follows.
        return null;
    }

    private Bitmap slotPhoto(int x) {
        // The slot's first child is taken to be its PhotoView.
        return bitmapOf((PhotoView) slot(x).getChildAt(0));
    }

    private void grant() {
        // Makes later permission checks pass; it does not answer a request already made.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
    }

    // Answers the picker that the app started last with this photo.
    private void returnPhoto(File file) {
        // getNextStartedActivityForResult removes the launch from the queue, so each call answers
        // a different one.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The answer carries the photo as a file URI in the result's data.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    private void placePhoto(int slotX, int color) throws Exception {
        grant();
        // Tapping 100 into the slot at y 500 selects it and opens the chooser whose gallery button
        // follows.
        tap(slotX + 100, 500);
        click(R.id.ivgallery);
        returnPhoto(photo(1200, 800, color));
    }

    private StickerView lastSticker() {
        // New stickers go on top, so the last child is the newest.
        return (StickerView) rlphoto.getChildAt(rlphoto.getChildCount() - 1);
    }

    // Focuses the sticker with a tap on its body, then presses its edit handle; gives its rectangle.
    private RectF pressEditHandle(StickerView sticker) {
        RectF rect = sticker.getContentRect();
        // The first tap focuses the sticker and, as the focusing touch, ignores handles; the
        // second hits the top-right corner, the edit handle.
        tap(rect.centerX(), rect.centerY());
        tap(rect.right, rect.top);
        return rect;
    }

    private int stickerCount() {
        int count = 0;
        for (int i = 0; i < rlphoto.getChildCount(); i++) {
            if (rlphoto.getChildAt(i) instanceof StickerView) {
                count++;
            }
        }
        return count;
    }

    private static boolean transparentAt(ImageView view, int x, int y) {
        return Color.alpha(bitmapOf(view).getPixel(x, y)) == 0;
    }

    private static void assertColor(int expected, int actual) {
        // Each channel may differ by 6 to absorb JPEG and scaling rounding.
        assertEquals(Color.red(expected), Color.red(actual), 6);
        assertEquals(Color.green(expected), Color.green(actual), 6);
        assertEquals(Color.blue(expected), Color.blue(actual), 6);
    }

    @Test
    public void startShowsTheFrameOfGridTypeOverTheMaskedBackgroundAndTwoEmptySlots() {
        // Relaunches with grid type "1", replacing setUp's activity.
        start("1");
        assertNotEquals(android.graphics.Typeface.DEFAULT, ((TextView) view(R.id.toolbar_title)).getTypeface());
        RelativeLayout.LayoutParams back = (RelativeLayout.LayoutParams) view(R.id.rlback).getLayoutParams();
        assertEquals(R.id.toolbar, back.getRules()[RelativeLayout.BELOW]);
        // 594 by 792 is a 3:4 shape.
        assertEquals(594, rlphoto.getWidth());
        assertEquals(792, rlphoto.getHeight());
        assertEquals(594, view(R.id.rlgrid).getWidth());
        assertEquals(0, slot(0).getChildCount());
        assertEquals(0, slot(297).getChildCount());
        assertTrue(bitmapOf(view(R.id.ivframe)).sameAs(BitmapLoader.loadFromAsset(activity, new int[]{1440, 1440}, "frames/frame_00002.png")));
        ImageView background = view(R.id.ivbackground);
        assertColor(0xFFF8BBD0, bitmapOf(background).getPixel(10, 10));
        // A transparent pixel inside the frame and a pink one at the corner show the background
        // was masked.
        assertTrue(transparentAt(background, 240, 640));
    }

    @Test
    public void aFrameFromTheListShowsAndMasksTheBackground() {
        click(R.id.icframe);
        assertEquals(3, ((RecyclerView) view(R.id.rvselect)).getAdapter().getItemCount());
        pick(R.id.rvselect, 2);
        assertTrue(bitmapOf(view(R.id.ivframe)).sameAs(BitmapLoader.loadFromAsset(activity, new int[]{1440, 1440}, "frames/frame_00003.png")));
        ImageView background = view(R.id.ivbackground);
        // This frame's cut-out reaches (240, 700) but leaves (240, 200) covered.
        assertTrue(transparentAt(background, 240, 700));
        assertFalse(transparentAt(background, 240, 200));
    }

    @Test
    public void aBackgroundFromTheListFillsTheCurrentFramesMask() {
        click(R.id.icbackground);
        pick(R.id.rvselect, 0);
        ImageView background = view(R.id.ivbackground);
        assertColor(0xFFB3E5FC, bitmapOf(background).getPixel(10, 10));
        assertTrue(transparentAt(background, 240, 640));
    }

    @Test
    public void aPhotoFromTheGalleryFillsTheTappedSlotOnceStorageIsGranted() throws Exception {
        // (100, 500) lies in the first slot, which is empty, so the chooser appears.
        tap(100, 500);
        assertEquals(View.VISIBLE, view(R.id.rlcamera).getVisibility());
        click(R.id.ivgallery);
        // the permission request is all that starts
        assertEquals(102, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // A second poll finds nothing, so no picker launched before the answer.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        grant();
        // The granted answer comes back with request code 102, after which the activity launches
        // ACTION_GET_CONTENT.
        activity.onRequestPermissionsResult(102, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // peek leaves the launch queued, so returnPhoto can answer it.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
        returnPhoto(photo(1500, 1000, Color.RED));
        Bitmap shown = slotPhoto(0);
        // The 1500 x 1000 photo arrives as 960 x 640, keeping its 3:2 shape.
        assertEquals(960, shown.getWidth());
        assertEquals(640, shown.getHeight());
        assertColor(Color.RED, shown.getPixel(100, 100));
        // Only the tapped slot receives the photo.
        assertEquals(0, slot(297).getChildCount());
    }

    @Test
    public void aPhotoFromTheCameraFillsTheTappedSlot() throws Exception {
        grant();
        tap(400, 500);
        click(R.id.ivcamera);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // EXTRA_OUTPUT tells the camera where to write the shot.
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        File taken = EasyImage.lastlyTakenButCanceledPhoto(activity);
        // The green JPEG is moved to the file EasyImage waits on, and the OK result carries no
        // data, as when the camera writes to EXTRA_OUTPUT.
        photo(800, 600, Color.GREEN).renameTo(taken);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        // (400, 500) fell in the second slot, the one at x 297.
        assertColor(Color.GREEN, slotPhoto(297).getPixel(10, 10));
    }

    @Test
    public void theReplaceIconOfAFilledSlotOpensTheChooserForThatSlot() throws Exception {
        placePhoto(0, Color.RED);
        tap(100, 500);
        RelativeLayout rltop = view(R.id.rltop);
        // Tapping a filled slot puts its replace icon in rltop as the first child.
        ImageView replace = (ImageView) rltop.getChildAt(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) replace.getLayoutParams();
        assertEquals(148 - 40, params.leftMargin);
        assertEquals(594 - 40, params.topMargin);
        replace.performClick();
        assertEquals(View.VISIBLE, view(R.id.rlcamera).getVisibility());
        click(R.id.ivgallery);
        returnPhoto(photo(600, 600, Color.BLUE));
        assertColor(Color.BLUE, slotPhoto(0).getPixel(10, 10));
        // Replacing leaves the other slot empty.
        assertEquals(0, slot(297).getChildCount());
    }

    @Test
    public void aPhotoIsDraggedAndPinchedWithinItsSlot() throws Exception {
        placePhoto(0, Color.RED);
        PhotoView photo = (PhotoView) slot(0).getChildAt(0);
        touch(MotionEvent.ACTION_DOWN, 100, 500);
        // A move of (+50, -200) in window pixels becomes the same translation, since PhotoView
        // works on raw coordinates.
        touch(MotionEvent.ACTION_MOVE, 150, 300);
        touch(MotionEvent.ACTION_UP, 150, 300);
        assertEquals(50, photo.getTranslationX(), 0.5);
        assertEquals(-200, photo.getTranslationY(), 0.5);
        Bitmap grid = drawn(view(R.id.rlgrid));
        // After the move the red photo still covers (100, 300) in the first slot, while (450, 300)
        // in the empty second slot is white.
        assertColor(Color.RED, grid.getPixel(100, 300));
        assertEquals(Color.WHITE, grid.getPixel(450, 300));

        long now = SystemClock.uptimeMillis();
        // Pointer ids 0 and 1; each step below gives the action, the pointer count and the second
        // finger's x offset from the first.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        float left = rlphotoAt[0] + 150, top = rlphotoAt[1] + 400;
        // The second finger lands 40 right of the first, moves to 80 and lifts: startSpan 40 at
        // scale 1, then 1 x 80 / 40 gives scale 2.
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, 1, 0}, {MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 40},
                {MotionEvent.ACTION_MOVE, 2, 80}, {MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 80}}) {
            MotionEvent.PointerCoords[] points = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            points[0].x = left;
            points[0].y = top;
            points[1].x = left + step[2];
            points[1].y = top;
            // The steps go straight to dispatchTouchEvent with no idling between them.
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now, (int) step[0], (int) step[1], ids, points, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertEquals(2, photo.getScaleX(), 0.01);
    }

    @Test
    public void anEffectRecoloursThePlacedPhotosAndTheFirstRestoresThem() throws Exception {
        // A colour far from grey, so an effect visibly changes it.
        placePhoto(0, 0xFFC83C1E);
        click(R.id.iceffect);
        RecyclerView list = view(R.id.rvselect);
        assertTrue(list.getAdapter() instanceof EffectAdapter);
        assertEquals(26, list.getAdapter().getItemCount());
        pick(R.id.rvselect, 7);
        // Effect 7 turns each channel into 255 minus itself (0xC8 to 0x37, 0x3C to 0xC3, 0x1E to
        // 0xE1); position 0 gives the photo back unchanged.
        assertColor(0xFF37C3E1, slotPhoto(0).getPixel(10, 10));
        pick(R.id.rvselect, 0);
        assertColor(0xFFC83C1E, slotPhoto(0).getPixel(10, 10));
    }

    @Test
    public void randomGivesThePlacedPhotoAnEffect() throws Exception {
        placePhoto(297, 0xFFC83C1E);
        Bitmap original = slotPhoto(297);
        click(R.id.icrandom);
        // A new bitmap object with a different pixel shows an effect was applied.
        assertNotSame(original, slotPhoto(297));
        assertNotEquals(original.getPixel(10, 10), slotPhoto(297).getPixel(10, 10));
    }

    @Test
    public void aStickerIsAddedAtHalfTheScreenWidthAndATapFocusesItForDragging() {
        click(R.id.icsticker);
        pick(R.id.rvselect, 0);
        StickerView sticker = lastSticker();
        assertFalse(sticker.isDrawedit());
        // 360 px is half the 720 px screen: 360 dp at xhdpi, density 2.
        assertEquals(360, sticker.getContentRect().width(), 0.5);
        assertFalse(sticker.isFocusable());
        // (297, 396) is rlphoto's centre, where the sticker was centred; this down focuses it and,
        // as the focusing touch, still starts a drag.
        touch(MotionEvent.ACTION_DOWN, 297, 396);
        assertTrue(sticker.isFocusable());
        touch(MotionEvent.ACTION_MOVE, 317, 346);
        touch(MotionEvent.ACTION_UP, 317, 346);
        // The drag of (+20, -50) moves the centre from (297, 396) to (317, 346).
        assertEquals(317, sticker.getContentRect().centerX(), 0.5);
        assertEquals(346, sticker.getContentRect().centerY(), 0.5);
    }

    @Test
    public void onlyTheFocusedStickersHandlesMirrorScaleAndRotateAndDeleteIt() {
        click(R.id.icsticker);
        pick(R.id.rvselect, 0);
        StickerView first = lastSticker();
        pick(R.id.rvselect, 2);
        StickerView second = lastSticker();
        RectF rect = second.getContentRect();
        // The top-left corner is inside the bounds, so this focusing tap on the second, topmost
        // sticker drags instead of deleting.
        tap(rect.left, rect.top);
        assertEquals(2, stickerCount());
        assertTrue(second.isFocusable());
        assertFalse(first.isFocusable());

        Bitmap before = drawn(second);
        // Bottom left is the flip handle, so the drawing changes once mirrored.
        tap(rect.left, rect.bottom);
        assertFalse(before.sameAs(drawn(second)));

        // For the 360 square centred at (297, 396), the corner (477, 576) is 180 root 2 away at 45
        // degrees and (27, 666) is 270 root 2 away at 135 degrees: scale 1.5 and a 90 degree turn,
        // so width 540 and the controller ends under the finger.
        touch(MotionEvent.ACTION_DOWN, rect.right, rect.bottom);
        touch(MotionEvent.ACTION_MOVE, 27, 666);
        touch(MotionEvent.ACTION_UP, 27, 666);
        assertEquals(540, second.getContentRect().width(), 1);
        assertTrue(second.isInController(27, 666));

        // Tapping away unfocuses the sticker.
        tapElsewhere();
        assertFalse(second.isFocusable());
        // The centre tap refocuses the topmost, second sticker; after the 90 degree clockwise turn
        // and scale 1.5 its delete corner sits at (297 + 270, 396 - 270) = (567, 126).
        tap(297, 396);
        tap(567, 126);
        assertEquals(1, stickerCount());
        // Only the second sticker was deleted.
        assertSame(first, lastSticker());
    }

    @Test
    public void aCaptionsEditHandleListsColoursThatRecolourIt() {
        click(R.id.icabc);
        pick(R.id.rvselect, 0);
        StickerView caption = lastSticker();
        assertTrue(caption.isDrawedit());
        // The edit handle of a caption swaps the list to its colour swatches.
        RectF rect = pressEditHandle(caption);
        assertTrue(((RecyclerView) view(R.id.rvselect)).getAdapter() instanceof ColorAdapter2);
        // Position 13 is the colour 0xFF2980B9 counted below.
        pick(R.id.rvselect, 13);
        Bitmap drawn = drawn(caption);
        int blue = 0;
        for (int x = (int) rect.left; x < rect.right; x++) {
            // Every fourth row is sampled, counting pixels that match the colour exactly.
            for (int y = (int) rect.top; y < rect.bottom; y += 4) {
                blue += drawn.getPixel(x, y) == 0xFF2980B9 ? 1 : 0;
            }
        }
        assertTrue(blue > 100);
        // Picking a colour leaves the caption focused.
        assertTrue(caption.isFocusable());
    }

    private void typeText(String text) {
        // Opens the text panel, then types into its field.
        click(R.id.ictext);
        ((EditText) view(R.id.edtext)).setText(text);
    }

    @Test
    public void addTextMakesATextStickerThatKeepsItsTextColourFontAlignmentAndShadow() {
        typeText("Hello");
        assertEquals(View.VISIBLE, view(R.id.rltext).getVisibility());
        TextView afltext = view(R.id.afltext);
        assertEquals("Hello", afltext.getText().toString());
        click(R.id.ivchangefont);
        assertTrue(((RecyclerView) view(R.id.rvtext)).getAdapter() instanceof FontAdapter);
        // Position 1 is the font later read back as Roboto-Light.
        pick(R.id.rvtext, 1);
        click(R.id.ivchangecolor);
        pick(R.id.rvtext, 19);
        assertEquals(0xFFC0392B, afltext.getCurrentTextColor());
        click(R.id.ivalign);
        // Each align press steps the value from its default 1: one press gives 2 with left
        // gravity, two give 3.
        assertEquals(Gravity.LEFT, afltext.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        click(R.id.ivcircle);
        // The circle option gives the preview a shadow of radius 1.6 and is stored as 1.
        assertEquals(1.6f, afltext.getShadowRadius(), 0.01);
        click(R.id.ivdone);

        assertEquals(View.GONE, view(R.id.rltext).getVisibility());
        StickerView text = lastSticker();
        assertEquals("Hello", text.getText());
        assertEquals("#C0392B", text.getColor());
        assertEquals("fonts/Roboto-Light.ttf", text.getFont());
        assertEquals(2, text.getAlign());
        assertEquals(1, text.getCircle());
        // The sticker's width matches the preview text view it was made from.
        assertEquals(afltext.getWidth(), text.getContentRect().width(), 0.5);
    }

    @Test
    public void emptyTextAddsNothingAndEndsTheEditOfAReopenedSticker() {
        typeText("");
        click(R.id.ivdone);
        // Empty text closes the panel without adding a sticker.
        assertEquals(0, stickerCount());
        assertEquals(View.GONE, view(R.id.rltext).getVisibility());

        typeText("Hi");
        click(R.id.ivdone);
        StickerView text = lastSticker();
        // Reopens the existing sticker through its edit handle.
        pressEditHandle(text);
        ((EditText) view(R.id.edtext)).setText("");
        click(R.id.ivdone);
        // Emptying a reopened sticker's text ends its edit and keeps its old text.
        assertFalse(text.isEdit());
        typeText("Yo");
        click(R.id.ivdone);
        // Later text makes a new sticker rather than overwriting the first.
        assertEquals(2, stickerCount());
        assertEquals("Hi", text.getText());
    }

    @Test
    public void aTextStickerReopensWithItsSettingsByItsEditHandleOrADoubleTapAndIsUpdatedInPlace() throws Exception {
        typeText("Hi");
        click(R.id.ivalign);
        // Two align presses give 3, checked through ivalign's tag on reopening.
        click(R.id.ivalign);
        click(R.id.ivdone);
        StickerView text = lastSticker();
        RectF rect = pressEditHandle(text);
        assertEquals(View.VISIBLE, view(R.id.rltext).getVisibility());
        assertEquals("Hi", ((EditText) view(R.id.edtext)).getText().toString());
        assertEquals(3, view(R.id.ivalign).getTag());
        ((EditText) view(R.id.edtext)).setText("Yo");
        click(R.id.ivdone);
        assertEquals(1, stickerCount());
        assertEquals("Yo", text.getText());
        // The sticker was updated in place: same text sticker, same rectangle.
        assertEquals(rect, text.getContentRect());

        tapElsewhere();
        // The pause separates the earlier taps from the following pair, so only the last two count
        // as a double tap.
        Thread.sleep(350);
        tap(rect.centerX(), rect.centerY());
        // The first tap only focuses the sticker; the second, soon after, reopens the panel.
        assertEquals(View.GONE, view(R.id.rltext).getVisibility());
        tap(rect.centerX(), rect.centerY());
        assertEquals(View.VISIBLE, view(R.id.rltext).getVisibility());
        assertEquals("Yo", ((TextView) view(R.id.afltext)).getText().toString());
    }

    private Intent save() {
        // AsyncTasks run inline, so the save finishes inside the click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        click(R.id.ivdone);
        // Null when no activity was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void saveWritesTheFramedPhotoAsAJpegAndOpensSaveActivityOnIt() throws Exception {
        placePhoto(0, Color.RED);
        grant();
        Intent next = save();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getData().getPath());
        assertEquals(Util.ALBUM, saved.getParentFile().getName());
        // The name is today's date followed by 13 digits and .jpg.
        assertTrue(saved.getName().matches(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + "\\d{13}\\.jpg"));
        Bitmap jpeg = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        // The JPEG has rlphoto's width, 594.
        assertEquals(594, jpeg.getWidth());
        assertColor(0xFFF8BBD0, jpeg.getPixel(10, 10));
        // (10, 10) shows the pink background and (100, 700) the red photo in the first slot.
        assertColor(Color.RED, jpeg.getPixel(100, 700));

        SaveActivity shown = Robolectric.buildActivity(SaveActivity.class, next).setup().get();
        View content = ((android.view.ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        // SaveActivity decodes the JPEG within 960 x 1280, which keeps it at 594 wide.
        assertEquals(594, bitmapOf((ImageView) content).getWidth());
    }

    @Test
    public void aSaveThatCannotWriteSaysSo() throws Exception {
        grant();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED);
        // With external storage removed and a plain file holding the album's name in the files
        // directory, the save is expected to fail.
        new File(activity.getFilesDir(), Util.ALBUM).createNewFile();
        // No activity starts after a failed save.
        assertNull(save());
        assertEquals("Couldn't save photo, error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRationaleAsksForStorageAfterOkAndARefusalOpensNothing() {
        // Makes the system ask for the rationale, so the dialog comes before any request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        tap(100, 500);
        click(R.id.ivgallery);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_write_storage_rationale), shadowOf(dialog).getMessage().toString());
        // Until OK is pressed nothing is launched.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // OK sends the request with code 102.
        assertEquals(102, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        activity.onRequestPermissionsResult(102, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal launches no picker.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void backClosesTheTextPanelOrTheChooserAndElseLeaves() {
        typeText("Hi");
        click(R.id.ivdone);
        StickerView text = lastSticker();
        pressEditHandle(text);
        // ivback closes the text panel and ends the sticker's edit.
        click(R.id.ivback);
        assertEquals(View.GONE, view(R.id.rltext).getVisibility());
        assertFalse(text.isEdit());

        tap(100, 700);
        assertEquals(View.VISIBLE, view(R.id.rlcamera).getVisibility());
        // The back key closes the open chooser without leaving.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, view(R.id.rlcamera).getVisibility());
        assertFalse(activity.isFinishing());

        // With nothing open, ivback finishes the activity.
        click(R.id.ivback);
        assertTrue(activity.isFinishing());
    }
}
