/*
 * Binds a list of UsersModel chat partners into inbox cards, each showing a name, a picture and an
 * online or offline dot. Tapping a card opens ChatActivity with the partner's details and may show
 * MainActivity's interstitial ad. The adapter keeps the caller's list object and reads it on every
 * bind, so the owner must notify the adapter after each change.
 */
package com.alnotor.alnotor.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnotor.alnotor.Activities.ChatActivity;
import com.alnotor.alnotor.Activities.MainActivity;
import com.alnotor.alnotor.Models.UsersModel;
import com.alnotor.alnotor.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class InboxAdapter  extends RecyclerView.Adapter<InboxAdapter.InboxViewHolder> {

    Context context;
    List<UsersModel> list;


    public InboxAdapter(List<UsersModel> list, Context context) {
        this.list = list;
        this.context = context;

    }

    @NonNull
    @Override
    public InboxViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.inbox_message_card, parent, false);
        return new InboxViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InboxViewHolder holder, int position) {

        // The model is final so the click listener below can capture this row's partner.
        final UsersModel model = list.get(position);
        holder.inboxUserName.setText(model.getUserName());

        // Glide loads the stored image value straight into the card, and each bind of a recycled
        // card starts a fresh request.
        Glide.with(context).load(model.getUserImage()).into(holder.inboxUserImage);

        holder.cardForTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These eight extra keys match the ones the users grid sends, so ChatActivity gets
                // the same fields from either list.
                context.startActivity(new Intent(context, ChatActivity.class)
                        .putExtra("Receiver_Id", model.getUserId())
                        .putExtra("Friend_Name", model.getUserName())
                        .putExtra("Friend_Image", model.getUserImage())
                        .putExtra("Friend_City", model.getUserCity())
                        .putExtra("Friend_Country", model.getUserCountry())
                        .putExtra("Friend_Email", model.getUserEmail())
                        .putExtra("InterestedIn", model.getUserInterestedIn())
                        .putExtra("Name_Of_User", MainActivity.CurrentUserName));

                // MainActivity.first is a static flag shared with the users grid. The ad shows on
                // the first tap, from either list, at which it has loaded, and after that taps
                // only open the chat.
                if(MainActivity.mInterstitialAd.isLoaded() & MainActivity.first)
                {
                    MainActivity.mInterstitialAd.show();
                    MainActivity.first = false;
                }

            }
        });


        // Each bind sets one of the two drawables, so a recycled card never keeps the previous
        // partner's dot.
        if(model.getOnlineOrOffline())
            holder.onlineOrOfflineDot.setImageResource(R.drawable.online_dot);
        else
            holder.onlineOrOfflineDot.setImageResource(R.drawable.offline_dot);


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The four card views are found once per inflated card, so binds do not search the layout
     * again.
     */
    public class InboxViewHolder extends RecyclerView.ViewHolder{

        ImageView inboxUserImage, onlineOrOfflineDot;
        TextView inboxUserName;
        RelativeLayout cardForTouch;

        public InboxViewHolder(@NonNull View itemView) {
            super(itemView);
            inboxUserImage = itemView.findViewById(R.id.inbox_user_image);
            inboxUserName = itemView.findViewById(R.id.inbox_user_name);
            cardForTouch = itemView.findViewById(R.id.card_for_touch);
            onlineOrOfflineDot = itemView.findViewById(R.id.online_offline_dot_in_inbox_card);
        }
    }
}
