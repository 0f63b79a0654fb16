/*
 * Renders rows of a list of string maps as either favourite rows (mode 0) or transaction rows
 * (mode 1), looking up each field through a map key held in a string resource. The caller must
 * call setMode before the first getView, because that sets the layout each row is inflated from.
 * In favourite rows, the recharge and menu buttons get listeners that carry the row position. A
 * recharge tap reaches the FavouritesActions set through setListener. Each field is read with one
 * reused StringBuilder: it is cleared, filled with insert, and its length then decides between
 * showing the value and showing a fallback.
 */
package com.talberex.www.widget.history;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talberex.www.R;
import com.talberex.www.changepassword.FavouritesActions;
import com.talberex.www.changepassword.FavouritesFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryAdapter extends ArrayAdapter {

    /**
     * This is the same list given to super, and getView reads it by index, so rows that
     * HistoryView later adds to the list appear on the next redraw.
     */
    private ArrayList items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Stays 0 until setMode runs, because the res given to the constructor goes only to super and
     * is not used for inflation here.
     */
    private int layoutRes;
    /**
     * 0 draws favourite rows and 1 draws transaction rows; any other value only clears
     * trans_amount.
     */
    private int mode;
    /**
     * RechargeClickListener calls onItemSelected on this field, so it must be set before a
     * recharge button is tapped.
     */
    FavouritesActions listener;

    public HistoryAdapter(Context context, int res, ArrayList items) {
        super(context, res, items);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    /**
     * Picks the left drawable by a case-insensitive match on the recharge type; an unmatched type
     * gives 0, which means no drawable. Example: "DTH" gives tab_dth_selected, and in mode 0 the
     * right side also gets the divider.
     */
    private final void setTypeIcon(TextView tv, String rechargeType) {
        tv.setCompoundDrawablesWithIntrinsicBounds(
                rechargeType.equalsIgnoreCase("dth") ? R.drawable.tab_dth_selected :
                        rechargeType.equalsIgnoreCase("datacard") ? R.drawable.tab_datacard_selected :
                                (rechargeType.equalsIgnoreCase("mobile") ? R.drawable.tab_mobile_selected :
                                        rechargeType.equalsIgnoreCase("wallet") ? R.drawable.wallet_icon_profile : 0),
                0,
                mode == 0 ? R.drawable.button_fav_divider : 0,
                0);
    }

    /**
     * viewRes is the layout that getView inflates, so this must run before the list is first
     * drawn.
     */
    public void setMode(int viewRes, int mode) {
        this.layoutRes = viewRes;
        this.mode = mode;
    }

    /**
     * The assignment to a FavouritesActions field compiles only because FavouritesFragment
     * implements that interface.
     */
    public void setListener(FavouritesFragment listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows come back with the previous row's contents, which is why each text field
        // below is set on both the filled and the empty path.
        View rowView = convertView;
        if (rowView == null)
            rowView = this.inflater.inflate(this.layoutRes, null);
        // Items must be HashMap<String, String>; the cast is unchecked, so any other element type
        // fails here at runtime.
        HashMap<String, String> row = (HashMap<String, String>) items.get(position);
        if (row != null) {
            StringBuilder sb = new StringBuilder();
            if (mode == 0) {
                sb.setLength(0);
                // insert followed by length both fills the builder and tests it in one expression;
                // an empty name shows "(NickName)".
                String favoritename = sb.insert(0, row.get(context.getString(R.string.fav_favorite_name))).length() != 0 ?
                        sb.toString() : "(NickName)";
                ((TextView) rowView.findViewById(R.id.fav_nickname)).setText(favoritename);
                sb.setLength(0);
                ((TextView) rowView.findViewById(R.id.fav_number)).setText(sb.insert(0, row.get(context.getString(R.string.rec_map_number))).length() != 0 ? sb : "");
                sb.setLength(0);
                // The type line is the operator plus the recharge type in brackets. Example:
                // operator "ABC" and type "mobile" give "ABC (mobile)"; an empty type leaves just
                // "ABC".
                if (sb.insert(0, row.get(context.getString(R.string.trans_map_operator_name))).length() != 0) {
                    String rechargeType = row.get(context.getString(R.string.rec_map_recharge_for));
                    if (rechargeType.length() != 0)
                        sb.append(" (" + rechargeType + ")");
                    // The type icon goes on the nickname view, not on fav_type.
                    setTypeIcon((TextView) rowView.findViewById(R.id.fav_nickname), rechargeType);
                    ((TextView) rowView.findViewById(R.id.fav_type)).setText(sb);
                } else
                    ((TextView) rowView.findViewById(R.id.fav_type)).setText("");
                ((Button) rowView.findViewById(R.id.fav_recharge)).setOnClickListener(new RechargeClickListener(this, position));
                ((Button) rowView.findViewById(R.id.fav_menu)).setOnClickListener(new MenuClickListener(this, position));
            } else if (mode == 1) {
                sb.setLength(0);
                ((TextView) rowView.findViewById(R.id.trans_orderid)).setText(sb.insert(0, row.get(context.getString(R.string.trans_map_order_id))).length() != 0 ?
                        context.getString(R.string.trans_row_order_id) + sb
                        : "");
                sb.setLength(0);
                if (sb.insert(0, row.get(context.getString(R.string.trans_map_status))).length() != 0) {
                    TextView tv = (TextView) rowView.findViewById(R.id.trans_status);
                    String statusLabel = context.getString(R.string.trans_status_msg);
                    SpannableString statusText;
                    int labelLength = statusLabel.length();
                    // With a label longer than two characters, the text becomes "label status"
                    // with coloured spans. Example: label "Status:" (7) and "success" give
                    // "Status: success", grey on 0 to 7 and the success colour starting at 8.
                    if (labelLength > 2) {
                        // Layout is message, one space, status, so the status span starts at
                        // labelLength + 1.
                        statusText = new SpannableString(statusLabel + " " + sb);
                        if (sb.toString().equalsIgnoreCase("success")) {
                            statusText.setSpan(new ForegroundColorSpan(Color.parseColor("#868587")), 0, labelLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The end index statusText.length() - 1 leaves the last status character
                            // out of the coloured span; the whole view colour still covers it.
                            statusText.setSpan(new ForegroundColorSpan(Color.parseColor("#006e39")), labelLength + 1, statusText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv.setTextColor(Color.parseColor("#006e39"));
                        } else if (sb.toString().equalsIgnoreCase("pending")) {
                            tv.setTextColor(Color.parseColor("#FFA500"));
                            statusText.setSpan(new ForegroundColorSpan(Color.parseColor("#868587")), 0, labelLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            statusText.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA500")), labelLength + 1, statusText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (sb.toString().equalsIgnoreCase("failure")) {
                            tv.setTextColor(Color.parseColor("#FF0000"));
                            statusText.setSpan(new ForegroundColorSpan(Color.parseColor("#868587")), 0, labelLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            statusText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), labelLength + 1, statusText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            // An unrecognised status clears the text but still sets the failure
                            // colour on the view.
                            statusText = new SpannableString("");
                            tv.setTextColor(Color.parseColor("#FF0000"));
                        }
                        ((TextView) rowView.findViewById(R.id.trans_status)).setText(statusText);
                    } else {
                        // With a short label only the bare status is shown, and any status other
                        // than success or pending gets the failure colour.
                        tv.setText(sb);
                        if (sb.toString().equalsIgnoreCase("success")) {
                            tv.setTextColor(Color.parseColor("#006e39"));
                        } else if (sb.toString().equalsIgnoreCase("pending")) {
                            tv.setTextColor(Color.parseColor("#FFA500"));
                        } else {
                            tv.setTextColor(Color.parseColor("#FF0000"));
                        }
                    }
                } else
                    ((TextView) rowView.findViewById(R.id.trans_status)).setText("");
                sb.setLength(0);
                ((TextView) rowView.findViewById(R.id.trans_datetime)).setText(sb.insert(0, row.get(context.getString(R.string.trans_map_date_complete))).length() != 0 ?
                        context.getString(R.string.trans_row_trans_date) + " " + sb : "");
                sb.setLength(0);
                // The recharge type puts its icon on the order id view and starts the "(type)
                // number" text. Example: "mobile" and "9999" give "(mobile) 9999".
                if (sb.insert(0, row.get(context.getString(R.string.rec_map_recharge_for))).length() != 0) {
                    setTypeIcon((TextView) rowView.findViewById(R.id.trans_orderid), sb.toString());
                    StringBuilder typeAndNumber = new StringBuilder();
                    typeAndNumber.append("(" + sb + ") ");
                    // The builder is reused for the number only after its type value has been
                    // copied into typeAndNumber.
                    sb.setLength(0);
                    if (sb.insert(0, row.get(context.getString(R.string.rec_map_number))).length() != 0) {
                        typeAndNumber.append(sb);
                    }
                    ((TextView) rowView.findViewById(R.id.trans_number_type_amount)).setText(typeAndNumber);
                } else
                    ((TextView) rowView.findViewById(R.id.trans_number_type_amount)).setText("");
                sb.setLength(0);
                // The amount is shown after the trans_row_trans_amt label; when it is empty the
                // field is cleared.
                if (sb.insert(0, row.get(context.getString(R.string.trans_map_transaction_amount))).length() != 0) {
                    ((TextView) rowView.findViewById(R.id.trans_amount)).setText(context.getString(R.string.trans_row_trans_amt) + sb);
                } else
                    ((TextView) rowView.findViewById(R.id.trans_amount)).setText("");
            } else {
                ((TextView) rowView.findViewById(R.id.trans_amount)).setText("");
            }
        }
        return rowView;
    }
}
