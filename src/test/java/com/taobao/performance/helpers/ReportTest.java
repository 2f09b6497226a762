/*
 * Fills the Word XML template XXX.xml through each item's onReport and checks the saved document.
 * The document must hold four base64 JPEG charts, the fluency and picture texts taken from logcat,
 * and none of the listed placeholder texts. A second test shows that a placeholder missing from
 * the template, or one already replaced, makes filling throw NullPointerException.
 */
package com.taobao.performance.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.taobao.performance.Device;
import com.taobao.performance.DumpInfos;
import com.taobao.performance.Info;
import com.taobao.performance.items.CpuItem;
import com.taobao.performance.items.FPSItem;
import com.taobao.performance.items.FlowItem;
import com.taobao.performance.items.FluencyItem;
import com.taobao.performance.items.IDumpItem;
import com.taobao.performance.items.IPerformanceItem;
import com.taobao.performance.items.LaunchTimeItem;
import com.taobao.performance.items.LogcatItemsTest;
import com.taobao.performance.items.MemoryItem;
import com.taobao.performance.items.PictureItem;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

public class ReportTest {
	/**
	 * Path, in the Word XML namespaces, to text runs inside table cells; it is passed to
	 * setContent with the placeholder to replace.
	 */
	private static final String PATH = "/w:wordDocument/w:body/wx:sect/w:tbl/w:tr/w:tc/w:p/w:r/w:t";

	@Before
	public void setUp() throws Exception {
		Device.reset();
		// Clearing logcat means only lines logged during this test are read by the watchers.
		BaseHelper.exec("adb logcat -c");
	}

	@Test
	public void theItemsFillTheTemplateWithTheirChartsAndTexts() throws Exception {
		IPerformanceItem[] items = { new CpuItem(), new MemoryItem(), new FlowItem(), new FPSItem(),
				new LaunchTimeItem(), new FluencyItem(), new PictureItem() };
		JTabbedPane tabs = new JTabbedPane();
		List<IDumpItem> dumpItems = new ArrayList<IDumpItem>();
		for (IPerformanceItem item : items) {
			item.createView(tabs);
			// Only items that implement IDumpItem are sampled and given the Info; the fluency and
			// picture tabs are filled from the logcat lines below.
			if (item instanceof IDumpItem)
				dumpItems.add((IDumpItem) item);
		}
		Info info = new DumpInfos(dumpItems, null).update();
		for (IDumpItem item : dumpItems)
			item.addInfo(info);
		// One fluency line and one picture line. The watchers read logcat on their own threads, so
		// the wait below polls until both tabs show them.
		Device.log("I/OPT-611(  812): FPS^40^1",
				"I/OPT-611(  812): IMG^1^com.taobao.tao.homepage.MainActivity3^http://img.example/a.jpg^120KB");
		// Tab indexes follow the order of items: fluency is the sixth tab (index 5) and pictures
		// the seventh (index 6).
		JTextField fluency = LogcatItemsTest.find(tabs.getComponentAt(5), JTextField.class);
		JList<?> pictures = LogcatItemsTest.find(tabs.getComponentAt(6), JList.class);
		assertTrue(Device.waitFor(() -> fluency.getText().startsWith("总帧率数1;") && pictures.getModel().getSize() == 1));

		Report report = new Report();
		report.load("XXX.xml");
		for (IPerformanceItem item : items)
			item.onReport(report);
		report.save("target/report-test.doc");

		String doc = new String(Files.readAllBytes(Paths.get("target/report-test.doc")), StandardCharsets.UTF_8);
		Matcher picture = Pattern.compile("<w:binData[^>]*>([^<]*)</w:binData>").matcher(doc);
		int charts = 0;
		while (picture.find()) {
			byte[] jpeg = Base64.getMimeDecoder().decode(picture.group(1));
			assertEquals((byte) 0xFF, jpeg[0]);
			assertEquals((byte) 0xD8, jpeg[1]);
			charts++;
		}
		// Each embedded picture is decoded and must start with the JPEG bytes FF D8; exactly four
		// are expected.
		assertEquals(4, charts);
		assertTrue(doc.contains("<w:t>总帧率数12;大于16ms的帧率数"));
		assertTrue(doc.contains("<w:t>总帧率数1;大于16ms的帧率数1;丢帧率0,0.00</w:t>"));
		assertTrue(doc.contains("<w:t>\"MainActivity3\"http://img.example/a.jpg\"120KB</w:t>"));
		// None of these template texts may remain once every item has reported.
		for (String placeholder : new String[] { "Cpu图片", "内存图片展示", "帧率图片", "每帧耗时", "流量图片" })
			assertFalse(placeholder, doc.contains(placeholder));
	}

	@Test
	public void aTextThatTheTemplateLacksFailsTheReport() throws Exception {
		String template = new String(Files.readAllBytes(Paths.get("XXX.xml")), StandardCharsets.UTF_8);
		// A copy of the template with the CPU chart placeholder renamed, so CpuItem finds nothing
		// to replace.
		Files.write(Paths.get("target/lacking.xml"), template.replace("Cpu图片", "CPU").getBytes(StandardCharsets.UTF_8));
		Report report = new Report();
		report.load("target/lacking.xml");
		CpuItem item = new CpuItem();
		item.createView(new JTabbedPane());

		assertThrows(NullPointerException.class, () -> item.onReport(report));
		// A replaced text is used up: a second setContent for the same placeholder fails just like
		// a missing one.
		report.setContent(PATH, "内存图片展示", "ok");
		assertThrows(NullPointerException.class, () -> report.setContent(PATH, "内存图片展示", "twice"));
	}
}
