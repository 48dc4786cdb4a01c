/*
 * Lists supporting apps by their sa_heading, each with a download button that hands the app's
 * sa_url to the system with ACTION_VIEW. The Context captured in onCreateViewHolder is used to
 * start that intent, and the listener reads the row at the position it was bound with.
 */
package com.eldalio.zappclassroom.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldalio.zappclassroom.R;
import com.eldalio.zappclassroom.models.ProfileModel;

import java.util.ArrayList;

public class SupportingAppAdapter extends RecyclerView.Adapter<SupportingAppAdapter.MyViewHolder> {

    Context context;
    private ArrayList<ProfileModel> profileModelArrayList;

    public SupportingAppAdapter(ArrayList<ProfileModel> profileModelArrayList) {
        this.profileModelArrayList = profileModelArrayList;
    }

    @NonNull
    @Override
    public SupportingAppAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.list_supporting_apps, parent, false);
        // Kept so the click listener can start the view intent.
        context = parent.getContext();
        return new SupportingAppAdapter.MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        TextView txt_app_name;
        Button btn_download;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            txt_app_name=itemView.findViewById(R.id.txt_app_name);
            btn_download=itemView.findViewById(R.id.btn_download);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull SupportingAppAdapter.MyViewHolder holder, final int position) {
        try{

            holder.txt_app_name.setText(profileModelArrayList.get(position).getSa_heading());

            holder.btn_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // The URL is parsed as given; whatever app is registered for that URI
                        // handles the download or store page.
                        String url = profileModelArrayList.get(position).getSa_url();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    }catch (Exception e){
                        // If no app can handle the URI, or the URL is null, the exception is only
                        // printed and nothing opens.
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count is the size of the caller's list, read on each call.
        return profileModelArrayList.size();
    }
}
