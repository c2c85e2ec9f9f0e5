/*
 * Tests the conference room's document board: agenda pages, drawing tools, and uploading a picture
 * as a new page. Each test opens or joins room CODE through RoomTestSupport, with a second
 * participant, Kim, on a Phone connected to ConferenceServer. The test acts on the board with
 * synthetic touch events and tool clicks. It then checks the board's bitmap, the page's image
 * matrix, the dialogs and toasts shown, and what Kim's phone and the server recorded. Drawing and
 * upload tests first reach documents mode through enterDocRoom, because the tools only show and
 * take clicks there.
 */
package com.valbetro.mvm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvm.RoomTestSupport;
import com.valbetro.mvm.app.NotifyDialog;
import com.valbetro.mvm.app.TextInputDialog;
import com.valbetro.mvm.draw.ShareDrawBoardView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.mvlib.ConferenceServer;
import standin.mvlib.Phone;

/** Agenda pages on the board, drawing on them, and uploading an image as a new page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConferenceRoomBoardTest {
    /**
     * One room code for every test; the server's pages and draws are kept per code, and the
     * support rule resets the server after each test.
     */
    private static final String CODE = "c700";
    /** The server's first page, a whiteboard: 1600x1200 at scale 0.25 on the 320x470 board, 85 px down. */
    private static final String WHITEBOARD = "agenda_000";
    /**
     * Opens and closes the main and room activities around each test, and puts back the app's
     * statics.
     */
    @Rule
    public RoomTestSupport support = new RoomTestSupport();
    /**
     * Holds every picture and file the tests write, so each test starts with fresh names.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ConferenceRoomActivity room;
    private Phone kim;

    @Test
    public void documents() throws Exception {
        // Kim opens the room first and sets up its page and drawing, so joining must load an
        // existing page rather than a blank one.
        kim = new Phone("kim", "Kim").open(CODE, "Plans");
        kim.upload("agenda_001", image("page.png", 640, 400, Color.YELLOW, Color.YELLOW, Bitmap.CompressFormat.PNG));
        kim.draw("agenda_001", 0x0000FF, new int[] {20, 50}, new int[] {600, 50});
        kim.viewMode(1);

        // Joining takes Kim's view mode 1, so the board shows agenda_001 at once.
        room = support.join(CODE);
        Bitmap page = ((BitmapDrawable) imageView().getDrawable()).getBitmap();
        assertEquals(640, page.getWidth());
        assertEquals(Color.YELLOW, page.getPixel(300, 200));
        assertEquals("the page's saved drawing", Color.BLUE, board().getBitmap().getPixel(300, 50));
        // The 640-wide page on the 320-wide board gives 320 / 640 = 0.5.
        assertEquals("page width fits the board", 0.5f, matrix()[Matrix.MSCALE_X], 0.001f);

        kim.zoom("agenda_001", 200);
        assertEquals(2f, matrix()[Matrix.MSCALE_X], 0.001f);
        float[] before = matrix();
        // A one-finger drag of -100 px at scale 2 only moves the page, so the scale stays and the
        // x translation drops by exactly 100.
        drag(board(), 200, 300, 100, 300);
        assertEquals("panned", before[Matrix.MTRANS_X] - 100, matrix()[Matrix.MTRANS_X], 0.001f);
        long t = SystemClock.uptimeMillis();
        tap(board(), 160, 235, t);
        // The second tap comes 150 ms after the first, at the same point, so the board takes it as
        // a double tap.
        tap(board(), 160, 235, t + 150);
        assertEquals("a double tap fits the page", 0.5f, matrix()[Matrix.MSCALE_X], 0.001f);
    }

    @Test
    public void powerPointIsNotShown() throws Exception {
        kim = new Phone("kim", "Kim").open(CODE, "Plans");
        kim.viewMode(1);
        room = support.join(CODE);

        // Only the .pptx name matters here; the content is just a few bytes.
        String deck = file("deck.pptx", new byte[] {0x50, 0x4B, 3, 4}).getPath();
        kim.shareDocument(deck);
        // Sharing the same deck twice must not stack a second alert.
        kim.shareDocument(deck);

        List<Dialog> alerts = new ArrayList<>();
        // Other dialogs may have been shown during joining, so only NotifyDialogs are counted.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof NotifyDialog) alerts.add(d);
        assertEquals("one alert, not one for each", 1, alerts.size());
        assertTrue(alerts.get(0).isShowing());
        assertEquals(room.getString(R.string.filetype_ppt_alert), text(alerts.get(0), R.id.dialog_title));
    }

    @Test
    public void drawing() throws Exception {
        enterDocRoom();
        click(R.id.canvas_btn_pen);
        click(R.id.canvas_btn_line);
        click(R.id.canvas_btn_line4);
        click(R.id.canvas_btn_color);
        click(R.id.canvas_btn_color_red);
        // Board y maps to page y as (y - 85) / 0.25, and x as x / 0.25: board (160, 150), on this
        // stroke, is page (640, 260).
        stroke(board(), 40, 150, 280, 150);
        assertEquals(Color.RED, board().getBitmap().getPixel(640, 260));
        JSONObject pen = lastDraw();
        assertEquals(WHITEBOARD, pen.getString("agenda"));
        // The values are checked as the draw JSON holds them, as strings, with the colour in its
        // eight-digit hex form.
        assertEquals("169 false 10 0x000000FF", fields(pen, "drawType", "isBrush", "thickness", "color"));
        assertEquals("in page pixels", "[640,260]", pen.getJSONArray("points").getJSONArray(4).toString());

        click(R.id.canvas_btn_brush);
        stroke(board(), 40, 200, 280, 200);
        // The brush leaves translucent red (alpha 70), unlike the pen's opaque red.
        assertEquals(Color.argb(70, 255, 0, 0), board().getBitmap().getPixel(640, 460));
        assertEquals("169 true", fields(lastDraw(), "drawType", "isBrush"));

        click(R.id.canvas_btn_text);
        // A text tap at board (40, 250) lands at page (160, 660), inside the rectangle checked
        // below.
        tap(board(), 40, 250, SystemClock.uptimeMillis());
        TextInputDialog input = (TextInputDialog) ShadowDialog.getLatestDialog();
        input.getEditText().setText("Hello");
        input.findViewById(R.id.btn_yes).performClick();
        RoomTestSupport.idle();
        assertEquals("165 Hello\r\n", fields(lastDraw(), "drawType", "text"));
        assertTrue("the text shows", inked(160, 640, 400, 720));

        click(R.id.canvas_btn_eraser);
        click(R.id.canvas_btn_eraser_line);
        // A vertical stroke at board x 160 covers page x 640 from page y 140 to 380, through the
        // pen's red at (640, 260).
        stroke(board(), 160, 120, 160, 180);
        assertEquals("erased", 0, board().getBitmap().getPixel(640, 260));
        assertEquals("164", fields(lastDraw(), "drawType"));

        kim.draw(WHITEBOARD, 0x00FF00, new int[] {800, 1000}, new int[] {1200, 1000});
        assertEquals("Kim's stroke", Color.GREEN, board().getBitmap().getPixel(1000, 1000));
        // Five draws are kept: pen, brush, text, line eraser and Kim's green stroke.
        assertEquals(5, ConferenceServer.get().drawsOn(CODE, WHITEBOARD).size());

        click(R.id.canvas_btn_eraser);
        click(R.id.canvas_btn_eraser_all);
        assertEquals("161", fields(lastDraw(), "drawType"));
        // Clearing everything empties both the local board and the server's list of draws for the
        // page.
        assertFalse(inked(0, 0, 1600, 1200));
        assertEquals(0, ConferenceServer.get().drawsOn(CODE, WHITEBOARD).size());
    }

    @Test
    public void drawingMistakes() throws Exception {
        enterDocRoom();
        click(R.id.canvas_btn_text);
        // Board y 40 is above the page's top edge (85), so no text dialog may open.
        tap(board(), 160, 40, SystemClock.uptimeMillis());
        assertFalse("a text tap above the page", ShadowDialog.getLatestDialog() instanceof TextInputDialog);
        tap(board(), 160, 250, SystemClock.uptimeMillis());
        TextInputDialog input = (TextInputDialog) ShadowDialog.getLatestDialog();
        // Text made only of spaces is confirmed, and it must send nothing: the count of Kim's
        // draws below covers it too.
        input.getEditText().setText("   ");
        input.findViewById(R.id.btn_yes).performClick();

        click(R.id.canvas_btn_pen);
        // The stroke starts above the page, so the whole stroke is dropped even though it ends on
        // the page.
        stroke(board(), 40, 40, 280, 150);
        assertFalse("a stroke begun above the page", inked(0, 0, 1600, 1200));
        // Kim received no draw data at all, so neither the blank text nor the stroke was sent.
        assertEquals("nothing sent", 0, kim.got("onDrawData").size());

        // The board shows the whiteboard, so a stroke sent for agenda_001 must leave it untouched.
        kim.draw("agenda_001", 0x00FF00, new int[] {800, 1000}, new int[] {1200, 1000});
        assertFalse("a stroke for another page", inked(0, 0, 1600, 1200));
    }

    @Test
    public void uploadImagePage() throws Exception {
        enterDocRoom();
        String photo = image("photo.jpg", 2000, 1200, Color.RED, Color.BLUE, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(photo);
        // The orientation tag makes the app turn the picture: 2000x1200 becomes 1200x2000 before
        // it is scaled.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // Registers image id 42, which the document Uri below names, so the app can look up the
        // picture's file path through the media store.
        MediaImages.add(42, photo);

        pick(Uri.parse("content://com.android.providers.media.documents/document/image%3A42"));
        Dialog progress = uploadStarted();
        assertEquals("0%", text(progress, R.id.dialog_progress));
        // Progress moves with the main looper's clock: 200 ms gives 50%, and the upload ends well
        // within the next 500 ms.
        RoomTestSupport.idleFor(200);
        assertEquals("50%", text(progress, R.id.dialog_progress));
        RoomTestSupport.idleFor(500);

        assertFalse(progress.isShowing());
        Bitmap saved = BitmapFactory.decodeFile(MvConstants.AGENDA_PATH + CODE + "/photo.jpg");
        // Turned 1200x2000, then halved to 600x1000.
        assertEquals("rotated and halved", "600x1000", saved.getWidth() + "x" + saved.getHeight());
        byte[] image = ConferenceServer.get().pageImage(CODE, "agenda_001");
        Bitmap sent = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertEquals("the next page", "600x1000", sent.getWidth() + "x" + sent.getHeight());
        assertEquals("Kim is shown it", "0 agenda_001", lastBoard(kim));
        Bitmap shown = ((BitmapDrawable) imageView().getDrawable()).getBitmap();
        assertTrue("my board shows it", shown.getHeight() > shown.getWidth());
        assertEquals("turned the right way: left on top", Color.RED, near(shown.getPixel(shown.getWidth() / 2, 9)));
    }

    @Test
    public void uploadRefusedAndCancelled() throws Exception {
        enterDocRoom();
        // A .txt file is refused before any dialog opens, with only a toast.
        pick(Uri.fromFile(file("notes.txt", "not a picture".getBytes())));
        assertEquals(room.getString(R.string.unsupported_file_format), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // A .jpg whose content can't be decoded gets past the type check and opens the conversion
        // dialog.
        pick(Uri.fromFile(file("broken.jpg", "not a picture".getBytes())));
        Dialog converting = ShadowDialog.getLatestDialog();
        // Conversion runs on the app's own thread, so this waits in real time, up to 500 x 10 ms,
        // delivering what it posts.
        for (int i = 0; i < 500 && converting.isShowing(); i++) {
            Thread.sleep(10);
            RoomTestSupport.idle();
        }
        assertFalse("a picture that can't be read ends its conversion", converting.isShowing());

        pick(Uri.fromFile(new File(image("photo.jpg", 320, 240, Color.RED, Color.BLUE, Bitmap.CompressFormat.JPEG))));
        Dialog progress = uploadStarted();
        // At 25% the upload is still running, so the close button cancels it part way.
        RoomTestSupport.idleFor(100);
        assertEquals("25%", text(progress, R.id.dialog_progress));
        progress.findViewById(R.id.dialog_close_btn).performClick();
        // The extra second would let an upload that wasn't stopped finish, so the checks below
        // show that cancelling held.
        RoomTestSupport.idleFor(1000);

        assertFalse(progress.isShowing());
        assertNull(ConferenceServer.get().pageImage(CODE, "agenda_001"));
        // No page was added, so Kim's last board event still names the whiteboard.
        assertEquals("Kim still sees the whiteboard", "0 " + WHITEBOARD, lastBoard(kim));
    }

    /*** Helpers ***/

    /** I open the room, Kim joins, and I switch it to documents (the app sends the mode 200 ms on, from a timer). */
    private void enterDocRoom() throws InterruptedException {
        room = support.open(CODE, "Board");
        kim = new Phone("kim", "Kim").join(CODE);
        room.findViewById(R.id.conf_btn_layer_doc).performClick();
        // Kim's phone hears the mode change on its own thread, so this polls in real time, for up
        // to 5 s, until an onViewMode with mode 1 arrives.
        for (int i = 0; i < 500 && kim.got("onViewMode").stream().noneMatch(mode -> mode[1].equals(1)); i++) {
            Thread.sleep(10);
            RoomTestSupport.idle();
        }
        // Runs the app's 200 ms timer on the looper clock.
        RoomTestSupport.idleFor(200);
        assertEquals(View.VISIBLE, room.findViewById(R.id.canvas_tool_layout).getVisibility());
        // while the menus show, the tools take no clicks: a tap on the page hides them
        tap(board(), 160, 235, SystemClock.uptimeMillis());
        // Lets the menus' hiding finish before the test clicks any tools.
        RoomTestSupport.idleFor(400);
    }

    /** The image picker's answer (request 1) with this Uri. */
    private void pick(Uri uri) {
        click(R.id.canvas_btn_img);
        // The picker must be started for a result with ACTION_GET_CONTENT; the answer is returned
        // as if the user had chosen uri.
        Intent picker = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(room).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Lets the app's conversion thread finish; returns the progress dialog once the upload is under way. */
    private Dialog uploadStarted() throws InterruptedException {
        String uploading = room.getString(R.string.msg_upload_conference_data);
        // Polls for up to 10 s of real time, because the conversion before the upload runs off the
        // main thread.
        for (int i = 0; i < 1000; i++) {
            RoomTestSupport.idle();
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing dialog with the upload title counts, so the conversion dialog that
            // comes first is skipped.
            if (d != null && d.isShowing() && uploading.equals(text(d, R.id.dialog_title))) return d;
            Thread.sleep(10);
        }
        throw new AssertionError("no upload");
    }

    private void click(int id) {
        View v = room.findViewById(id);
        // A tool that is hidden or disabled fails the test here instead of taking a click a user
        // couldn't make.
        assertTrue(v.isShown() && v.isEnabled());
        v.performClick();
        RoomTestSupport.idle();
    }

    private ShareDrawBoardView board() {
        return room.findViewById(R.id.canvas_board_view);
    }

    private ImageView imageView() {
        return room.findViewById(R.id.canvas_image_view);
    }

    /** The page's matrix on screen. */
    private float[] matrix() {
        float[] values = new float[9];
        imageView().getImageMatrix().getValues(values);
        return values;
    }

    /** Whether anything is drawn on the board inside this rectangle (page pixels). */
    private boolean inked(int left, int top, int right, int bottom) {
        Bitmap b = board().getBitmap();
        // Right and bottom are clamped to the bitmap, so inked(0, 0, 1600, 1200) checks the whole
        // page; left and top must already lie inside it.
        int w = Math.min(right, b.getWidth()) - left, h = Math.min(bottom, b.getHeight()) - top;
        int[] pixels = new int[w * h];
        b.getPixels(pixels, 0, w, left, top, w, h);
        // Any pixel that isn't fully transparent zero counts as ink, erased pixels included only
        // if the eraser leaves them non-zero.
        for (int p : pixels) if (p != 0) return true;
        return false;
    }

    /** The last draw data Kim received. */
    private JSONObject lastDraw() throws JSONException {
        List<Object[]> draws = kim.got("onDrawData");
        // Each received event keeps its JSON text at index 1; with no draws received, the get
        // throws.
        return new JSONObject((String) draws.get(draws.size() - 1)[1]);
    }

    private static String fields(JSONObject o, String... keys) throws JSONException {
        StringBuilder s = new StringBuilder();
        // Values are joined by single spaces, so drawType, isBrush, thickness and color give "169
        // false 10 0x000000FF".
        for (String k : keys) s.append(s.length() == 0 ? "" : " ").append(o.getString(k));
        return s.toString();
    }

    /** The last board event the phone got: "eventType agenda". */
    private static String lastBoard(Phone phone) throws JSONException {
        List<Object[]> events = phone.got("onBoardData");
        JSONObject o = new JSONObject((String) events.get(events.size() - 1)[1]);
        // optString gives an empty agenda when the event has none.
        return o.getString("eventType") + " " + o.optString("agenda");
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The pure colour nearest to a pixel (JPEG shifts them a little). */
    private static int near(int pixel) {
        // Each channel snaps at 127: a JPEG pixel of (250, 6, 3) becomes pure red.
        return Color.rgb(Color.red(pixel) > 127 ? 255 : 0, Color.green(pixel) > 127 ? 255 : 0,
                Color.blue(pixel) > 127 ? 255 : 0);
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        touch(v, t, t, MotionEvent.ACTION_DOWN, x0, y0);
        // One move at the midpoint and one at the end, 20 ms apart: a drag from x 200 to 100
        // passes x 150.
        touch(v, t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(v, t, t + 40, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, t, t + 60, MotionEvent.ACTION_UP, x1, y1);
    }

    /** A finger drawn from one point to another, in ten moves. */
    private static void stroke(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        touch(v, t, t, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++) {
            // Each move is i tenths of the way: from x 40 to 280 the moves reach 64, 88 and so on
            // up to 280, 10 ms apart.
            touch(v, t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        touch(v, t, t + 110, MotionEvent.ACTION_UP, x1, y1);
        // Delivers what the board posted, such as the draw sent to the server.
        RoomTestSupport.idle();
    }

    private static void tap(View v, float x, float y, long t) {
        touch(v, t, t, MotionEvent.ACTION_DOWN, x, y);
        // Down and up 50 ms apart at the same point; tests pass t so that two taps can be timed as
        // a double tap.
        touch(v, t, t + 50, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View v, long down, long time, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // Recycled once dispatched, since the view has finished handling it.
        e.recycle();
    }

    /** A picture of two colours side by side (left, right), written to a file. */
    private String image(String name, int w, int h, int left, int right, Bitmap.CompressFormat format)
            throws IOException {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Fills the whole picture with the right colour, then the left half only: with w 2000, the
        // clip covers x 0 to 1000.
        c.drawColor(right);
        c.clipRect(0, 0, w / 2, h);
        c.drawColor(left);
        File f = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Quality 95 applies to JPEG only; PNG output keeps exact colours.
            b.compress(format, 95, out);
        }
        return f.getPath();
    }

    private File file(String name, byte[] data) throws IOException {
        File f = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    /** The media store's images (authority "media"): the file path (_data) of each image id. */
    public static class MediaImages extends ContentProvider {
        /**
         * Static, so every instance Robolectric creates for the authority sees the ids added by
         * the test.
         */
        private static final Map<String, String> PATHS = new HashMap<>();

        static void add(long id, String path) {
            PATHS.put(String.valueOf(id), path);
            // Registers the provider under the media store's authority again on each add.
            Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the lookup of one image by id on the external images table gets an answer; any
            // other query returns an empty cursor.
            boolean byId = uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    && (MediaStore.Images.Media._ID + "=?").equals(selection);
            // The row has one value, so the query's projection must ask for exactly one column,
            // the file path.
            if (byId && PATHS.containsKey(args[0])) cursor.addRow(new Object[] {PATHS.get(args[0])});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
