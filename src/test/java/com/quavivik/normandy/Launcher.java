package com.quavivik.normandy;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsibusiness.account.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): boots the application that the manifest names, starts the activity that an
 * Intent resolves to, idles the main looper (past the application's delayed start), prints the
 * texts on screen and writes a PNG of the window.
 *
 * <pre>
 * -Duri=quavivik://com.quavivik.normandy/...        a URI of the app's scheme, or
 * -Dcomponent=com.quavivik.normandy.app.main.MainActivity  an explicit activity,
 * -Dview=com.quavivik.studytool.layoutview.StudyToolGrid     or a plain activity showing that view,
 * -Dextras=key=value,key2=value2                      string extras for either ($host is the
 *                                                     stand-in server, e.g. js_web_view_url=$host/web/bridge.html),
 * -Dpng=target/screen.png                             where the picture goes,
 * -Dlogin=10001,name,token                            a user signed in first,
 * -Dclick=main_menu                                   then taps the view of that id (several:
 *                                                     main_menu+other; "text:取消" taps the view
 *                                                     showing that text, also in a dialog),
 * -Dwait=5                                            then lets that many seconds pass,
 * -Dnetwork=wifi                                      the device's network: wifi, mobile (the
 *                                                     default) or none.
 * </pre>
 * Audio plays on Robolectric's MediaPlayer, which is told each audio's length by its WAV header
 * (WavMediaInfo).
 * Left out of the ordinary test run; README's start command runs it through surefire.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String uri = System.getProperty("uri", "");
        String component = System.getProperty("component", "");
        if (!uri.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        String extras = System.getProperty("extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1).replace("$host", System.getProperty("quavivik.api.host")));
            }
        }
        String[] login = System.getProperty("login", "").split(",");
        if (login.length == 3) {
            AccountHammer.getInstance().login(new UserInfo(Long.parseLong(login[0]), login[1], ""), login[2]);
        }
        com.quavivik.hjaudioplayer.WavMediaInfo.install();
        setNetwork(System.getProperty("network", "mobile"));
        String view = System.getProperty("view", "");
        Class<? extends Activity> activityClass = view.isEmpty() ? resolve(intent, component) : Activity.class;
        System.out.println("== Starting " + activityClass.getName() + " for " + intent);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        if (!view.isEmpty()) {
            activity.setContentView((View) Class.forName(view).getConstructor(android.content.Context.class).newInstance(activity));
        }
        ShadowLooper.idleMainLooper(8, java.util.concurrent.TimeUnit.SECONDS);
        settle();

        Activity shown = follow(activity);
        for (String click : System.getProperty("click", "").split("\\+")) {
            if (click.isEmpty()) {
                continue;
            }
            View target;
            if (click.startsWith("text:")) {
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                target = dialog != null && dialog.isShowing() ? findText(dialog.getWindow().getDecorView(), click.substring(5)) : null;
                target = target != null ? target : findText(shown.getWindow().getDecorView(), click.substring(5));
            } else {
                target = shown.findViewById(shown.getResources().getIdentifier(click, "id", shown.getPackageName()));
            }
            System.out.println("== Tap " + click);
            target.performClick();
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            settle();
            shown = follow(shown);
        }
        long wait = Long.parseLong(System.getProperty("wait", "0"));
        if (wait > 0) {
            ShadowLooper.idleMainLooper(wait, java.util.concurrent.TimeUnit.SECONDS);
            settle();
        }
        if (shown instanceof com.quavivik.browser.JSWebViewActivity) {
            while (org.robolectric.Shadows.shadowOf(shown).getNextStartedActivity() != null) {
                // what was opened before the page's calls
            }
            System.out.println("== The page's calls, answered:");
            for (String reply : com.quavivik.browser.PageDriver.run(shown)) {
                System.out.println("  " + reply);
            }
            for (Intent opened; (opened = org.robolectric.Shadows.shadowOf(shown).getNextStartedActivity()) != null; ) {
                System.out.println("== The page opened " + opened.getComponent().getClassName() + " " + opened.getExtras());
            }
        }
        if (org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== Message: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        View decor = shown.getWindow().getDecorView();
        Bitmap picture = draw(decor);
        System.out.println("== Texts on screen of " + shown.getClass().getName() + ":");
        printTexts(decor);
        writePng(picture, new File(System.getProperty("png", "target/screen.png")));
    }

    /** The screen a finishing activity handed on to (started), or the activity itself. */
    private static Activity follow(Activity activity) throws Exception {
        Intent next = org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity();
        if (!activity.isFinishing() || next == null || next.getComponent() == null) {
            return activity;
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " handed on to " + next.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(activityClass(next.getComponent().getClassName()), next).setup().get();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        settle();
        return shown;
    }

    private static Class<? extends Activity> resolve(Intent intent, String component) throws Exception {
        if (!component.isEmpty()) {
            intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), component));
            return activityClass(component);
        }
        if (intent.getData() == null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        }
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalArgumentException("No activity handles " + intent);
        }
        return activityClass(info.activityInfo.name);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(name);
    }

    /** Lets answers over HTTP that are on their way arrive (half a second). */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void setNetwork(String network) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        int type = network.equals("wifi") ? android.net.ConnectivityManager.TYPE_WIFI : android.net.ConnectivityManager.TYPE_MOBILE;
        org.robolectric.Shadows.shadowOf(manager).setActiveNetworkInfo(network.equals("none") ? null
                : org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static Bitmap draw(View decor) {
        int width = 1080;
        int height = 1920;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void writePng(Bitmap bitmap, File file) throws Exception {
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Picture: " + file.getAbsolutePath());
    }
}
