/*
 * Binds UsersModel entries into grid cards with a name, an online or offline dot, and a picture
 * that shows a loading indicator until Glide finishes. A failed load puts a person icon in place
 * of the picture. Tapping a card opens ChatActivity with the same extras as the inbox and may show
 * MainActivity's interstitial ad. The list belongs to the creator and is read directly on every
 * bind, so the creator must notify the adapter after changing it.
 */
package com.alnotor.alnotor.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnotor.alnotor.Activities.ChatActivity;
import com.alnotor.alnotor.Activities.MainActivity;
import com.alnotor.alnotor.Models.UsersModel;
import com.alnotor.alnotor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.UsersViewHolder> {

    Context context;
    List<UsersModel> list;

    public UsersAdapter(List<UsersModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public UsersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.user_card, parent, false);
        return new UsersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final UsersViewHolder holder, int position) {

        final UsersModel model = list.get(position);
        holder.userName.setText(model.getUserName());
        // The indicator is shown again on every bind because a recycled card may still have it
        // hidden from an earlier picture.
        holder.avi.setVisibility(View.VISIBLE);

        // Both listener callbacks hide the indicator, so it never keeps spinning on a failed load.
        // onResourceReady returns false to let Glide put the picture on the target; onLoadFailed
        // returns true, or Glide would replace the person icon with its empty error drawable.
        Glide.with(context).load(model.getUserImage()).listener(new RequestListener<Drawable>() {
            // Inside these callbacks the model parameter is Glide's load source, and it hides the
            // outer UsersModel of the same name.
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                // The generic person icon takes the place of the picture that could not be loaded.
                holder.userImage.setImageResource(R.drawable.ic_person_black_24dp);
                holder.avi.setVisibility(View.GONE);
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                holder.avi.setVisibility(View.GONE);
                return false;

            }
        }).into(holder.userImage);


        // Setting a drawable in both branches keeps a recycled card from showing the previous
        // user's status.
        if (model.getOnlineOrOffline())
            holder.onlineOrOfflineUser.setImageResource(R.drawable.online_dot);
        else
            holder.onlineOrOfflineUser.setImageResource(R.drawable.offline_dot);


        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The extra keys must match what ChatActivity reads. Name_Of_User comes from the
                // static CurrentUserName, which AllUsersFragment sets from the profile read.
                context.startActivity(new Intent(context, ChatActivity.class)
                 .putExtra("Receiver_Id", model.getUserId())
                 .putExtra("Friend_Name", model.getUserName())
                 .putExtra("Friend_Image", model.getUserImage())
                 .putExtra("Friend_City", model.getUserCity())
                 .putExtra("Friend_Country", model.getUserCountry())
                 .putExtra("Friend_Email", model.getUserEmail())
                 .putExtra("InterestedIn", model.getUserInterestedIn())
                 .putExtra("Name_Of_User", MainActivity.CurrentUserName));

                // The ad shows on the first tap, from either adapter, at which it has loaded.
                // Clearing the shared first flag stops later taps from showing it again.
                if (MainActivity.mInterstitialAd.isLoaded() & MainActivity.first) {
                    MainActivity.mInterstitialAd.show();
                    MainActivity.first = false;
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * avi is the indicator that the Glide listener hides. All five views are looked up once per
     * inflated card.
     */
    public class UsersViewHolder extends RecyclerView.ViewHolder {

        AVLoadingIndicatorView avi;
        LinearLayout parentLayout;
        ImageView userImage, onlineOrOfflineUser;
        TextView userName;

        public UsersViewHolder(@NonNull View itemView) {
            super(itemView);
            avi = itemView.findViewById(R.id.avi_user_card);
            userImage = itemView.findViewById(R.id.user_image_card);
            userName = itemView.findViewById(R.id.user_name_card);
            onlineOrOfflineUser = itemView.findViewById(R.id.online_or_offline_in_fb_friendcard);
            parentLayout = itemView.findViewById(R.id.parent_id_user_card);
        }
    }
}
