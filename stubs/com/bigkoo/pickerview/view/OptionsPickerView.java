// Stands in for Android-PickerView com.bigkoo.pickerview.view.OptionsPickerView: a bottom dialog listing the
// options; tapping one highlights it (change listener), the submit button reports its index, cancel closes.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {
    private final Dialog dialog;
    private final ListView listView;
    private final int textSizeSp;
    private final float lineSpacingMultiplier;
    private int selected;

    public OptionsPickerView(Context context, final OnOptionsSelectListener selectListener,
                             final OnOptionsSelectChangeListener changeListener, String title, String cancel,
                             String submit, int textSizeSp, float lineSpacingMultiplier, int selectOption) {
        this.textSizeSp = textSizeSp;
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        this.selected = selectOption;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout bar = new LinearLayout(context);
        final Button cancelButton = new Button(context);
        cancelButton.setText(cancel);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        final Button submitButton = new Button(context);
        submitButton.setText(submit);
        bar.addView(cancelButton);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bar.addView(submitButton);

        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                // This fires only on a tap, with levels two and three always 0, whereas the
                // library's wheel reports each new option it scrolls to.
                if (changeListener != null) changeListener.onOptionsSelectChanged(position, 0, 0);
            }
        });
        cancelButton.setOnClickListener(v -> dialog.dismiss());
        submitButton.setOnClickListener(v -> {
            dialog.dismiss();
            if (selectListener != null) selectListener.onOptionsSelect(selected, 0, 0, v);
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(listView);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setPicker(List<T> options) {
        listView.setAdapter(new ArrayAdapter<T>(listView.getContext(), android.R.layout.simple_list_item_single_choice, options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                // The library sizes its wheel rows by this multiplier, but here it becomes equal
                // top and bottom padding: a 54 px text at 1.6 gives (int) (54 * 0.6 / 2) = 16 px
                // on each side.
                int pad = (int) (view.getTextSize() * (lineSpacingMultiplier - 1) / 2);
                view.setPadding(view.getPaddingLeft(), pad, view.getPaddingRight(), pad);
                return view;
            }
        });
        if (selected < 0 || selected >= options.size()) selected = 0;
        if (!options.isEmpty()) {
            listView.setItemChecked(selected, true);
            listView.setSelection(selected);
        }
    }

    public void show() {
        dialog.show();
    }
}
