/*
 * Renders PopuMenu entries as checkable rows for a pop-up menu and updates each entry's selection
 * flag on tap. By default a tap toggles the entry; after setTimeMenu(true) a tap only marks it
 * selected. Either way, the optional listener is then told the row's current position.
 */
package com.vellarex.voicesystem.auto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.framework.util.RecyclerViewClickListener;
import com.vellarex.voicesystem.auto.R;
import com.vellarex.voicesystem.auto.entity.PopuMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出菜单适配器
 */
public class PopuMenuAdapter extends RecyclerView.Adapter<PopuMenuAdapter.TopicHolder> {

    private List<PopuMenu> list=new ArrayList<>();
    private Context context;

    private RecyclerViewClickListener recyclerViewClickListener;

    /**
     * Defaults to false, which gives toggle behaviour; when true, a tap can set an entry's flag
     * but never clear it.
     */
    private boolean isTimeMenu;

    public PopuMenuAdapter(Context context) {
        this.context=context;
    }

    @NonNull
    @Override
    public TopicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TopicHolder(LayoutInflater.from(context).inflate(R.layout.item_menu,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull TopicHolder holder, final int position) {

        PopuMenu menu=list.get(position);

        // Restored from the model on every bind because a recycled holder still shows the check
        // state of whatever it last displayed.
        holder.titleCtv.setChecked(menu.isSelection());

        holder.titleCtv.setText(menu.getName());

        holder.itemView.setOnClickListener((view)->{
            if (isTimeMenu){
                // Only the model changes here: the row's check mark is not toggled, so the new
                // state shows only once the row is rebound, and this adapter touches no other
                // entry's flag.
                menu.setSelection(true);
            }else{
                // The view is toggled first and its state then copied into the model, so view and
                // entry agree; for example, an unchecked row becomes checked and
                // setSelection(true) follows.
                holder.titleCtv.toggle();
                menu.setSelection(holder.titleCtv.isChecked());
            }

            if (recyclerViewClickListener!=null){
                recyclerViewClickListener.onItemClick(view,holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<PopuMenu> getList() {
        return list;
    }

    public void setList(List<PopuMenu> list) {
        this.list = list;
    }

    public RecyclerViewClickListener getRecyclerViewClickListener() {
        return recyclerViewClickListener;
    }

    public void setRecyclerViewClickListener(RecyclerViewClickListener recyclerViewClickListener) {
        this.recyclerViewClickListener = recyclerViewClickListener;
    }

    public boolean isTimeMenu() {
        return isTimeMenu;
    }

    public void setTimeMenu(boolean timeMenu) {
        isTimeMenu = timeMenu;
    }

    class TopicHolder extends RecyclerView.ViewHolder{

        private AppCompatCheckedTextView titleCtv;

        public TopicHolder(@NonNull View itemView) {
            super(itemView);
            titleCtv=itemView.findViewById(R.id.menu_ctv);

        }
    }
}
