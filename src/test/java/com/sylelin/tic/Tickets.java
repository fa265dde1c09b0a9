package com.sylelin.tic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelin.tic.db.DBService;
import com.sylelin.tic.info.ImageInfo;
import com.sylelin.tic.info.TicInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The earliest generation's tickets, as its photo screens store them, and waiting for the server. */
public final class Tickets {
    private Tickets() {
    }

    /** Stores a ticket with pictures (200 px wide, 100 px high each, in ticimage/) and returns it with its id. */
    public static TicInfo add(Context context, String name, String status, int pictures) throws Exception {
        DBService db = new DBService(context);
        TicInfo ticket = new TicInfo();
        ticket.setTic_name(name);
        ticket.setTic_date("2026-12-17 10:30:00");
        ticket.setTic_status(status);
        String[] paths = new String[pictures];
        for (int i = 0; i < pictures; i++) {
            Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xFF3366CC + i * 0x2000);
            File file = new File(Environment.getExternalStorageDirectory() + "/ticimage", name + i + ".jpg");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths[i] = file.getPath();
        }
        ticket.setTic_preview(paths[0]);
        ticket.setTic_id(String.valueOf(db.insertTic(ticket)));
        for (String path : paths) {
            ImageInfo image = new ImageInfo();
            image.setTic_id(ticket.getTic_id());
            image.setTic_filepath(path);
            image.setTic_direction("0");
            db.insertTicImage(image);
        }
        return ticket;
    }

    /** The row of the ticket named name, as the list shows it. */
    public static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.txtname)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Runs the main looper until done holds (answers from the stand-in server), at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
