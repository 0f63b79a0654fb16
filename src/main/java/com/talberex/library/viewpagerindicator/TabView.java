/*
 * A tab label for a TabPageIndicator that keeps its tab index and caps its measured width at the
 * indicator's maxTabWidth. It uses the indicator's tab style attribute as its default style.
 */
package com.talberex.library.viewpagerindicator;

import android.content.Context;
import android.widget.TextView;

class TabView extends TextView {
 
        /**
         * Returned by getIndex, which TabClickListener uses to choose the page.
         */
        int index;

        public TabView(TabPageIndicator indicator, Context context) {
			super(context, null, IndicatorStyles.vpiTabPageIndicatorStyle);
			this.indicator = indicator;
		}

		public int getIndex() {
            return index;
        }

        @Override 
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Re-measure if we went beyond our maximum size.
            if (indicator.maxTabWidth > 0 && getMeasuredWidth() > indicator.maxTabWidth) {
                // A maxTabWidth of zero or less disables the cap; with a cap of 200 and a measured
                // width of 260, the tab is measured again at exactly 200.
                super.onMeasure(MeasureSpec.makeMeasureSpec(
                        indicator.maxTabWidth, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
            }
            
        }
        
        final TabPageIndicator indicator;
    }
