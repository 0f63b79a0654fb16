/*
 * Flattens named sections, each backed by its own Adapter, into one list in which every section
 * adds a header row followed by its items. The LinkedHashMap keeps sections in the order they were
 * added, and headerAdapter keeps the titles in that same order, so a section's index is also its
 * header's index. Each lookup walks the sections, subtracting each section's size (items + 1) from
 * the position. View type 0 is the header, and each section's item types are shifted past those of
 * earlier sections.
 */
package com.talberex.www.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.talberex.www.R;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class SectionedAdapter extends BaseAdapter {

    public final Map sections = new LinkedHashMap();
    public final ArrayAdapter headerAdapter;
    /**
     * The default of 1 highlights the first item of the first section.
     */
    private int selectedPosition = 1;

    public SectionedAdapter(Context context) {
        headerAdapter = new ArrayAdapter(context, R.layout.list_header);
    }

    public void setSelectedPosition(int selectedPosition)
    {
        this.selectedPosition = selectedPosition ;
        // Redraws the rows so the row backgrounds follow the new selection.
        this.notifyDataSetChanged();
    }
    
    public void addSection(String section, Adapter adapter) {
        headerAdapter.add(section);
        sections.put(section, adapter);
    }

    @Override
    public Object getItem(int position) {
        // Example with sections A (4 items) and B (3 items): position 5 is not below A's size of
        // 5, so it becomes 0 and "B" is returned; position 7 gives B's item 1.
        for (Object section : this.sections.keySet()) {
            Adapter adapter = (Adapter) sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0)
                return section;
            if (position < size)
                return adapter.getItem(position - 1);

            position -= size;
        }
        // Positions past the last section return null.
        return null;
    }

    @Override
    public int getCount() {
        // total together all sections, plus one for each section header
        int total = 0;
        for (Adapter adapter : (Collection<Adapter>) this.sections.values())
            total += adapter.getCount() + 1;
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // assume that headers count as one, then total all sections
        int total = 1;
        for (Adapter adapter : (Collection<Adapter>) this.sections.values())
            total += adapter.getViewTypeCount();
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Item types start at 1 because 0 is used for headers.
        int type = 1;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = (Adapter) sections.get(section);
            int size = adapter.getCount() + 1;

            if (section == "")
                return -1 ;
            
            if (position == 0)
                return 0 ;
            
            if (position < size)
                return type + adapter.getItemViewType(position - 1);

            // otherwise jump into next section
            position -= size;
            // Shifts by this section's type count so types from different sections never collide.
            type += adapter.getViewTypeCount();
        }
        return -1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows (type 0) cannot be clicked; rows of type -1 still count as enabled.
        return (getItemViewType(position) != 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = (Adapter) sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0)
                return headerAdapter.getView(sectionnum, convertView, parent);
            if (position < size) {
                convertView = adapter.getView(position - 1, convertView, parent);
                if(adapter instanceof MenuItemAdapter&&sectionnum==0)
                {
                    // In the first section the local position equals the list position, so
                    // selectedPosition matches the row's index in the whole list.
                    if(selectedPosition == position)
                        convertView.setBackgroundResource(R.color.tabs_sliding_text_normal);
                    else
                        convertView.setBackgroundResource(R.drawable.list_item_selector);
                }
                return convertView ;
            }

            // otherwise jump into next section
            position -= size;
            sectionnum++;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the list position.
        return position;
    }

}
