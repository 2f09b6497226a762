/*
 * Reads logcat lines for the OPT-611 tag through LogcatHandler, registering itself as the
 * handler's listener. Each line with five caret-separated fields becomes an ActivityValue stored
 * in a per-activity list and is then passed to the listener. Reads and writes of the map
 * synchronize on it.
 */
package com.taobao.performance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PicTest extends LogcatHandler implements LogcatHandler.LogcatListener {
    private LogcatValueListener _listener;

    private Map<String, List<ActivityValue>> infos = new HashMap<String, List<ActivityValue>>();

    public PicTest(LogcatValueListener listener) {
        super("adb logcat -s OPT-611", "IMG", null);
        setListener(this);
        _listener = listener;
    }

    public void clear() {
        synchronized (infos) {
            infos.clear();
        }
    }

    /**
     * Returns the map's live key set. The lock covers only fetching it.
     */
    public Set<String> getActivityNames() {
        synchronized (infos) {
            return infos.keySet();
        }
    }

    /**
     * An empty name returns a new merged list sorted by ActivityValue's natural order. A known
     * name returns the stored list itself. An unknown name returns null.
     */
    public List<ActivityValue> getInfos(String activityName) {

        synchronized (infos) {
            if (activityName.length() == 0) {
                List<ActivityValue> ret = new ArrayList<ActivityValue>();
                for (String key : infos.keySet()) {
                    ret.addAll(infos.get(key));
                }
                Collections.sort(ret);
                return ret;
            } else if (infos.containsKey(activityName)) {
                return infos.get(activityName);
            }
            return null;
        }
    }

    @Override
    public void onLogcat(String msg) {
        String[] l = msg.split("\\^");
        // Fields 2, 3 and 4 are activity, picture and size, so "a^b^Main^u^1024" gives Main, u and
        // 1024. split drops trailing empty fields, so a line with an empty size has four fields
        // and is ignored.
        if (l.length == 5) {
            String activityName = l[2];
            String pic = l[3];
            String bmpSize = l[4];
            ActivityValue info = new ActivityValue(activityName, pic, bmpSize);
            synchronized (infos) {
                if (!infos.containsKey(activityName)) {
                    infos.put(activityName, new ArrayList<ActivityValue>());
                }
                List<ActivityValue> currInfos = infos.get(activityName);
                currInfos.add(info);
            }
            // The listener is called outside the lock.
            if (_listener != null) {
                _listener.onLogcat(info);
            }
        }
    }

}
