/*
 * Flattens a list of sections into one list adapter, each section being an optional header row
 * followed by the rows of a wrapped adapter. Every outer lookup walks sections in order,
 * subtracting each section's count from the position until it falls inside one, then hands the
 * local position to that Section, which shifts it past its header. View types are numbered in
 * blocks, each section taking its viewTypeCount types after those of earlier sections.
 */
package com.dravirel.products.sannong.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravirel.products.sannong.R;
import com.dravirel.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;

public class SectionedAdapter extends BaseAdapter {
    /**
     * One section: a header shown only when title is non-empty, built from layoutRes with an
     * optional click listener, then the wrapped adapter's rows.
     */
    public class Section {
        public BaseAdapter adapter;
        private String title;
        private int layoutRes;
        private View.OnClickListener listener;
        /**
         * Optional; when set, the header shows a checkbox drawable picked by its "checked" entry.
         */
        public HashMap<String, Object> extras;
        public final static int defaultLayout = R.layout.device_section;

        public Section(String title, BaseAdapter adapter) {
            this(title, R.layout.device_section, null, adapter);
        }

        public Section(String title, int layoutRes, View.OnClickListener listener, BaseAdapter adapter, HashMap<String, Object> extras) {
            this.title = title;
            this.layoutRes = layoutRes;
            this.listener = listener;
            this.adapter = adapter;
            this.extras = extras;
        }

        public Section(String title, int layoutRes, View.OnClickListener listener, BaseAdapter adapter) {
            this.title = title;
            this.layoutRes = layoutRes;
            this.listener = listener;
            this.adapter = adapter;
        }

        /**
         * Rows in this section: one for a non-empty title plus the wrapped adapter's count, so a
         * titled section with a null adapter counts 1 and an untitled null one counts 0.
         */
        public int count() {
            int c = 0;
            if (!TextUtils.isEmpty(title)) {
                c++;
            }
            if (adapter != null) {
                c += adapter.getCount();
            }

            return c;
        }

        /**
         * Types this section claims in the outer numbering: one for the header if titled, plus all
         * of the wrapped adapter's types.
         */
        public int viewTypeCount() {
            int c = 0;
            if (!TextUtils.isEmpty(title)) {
                c = 1;
            }
            if (adapter != null) {
                c += adapter.getViewTypeCount();
            }

            return c;
        }

        public int itemViewType(int position) {
            int c = 0;
            if (!TextUtils.isEmpty(title)) {
                // type 0 is the header row, the wrapped adapter's types follow it
                if (position != 0 && adapter != null) {
                    c = adapter.getItemViewType(position - 1) + 1;
                }
            } else {
                c = adapter.getItemViewType(position);
            }

            return c;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Position 0 of a titled section returns the title string itself; later positions map to
         * adapter item position - 1.
         */
        public Object getSectionItem(int position) {
            Object item = null;
            if (TextUtils.isEmpty(title)) {
                if (adapter != null) {
                    item = adapter.getItem(position);
                }
            } else {
                if (position == 0) {
                    item = title;
                } else if (adapter != null) {
                    item = adapter.getItem(position - 1);
                }
            }

            return item;
        }

        public View getSectionView(LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
            View view = null;
            AppLog.debug("sectionNm=" + title + " position=" + position);
            if (!TextUtils.isEmpty(title)) {
                if (position == 0) {
                    view = createSectionView(inflater, convertView, parent);
                } else if (this.adapter != null) {
                    view = adapter.getView(position - 1, convertView, parent);
                }
            } else {
                if (this.adapter != null) {
                    view = adapter.getView(position, convertView, parent);
                }
            }

            return view;
        }

        /**
         * convertView is ignored, so each header is inflated anew instead of recycled.
         */
        private View createSectionView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            View view = inflater.inflate(layoutRes, null);
            View titleView = view.findViewById(R.id.title);
            if (titleView != null) {
                ((TextView) titleView).setText(title);
            }
            if (listener != null) {
                titleView.setOnClickListener(listener);
            }
            if (extras != null) {
                // Only the string "1" under "checked" counts as checked; a missing key or any
                // other value shows the normal checkbox.
                boolean checked = extras.containsKey("checked") && extras.get("checked").equals("1");
                Drawable img = context.getResources().getDrawable(checked ? R.drawable.checkbox_checked : R.drawable.checkbox_normal);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                ((TextView) titleView).setCompoundDrawables(img, null, null, null);
            }
            // The header's tag holds this section's index in sections, which a shared header
            // listener can read to tell headers apart.
            titleView.setTag(sections.indexOf(this));
            return view;
        }

        // a header row is only enabled when it has a click listener
        public boolean isItemEnabled(int position) {
            return TextUtils.isEmpty(title) || position != 0 || listener != null;
        }
    }

    private Context context;

    private LayoutInflater inflater;
    public ArrayList<Section> sections = new ArrayList<Section>();

    public SectionedAdapter(Context context) {
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addSection(String title, BaseAdapter adapter) {
        sections.add(new Section(title, adapter));
    }

    public void addSection(String title, int sectionLayout, View.OnClickListener listener, BaseAdapter adapter) {
        sections.add(new Section(title, sectionLayout, listener, adapter));
    }

    public void addSection(String title, int sectionLayout, View.OnClickListener listener, BaseAdapter adapter, HashMap<String, Object> extras) {
        sections.add(new Section(title, sectionLayout, listener, adapter, extras));
    }

    /**
     * Computed anew on each call from the sections' current counts.
     */
    public int getCount() {
        int total = 0;
        for (Section section : sections) {
            total += section.count();
        }
        AppLog.debug("total count=" + total);
        return total;
    }

    /**
     * E.g. a titled section over an adapter with one type claims 2, and an untitled one over an
     * adapter with two types claims 2, giving 4.
     */
    @Override
    public int getViewTypeCount() {
        int total = 0;

        for (Section section : sections) {
            total += section.viewTypeCount();
        }
        AppLog.debug("viewTypeCount=" + total);
        return total;
    }

    /**
     * With those two sections holding 3 and 2 items, position 0 is the first header, type 0;
     * position 5 skips the first section's 4 rows and 2 types, leaving local position 1 in the
     * second, so the result is 2 plus the wrapped adapter's type for its item 1. Positions past
     * the end give -1.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        for (Section section : sections) {
            int size = section.count();
            if (position < size) {
                AppLog.debug("sectionNm=" + section.title + ",viewType=" + type + section.itemViewType(position));
                return type + section.itemViewType(position);
            }
            position -= size;
            type += section.viewTypeCount();
        }
        return -1;
    }

    /**
     * Returns what the owning section reports, the title string for a header row, and null past
     * the end.
     */
    public Object getItem(int position) {
        for (Section section : sections) {
            int size = section.count();
            if (position < size) {
                return section.getSectionItem(position);
            }
            position -= size;
        }
        return null;
    }

    /**
     * Ids are just the flat positions, so they are not stable across changes to the sections.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Finds the owning section the same way as getItemViewType and lets it build the row; a null
     * view is only logged, not replaced.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLog.debug("position=" + position);
        for (Section section : sections) {
            int size = section.count();
            if (position >= size) {
                position = position - size;
                continue;
            }

            View view = section.getSectionView(inflater, position, convertView, parent);
            if (view == null) {
                AppLog.e("return null will cause fc");
            }
            return view;
        }
        AppLog.e("return null will cause fc");
        return null;
    }

    /**
     * False because header rows without a listener are disabled, so the list must ask isEnabled
     * per row.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Positions past the last section are reported as disabled.
     */
    public boolean isEnabled(int position) {
        for (Section section : sections) {
            int size = section.count();
            if (position < size) {
                return section.isItemEnabled(position);
            }
            position -= size;
        }
        return false;
    }
}
