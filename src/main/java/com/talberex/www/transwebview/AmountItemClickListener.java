/*
 * Handles a tap in the valid-amount list. It hides the sliding frame, toasts a proceed message
 * followed by the chosen item's name, hands the item to the activity's submitAmount and tracks the
 * selection.
 */
package com.talberex.www.transwebview;

import android.view.View;
import android.widget.AdapterView;

import com.talberex.www.R;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.widget.spinner.SpinnerItem;

import java.util.List;

class AmountItemClickListener implements AdapterView.OnItemClickListener {
   private final List items;
   final ActivityTransWebView activity;

   AmountItemClickListener(ActivityTransWebView activity, List items) {
      this.activity = activity;
      this.items = items;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      activity.findViewById(R.id.sliding_left_frame).setVisibility(View.GONE);
      // The position indexes the same list given to the list's adapter, so both must be the same
      // list in the same order.
      AppUtils.showToastText(activity, activity.getString(R.string.invalid_proceed_msg) + ((SpinnerItem) items.get(position)).getName());
      activity.submitAmount((SpinnerItem) items.get(position));
      activity.trackEvent(R.string.ga_selectamount, R.string.ga_menu);
   }
}
