/*
 * An expandable list adapter that adds each city name to an AssortPinyinList's hash list and sorts
 * the keys with LanguageComparator_EN. Groups are the keys, and children are the names filed under
 * each key. Only names are kept, so a tapped child rebuilds a City that carries just its name.
 * When type is 0, the host Activity receives that City as its result and closes.
 */
package com.dallavex.aapay.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dallavex.aapay.domain.mine.City;
import com.raldara.coretool.txl.AssortPinyinList;
import com.raldara.coretool.txl.LanguageComparator_EN;

import java.util.List;

/**
 * Cities grouped by the first pinyin letter of their names, groups in letter order. With type 0
 * a tapped city goes back to the calling screen (RESULT_OK, City under "city"), as the located
 * city row of SelectCity does; other types only show the list.
 */
public class PinyinCityAdapter extends BaseExpandableListAdapter {
    private Context context;
    private int type;
    private AssortPinyinList assort = new AssortPinyinList();

    /**
     * When type is 0, context must be an Activity, because the click handler casts it to set the
     * result and finish.
     */
    public PinyinCityAdapter(Context context, List<City> cities, int type) {
        this.context = context;
        this.type = type;
        for (City city : cities) {
            assort.getHashList().add(city.getName());
        }
        // Sorting happens once, here. The list is built only in the constructor, so later changes
        // to cities do not appear.
        assort.getHashList().sortKeyComparator(new LanguageComparator_EN());
    }

    public AssortPinyinList getAssort() {
        return assort;
    }

    @Override
    public int getGroupCount() {
        return assort.getHashList().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return assort.getHashList().getValueListIndex(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return assort.getHashList().getIndexKey(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return assort.getHashList().getValueIndex(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so rows are not tracked across data
        // changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Recycled views are reused as they are. The TextView cast relies on the framework
        // layouts, whose root is a TextView.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView).setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        final String name = (String) getChild(groupPosition, childPosition);
        ((TextView) convertView).setText(name);
        // A new listener is set on every bind, so a recycled view always captures the name it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With any other type value the tap does nothing, although the child still reports
                // itself as selectable.
                if (type == 0) {
                    City city = new City();
                    city.setName(name);
                    Intent intent = new Intent();
                    intent.putExtra("city", city);
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
