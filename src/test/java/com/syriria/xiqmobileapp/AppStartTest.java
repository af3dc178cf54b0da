/*
 * Starts MainActivity with a launcher intent and lets its delayed work run. It checks that the
 * sign-in screen opens with its user id, password and login fields, then prints that screen's
 * text.
 */
package com.syriria.xiqmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.syriria.xiqmobileapp.activity.LoginActivity;
import com.syriria.xiqmobileapp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start: MainActivity, the launcher, run as the system runs it; prints the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestSupport {

    @Test
    public void launcherOpensSignIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Advances main-looper time by 2.5 s, so work MainActivity posts with a delay runs before
        // the next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Launches the sign-in screen from the very intent MainActivity sent, so any extras it
        // carried reach the screen.
        LoginActivity login = launch(LoginActivity.class, next);
        assertNotNull(login.findViewById(R.id.txt_userid));
        assertNotNull(login.findViewById(R.id.txt_password));
        assertNotNull(login.findViewById(R.id.btn_login));
        // Prints every visible text on the screen, with hints standing in for empty fields, to
        // show what the user would see.
        System.out.println("Screen reached: " + login.getClass().getName() + "\n" + screenText(login));
    }
}
