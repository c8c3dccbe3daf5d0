package com.solletia.kinder;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import webstub.WebServiceStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric: the application from the manifest, then the MAIN/LAUNCHER
 * activity, following each activity it starts and printing what each screen shows, while the
 * web-service stand-in (webstub.WebServiceStub) answers the login screen.
 * Run with the README's start command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Started before any activity so that the login screen's requests have something answering
        // them.
        WebServiceStub stub = WebServiceStub.start();
        System.out.println("Web-service stand-in on http://127.0.0.1:" + WebServiceStub.PORT + WebServiceStub.PATH);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        // The cap of five ends the walk even if screens keep starting one another.
        for (int screen = 0; intent != null && screen < 5; screen++) {
            Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            print(activity);
            // Three seconds of looper time let delayed posts, such as a timed hand-over to the
            // next screen, run before the check.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            System.out.println(activity.getClass().getSimpleName() + (activity.isFinishing() ? " finished" : " stays"));
            // Starts made through the application context are looked at first, then those of the
            // activity itself.
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) intent = shadowOf(activity).getNextStartedActivity();
            // An intent with no component is addressed to the system and cannot be built as an
            // activity here, so it is printed and the next one taken.
            while (intent != null && intent.getComponent() == null) {
                System.out.println("  asks the system: " + intent.getAction());
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        stub.stop();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class comes from the component name and is cast unchecked. A missing class ends
            // the run with an IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only positive ids with resources get a name; others print an empty name.
        String name = view.getResources() != null && view.getId() > 0 ? resourceName(view) : "";
        // EditText is tested first because it is itself a TextView.
        if (view instanceof EditText) {
            System.out.println(indent + "field " + name + ": \"" + ((EditText) view).getText() + "\" (hint: " + ((EditText) view).getHint() + ")");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text " + name + ": " + ((TextView) view).getText());
        } else if (view.getBackground() != null && !(view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0)) {
            System.out.println(indent + "image " + name + " (" + view.getClass().getSimpleName() + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children keep the same indent, so the printout is a flat list in layout order.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }

    private static String resourceName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
