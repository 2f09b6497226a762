/*
 * Holds one static accessor, getDataStream, which returns null.
 */
package com.taobao.performance.helpers;

import java.util.List;

public class ExportData {

	public static List<String> getDataStream(){
		return null;
	}

}
