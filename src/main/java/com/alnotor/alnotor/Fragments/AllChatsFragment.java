/*
 * Keeps the inbox in step with the database. A listener on the current user's Chats node collects
 * each child key as a partner id into people, and every change calls getInboxContent. That method
 * reads each partner's users node once and appends a UsersModel to the list that InboxAdapter
 * shows. A round counter ties those one-shot reads to the latest rebuild. The chat-heads listener
 * lives from onCreateView until onDestroyView.
 */
package com.alnotor.alnotor.Fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnotor.alnotor.Activities.MainActivity;
import com.alnotor.alnotor.Adapters.InboxAdapter;
import com.alnotor.alnotor.Models.UsersModel;
import com.alnotor.alnotor.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class AllChatsFragment extends Fragment {


    FirebaseAuth mAuth;
    /**
     * mDatabaseForInbox is reassigned for each partner read, so after a rebuild it points only at
     * the last id's node.
     */
    DatabaseReference mDatabaseForInbox, mDatabaseForChatHeads;
    ValueEventListener chatHeadsListener;
    List<UsersModel> list;
    InboxAdapter adapter;
    RecyclerView inboxRecycler;
    String IDS = "";
    /**
     * Counts rebuilds. Each one-shot read captures the value from its own call and compares it
     * when the read returns.
     */
    int round;

    /**
     * Holds the partner ids in the order the chat-heads snapshot lists its children, and is
     * rebuilt in full on every change.
     */
    ArrayList<String> people = new ArrayList<>();

    public AllChatsFragment() {
        // Required empty public constructor


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // When this page is reported visible, selecting the chats item keeps MainActivity's static
        // bottom navigation in step.
        if(isVisibleToUser)
        {

            MainActivity.navigation.setSelectedItemId(R.id.chats_menu_main);

        }

    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_chats, container, false);
        // The adapter holds this same list object, so the clear and add calls made on it later are
        // what the inbox shows.
        list = new ArrayList<>();
        mAuth = FirebaseAuth.getInstance();

        inboxRecycler = view.findViewById(R.id.inbox_recycler);
        adapter = new InboxAdapter(list, getContext());
        inboxRecycler.setAdapter(adapter);
        inboxRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // This requires a signed-in user. The chat heads sit under Chats keyed by that user's uid,
        // with one child per partner.
        mDatabaseForChatHeads = FirebaseDatabase.getInstance().getReference().child("Chats").child(mAuth.getCurrentUser().getUid());

        // A persistent listener, removed with the view: every change to the chat heads rebuilds
        // people and reloads the whole inbox.
        chatHeadsListener = mDatabaseForChatHeads.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Example: children a and b give people [a, b]. A later snapshot holding only b
                // gives [b], and the rebuild drops a from the inbox.
                people.clear();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    people.add(postSnapshot.getKey());

                }
                getInboxContent();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        return view;

    }


    public void getInboxContent() {
        // The list is cleared at once; reads from an earlier call that finish afterwards are
        // dropped by their round.
        final int thisRound = ++round;
        list.clear();


        Log.d("Called:", "Called--------- " + people.size() );

        for (String id : people) {


            mDatabaseForInbox = FirebaseDatabase.getInstance().getReference().child("users").child(id);

            mDatabaseForInbox.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    // Example: two quick changes raise round to 1 and then 2. A read from round 1
                    // that returns afterwards compares 1 with 2 and adds nothing.
                    if (thisRound != round)
                        return;
                    // As in the users list, a partner whose user node lacks a field is left out.
                    for (String field : new String[]{"Id", "Name", "Gender", "City", "Country", "Image", "Interested_In", "FirstName", "Email", "Online"})
                        if (dataSnapshot.child(field).getValue() == null)
                            return;
                    // After the field check above, every toString here runs on a non-null value.
                    // Online is read as a Boolean.
                    String id = dataSnapshot.child("Id").getValue().toString();
                    String name = dataSnapshot.child("Name").getValue().toString();
                    String gender = dataSnapshot.child("Gender").getValue().toString();
                    String city = dataSnapshot.child("City").getValue().toString();
                    String country = dataSnapshot.child("Country").getValue().toString();
                    String image = dataSnapshot.child("Image").getValue().toString();
                    String Interested_In = dataSnapshot.child("Interested_In").getValue().toString();
                    String firstName = dataSnapshot.child("FirstName").getValue().toString();
                    String email = dataSnapshot.child("Email").getValue().toString();
                    Boolean onlineOrOffline = dataSnapshot.child("Online").getValue(Boolean.class);

                    UsersModel u = new UsersModel(name, firstName, country, gender, city, id, image, Interested_In, email, onlineOrOffline);
                    list.add(u);
                    // The adapter is notified after each arrival, so cards appear one at a time.
                    // With no partners the list stays empty.
                    adapter.notifyDataSetChanged();
                    Log.v("inboxnumber", list.size() + "");
                }

                // A cancelled read leaves that partner out of this round.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the chat-heads listener stops later changes from rebuilding a list whose view
        // is gone.
        mDatabaseForChatHeads.removeEventListener(chatHeadsListener);
    }

}
