/*
 * Binds an array of label strings to radio-style rows in a RecyclerView, sizing each row from the
 * screen dimensions. The selected row is the index stored under "schedule_num" in the "speaking"
 * preferences, read in the constructor. Tapping a row marks it on, selects it, rebinds every row
 * and passes the position to the hosting AW_Change_Settings activity through setSchedule.
 */
package com.alrarex.hindispeakingclock;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AW_Schedule_Adapter extends RecyclerView.Adapter<AW_Schedule_Adapter.MyViewHolder> {

    Context context;
    String[] str_arr;
    int screenwidth, screenheight;
    DisplayMetrics metrics;
    SharedPreferences preferences;
    SharedPreferences.Editor et;
    /**
     * Selected index, 0 when nothing is stored. It is read in the constructor and moved to the
     * tapped row, so every rebind compares positions against the current pick.
     */
    int num;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout relative_main;
        TextView tv_name;
        ImageView img_radio;

        public MyViewHolder(View itemView) {
            super(itemView);

            relative_main = itemView.findViewById(R.id.relative_main);
            tv_name = itemView.findViewById(R.id.tv_name);
            img_radio = itemView.findViewById(R.id.img_radio);

            // The holder reads the adapter's screenwidth and screenheight, which the constructor
            // sets before any holder can exist. On a 1080 by 1920 screen a row is 765 by 200 px
            // and the radio icon 62 by 62 px.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relative_main.getLayoutParams();
            layoutParams.width = screenwidth * 765 / 1080;
            layoutParams.height = screenheight * 200 / 1920;
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            relative_main.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) img_radio.getLayoutParams();
            linearLayoutParams.width = screenwidth * 62 / 1080;
            linearLayoutParams.height = screenheight * 62 / 1920;
            img_radio.setLayoutParams(linearLayoutParams);
        }
    }


    public AW_Schedule_Adapter(Context context1, String[] str_arr1) {
        context = context1;
        str_arr = str_arr1;
        // Screen size is captured once, when the adapter is built.
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        preferences = context.getSharedPreferences("speaking", Context.MODE_PRIVATE);
        et = preferences.edit();
        num = preferences.getInt("schedule_num",0);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.aw_card_schedule, parent, false);

        return new AW_Schedule_Adapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // Only the position equal to num shows radio_on. Every other row is set to radio_off
        // explicitly, because a recycled holder keeps whatever image it showed before.
        if (num == position){
            holder.img_radio.setImageResource(R.drawable.radio_on);
        } else {
            holder.img_radio.setImageResource(R.drawable.radio_off);
        }

        holder.tv_name.setText(str_arr[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.img_radio.setImageResource(R.drawable.radio_on);
                num = position;
                // notifyDataSetChanged rebinds all rows from num. The cast that follows requires
                // the context to be an AW_Change_Settings instance; any other host throws
                // ClassCastException.
                notifyDataSetChanged();
                ((AW_Change_Settings)context).setSchedule(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the array length, so an empty array gives an empty list.
        return str_arr.length;
    }
}
