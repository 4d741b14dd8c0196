package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.AppLock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchShotTest {
    void install(String p, String l) {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo(); info.packageName = p; info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = p; info.applicationInfo.nonLocalizedLabel = l;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo r = new ResolveInfo(); r.nonLocalizedLabel = l; r.activityInfo = new ActivityInfo();
        r.activityInfo.packageName = p; r.activityInfo.name = p + ".M"; r.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), r);
    }
    void shot(Class<? extends Activity> c, Intent i, String name) throws Exception {
        Activity a = Robolectric.buildActivity(c, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(new File("/tmp/b-H6/" + name + ".png"))) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void shots() throws Exception {
        install("com.whatsapp", "WhatsApp"); install("com.example.notes", "Notes"); install("com.android.settings", "Settings");
        Context app = RuntimeEnvironment.getApplication();
        shot(AppLockCreatePasswordActivity.class, new Intent(), "create");
        shot(AppLockForgotPasswordActivity.class, new Intent(), "forgot");
        shot(AppLockScreenActivity.class, new Intent().putExtra("packageName", "com.whatsapp"), "screen");
        shot(AppLockHomeActivity.class, new Intent(), "home");
        File dir = new File(app.getFilesDir(), "images"); dir.mkdirs();
        Bitmap bm = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888); bm.eraseColor(0xFF3366CC);
        try (FileOutputStream o = new FileOutputStream(new File(dir, "com.whatsapp_1.png"))) { bm.compress(Bitmap.CompressFormat.PNG, 100, o); }
        shot(AppLockImagesActivity.class, new Intent(), "images");
        shot(AppLockImageActivity.class, new Intent().putExtra("data", 0), "image");
    }
}
