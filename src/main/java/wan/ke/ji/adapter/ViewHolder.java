/*
 * Holds cached child views of one list row: two RelativeLayouts, a LinearLayout, a divider view,
 * title and description text, a RoundAngleImageView logo and a sub_oprate icon.
 */
package wan.ke.ji.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wan.ke.ji.view.RoundAngleImageView;

class ViewHolder {
    RelativeLayout rl_item;
    LinearLayout ll_sub_item;
    RelativeLayout rl_sub_oprate;
    View xiantiao;
    TextView title, description;
    RoundAngleImageView logo;
    ImageView sub_oprate;
}
