/*
 * Drives the whole app from the command line inside one Robolectric test, with native graphics so
 * that the saved picture holds real pixels. start reads system properties and sets up global state
 * (the account, prefs, audio info and network) before any activity exists. It then builds the
 * first screen and follows each screen it hands on to with follow. Taps go through tap, press and
 * collect, and each step ends with settle, which also feeds recorded service starts to services
 * built once and kept in SERVICES. The run ends by reading the result: page calls for a web
 * screen, the latest toast, the texts of the top window and a PNG from draw and writePng.
 */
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
 * -Dprefs=key=value,...                              settings (text) stored first,
 * -Dclick=main_menu,row_title#2                       then taps each view of that id in turn (#n: the
 *                                                     n-th on screen; "," or "+" between taps;
 *                                                     "text:取消" taps the view showing that text;
 *                                                     "type:id=text" types into that EditText;
 *                                                     "wait:5" lets seconds pass), in
 *                                                     the dialog on top if any, following the screens
 *                                                     they start,
 * -Dwait=5                                            then lets that many seconds pass,
 * -Dnetwork=wifi                                      the device's network: wifi, mobile (the
 *                                                     default) or none.
 * -Dbefore=com.quavivik.ocs.player.activity.LegacyLesson  a Runnable of the tests run first (e.g. a
 *                                                     lesson put into the player's model); a screen
 *                                                     it has the app start is the one shown when
 *                                                     neither uri nor component is given.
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
        // ACTION_MAIN with no data is the default; resolve later adds the launcher category, so it
        // resolves to the app's launcher activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String uri = System.getProperty("uri", "");
        String component = System.getProperty("component", "");
        if (!uri.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        String extras = System.getProperty("extras", "");
        // An empty property splits to one empty string, which the eq > 0 test skips, as it skips a
        // pair with no key. The value keeps everything after the first '=', so "a=b=c" gives key
        // "a" the value "b=c".
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1).replace("$host", System.getProperty("quavivik.api.host")));
            }
        }
        // Only exactly three fields sign a user in: "10001,name,token" gives id 10001 and token
        // "token". A name containing a comma makes four fields, and then no login happens at all.
        String[] login = System.getProperty("login", "").split(",");
        if (login.length == 3) {
            AccountHammer.getInstance().login(new UserInfo(Long.parseLong(login[0]), login[1], ""), login[2]);
        }
        // Prefs use the same key=value split as the extras. They are written before any activity
        // is built, so screens read them from their first start.
        for (String pair : System.getProperty("prefs", "").split(",")) {
            if (pair.indexOf('=') > 0) {
                com.quavivik.common.prefs.PrefsClient.getInstance(RuntimeEnvironment.getApplication())
                        .putString(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        // WAV lengths are installed before the fixture and the first screen run, so every player
        // created from here on sees them.
        com.quavivik.hjaudioplayer.WavMediaInfo.install();
        // Anything other than "wifi" or "none", including a mistyped value, gives a connected
        // mobile network.
        setNetwork(System.getProperty("network", "mobile"));
        String before = System.getProperty("before", "");
        // The fixture class needs a public no-argument constructor and must implement Runnable;
        // otherwise the reflective call or the cast fails the run.
        if (!before.isEmpty()) {
            ((Runnable) Class.forName(before).getConstructor().newInstance()).run();
        }
        // Taking the record removes it from the queue, so a screen the fixture started is dropped
        // when uri or component chose the screen instead.
        Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null && uri.isEmpty() && component.isEmpty()) {
            // the screen that the -Dbefore fixture had the app start
            intent = started;
            // The fixture's intent must name its component; its class name then makes resolve
            // treat it like -Dcomponent.
            component = started.getComponent().getClassName();
        }
        String view = System.getProperty("view", "");
        // With -Dview the intent is not resolved; a bare Activity is built and shows the view,
        // whose class needs a constructor taking a Context.
        Class<? extends Activity> activityClass = view.isEmpty() ? resolve(intent, component) : Activity.class;
        System.out.println("== Starting " + activityClass.getName() + " for " + intent);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        if (!view.isEmpty()) {
            activity.setContentView((View) Class.forName(view).getConstructor(android.content.Context.class).newInstance(activity));
        }
        // This idles tasks posted up to eight seconds ahead on the main looper; settle then gives
        // background answers real time to arrive and runs started services.
        ShadowLooper.idleMainLooper(8, java.util.concurrent.TimeUnit.SECONDS);
        settle();

        // the start hands on only when it finishes (SchemeActivity); later taps follow what they start
        Activity shown = activity.isFinishing() ? follow(activity) : activity;
        // Each call removes one record, so starts made during the launch are drained here. Without
        // this, the follow after the first tap would open a screen the launch started instead of
        // the one the tap started.
        while (org.robolectric.Shadows.shadowOf(shown).getNextStartedActivity() != null) {
            // started by the start itself, not by a tap
        }
        // Both ',' and '+' separate steps, and an empty property yields a single empty step that
        // is skipped. Each step idles, settles and then moves shown to whatever screen the step
        // started.
        for (String click : System.getProperty("click", "").split("[,+]")) {
            if (click.startsWith("wait:")) {
                ShadowLooper.idleMainLooper(Long.parseLong(click.substring(5)), java.util.concurrent.TimeUnit.SECONDS);
                settle();
                shown = follow(shown);
            } else if (!click.isEmpty()) {
                // top picks the newest showing dialog when there is one, so taps land in a dialog
                // before the screen under it.
                tap(top(shown), shown, click);
                ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
                settle();
                shown = follow(shown);
            }
        }
        // A value that is not a number makes parseLong throw, and zero or less skips the extra
        // wait.
        long wait = Long.parseLong(System.getProperty("wait", "0"));
        if (wait > 0) {
            ShadowLooper.idleMainLooper(wait, java.util.concurrent.TimeUnit.SECONDS);
            settle();
        }
        // For a web page the queue is drained first, so the lines printed after the page's calls
        // list only what those calls opened.
        if (shown instanceof com.quavivik.browser.JSWebViewActivity) {
            while (org.robolectric.Shadows.shadowOf(shown).getNextStartedActivity() != null) {
                // what was opened before the page's calls
            }
            System.out.println("== The page's calls, answered:");
            for (String reply : com.quavivik.browser.PageDriver.run(shown)) {
                System.out.println("  " + reply);
            }
            // Each opened intent is printed by its explicit class, or by its action when it names
            // no component.
            for (Intent opened; (opened = org.robolectric.Shadows.shadowOf(shown).getNextStartedActivity()) != null; ) {
                System.out.println("== The page opened " + (opened.getComponent() != null ? opened.getComponent().getClassName() : opened.getAction()) + " " + opened.getExtras());
            }
        }
        if (org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== Message: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        // decor is the dialog's window when a dialog is showing, else the activity's own window.
        View decor = top(shown);
        // The activity is always drawn underneath, at the size its requested orientation gives.
        Bitmap picture = draw(shown.getWindow().getDecorView(), shown.getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // In the dialog case the screen is dimmed with half-transparent black, and the dialog is
        // measured up to 1080×1920. Then it is centred: a dialog 800×400 is drawn at (140, 760).
        if (decor != shown.getWindow().getDecorView()) {
            // the dialog over the dimmed screen, at its own size, centred
            Canvas canvas = new Canvas(picture);
            canvas.drawColor(0x80000000);
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
            canvas.translate((1080 - decor.getMeasuredWidth()) / 2f, (1920 - decor.getMeasuredHeight()) / 2f);
            decor.draw(canvas);
        }
        System.out.println("== Texts on screen of " + shown.getClass().getName() + (decor == shown.getWindow().getDecorView() ? "" : " (its dialog)") + ":");
        printTexts(decor);
        writePng(picture, new File(System.getProperty("png", "target/screen.png")));
    }

    /** The screen the activity started last (its SchemeActivity hand-on included), else the activity. */
    private static Activity follow(Activity activity) throws Exception {
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        while (next != null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
            if (next.getComponent() == null && info == null) {
                return activity;
            }
            String name = next.getComponent() != null ? next.getComponent().getClassName() : info.activityInfo.name;
            System.out.println("== " + activity.getClass().getSimpleName() + " started " + name);
            // The started screen is built from the very intent that was recorded, so its extras
            // and data reach it unchanged.
            Activity started = Robolectric.buildActivity(activityClass(name), next).setup().get();
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            settle();
            // What the new screen started during its own setup and idle decides whether the chain
            // goes on.
            Intent after = org.robolectric.Shadows.shadowOf(started).getNextStartedActivity();
            if (after == null && started.isFinishing()) {
                return activity;
            }
            activity = started;
            next = after;
        }
        return activity;
    }

    /** The window on top: the dialog showing over the activity, else the activity's. */
    private static View top(Activity activity) {
        // Every dialog that was ever shown stays in this list, so the walk goes from the newest
        // backwards and skips dismissed ones by isShowing.
        java.util.List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        return activity.getWindow().getDecorView();
    }

    /**
     * Taps the view of the id ("id#n": its n-th view on screen) or the view showing "text:...", through the row holding it;
     * "type:id=text" types the text into that EditText.
     */
    private static void tap(View window, Activity activity, String click) {
        System.out.println("== Tap " + click);
        // laid out at the picture's size, so that lists have their rows
        boolean landscape = activity.getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        int width = landscape ? 1920 : 1080;
        int height = landscape ? 1080 : 1920;
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, width, height);
        // A text is looked for in the top window first and then in the activity's own window, so a
        // text under a dialog can still be tapped.
        if (click.startsWith("text:")) {
            View target = findText(window, click.substring(5));
            press(target != null ? target : findText(activity.getWindow().getDecorView(), click.substring(5)));
            return;
        }
        boolean type = click.startsWith("type:");
        // "type:query=hello" gives the id part "query" and the text "hello", taken after the first
        // '='. For a tap, "row_title#2" gives the id "row_title" and index 2.
        String[] parts = (type ? click.substring(5, click.indexOf('=')) : click).split("#");
        java.util.List<View> found = new java.util.ArrayList<>();
        // An id name the package does not define gives identifier 0, which matches no view.
        collect(window, activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName()), found);
        // #n counts from 1 in the depth-first order of visible views, so "#2" is index 1. An
        // unknown id, or an n past the last match, throws and ends the run.
        View view = found.get(parts.length > 1 ? Integer.parseInt(parts[1]) - 1 : 0);
        if (type) {
            ((TextView) view).setText(click.substring(click.indexOf('=') + 1));
        } else {
            press(view);
        }
    }

    /** Clicks the view, else the first clickable parent (as a finger does), or performs the item click of the list row holding it. */
    private static void press(View view) {
        // The walk climbs from the target toward the root. A list row handles a tap through its
        // list, not through the row view, so an AdapterView parent gets an item click at that
        // row's position and id.
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        // A view with no clickable ancestor gets performClick on the highest View reached.
        view.performClick();
    }

    /**
     * Collects matches in depth-first preorder. A view that is not VISIBLE is skipped with its
     * whole subtree, so hidden copies of an id never count toward #n.
     */
    private static void collect(View view, int id, java.util.List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private static Class<? extends Activity> resolve(Intent intent, String component) throws Exception {
        if (!component.isEmpty()) {
            // The component class name is taken within the app's own package, and the intent is
            // made explicit so the built activity receives it.
            intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), component));
            return activityClass(component);
        }
        // A URI intent is left to the manifest's intent filters; only a plain MAIN intent is
        // narrowed to the app's launcher entry.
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
        // The cast does not check the type, so a class that is not an Activity fails only when it
        // is built.
        return (Class<? extends Activity>) Class.forName(name);
    }

    /** Lets answers over HTTP that are on their way arrive (half a second), and runs started services. */
    private static void settle() throws Exception {
        // Ten rounds of 50 ms give half a second of real time. The real sleep lets background
        // threads post their results, and each round then runs what they posted and any service
        // starts it caused.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            runStartedServices();
        }
    }

    /**
     * One controller per service class, kept for the whole run, so later commands reach the same
     * created instance just as on a device.
     */
    private static final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> SERVICES = new java.util.HashMap<>();

    /** Runs the commands sent to the app's started services, as Android does (Robolectric only records them). */
    @SuppressWarnings("unchecked")
    private static void runStartedServices() throws Exception {
        Intent intent;
        // Each loop takes and removes one recorded start. Starts without a component are dropped,
        // since no class can be built for them.
        while ((intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            String name = intent.getComponent().getClassName();
            org.robolectric.android.controller.ServiceController<?> service = SERVICES.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), intent).create();
                SERVICES.put(name, service);
            }
            // The start id passed is the number of distinct services created so far, not a count
            // of commands.
            service.withIntent(intent).startCommand(0, SERVICES.size());
        }
    }

    private static void setNetwork(String network) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        int type = network.equals("wifi") ? android.net.ConnectivityManager.TYPE_WIFI : android.net.ConnectivityManager.TYPE_MOBILE;
        // "none" leaves no active network; otherwise a connected network of the chosen type is
        // set.
        org.robolectric.Shadows.shadowOf(manager).setActiveNetworkInfo(network.equals("none") ? null
                : org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
    }

    /**
     * Returns the first match in depth-first order. contentEquals compares styled and plain text
     * alike, and unlike collect this search also enters views that are not visible.
     */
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

    /**
     * Returns the first view in depth-first order that is an instance of the given type, or null.
     */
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

    /**
     * Texts print in tree order with a two-space indent. Hidden subtrees and empty texts are left
     * out, so the listing matches what is visible.
     */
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

    private static Bitmap draw(View decor, boolean landscape) {
        int width = landscape ? 1920 : 1080;
        int height = landscape ? 1080 : 1920;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        // The bitmap matches the exact measured size, so the whole decor view fits into it.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void writePng(Bitmap bitmap, File file) throws Exception {
        // The parent folders are created first, so a path such as target/screen.png works on a
        // clean checkout.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Picture: " + file.getAbsolutePath());
    }
}
