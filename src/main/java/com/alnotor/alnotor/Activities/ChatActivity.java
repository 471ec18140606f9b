/*
 * Shows one friend's profile header and a live list of the conversation between the signed-in user
 * and the friend whose id arrives in the intent. A value listener on Chats/<myId>/<receiverId>
 * rebuilds the whole list each time that node changes. The send button writes the same message
 * map, under a new push key, to both directions. The listener is attached in onCreate and detached
 * in onDestroy on a path rebuilt from myId and receiverId, so those two must not change in
 * between.
 */
package com.alnotor.alnotor.Activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnotor.alnotor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Chat with one friend. Messages live under Chats/<me>/<friend> and Chats/<friend>/<me>, so a
 * sent message also puts each side in the other's inbox.
 */
public class ChatActivity extends AppCompatActivity {

    String receiverId, friendName, friendImage, friendCity, friendCountry, friendEmail, interestedIn, nameOfUser, myId;
    ListView messagesList;
    EditText messageInput;
    Button sendButton;
    /**
     * Backs the adapter; the listener clears and refills this same list object rather than
     * replacing it, so the adapter keeps pointing at the data it shows.
     */
    List<String> messages = new ArrayList<>();
    ArrayAdapter<String> messagesAdapter;
    DatabaseReference mDatabaseForChats;
    /**
     * Kept so onDestroy can detach exactly the listener registered here.
     */
    ValueEventListener messagesListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // The keys the adapters send.
        receiverId = getIntent().getStringExtra("Receiver_Id");
        friendName = getIntent().getStringExtra("Friend_Name");
        friendImage = getIntent().getStringExtra("Friend_Image");
        friendCity = getIntent().getStringExtra("Friend_City");
        friendCountry = getIntent().getStringExtra("Friend_Country");
        friendEmail = getIntent().getStringExtra("Friend_Email");
        interestedIn = getIntent().getStringExtra("InterestedIn");
        // Any extra the starter left out is null here; string concatenation in the details line
        // then prints it as the text "null".
        nameOfUser = getIntent().getStringExtra("Name_Of_User");
        myId = FirebaseAuth.getInstance().getUid();

        messagesList = findViewById(R.id.messages_list);
        messageInput = findViewById(R.id.message_input);
        sendButton = findViewById(R.id.send_button);

        // Glide puts the person icon in place if friendImage fails to load.
        Glide.with(this).load(friendImage).apply(RequestOptions.errorOf(R.drawable.ic_person_black_24dp)).into((ImageView) findViewById(R.id.friend_image));
        ((TextView) findViewById(R.id.friend_name)).setText(friendName);
        ((TextView) findViewById(R.id.friend_details)).setText(friendCity + ", " + friendCountry + "\n" + friendEmail + "\n" + interestedIn);

        messagesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages);
        messagesList.setAdapter(messagesAdapter);

        mDatabaseForChats = FirebaseDatabase.getInstance().getReference().child("Chats");
        // Fires once with the current conversation and again after each change to it.
        messagesListener = mDatabaseForChats.child(myId).child(receiverId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each snapshot holds the whole conversation, not only the new message, so the
                // list is emptied first; with 2 stored messages and a third sent, the list becomes
                // 3 lines rather than 5.
                messages.clear();
                // Children are push-keyed message maps read in key order, each shown as sender and
                // text, e.g. sender "Name me" and message "hello" give "Name me: hello"; a missing
                // field shows as "null".
                for (DataSnapshot message : dataSnapshot.getChildren())
                    messages.add(message.child("sender").getValue() + ": " + message.child("message").getValue());
                messagesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = messageInput.getText().toString();
                // Only a truly empty input is ignored: whitespace-only text is sent, and nothing
                // is written or cleared here.
                if (message.isEmpty())
                    return;

                HashMap<String, Object> messageMap = new HashMap<>();
                messageMap.put("message", message);
                // The sender is stored as the display name from the intent, not as a uid.
                messageMap.put("sender", nameOfUser);
                mDatabaseForChats.child(myId).child(receiverId).push().setValue(messageMap);
                // Each push() makes its own key, so the two copies may sit under different keys.
                mDatabaseForChats.child(receiverId).child(myId).push().setValue(messageMap);
                // Cleared as soon as both writes are issued, without waiting for them to finish.
                messageInput.setText("");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the listener would keep refilling the list of a destroyed activity on every
        // change to the chat.
        mDatabaseForChats.child(myId).child(receiverId).removeEventListener(messagesListener);
    }
}
