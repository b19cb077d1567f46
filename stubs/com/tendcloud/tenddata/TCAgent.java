// Stand-in for the TalkingData analytics SDK (TCAgent), not the real SDK. Events are only kept
// in memory (events holds the labels in order) and printed.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TCAgent {
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public static void onEvent(Context context, String eventId, String label) {
		events.add(label);
		System.out.println("TCAgent event [" + eventId + "] " + label);
	}

	public static void onPause(Activity activity) {
		System.out.println("TCAgent onPause " + activity.getClass().getSimpleName());
	}

	public static void onResume(Activity activity) {
		System.out.println("TCAgent onResume " + activity.getClass().getSimpleName());
	}
}
