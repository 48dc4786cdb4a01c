/*
 * Shows a list of paid fees in a RecyclerView: each row inflates list_fees and is bound by
 * position to one ListModel from the list given at construction.
 */
package com.eldalio.zappclassroom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldalio.zappclassroom.R;
import com.eldalio.zappclassroom.models.ListModel;

import java.util.ArrayList;

/**
 * One row per fee: its name, the month it is for with the date paid, and the amount.
 */
public class FeesAdapter extends RecyclerView.Adapter<FeesAdapter.MyViewHolder> {

    /**
     * The caller's list itself, kept without a copy; the adapter never calls a notify method, so
     * whoever changes the list must tell the adapter.
     */
    private ArrayList<ListModel> listModelArrayList;

    public FeesAdapter(ArrayList<ListModel> listModelArrayList) {
        this.listModelArrayList = listModelArrayList;
    }

    @NonNull
    @Override
    public FeesAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_fees, parent, false);
        return new FeesAdapter.MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txt_title, txt_date, txt_amount;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_date = itemView.findViewById(R.id.txt_date);
            txt_amount = itemView.findViewById(R.id.txt_amount);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull FeesAdapter.MyViewHolder holder, int position) {
        ListModel fee = listModelArrayList.get(position);
        holder.txt_title.setText(fee.getFt_name());
        // Joins four fields into one line: month "March" with year Y and date D gives "March Y |
        // Paid on D". A null field shows as the word "null" through Java string joining.
        holder.txt_date.setText(fee.getFl_month() + " " + fee.getFl_year() + " | Paid on " + fee.getFl_date());
        holder.txt_amount.setText("Amount: " + fee.getFl_amount());
    }

    @Override
    public int getItemCount() {
        return listModelArrayList.size();
    }
}
