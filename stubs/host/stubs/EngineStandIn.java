/*
 * Stand-in for the native game engine behind samgugjiswjni: a Robolectric shadow that keeps each
 * call as text, such as "TabJoyComplete(3,99999,99999)", and prints it.
 */
package stubs;

import com.belrefen.jni.samgugjiswjni;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(samgugjiswjni.class)
public class EngineStandIn {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static void call(String call) {
		calls.add(call);
		System.out.println("engine: " + call);
	}

	@Implementation
	protected static void TabJoyComplete(int giftCnt, int itemIdx, int itemCnt) {
		call("TabJoyComplete(" + giftCnt + "," + itemIdx + "," + itemCnt + ")");
	}

	@Implementation
	protected static void GameEvent(int nEvent) {
		call("GameEvent(" + nEvent + ")");
	}

	@Implementation
	protected static void GamePause() {
		call("GamePause()");
	}

	@Implementation
	protected static void GameResume() {
		call("GameResume()");
	}
}
