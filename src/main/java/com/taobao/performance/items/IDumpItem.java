/*
 * `getInfo` fills one `Info` sample, and `addInfo` then charts it.
 */
package com.taobao.performance.items;

import com.taobao.performance.Info;

public interface IDumpItem {
	public void addInfo(Info info);
	public void getInfo(Info info);
}
