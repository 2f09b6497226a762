/*
 * Lists the pictures reported by a PicTest reader in a scrollable tab, filtered by activity, and
 * writes that list into the report. Each ActivityValue from the listener is added straight to
 * picListModel, which also supplies the report text. clearData always resets _picTest but removes
 * rows only on a full clear.
 */
package com.taobao.performance.items;

import com.taobao.performance.ActivityValue;
import com.taobao.performance.LogcatHandler;
import com.taobao.performance.PicListModel;
import com.taobao.performance.PicTest;
import com.taobao.performance.helpers.Report;

import java.io.IOException;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class PictureItem extends PerformanceItemBase {
	
	private JTextField textPic;
	private PicTest _picTest;
	
	private PicListModel picListModel;
	private JList list;

	@Override
	public void createView(JTabbedPane tabs) {
		
		picListModel = new PicListModel();
		list = new JList(picListModel);
		JScrollPane scrollPane = new JScrollPane(list);
		tabs.addTab("图片大于50KB", null, scrollPane, null);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		// Created and started in createView, so the other methods need the view built first.
		_picTest = new PicTest(new LogcatHandler.LogcatValueListener(){

			@Override
			public void onLogcat(final ActivityValue val) {
				picListModel.addPicInfo(val);
			}
			
		});
		_picTest.start();
		
	}

	@Override
	public void onReport(Report r) throws IOException {
		// Replaces the placeholder text at this XPath with the list's text.
		r.setContent(
				"/w:wordDocument/w:body/wx:sect/w:tbl/w:tr/w:tc/w:p/w:r/w:t",
				"流量图片", picListModel.getString());
	}

	@Override
	public void onActivityChanged(String activityName) {
		picListModel.setFilter(activityName);
	}

	@Override
	public void clearData(boolean c) {
		// The reader is reset on every clear, whether or not the rows are kept.
		_picTest.clear();
		// An activity switch keeps the list, which onActivityChanged then filters.
		if (c)
			picListModel.clear();
	}

}
