/*
 * Binds the language rows to list items and records the user's choice. Each item shows its
 * language name, plus a check mark when its position equals the saved "Key" index. Tapping a row
 * writes that index, the locale code and the name to the "speaking" preferences, then opens
 * AW_Change_Settings and closes the hosting AW_LanguageActivity.
 */
package com.alrarex.hindispeakingclock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AW_LanguageRecycleAdapter extends RecyclerView.Adapter<AW_LanguageRecycleAdapter.MyViewHolder>
{
    private Context context;
    private LayoutInflater inflater;
    ArrayList<AW_LanguageData> lngList = new ArrayList<>();
    DisplayMetrics metrics;
    int screenheight, screenwidth;
    SharedPreferences pref;
    SharedPreferences.Editor et;
    int key;

    public AW_LanguageRecycleAdapter(Context ctx, ArrayList<AW_LanguageData> modelList) {
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        // Copies the row references into the adapter's own list, so adding to or removing from the
        // caller's list later does not change what is shown.
        this.lngList.addAll(modelList);
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        pref = context.getSharedPreferences("speaking", Context.MODE_PRIVATE);
        et = pref.edit();
        // "Key" is read here and moved to each tapped row. When it is absent, the default comes from the key string
        // resource, which must parse as an int or construction throws NumberFormatException.
        key=pref.getInt("Key",Integer.parseInt(context.getResources().getString(R.string.key)));


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.aw_card_language, parent, false);
        return new MyViewHolder(v, viewType);
    }

    @Override
    public int getItemCount() {
        return lngList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The key is a list position, not a language code. With key 15 and the current list order,
        // only the "Hindi" row shows the check drawable.
        if(position==key)
        {
            holder.img_set.setBackgroundResource(R.drawable.check);
        }
        else
        {
            holder.img_set.setBackgroundResource(R.drawable.uncheck);
        }

        holder.txt_language.setText(lngList.get(position).getLanguageName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("","lag code"+lngList.get(position).getLanguageCode());

                // commit writes synchronously, so the AW_Change_Settings screen started just below
                // reads the new language.
                et.putInt("Key", position);
                et.putString("lng",lngList.get(position).getLanguageCode());
                et.putString("lng_name",lngList.get(position).getLanguageName());
                et.commit();
                key = position;
                notifyDataSetChanged();
                Intent i = new Intent(context, AW_Change_Settings.class);
                // The finish call after this start casts the context, so the adapter must be built
                // with AW_LanguageActivity itself; any other context throws ClassCastException on
                // a tap.
                context.startActivity(i);
                ((AW_LanguageActivity)context).finish();
            }
        });
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txt_language;
        ImageView img_set;

        public MyViewHolder(View itemView, int viewType) {
            super(itemView);

            txt_language = itemView.findViewById(R.id.txt_language);
            img_set = itemView.findViewById(R.id.img_set);


            // This assumes img_set sits inside a LinearLayout. The icon is 53 px per side on a
            // 1080 by 1920 screen; on other screens width and height scale separately.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img_set.getLayoutParams();
            lp.width = (screenwidth * 53) / 1080;
            lp.height = (screenheight * 53) / 1920;
            img_set.setLayoutParams(lp);

        }
    }
}
