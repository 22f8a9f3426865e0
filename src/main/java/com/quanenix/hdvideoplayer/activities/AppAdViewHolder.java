/*
 * Holds the views of one RecyclerView row for an app entry (its name, icon and two containers), so
 * an adapter can fill the row without searching its views again.
 */
package com.quanenix.hdvideoplayer.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenix.hdvideoplayer.R;

public class AppAdViewHolder extends RecyclerView.ViewHolder {

    public TextView Apple_Appname;
    public ImageView Apple_Appicon;
    public LinearLayout Apple_LinearL_adl;
    public RelativeLayout Apple_Relative_List;

    /**
     * Each lookup runs once per inflated row; a view missing from the layout leaves its field
     * null.
     */
    public AppAdViewHolder(View view) {
        super(view);
        Apple_Appname = (TextView) view.findViewById(R.id.appname);
        Apple_Appicon = (ImageView) view.findViewById(R.id.appicon);
        Apple_LinearL_adl = (LinearLayout) view.findViewById(R.id.ll_adl);
        Apple_Relative_List = (RelativeLayout) view.findViewById(R.id.rel_cardList);
    }
}
