/*
 * Each tab is selected through MainActivity's static navigation view, then the main looper runs
 * for a while before that page's view tree is walked depth first and its texts are printed on one
 * line. Without the properties, uid u1 and stubs/sample.json are used.
 */
package com.alnotor.alnotor;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnotor.alnotor.Activities.MainActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: Robolectric hosts it here. Signs in -Duid, fills the database stand-in from the
 * JSON file -Ddata, launches MainActivity and shows each tab in turn: its name and the texts that
 * it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        FirebaseAuth.getInstance().signIn(System.getProperty("uid", "u1"));
        byte[] data = Files.readAllBytes(Paths.get(System.getProperty("data", "stubs/sample.json")));
        // Nested objects become maps because the database stub only descends into Map values; an
        // unconverted JSONObject would be stored as a single leaf.
        FirebaseDatabase.getInstance().getReference().setValue(toMap(new JSONObject(new String(data, "UTF-8"))));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = MainActivity.navigation.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // The listener moves the pager, and the tag lookup below assumes menu item i is pager
            // position i.
            MainActivity.navigation.setSelectedItemId(menu.getItem(i).getItemId());
            // 20 rounds of 100 ms looper time plus 20 ms real sleep, so work finishing on other
            // threads, such as image loads, can post back.
            for (int wait = 0; wait < 20; wait++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            View page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i).getView();
            StringBuilder texts = new StringBuilder();
            collectTexts(page, texts);
            System.out.println(menu.getItem(i).getTitle() + ":" + texts);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Subclasses count too, so a Button's label is printed, e.g. " [Send]".
        if (view instanceof TextView)
            texts.append(" [").append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static Object toMap(Object json) throws Exception {
        if (!(json instanceof JSONObject))
            return json;
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toMap(((JSONObject) json).get(key)));
        }
        return map;
    }
}
