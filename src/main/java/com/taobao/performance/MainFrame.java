/*
 * Builds the Swing monitor window that collects Android performance samples and shows one tab per
 * performance item. main clears logcat, reads the optional arguments and creates the frame on the
 * event dispatch thread. The constructor creates the items, hands the dump-capable ones to a
 * DumpInfos, and starts a background thread that polls DumpInfos.update(). Each non-null result is
 * passed to the event thread, which records new activity names in the combobox and forwards the
 * data to the dump items when it matches the current selection. The buttons export, report or
 * clear using the same item list, and a positive time argument exports automatically and exits.
 */
package com.taobao.performance;

import com.taobao.performance.helpers.BaseHelper;
import com.taobao.performance.helpers.DdmHelper;
import com.taobao.performance.helpers.FileHelper;
import com.taobao.performance.helpers.Report;
import com.taobao.performance.helpers.ReportJson;
import com.taobao.performance.items.CpuItem;
import com.taobao.performance.items.FPSItem;
import com.taobao.performance.items.FlowItem;
import com.taobao.performance.items.FluencyItem;
import com.taobao.performance.items.IDumpItem;
import com.taobao.performance.items.IPerformanceItem;
import com.taobao.performance.items.LaunchTimeItem;
import com.taobao.performance.items.MemoryItem;
import com.taobao.performance.items.PictureItem;
import com.taobao.performance.report.GenerateReport;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

public class MainFrame extends JFrame {
	private String                       mTitle      = "Android Performance Monitor. process:";
	private JPanel                       contentPane;
	private Thread					     _thread;
	private DumpInfos     				 _dumpInfos;
	private List<IPerformanceItem>	     items       = new ArrayList<IPerformanceItem>();
	private List<IDumpItem>				 infoItems   = new ArrayList<IDumpItem>();
	private JComboBox				     comboBox;
	/**
	 * True while the poll thread's event task appends to the combobox, so the combobox listener
	 * skips those events instead of clearing and reloading the views.
	 */
	private boolean						 addingCombobox;
	private final static String			 allActivity = "所有";
	private DdmHelper 					 ddmlib;
	/**
	 * Seconds before the automatic export and exit; it stays 0, which disables the timer, unless
	 * at least two arguments are given. It is static because main sets it before the frame exists.
	 */
	private static int					 time        = 0;
	private Timer						 timer;
	private static String				 defDataFile;
	public static String				 devName 	 = "";

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		BaseHelper.exec("adb logcat -c");
		if (OS.isWindows())
			BaseHelper.exec("taskkill /F /IM adb.exe");

		// The arguments are args[0] seconds, args[1] export path and optional args[2] device name.
		// A non-numeric args[0] makes parseInt throw before any window is built.
		if (args.length >= 2) {
			time = Integer.parseInt(args[0]);
			defDataFile = args[1];
		}
		if (args.length >= 3) {
			devName = args[2];
		}
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					MainFrame frame = new MainFrame();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public MainFrame() {
		// BaseHelper is constructed before BaseHelper.appname is read for the title.
		new BaseHelper();
		String process = BaseHelper.appname;
		this.setTitle(mTitle + process);
		FileHelper.delDumpInfo();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setExtendedState(MAXIMIZED_BOTH);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout());
		setContentPane(contentPane);

		JMenuBar menuBar = new JMenuBar();
		contentPane.add(menuBar, BorderLayout.NORTH);

		JButton btnNewButton = new JButton("生成报告");
		btnNewButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				GenerateReport();
			}
		});
		menuBar.add(btnNewButton);

		btnNewButton = new JButton("导出数据");
		btnNewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ExportData();
			}
		});
		menuBar.add(btnNewButton);

		btnNewButton = new JButton("清除数据");
		btnNewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ClearData(true);
			}
		});
		menuBar.add(btnNewButton);

		JLabel lblActivity = new JLabel("Activity");
		menuBar.add(lblActivity);

		comboBox = new JComboBox<Object>();
		comboBox.addItem(allActivity);
		menuBar.add(comboBox);

		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.LEFT);
		contentPane.add(tabbedPane, BorderLayout.CENTER);
		// This must run before DumpInfos is created, because it fills infoItems, which DumpInfos
		// receives.
		createItems(tabbedPane);
		comboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Switching activity calls ClearData(false), which resets the views but keeps
				// DumpInfos history, then replays the stored infos for that activity. Index 0
				// becomes "", which is the name passed for every activity.
				if (addingCombobox)
					return;
				ClearData(false);
				int idx = comboBox.getSelectedIndex();
				if (idx < 0)
					return;
				String s = (String) comboBox.getItemAt(idx);
				if (comboBox.getSelectedIndex() == 0)
					s = "";
				Infos infos = _dumpInfos.getInfos(s);
				if (infos != null) {
					for (Info i : infos.values) {
						addInfo(i);
					}
				}

				for (IPerformanceItem item : items) {
					item.onActivityChanged(s);
				}
			}
		});
		 _dumpInfos = new DumpInfos(infoItems, ddmlib);

		_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop never ends. A null result is polled again at once, and exceptions are
				// printed without stopping the loop.
				while (true) {
					try {
						Info info = _dumpInfos.update();
						if (info == null)
							continue;
						// Combobox and item updates are posted to the event dispatch thread
						// because Swing components are only touched there.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								addingCombobox = true;
								int total = comboBox.getItemCount();
								boolean found = false;
								// A linear scan keeps each activity name in the combobox once.
								for (int i = 0; i < total; i++) {
									if (comboBox.getItemAt(i).equals(
											info.activityName)) {
										found = true;
										break;
									}
								}
								if (!found) {
									comboBox.addItem(info.activityName);
								}
								addingCombobox = false;
								int idx = comboBox.getSelectedIndex();
								if (idx < 0)
									return;
								// Index 0 shows every info. Any other index shows only infos whose
								// activity equals the selected name.
								if (idx == 0) {
									addInfo(info);
								} else {
									String s = (String) comboBox
											.getItemAt(idx);
									if (s.equals(info.activityName)) {
										addInfo(info);
									}
								}
							}

						});
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			}

		});
		_thread.start();

		if (time > 0) {
			// The daemon timer does not keep the JVM alive. The task cancels the timer on its
			// first run, so it fires once. For example, time=60 exports to defDataFile after 60000
			// ms and then exits.
			timer = new Timer(true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							ExportData(new File(defDataFile));
							System.exit(0);
						}
					});

				}
			}, time * 1000, time * 1000);
		}

	}

	/**
	 * Returns null when the dialog is cancelled. The filter lists directories and names ending in
	 * ends. A missing extension is appended by a case-insensitive check: "out" becomes "out.html",
	 * while "OUT.HTML" is kept.
	 */
	private File selectSaveFile(final String ends, final String desc) {
		JFileChooser choose = new JFileChooser();
		choose.setFileFilter(new FileFilter() {
			@Override
			public String getDescription() {
				return desc;
			}

			@Override
			public boolean accept(File f) {
				if (f.isDirectory())
					return true;
				return f.getName().endsWith(ends);
			}
		});
		choose.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (choose.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			return null;
		File f = choose.getSelectedFile();
		if (f != null) {
			if (!f.getAbsolutePath().toUpperCase().endsWith(ends.toUpperCase())) {
				f = new File(f.getAbsoluteFile() + ends);
			}
		}
		return f;
	}

	/**
	 * Collects a name-to-ReportJson map, first from DumpInfos and then from each item in tab
	 * order, and passes it to GenerateReport with the target file. Creating the FileWriter creates
	 * or truncates the file first. Failures are printed, not rethrown.
	 */
	private void ExportData(File f) {
		FileWriter writer = null;
		try {
			writer = new FileWriter(f);
			Map<String,ReportJson> arr = new HashMap<String, ReportJson>();
			_dumpInfos.onExport(arr);
			for (IPerformanceItem item : items) {
				item.onExport(arr);
			}
			GenerateReport.generateReport(arr,f);
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally{
			if(writer!=null){
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void ExportData() {
		File f = selectSaveFile(".html", "html文件(*.html)");
		if (f != null) {
			ExportData(f);
		}
	}

	/**
	 * Loads the template, lets each item add its section, then saves to the chosen .doc path.
	 * Errors are printed.
	 */
	private void GenerateReport() {
		File f = this.selectSaveFile(".doc", "Word文件(*.doc)");
		if (f != null) {
			try {
				Report r = new Report();
				r.load("XXX.xml");
				for (IPerformanceItem item : items) {
					item.onReport(r);
				}
				r.save(f.getAbsolutePath());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Only items that implement IDumpItem receive raw infos.
	 */
	private void addInfo(Info info) {
		for (IDumpItem item : infoItems) {
			item.addInfo(info);
		}
	}

	/**
	 * true is the full clear from the button and also empties DumpInfos. false only resets the
	 * views, so the history survives for replay on an activity switch. Both reset the static
	 * GetFlow TCP counters.
	 */
	private void ClearData(boolean dumpInfos) {
		FileHelper.delDumpInfo();
		if (dumpInfos)
			_dumpInfos.clear();
		for (IPerformanceItem item : items) {
			item.clearData(dumpInfos);
		}
		GetFlow._tcp_rcv = 0;
		GetFlow._tcp_snd = 0;
	}

	/**
	 * The list order sets the tab order. Items that also implement IDumpItem are added to
	 * infoItems.
	 */
	private void createItems(JTabbedPane tabbedPane) {
		items.add(new CpuItem());
		items.add(new MemoryItem());
		items.add(new FlowItem());
		items.add(new FPSItem());
        items.add(new LaunchTimeItem());
		items.add(new FluencyItem());
		items.add(new PictureItem());
		for (IPerformanceItem obj : items) {
			if (obj instanceof IDumpItem)
				infoItems.add((IDumpItem) obj);
			obj.createView(tabbedPane);
		}
	}
}
