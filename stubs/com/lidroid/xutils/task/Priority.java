// Stand-in for xUtils 2 (com.lidroid.xutils) task Priority: the values the app uses.
package com.lidroid.xutils.task;

public enum Priority {
	BG_TOP, BG_NORMAL
}
