/*
 * Swing table model over launch ActivityValues, with columns for name, time (ms) and launch value.
 * all holds every entry, and infos is either the same list as all, when no filter is set, or a
 * filtered copy. Every change fires a table data change so the view refreshes.
 */
package com.taobao.performance;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class LaunchTableModel extends AbstractTableModel {
	private String[] columns = { "ActivityName", "Time", "Launch Time" };
	private List<ActivityValue> all = new ArrayList<ActivityValue>();
	/**
	 * Starts as the same list as all, so unfiltered rows show everything added to all.
	 */
	private List<ActivityValue> infos = all;
	
	private String _filter;

	/**
	 * Builds one "\"Name\":1234," entry per visible row, with the value truncated to int and a
	 * trailing comma left in place.
	 */
	public String getString() {
		String s = "";
		for (ActivityValue val : infos) {
			s += String.format("\"%s\":%d,", val.activityName, (int) val.value);
		}
		return s;
	}
	
	public void clear() {
		all.clear();
		// When no filter is set, infos is all, so this second clear has nothing left to remove.
		infos.clear();
		fireTableDataChanged();
	}

	public void addLaunchInfo(ActivityValue info) {
		all.add(info);
		// With a filter set, only entries with a matching name also go into the filtered copy.
		if (_filter != null && _filter.length() > 0) {
			if (info.activityName.equals(_filter)) {
				infos.add(info);
			}
		}
		fireTableDataChanged();
	}

	public void setFilter(String filter) {
		// Compares by reference, so an equal but distinct string still rebuilds the copy. A null
		// or empty filter shows all entries.
		if(_filter == filter) {
			return;
		}
		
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
		fireTableDataChanged();
	}

	public int getRowCount() {
		return infos.size();
	}

	public int getColumnCount() {
		return columns.length;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		switch (columnIndex) {
		case 0:
			return infos.get(rowIndex).activityName;
		case 1:
			return infos.get(rowIndex).ms;
		case 2:
			return infos.get(rowIndex).value;
		}
		return null;
	}

	public String getColumnName(int column) {
		return columns[column];
	}

	/**
	 * Every column reports String as its class.
	 */
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

}
