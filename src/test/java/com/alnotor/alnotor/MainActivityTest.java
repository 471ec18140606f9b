/*
 * Robolectric tests that drive MainActivity and ChatActivity against the in-memory database and
 * auth stubs. Before each test the database is wiped, the static ad flag is reset, "me" is signed
 * in and two matching full profiles are stored. Each test starts an activity through start(),
 * which runs the main looper so posted listener callbacks land, and then reads the texts of the
 * RecyclerView children that are laid out. The database and the static fields of MainActivity
 * outlive each activity, so each test depends on that reset.
 */
package com.alnotor.alnotor;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnotor.alnotor.Activities.ChatActivity;
import com.alnotor.alnotor.Activities.MainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    DatabaseReference db = FirebaseDatabase.getInstance().getReference();

    @Before
    public void signIn() {
        // Clears every user and chat left by an earlier test, since the database instance is a
        // static singleton.
        db.setValue(null);
        // Static and kept across tests; without the reset, the ad assertion would depend on test
        // order.
        MainActivity.first = true;
        FirebaseAuth.getInstance().signIn("me");
        // me is Male and interested in Female, her is Female and interested in Male, so each
        // matches the other.
        addUser("me", "Male", "Female");
        addUser("her", "Female", "Male");
    }

    @Test
    public void browseShowsOtherFullProfilesOfTheGenderInterestedIn() {
        addUser("him", "Male", "Both");
        addUser("partial", "Female", "Male");
        // partial loses its Email, so it is no longer a full profile and none of the expected
        // lists below contain it.
        db.child("users").child("partial").child("Email").setValue(null);
        // Pairs me's Interested_In with the names expected: Male gives only him, Female only her,
        // Both gives her then him, because the map-backed database returns keys sorted and "her"
        // sorts before "him".
        String[][] cases = {{"Male", "[Name him]"}, {"Female", "[Name her]"}, {"Both", "[Name her, Name him]"}};
        for (String[] interestedIn : cases) {
            db.child("users").child("me").child("Interested_In").setValue(interestedIn[0]);
            // A new activity for each case, so the changed preference is read.
            MainActivity activity = start();
            assertEquals(interestedIn[1], texts(activity, R.id.users_recycler, R.id.user_name_card));
            // The loading indicator must be hidden once the list has loaded.
            assertEquals(View.GONE, activity.findViewById(R.id.avi_main).getVisibility());
            assertEquals("Name me", MainActivity.CurrentUserName);
        }
        // A new profile, with no Interested_In or Name yet, sees everyone.
        db.child("users").child("me").setValue(null);
        // With me's node gone, only her and him remain as candidates.
        assertEquals("[Name her, Name him]", texts(start(), R.id.users_recycler, R.id.user_name_card));
    }

    @Test
    public void inboxListsChatPartnersAndFollowsNewOnes() {
        addUser("him", "Male", "Both");
        db.child("Chats").child("me").child("her").push().setValue("hi");
        // gone has no users node, so this chat must not appear; only the partner key matters, and
        // the pushed value is just a string.
        db.child("Chats").child("me").child("gone").push().setValue("hi");
        MainActivity activity = start();
        assertEquals("[Name her]", texts(activity, R.id.inbox_recycler, R.id.inbox_user_name));
        // him is added after the inbox has loaded, checking that it follows changes live.
        db.child("Chats").child("me").child("him").push().setValue("hi");
        idle();
        assertEquals("[Name her, Name him]", texts(activity, R.id.inbox_recycler, R.id.inbox_user_name));
    }

    @Test
    public void aCardInEitherListOpensTheChatAndTheAdShowsOnce() {
        db.child("Chats").child("me").child("her").push().setValue("hi");
        MainActivity activity = start();
        for (int list : new int[]{R.id.users_recycler, R.id.inbox_recycler}) {
            // The first card is her in both lists: she is the only match for me and the only chat
            // partner.
            Intent intent = open(activity, list);
            assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
            String extras = "";
            for (String key : new String[]{"Receiver_Id", "Friend_Name", "Friend_Image", "Friend_City", "Friend_Country", "Friend_Email", "InterestedIn", "Name_Of_User"})
                extras += intent.getStringExtra(key) + ";";
            // Her fields in key order, then me's display name last; Male is her Interested_In.
            assertEquals("her;Name her;image her;City her;Country her;her@mail;Male;Name me;", extras);
            // Shown on the first open only: a reloaded ad stays unshown.
            assertFalse(MainActivity.mInterstitialAd.isLoaded());
            // After the ad is reloaded, a second open must leave it loaded, meaning it was not
            // shown again.
            MainActivity.mInterstitialAd.loadAd(new AdRequest.Builder().build());
            open(activity, list);
            assertTrue(MainActivity.mInterstitialAd.isLoaded());
            // Lets the second list get its one showing too.
            MainActivity.first = true;
        }
    }

    @Test
    public void aSentMessageReachesBothSidesAndAnEmptyOneIsNotSent() {
        MainActivity activity = start();
        // The chat is built from the intent the users card started, so it gets her extras.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open(activity, R.id.users_recycler)).setup().get();
        assertEquals("Name her", ((TextView) chat.findViewById(R.id.friend_name)).getText().toString());
        assertEquals("City her, Country her\nher@mail\nMale", ((TextView) chat.findViewById(R.id.friend_details)).getText().toString());
        ListView messages = chat.findViewById(R.id.messages_list);
        EditText input = chat.findViewById(R.id.message_input);

        // With empty input nothing is written: the list stays empty and her never enters me's
        // inbox.
        chat.findViewById(R.id.send_button).performClick();
        idle();
        assertEquals(0, messages.getAdapter().getCount());
        assertEquals("[]", texts(activity, R.id.inbox_recycler, R.id.inbox_user_name));

        input.setText("hello");
        chat.findViewById(R.id.send_button).performClick();
        idle();
        // The own copy comes back through the listener, and the input has been cleared.
        assertEquals("Name me: hello", messages.getAdapter().getItem(0));
        assertEquals("", input.getText().toString());
        assertEquals("[Name her]", texts(activity, R.id.inbox_recycler, R.id.inbox_user_name));
        FirebaseAuth.getInstance().signIn("her");
        // Signed in as her, a new activity shows me in her inbox, which only the second write can
        // cause.
        assertEquals("[Name me]", texts(start(), R.id.inbox_recycler, R.id.inbox_user_name));
    }

    @Test
    public void tabsAndNavigationStayInStep() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // Navigation and pager must follow each other in both directions.
        navigation.setSelectedItemId(R.id.chats_menu_main);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(R.id.all_users_menu_main, navigation.getSelectedItemId());
        pager.setCurrentItem(1);
        assertEquals(R.id.chats_menu_main, navigation.getSelectedItemId());
        navigation.setSelectedItemId(R.id.live_menu_main);
        idle();
        assertEquals(2, pager.getCurrentItem());
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>"; this
        // checks that the Live page was created with a view.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":2").getView());
    }

    @Test
    public void aPictureThatFailsLeavesThePersonIconAndHidesTheIndicator() throws InterruptedException {
        // A picture of its own: Glide joins a load of the same picture still running for an earlier test.
        db.child("users").child("her").child("Image").setValue("missing picture");
        MainActivity activity = start();
        View card = ((RecyclerView) activity.findViewById(R.id.users_recycler)).getChildAt(0);
        // Glide fails on its own threads and answers on the main looper.
        for (int wait = 0; wait < 100 && card.findViewById(R.id.avi_user_card).getVisibility() != View.GONE; wait++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(View.GONE, card.findViewById(R.id.avi_user_card).getVisibility());
        ImageView image = card.findViewById(R.id.user_image_card);
        // Drawables loaded separately are different objects but share a ConstantState when they
        // come from the same resource, so the states are compared.
        assertEquals(activity.getDrawable(R.drawable.ic_person_black_24dp).getConstantState(), image.getDrawable().getConstantState());
    }

    /**
     * Writes a full profile under users/<id> with values made from the id: "her" gets Name "Name
     * her", City "City her", Image "image her" and Email "her@mail", plus Online true; setValue
     * replaces the whole node.
     */
    private void addUser(String id, String gender, String interestedIn) {
        String[] keys = {"Id", "Name", "FirstName", "Gender", "City", "Country", "Image", "Interested_In", "Email"};
        String[] values = {id, "Name " + id, id, gender, "City " + id, "Country " + id, "image " + id, interestedIn, id + "@mail"};
        Map<String, Object> user = new HashMap<>();
        for (int i = 0; i < keys.length; i++)
            user.put(keys[i], values[i]);
        user.put("Online", true);
        db.child("users").child(id).setValue(user);
    }

    private static MainActivity start() {
        // setup() takes the activity through create, start and resume before idle delivers posted
        // callbacks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms and runs everything due, including callbacks
        // the database stub posts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Intent open(MainActivity activity, int list) {
        ((RecyclerView) activity.findViewById(list)).getChildAt(0).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns the texts in List.toString form, "[a, b]", or "[]" when nothing is laid out.
     */
    private static String texts(Activity activity, int list, int text) {
        RecyclerView recycler = activity.findViewById(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++)
            texts.add(((TextView) recycler.getChildAt(i).findViewById(text)).getText().toString());
        return texts.toString();
    }
}
