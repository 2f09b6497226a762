/*
 * Serves picture entries to a Swing list. Every entry is kept in all, while infos holds what the
 * list shows: the same list as all when no filter is set, otherwise a copy filtered by short
 * activity name.
 */
package com.taobao.performance;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

public class PicListModel extends AbstractListModel {

    private List<ActivityValue> all = new ArrayList<ActivityValue>();
    /**
     * Aliasing all means entries added to all show up with no copy while unfiltered.
     */
    private List<ActivityValue> infos = all;
    private String _filter;

    public String getString() {
        String s = "";
        for (ActivityValue val : infos) {
            // Entries are joined with no separator. For example, ("Main","u","12") yields
            // "Main"u"12 in quotes.
            s += String.format("\"%s\"%s\"%s", val.activityName, val.picUrl, val.bmpSize);
        }
        return s;
    }

    public void addPicInfo(ActivityValue info) {
        // This trims the passed object's activity name to the part after the last dot, so
        // "com.x.MainActivity" becomes "MainActivity". Names with no dot, or only a leading dot,
        // are kept.
        int idx = info.activityName.lastIndexOf(".");
        if (idx > 0) {
            info.activityName = info.activityName.substring(idx + 1);
        }
        all.add(info);
        // With no filter, infos is all and already holds the entry.
        if (_filter != null && _filter.length() > 0) {
            if (info.activityName.equals(_filter)) {
                infos.add(info);
            }
        }
        fireContentsChanged(info, 0, 100);
    }

    public void clear() {
        all.clear();
        infos.clear();
        fireContentsChanged(this, 0, 100);
    }

    public void setFilter(String filter) {
        // Identity comparison, so an equal string held in a different object still rebuilds the
        // filtered list.
        if (_filter == filter)
            return;
        _filter = filter;
        if (_filter == null || _filter.length() == 0) {
            infos = all;
        } else {
            infos = new ArrayList<ActivityValue>();
            for (ActivityValue val : all) {
                if (val.activityName.equals(_filter)) {
                    infos.add(val);
                }
            }
        }

        fireContentsChanged(filter, 0, 100);
    }

    @Override
    public int getSize() {
        return infos.size();
    }

    @Override
    public Object getElementAt(int index) {
        String str = "图片url：" + infos.get(index).picUrl + "；图片大小：" + infos.get(index).bmpSize;

        if (infos.isEmpty()) {
            str = "暂未检测到有问题图片";
        }
        return str;
    }
}
