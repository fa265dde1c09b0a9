/*
 * Drives the photo screen under Robolectric with native graphics and a fixed screen size, so
 * bitmaps are really decoded and the crop frame is laid out at a known size. Each pass presses
 * take, runs a real CaptureActivity with the intent the screen asked for, hands its result back,
 * and presses the next step to crop. The crop's output is read from the static
 * TicApp.curImagePath, which every crop overwrites, so each check must read it before the next
 * crop. The first test crosses from the front side to the back through follow, then reads the
 * database to see both pictures saved under one ticket.
 */
package com.sylelin.tic.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.sylelin.tic.R;
import com.sylelin.tic.TestServer;
import com.sylelin.tic.db.DBService;
import com.sylelin.tic.info.ImageInfo;
import com.sylelin.tic.info.TicInfo;
import com.sylelin.tic.util.TicApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import camera.CaptureActivity;

import static com.sylelin.tic.Accounts.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoActivityTest {
    @Rule
    public final TestRule quiet = TestServer.quiet();


    /** Takes a picture with the camera stand-in and crops it with the frame as found; returns the edit step's next label. */
    private static String takeAndCrop(Activity photo) {
        // The take button starts the camera for a result. The recorded request's intent is
        // replayed into a built CaptureActivity, so the result code and data handed back are the
        // ones that activity set, not values made up here.
        photo.findViewById(R.id.btnTake).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(photo).getNextStartedActivityForResult();
        Activity camera = Robolectric.buildActivity(CaptureActivity.class, new Intent(asked.intent)).setup().get();
        // receiveResult delivers to the screen's onActivityResult. The idle lets posted work
        // finish so the picture is in place before the crop is pressed.
        shadowOf(photo).receiveResult(asked.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // textView2 is both the next-step button and its label. Clicking it crops, and its new
        // text names the following step, which callers compare: "背面" after the front, "粘单1" after
        // the back.
        photo.findViewById(R.id.textView2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((android.widget.TextView) photo.findViewById(R.id.textView2)).getText().toString();
    }

    @Test
    public void takesCropsAndSavesBothSidesAsOneTicket() {
        Application app = RuntimeEnvironment.getApplication();
        Activity front = Robolectric.setupActivity(PhotoActivity.class);
        assertEquals("背面", takeAndCrop(front));
        // the crop keeps the light sheet (960 x 720 of the camera's 1280 x 960), landscape again,
        // where the picture's corner was the dark table
        Bitmap cropped = BitmapFactory.decodeFile(TicApp.curImagePath);
        // The sample point is 1/20 in from the top-left corner, for example (48, 36) on a 960 x
        // 720 crop. That lies inside the sheet but close to where an uncropped picture would show
        // the table.
        int x = cropped.getWidth() / 20, y = cropped.getHeight() / 20;
        // Staying under 1000 x 760 shows the picture was cut down from 1280 x 960. Width above
        // height shows it is landscape.
        assertTrue(cropped.getWidth() + "x" + cropped.getHeight(), cropped.getWidth() < 1000 && cropped.getHeight() < 760
                && cropped.getWidth() > cropped.getHeight());
        // The & 0xff keeps the lowest byte of the ARGB int, which is the blue channel. Above 0xc0
        // (192) counts as light.
        assertTrue(Integer.toHexString(cropped.getPixel(x, y)), (cropped.getPixel(x, y) & 0xff) > 0xc0);
        // The path is kept now because cropping the back side replaces TicApp.curImagePath.
        String frontPath = TicApp.curImagePath;

        // The label now reads 背面. A second click finishes this screen and starts another
        // PhotoActivity, which follow builds.
        front.findViewById(R.id.textView2).performClick();
        assertTrue(front.isFinishing());
        Activity back = follow(front, PhotoActivity.class);
        assertEquals("粘单1", takeAndCrop(back));
        // imageView2 ends the back side and stores the ticket.
        back.findViewById(R.id.imageView2).performClick();
        assertTrue(back.isFinishing());

        List<TicInfo> tickets = new DBService(app).getTicList();
        assertEquals(1, tickets.size());
        assertEquals("未命名1", tickets.get(0).getTic_name());
        assertEquals("0", tickets.get(0).getTic_status());
        List<ImageInfo> images = new DBService(app).getImages(tickets.get(0).getTic_id());
        assertEquals(2, images.size());
        // Order matters: the front comes first with direction "0", and the back second with "1".
        // The back's path is still the current one.
        assertEquals(frontPath, images.get(0).getTic_filepath());
        assertEquals("0", images.get(0).getTic_direction());
        assertEquals(TicApp.curImagePath, images.get(1).getTic_filepath());
        assertEquals("1", images.get(1).getTic_direction());
        // Saving leaves TicApp.imageInfos empty, so a later ticket does not pick up these
        // pictures.
        assertTrue(TicApp.imageInfos.isEmpty());
    }

    @Test
    public void cropsTheSheetAsFoundOnWiderScreens() {
        // the picture, turned upright, is shown as high as the screen lets it, over and under
        // its own height
        for (String screen : new String[] {"w1100dp-h1500dp-mdpi", "w600dp-h800dp-mdpi"}) {
            // setQualifiers applies to activities built afterwards, so each loop lays the screen
            // out at the new size.
            RuntimeEnvironment.setQualifiers(screen);
            takeAndCrop(Robolectric.setupActivity(PhotoActivity.class));
            Bitmap cropped = BitmapFactory.decodeFile(TicApp.curImagePath);
            int w = cropped.getWidth(), h = cropped.getHeight();
            String at = screen + ": " + w + "x" + h;
            // Both sizes must yield nearly the same crop, within 20 px of 960 x 720, whatever the
            // screen's height.
            assertTrue(at, Math.abs(w - 960) < 20 && Math.abs(h - 720) < 20);
            // These are four points 1/40 in from each edge's midpoint. On 960 x 720 they are
            // (24,360), (936,360), (480,18) and (480,702). All must be light, so no strip of table
            // is left on any side.
            for (int[] edge : new int[][] {{w / 40, h / 2}, {w - w / 40, h / 2}, {w / 2, h / 40}, {w / 2, h - h / 40}}) {
                assertTrue(at + " at " + edge[0] + "," + edge[1], (cropped.getPixel(edge[0], edge[1]) & 0xff) > 0xc0);
            }
        }
    }
}
