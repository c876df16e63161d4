/*
 * A dialog that shows a grid of selectable text items, full width under a title bar. It reports
 * the chosen position and text to a listener and then closes. setTypes fills the TypeBean list
 * that MyAdapter wraps, and select and onItemClick change the selected flags and refresh the
 * adapter. initWindow sets window gravity and a vertical offset from titleBarHeight, and runs
 * again whenever setGravtiyType is called.
 */
package com.belvanix.footballradar.activity.member;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvanix.footballradar.R;

import java.util.ArrayList;
import java.util.List;

public class TitleExpandDialog1 extends Dialog implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private MyAdapter myAdapter;
    private List<TypeBean> types = new ArrayList<TypeBean>();
    private OnTypeSelectListener onTypeSelectListener;
    /**
     * Static, so setitemViewLayout changes the row layout for every instance of this dialog, not
     * just the one it is called on.
     */
    private static int itemViewLayout = R.layout.list_item_type;
    private int gravtiyType = Gravity.TOP;
    private int titleBarHeight;
    
    /**
     * The layout given by layoutid must contain a GridView with id gv_lottery_list, because the
     * constructor looks it up and attaches the adapter to it.
     */
    public TitleExpandDialog1(Context context, int titleBarHeight, int layoutid) {
        super(context);
        
        this.titleBarHeight = titleBarHeight;
        
        getContext().setTheme(android.R.style.Theme_InputMethod);
        setContentView(layoutid);

        initWindow();
        
        gridView = (GridView) findViewById(R.id.gv_lottery_list);
        // The adapter wraps the same types list, so setTypes can clear and refill it in place and
        // only needs notifyDataSetChanged to show the change.
        myAdapter = new MyAdapter(getContext(), 0, types);
        gridView.setAdapter(myAdapter);
        gridView.setOnItemClickListener(this);
    }

    public void setitemViewLayout(int id) {
        itemViewLayout = id;
    }

    public void setGravtiyType(int type) {
        this.gravtiyType = type;
        
        initWindow();
    }
    public void setNumColumns(int num) {
        gridView.setNumColumns(num);
    }

    // 窗口宽度铺满，位于标题栏下方
    private void initWindow() {
        Window window = getWindow();
        // Gravity.LEFT is always combined with the chosen vertical gravity, such as TOP by
        // default.
        window.setGravity(gravtiyType | Gravity.LEFT);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = window.getAttributes();
        // titleBarHeight is used as the y offset, which with TOP gravity places the window that
        // many pixels below the top edge.
        lp.y = titleBarHeight;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener is optional. It is called before select, so it still sees the previous
        // selection flags.
        if (onTypeSelectListener != null) {
            onTypeSelectListener.onTypeSelect(position, types.get(position).name);
        }
        select(position);
        dismiss();
    }
    /**
     * Clears every flag and then marks the given index, so at most one item stays selected. The
     * index must lie within the current list.
     */
    public void select(int index){
        
        for (int i = 0; i < types.size(); i++) {
            types.get(i).isSelected = false;
        }
        types.get(index).isSelected = true;
        myAdapter.notifyDataSetChanged();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Any touch-down that reaches the dialog's own onTouchEvent, meaning one not handled by
        // the grid, closes it.
        if(action == MotionEvent.ACTION_DOWN){
            dismiss();
        }
        
        return super.onTouchEvent(event);
    }

    /**
     * An initSelectIndex outside the list, such as -1, leaves every item unselected.
     */
    public void setTypes(List<String> types, int initSelectIndex) {
        this.types.clear();
        for (int i = 0; i < types.size(); i++) {
            TypeBean tb = new TypeBean();
            tb.name = types.get(i);
            if (i == initSelectIndex) {
                tb.isSelected = true;
            }
            this.types.add(tb);
        }
        myAdapter.notifyDataSetChanged();
    }

    public void setTypes(String[] types, int initSelectIndex) {
        List<String> lTypes = new ArrayList<String>();
        for (int i = 0; i < types.length; i++) {
            lTypes.add(types[i]);
        }

        setTypes(lTypes, initSelectIndex);
    }

    public void setTypes(List<String> types) {
        // Same as the two-argument version with no initial selection.
        setTypes(types, -1);
    }

    public void setOnTypeSelectListener(OnTypeSelectListener onTypeSelectListener) {
        this.onTypeSelectListener = onTypeSelectListener;
    }

    public interface OnTypeSelectListener {
        public void onTypeSelect(int position, String type);
    }
    
    private static class TypeBean {
        String name;
        boolean isSelected;
    }

    private static class MyAdapter extends ArrayAdapter<TypeBean> {

        /**
         * A single holder field is reused and reassigned on each getView call. It holds no per-row
         * state between calls.
         */
        private ViewHolder holder;

        public MyAdapter(Context context, int textViewResourceId, List<TypeBean> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated from the static itemViewLayout only when no recycled view is
            // offered; recycled rows keep their holder in the view's tag.
            if (convertView == null) {
                convertView = View.inflate(getContext(), itemViewLayout, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TypeBean tb = getItem(position);
            holder.tvName.setText(tb.name);
            // The text's selected state and the check icon's visibility are set on every bind,
            // because recycled rows carry the state of the item they showed before.
            if (tb.isSelected) {
                holder.tvName.setSelected(true);
                holder.ivSelected.setVisibility(View.VISIBLE);
            } else {
                holder.tvName.setSelected(false);
                holder.ivSelected.setVisibility(View.GONE);
            }

            return convertView;
        }

        static class ViewHolder {
            TextView tvName;
            ImageView ivSelected;
        }
    }
}
