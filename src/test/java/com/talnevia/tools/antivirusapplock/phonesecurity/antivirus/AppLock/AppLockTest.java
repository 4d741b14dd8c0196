/*
 * Robolectric tests driving the app-lock screens through their UI: first-time pattern and question
 * setup, locking apps from the home list, the accessibility service routing a locked app to SVLock
 * and the pattern screen, resetting the pattern by the security answer, and browsing and deleting
 * stored images. setUp registers two launcher apps in the shadow package manager. The helpers
 * start activities with setup(), follow each next started intent, draw patterns by dispatching
 * touch events at node centres, and seed or read the pattern in the App_Lock_Settings preferences.
 * Most checks follow an idle of the main looper so posted work has run.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.AppLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.takwolf.android.lock9.Lock9View;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.RecSer.AppLockAccessibilityService;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.RecSer.SVLock;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock.AppLockCreatePasswordActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock.AppLockForgotPasswordActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock.AppLockHomeActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock.AppLockImageActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock.AppLockImagesActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock.AppLockScreenActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.MainScan.MainActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.applock.LockedApp;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.applock.LockedAppStore;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.mainscan.MainScreenTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /**
     * Action of the broadcast the lock screen sends after a right pattern; its packageName extra
     * names the app let through.
     */
    private static final String PASSED = "com.star.applock.applicationpassedtest";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Two launcher apps; the home list is expected to file the first under its recommended
        // section and Notes under the other apps.
        install("com.whatsapp", "WhatsApp");
        install("com.example.notes", "Notes");
    }

    /** An installed app with a launcher entry. */
    private void install(String packageName, String label) {
        // The package is both installed and resolvable for the launcher intent, and the labels
        // given here are the ones the screens are checked to show.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.nonLocalizedLabel = label;
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = packageName + ".Main";
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolve);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the activity is fully
        // started before the test touches its views.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Intent next(Activity activity) {
        // Each call consumes one started intent, so a second call returns the following one or
        // null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Draws the nodes (1 to 9, row by row) on the pattern view with the finger. */
    private void draw(Lock9View view, int... nodes) {
        // Runs pending main-thread work first, so the view's width and height used below are
        // settled.
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < nodes.length; i++) {
            // Node n sits at column (n-1)%3 and row (n-1)/3, touched at the cell centre: node 6 on
            // a 300 by 300 view gives x = 2.5 * 100 = 250 and y = 1.5 * 100 = 150.
            x = ((nodes[i] - 1) % 3 + 0.5f) * view.getWidth() / 3f;
            y = ((nodes[i] - 1) / 3 + 0.5f) * view.getHeight() / 3f;
            // The first node is a DOWN and the rest MOVE events, all with one timestamp; x and y
            // keep the last node so the UP lands there.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Runs work the finished gesture posted before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Glide decodes off the main thread and hands the picture back on it. */
    private void awaitDrawn(ImageView view) throws InterruptedException {
        MainScreenTest.await(() -> view.getDrawable() != null);
        // Fails here with a plain null check if the wait gave up without a picture.
        assertNotNull(view.getDrawable());
    }

    private void setPattern(String pattern) {
        // Seeds a finished setup directly: the pattern as node digits, the first question and the
        // answer Rex; commit writes synchronously, so screens started next read it.
        app.getSharedPreferences("App_Lock_Settings", Context.MODE_PRIVATE).edit().putString("password", pattern)
                .putString("question", app.getResources().getStringArray(R.array.question_arrays)[0])
                .putString("answer", "Rex").commit();
    }

    private String storedPattern() {
        // Null until a pattern is stored, which the refusal checks use.
        return app.getSharedPreferences("App_Lock_Settings", Context.MODE_PRIVATE).getString("password", null);
    }

    /** The main screen after first open, with usage access, overlay and the accessibility service granted. */
    private MainActivity mainWithGrants(String serviceName) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        // The value is package/service; one test passes the full class name and another the short
        // .RecSer form, and App Lock opens with either.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + serviceName);
        return MainScreenTest.openMain();
    }

    private void frontWindow(AppLockAccessibilityService service, String packageName) {
        // Feeds a window-state change straight to the service, as when that package's window comes
        // to the front.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        service.onAccessibilityEvent(event);
    }

    @Test
    public void firstOpenSetsPatternAndQuestionThenLocksFromTheList() {
        MainActivity main = mainWithGrants(AppLockAccessibilityService.class.getName());
        // With no pattern stored, App Lock opens the create-pattern screen.
        main.applock(null);
        AppLockCreatePasswordActivity create = start(AppLockCreatePasswordActivity.class, next(main));

        Lock9View first = create.findViewById(R.id.lock_view);
        // First 1-2-3-6, then a different confirmation 1-2-5: nothing is stored and the question
        // section stays hidden.
        draw(first, 1, 2, 3, 6);
        draw((Lock9View) create.findViewById(R.id.lock_view_again), 1, 2, 5);
        assertNull("a different second pattern is refused", storedPattern());
        assertEquals(View.GONE, create.findViewById(R.id.la_question).getVisibility());
        // A matching confirmation reveals the question section, but Done stores nothing while the
        // answer is empty.
        draw((Lock9View) create.findViewById(R.id.lock_view_again), 1, 2, 3, 6);
        assertEquals(View.VISIBLE, create.findViewById(R.id.la_question).getVisibility());
        create.findViewById(R.id.done).performClick();
        assertNull("an empty answer is refused", storedPattern());
        ((EditText) create.findViewById(R.id.edt_answer)).setText("Rex");
        create.findViewById(R.id.done).performClick();
        // Stored as the node digits in drawing order.
        assertEquals("1236", storedPattern());

        AppLockHomeActivity home = start(AppLockHomeActivity.class, next(create));
        assertEquals("App Lock", home.getSupportActionBar().getTitle());
        RecyclerView list = home.findViewById(R.id.rv_app_lock);
        // Runs pending main-thread work so the app list has reached the adapter before counting.
        shadowOf(Looper.getMainLooper()).idle();
        // Two section headers plus the two installed apps: positions 0 and 2 are the headers, 1 is
        // the first installed app.
        assertEquals(4, list.getAdapter().getItemCount());
        View whatsapp = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("WhatsApp", ((TextView) whatsapp.findViewById(R.id.tv_application_name)).getText());
        assertEquals("Recommended to lock", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText());
        assertEquals("Other apps", ((TextView) list.findViewHolderForAdapterPosition(2).itemView).getText());
        // A tap writes to LockedAppStore, so a new store instance sees the change after idling.
        whatsapp.findViewById(R.id.toggle_lock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new LockedAppStore(app).isLocked("com.whatsapp"));
        assertFalse(new LockedAppStore(app).isLocked("com.example.notes"));
        // Fetches the row again after idling, since the holder may have been rebound.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(((ToggleButton) row.findViewById(R.id.toggle_lock)).isChecked());
        // No idle before this check, so unlocking must be written at once.
        row.findViewById(R.id.toggle_lock).performClick();
        assertFalse("a second tap unlocks", new LockedAppStore(app).isLocked("com.whatsapp"));
    }

    @Test
    public void lockedAppInFrontAsksForThePatternUntilPassed() {
        // Stored pattern and one locked app are seeded without the UI.
        setPattern("1236");
        new LockedAppStore(app).addApp(new LockedApp("WhatsApp", "com.whatsapp", true));
        // setupService creates the service; window events are then fed to it by hand.
        AppLockAccessibilityService service = Robolectric.setupService(AppLockAccessibilityService.class);

        frontWindow(service, "com.example.notes");
        // getNextStartedService gives null when no service was started, so an unlocked package
        // starts nothing.
        assertNull("an unlocked app is let through", shadowOf(app).getNextStartedService());
        frontWindow(service, "com.whatsapp");
        Intent lock = shadowOf(app).getNextStartedService();
        assertEquals(SVLock.class.getName(), lock.getComponent().getClassName());
        // Running SVLock's start command with the intent the service sent is what opens the
        // pattern screen.
        Robolectric.buildService(SVLock.class, lock).create().startCommand(0, 1);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockScreenActivity.class.getName(), shown.getComponent().getClassName());

        AppLockScreenActivity screen = start(AppLockScreenActivity.class, shown);
        // The title uses the label registered in setUp.
        assertEquals("Draw your pattern to open WhatsApp", ((TextView) screen.findViewById(R.id.title)).getText());
        // 1-2-3 is only a prefix of the stored 1-2-3-6 and is refused: the screen stays open and
        // nothing is broadcast.
        draw((Lock9View) screen.findViewById(R.id.lock_view), 1, 2, 3);
        assertFalse("a wrong pattern is refused", screen.isFinishing());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        draw((Lock9View) screen.findViewById(R.id.lock_view), 1, 2, 3, 6);
        assertTrue(screen.isFinishing());
        // Reads the last broadcast, the one sent for the right pattern.
        Intent passed = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(PASSED, passed.getAction());
        assertEquals("com.whatsapp", passed.getStringExtra("packageName"));

        // The same app again asks nothing; going to Notes and back ends the pass, so the locked
        // app is guarded again.
        frontWindow(service, "com.whatsapp");
        assertNull("not asked again while the user stays in the app", shadowOf(app).getNextStartedService());
        frontWindow(service, "com.example.notes");
        frontWindow(service, "com.whatsapp");
        assertEquals(SVLock.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void reopeningAppLockAsksForThePattern() {
        setPattern("1236");
        // With a pattern stored, App Lock opens the pattern screen rather than the create screen.
        MainActivity main = mainWithGrants(".RecSer.AppLockAccessibilityService");
        main.applock(null);
        AppLockScreenActivity screen = start(AppLockScreenActivity.class, next(main));
        draw((Lock9View) screen.findViewById(R.id.lock_view), 1, 2, 3, 6);
        assertEquals(AppLockHomeActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void forgotPasswordResetsThePatternAfterTheRightAnswer() {
        setPattern("1236");
        // An empty intent names no app; a right pattern then leads to the home list, as the last
        // check here shows.
        AppLockScreenActivity screen = start(AppLockScreenActivity.class, new Intent());
        screen.findViewById(R.id.tv_forgot_password).performClick();
        AppLockForgotPasswordActivity forgot = start(AppLockForgotPasswordActivity.class, next(screen));
        MainScreenTest.assertUp(AppLockScreenActivity.class, forgot);
        EditText answer = forgot.findViewById(R.id.edt_answer);
        answer.setText("Max");
        forgot.findViewById(R.id.done).performClick();
        // A wrong answer keeps the question section showing; the right one moves on to the two
        // pattern views drawn below.
        assertEquals("a wrong answer is refused", View.VISIBLE, forgot.findViewById(R.id.la_question).getVisibility());
        answer.setText("Rex");
        forgot.findViewById(R.id.done).performClick();
        draw((Lock9View) forgot.findViewById(R.id.lock_view), 7, 8, 9);
        draw((Lock9View) forgot.findViewById(R.id.lock_view_again), 7, 8, 9);
        // Two matching draws of 7-8-9 finish the screen; the stored pattern is read only after
        // idling.
        assertTrue(forgot.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("789", storedPattern());

        // A fresh lock screen accepts the new pattern.
        AppLockScreenActivity again = start(AppLockScreenActivity.class, new Intent());
        draw((Lock9View) again.findViewById(R.id.lock_view), 7, 8, 9);
        assertEquals(AppLockHomeActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void imagesListNewestFirstAndOneCanBeDeleted() throws Exception {
        // Images sit in files/images named package_number.jpg, and the package part picks the
        // label shown.
        File dir = new File(app.getFilesDir(), "images");
        dir.mkdirs();
        File older = new File(dir, "com.whatsapp_1.jpg");
        File newer = new File(dir, "com.example.notes_2.jpg");
        for (File file : new File[]{older, newer}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A small real JPEG, so Glide has something to decode.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // The Notes file gets the later time, so newest first puts it at position 0.
        older.setLastModified(1500000000000L);
        newer.setLastModified(1600000000000L);

        AppLockHomeActivity home = start(AppLockHomeActivity.class, new Intent());
        // The images screen is reached from the home screen's menu.
        shadowOf(home).clickMenuItem(R.id.action_lock_images);
        AppLockImagesActivity images = start(AppLockImagesActivity.class, next(home));
        RecyclerView grid = images.findViewById(R.id.rv_images);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getItemCount());
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Notes", ((TextView) first.findViewById(R.id.tv_app_name)).getText());
        awaitDrawn((ImageView) first.findViewById(R.id.image));
        awaitDrawn((ImageView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image));
        // Tapping a tile opens the single-image screen for that file.
        first.findViewById(R.id.item_image).performClick();

        AppLockImageActivity image = start(AppLockImageActivity.class, next(images));
        assertEquals("Notes", ((TextView) image.findViewById(R.id.tv_app_name)).getText());
        awaitDrawn((ImageView) image.findViewById(R.id.img));
        // Deleting removes only the shown file and closes the screen; the older file stays.
        image.findViewById(R.id.img_del).performClick();
        assertTrue(image.isFinishing());
        assertFalse(newer.exists());
        assertTrue(older.exists());

        // A new images screen rescans the folder and lists the one file left.
        AppLockImagesActivity reopened = start(AppLockImagesActivity.class, new Intent());
        assertEquals(1, ((RecyclerView) reopened.findViewById(R.id.rv_images)).getAdapter().getItemCount());
    }
}
