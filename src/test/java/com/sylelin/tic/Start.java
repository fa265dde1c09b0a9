/*
 * Opens one screen of the app against the test server and reports what it shows. start() registers
 * two cameras and mounted storage, builds the intent from the start and extras system properties
 * through intent(), and sets up the activity. It idles the main looper, prints visible texts with
 * the recursive printTexts walk, and draws the decor view into a PNG. The configured qualifiers
 * give a 360×640 dp screen at xhdpi.
 */
package com.sylelin.tic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README): starts the stand-in server and points the app's settings at it,
 * then opens the launcher activity, or the one named by -Dstart, with the
 * extras of -Dextras ("key=value,key:int=1,key:long=2,key:bool=true", or key:Class={json} for an
 * object: a Parcelable or Serializable class, relative to com.sylelin.tic or in full), prints the
 * texts the screen shows and writes its picture to target/start-&lt;Activity&gt;.png. The device
 * has a back camera (0), a front one (1) and mounted external storage. Run only when asked for
 * (surefire excludes it from the tests).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        TestServer.pointAppAt(RuntimeEnvironment.getApplication());
        // Registers each camera under its facing id, 0 for back and 1 for front, with orientation
        // 90.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            camera.orientation = 90;
            ShadowCamera.addCameraInfo(facing, camera);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.out.println("== stand-in server at " + TestServer.get().url());
        // Missing properties become empty strings, which means the launcher activity and no
        // extras.
        Intent intent = intent(System.getProperty("start", ""), System.getProperty("extras", ""));
        ActivityController<Activity> controller = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        // Lets posted work finish so the texts and picture show the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " shows:");
        printTexts(decor);
        // The bitmap takes the decor view's measured size in pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory. FileOutputStream throws if target/ does
        // not exist.
        File png = new File("target/start-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    private static Intent intent(String name, String extras) throws ClassNotFoundException {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent;
        if (name.isEmpty()) {
            // An empty name falls back to the package's launch intent.
            intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        } else {
            // A full name inside the package is kept as it is; any other name gets the package
            // prefixed. "activity.AboutActivity" and ".activity.AboutActivity" both become pkg +
            // ".activity.AboutActivity".
            intent = new Intent().setClassName(pkg, name.contains(".") && !name.startsWith(".")
                    && name.startsWith(pkg) ? name : pkg + (name.startsWith(".") ? "" : ".") + name);
        }
        // Splits only at commas followed by a key, an optional :type and "=", so commas inside
        // JSON stay whole. In a={"x":1,"y":2} the comma before "y" is not followed by a word
        // character, so no split happens there.
        for (String extra : extras.split(",(?=[\\w.]+(:[\\w.]+)?=)")) {
            int eq = extra.indexOf('=');
            // Skips pieces without "=", such as the single empty piece from an empty extras
            // string.
            if (eq < 0) continue;
            String key = extra.substring(0, eq), value = extra.substring(eq + 1);
            // The suffix is cut off the key: "count:int=3" puts the int 3 under "count". Four
            // characters are cut for :int and five for :long and :bool.
            if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":long")) intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            else if (key.contains(":")) {
                String type = key.substring(key.indexOf(':') + 1);
                Class<?> typeClass;
                try {
                    // The type is tried first relative to com.sylelin.tic, then as a full name.
                    typeClass = Class.forName("com.sylelin.tic." + type);
                } catch (ClassNotFoundException e) {
                    typeClass = Class.forName(type);
                }
                // Gson builds the object. A Parcelable is put as one, and anything else is cast to
                // Serializable, which throws if the class is neither.
                Object object = new Gson().fromJson(value, typeClass);
                if (object instanceof Parcelable) intent.putExtra(key.substring(0, key.indexOf(':')), (Parcelable) object);
                else intent.putExtra(key.substring(0, key.indexOf(':')), (Serializable) object);
            }
            else intent.putExtra(key, value);
        }
        return intent;
    }

    private static void printTexts(View view) {
        // isShown is false for hidden views or views under hidden parents, so whole hidden
        // subtrees are skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are printed depth-first in index order, roughly the order of the layout.
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
