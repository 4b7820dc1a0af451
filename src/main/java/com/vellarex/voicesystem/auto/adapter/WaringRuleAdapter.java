/*
 * Shows each Screen as a titled row that holds its own nested list of selectable menus. Every bind
 * builds a new SelectorAdapter with the screen's selector mode and menu list. Selections made in a
 * row therefore set flags on the PopuMenu objects that getMenus returned. The outer list is kept
 * by reference and setList does not notify.
 */
package com.vellarex.voicesystem.auto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.util.AppUtil;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.decoration.GridSpacingItemDecoration;
import com.vellarex.voicesystem.auto.entity.Screen;

import java.util.ArrayList;
import java.util.List;

public class WaringRuleAdapter extends RecyclerView.Adapter<WaringRuleAdapter.ScreenHolder> {
    private Context context;
    private List<Screen> list = new ArrayList<>();

    public WaringRuleAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ScreenHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ScreenHolder(LayoutInflater.from(context).inflate(R.layout.item_waring_rule, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ScreenHolder holder, int position) {
        Screen screen = list.get(position);
        holder.nameTv.setText(screen.getName());

        // A new adapter on each bind means a recycled holder never keeps the previous screen's
        // menus or mode.
        SelectorAdapter selectorAdapter = new SelectorAdapter(context, screen.getSelectorMode());
        selectorAdapter.setList(screen.getMenus());
        holder.recyclerView.setAdapter(selectorAdapter);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ScreenHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView nameTv;
        private RecyclerView recyclerView;

        public ScreenHolder(View view) {
            super(view);
            nameTv = view.findViewById(R.id.name_tv);
            recyclerView = view.findViewById(R.id.recycler_view);
            // Added once per holder in the constructor, because adding it in onBindViewHolder
            // would stack another decoration on every rebind.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, AppUtil.dpToPixel(context, 10.0), false));
        }
    }

    public List<Screen> getList() {
        return list;
    }

    public void setList(List<Screen> list) {
        this.list = list;
    }
}
