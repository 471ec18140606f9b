/*
 * Shows other users in a three-column grid. onCreateView first reads the signed-in user's own node
 * once to get their Interested_In preference and to store their Name in
 * MainActivity.CurrentUserName. Only after that does it attach a persistent listener to the users
 * node. Each time that listener fires it rebuilds the list, keeping users that have every required
 * field, leaving out the current user and filtering by gender. The loading indicator is hidden
 * once a users snapshot is processed or a read is cancelled.
 */
package com.alnotor.alnotor.Fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnotor.alnotor.Activities.MainActivity;
import com.alnotor.alnotor.Adapters.UsersAdapter;
import com.alnotor.alnotor.Models.UsersModel;
import com.alnotor.alnotor.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class AllUsersFragment extends Fragment {

    RecyclerView usersRecycler;
    List<UsersModel> usersList;
    UsersAdapter usersAdapter;
    FirebaseAuth mAuth;
    DatabaseReference mDatabaseForUsers;
    /**
     * This stays null until getUsersData attaches the listener, and onDestroyView relies on that.
     */
    ValueEventListener usersListener;
    /**
     * The spinner stays visible until the first users snapshot is handled or a read is cancelled.
     */
    AVLoadingIndicatorView avi;


    public AllUsersFragment() {
        // Required empty public constructor
    }

    /**
     * When this page is reported visible, it selects its own item in MainActivity's static bottom
     * navigation.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser)
        {
            MainActivity.navigation.setSelectedItemId(R.id.all_users_menu_main);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_users, container, false);
        mAuth = FirebaseAuth.getInstance();

        avi = view.findViewById(R.id.avi_main);
        usersList = new ArrayList<>();
        usersRecycler = view.findViewById(R.id.users_recycler);
        usersAdapter = new UsersAdapter(usersList, getContext());
        usersRecycler.setAdapter(usersAdapter);
        usersRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // With no signed-in user nothing is loaded and the grid stays empty.
        if(mAuth.getCurrentUser() != null)
        {
            FirebaseDatabase.getInstance().getReference().child("users").child(mAuth.getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    // String.valueOf turns a missing value into the text "null". That text matches
                    // neither gender, so it leads to the show-everyone branch.
                    String Interested_In = String.valueOf(dataSnapshot.child("Interested_In").getValue());
                    // CurrentUserName is the static value that both adapters send as Name_Of_User.
                    // It is null if the node has no Name.
                    MainActivity.CurrentUserName = dataSnapshot.child("Name").getValue(String.class);
                    // Only "Male" or "Female" filters by gender; any other value, such as both or
                    // none yet, shows every user.
                    getUsersData(Interested_In);


                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    avi.setVisibility(View.GONE);
                }
            });
        }
        return view;
    }

    /**
     * Attaches the users listener with the preference from the profile read, and runs only after
     * that read succeeds.
     */
    private void getUsersData(final String genderInterested) {



        mDatabaseForUsers = FirebaseDatabase.getInstance().getReference().child("users");


        // A persistent listener on all users, removed with the view: any change to any user
        // rebuilds the whole list.
        usersListener = mDatabaseForUsers.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // A missing users node leaves both the list and the indicator as they are.
                if (dataSnapshot.exists()) {

                    usersList.clear();
                    for (DataSnapshot data: dataSnapshot.getChildren()) {

                        // A user missing any of the ten fields is skipped entirely, so the
                        // toString calls below never see null.
                        if(data.child("Id").getValue() != null && data.child("Name").getValue() !=null && data.child("Gender").getValue() != null && data.child("City").getValue() != null && data.child("Country").getValue() != null && data.child("Image").getValue() != null && data.child("Interested_In").getValue() != null && data.child("FirstName").getValue() != null && data.child("Email").getValue() != null && data.child("Online").getValue(Boolean.class) !=null)
                        {
                            String id = data.child("Id").getValue().toString();
                            String name = data.child("Name").getValue().toString();
                            String gender = data.child("Gender").getValue().toString();
                            String city = data.child("City").getValue().toString();
                            String country = data.child("Country").getValue().toString();
                            String image = data.child("Image").getValue().toString();
                            String Interested_In = data.child("Interested_In").getValue().toString();
                            String firstName = data.child("FirstName").getValue().toString();
                            String email = data.child("Email").getValue().toString();
                            Boolean onlineOrOffline = data.child("Online").getValue(Boolean.class);


                            // Comparing against the signed-in uid keeps the current user out of
                            // their own grid.
                            if (!id.equals(mAuth.getUid())) {
                                UsersModel model = new UsersModel(name, firstName, country, gender, city, id, image, Interested_In, email, onlineOrOffline);

                                // Example: with genderInterested "Female", a user whose Gender is
                                // "Male" is skipped and one with "Female" is added. The match is
                                // exact and case-sensitive.
                                if (genderInterested.equals("Male")) {
                                    if (gender.equals("Male"))
                                        usersList.add(model);
                                } else if (genderInterested.equals("Female")) {
                                    if (gender.equals("Female"))
                                        usersList.add(model);
                                } else {
                                    usersList.add(model);
                                }

                            }

                        }



                    }
                    // The indicator is hidden and the adapter notified once per snapshot, after
                    // the whole list is rebuilt.
                    avi.setVisibility(View.GONE);
                    usersAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                avi.setVisibility(View.GONE);
            }
        });



    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers views destroyed when no users listener was attached, for example
        // with no one signed in.
        if (usersListener != null)
            mDatabaseForUsers.removeEventListener(usersListener);
    }

}
