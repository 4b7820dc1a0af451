/*
 * Shows one row per Screen group: the group's name above a nested RecyclerView that lists the
 * group's menus through a SelectorAdapter in SINGLE_MODE. The outer adapter only hands each
 * group's menu list to its nested adapter. It has no click listener of its own.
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

public class PopuScreenGroupMenuAdapter extends RecyclerView.Adapter<PopuScreenGroupMenuAdapter.ScreenHolder> {

    private List<Screen> list=new ArrayList<>();

    private Context context;


    public PopuScreenGroupMenuAdapter(Context context) {
        this.context=context;

    }

    @NonNull
    @Override
    public ScreenHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ScreenHolder(LayoutInflater.from(context).inflate(R.layout.item_screen_group_menu,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ScreenHolder holder, final int position) {
        Screen screen=list.get(position);

        holder.menuNameTv.setText(screen.getName());


        // A fresh nested adapter is built on every bind, so a recycled row never keeps the
        // previous group's menus; any state held by the old nested adapter is dropped with it.
        SelectorAdapter selectorAdapter=new SelectorAdapter(context,SelectorAdapter.SINGLE_MODE);

        selectorAdapter.setList(screen.getMenus());

        holder.recyclerView.setAdapter(selectorAdapter);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<Screen> getList() {
        return list;
    }

    public void setList(List<Screen> list) {
        this.list = list;
    }

    class ScreenHolder extends RecyclerView.ViewHolder{

        private AppCompatTextView menuNameTv;
        private RecyclerView recyclerView;


        public ScreenHolder(@NonNull View itemView) {
            super(itemView);
            menuNameTv=itemView.findViewById(R.id.menu_name_tv);
            recyclerView=itemView.findViewById(R.id.recycler_view);
            // Added in the constructor, once per holder, because item decorations accumulate:
            // adding it in onBindViewHolder would stack another spacing pass each time the row is
            // reused. The 10.0 value goes through AppUtil.dpToPixel with this context first.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(5,
                    AppUtil.dpToPixel(context,10.0),false));
        }
    }
}
