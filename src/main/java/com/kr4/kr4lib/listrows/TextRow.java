package com.kr4.kr4lib.listrows;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A row that shows a line of text, such as "No Results Found".
 */
public class TextRow implements ListRow {

    private String text;

    public TextRow(String text) {
        this.text = text;
    }

    @Override
    public View getView(Activity activity, int position, View convertView, ViewGroup parent) {
        // A new view each time, so a recycled view of another row type is never reused here.
        TextView textView = new TextView(activity);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        return textView;
    }

    @Override
    public String getSortName() {
        return text;
    }
}
