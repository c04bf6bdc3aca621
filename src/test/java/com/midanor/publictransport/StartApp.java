/*
 * Starts the stub server and the launcher page, and drains the main looper so the first page's
 * loads finish. It then dumps the window's visible text as an indented tree.
 */
package com.midanor.publictransport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midanor.publictransport.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here (README: "Start the app"): the stub server,
 * MyApplication and the launcher page; prints the texts the first page shows. Its name keeps it
 * out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        System.out.println("stub server: " + TestEnv.start());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestEnv.idle();
        print(main.getWindow().getDecorView(), "");
    }

    /**
     * Walks the tree depth first. A hidden view cuts off its whole subtree, and empty texts are
     * skipped. Each level adds two spaces, so a view at depth three under the decor view prints
     * after six spaces.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
