package com.brilania.android;

import com.brilania.ro1mobile.RO1GameActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Test host: starts the game activity as Android would once the licence check has let it through,
 * and reads what the engine stand-in (libRO1Mobile.so) was told.
 */
public final class Host
{
	private Host() {}

	/** RO1GameActivity created, started and resumed, with the engine log cleared just before. */
	public static ActivityController<RO1GameActivity> startGame()
	{
		clearEngine();
		return Robolectric.buildActivity(RO1GameActivity.class).setup();
	}

	/** Every call the engine stand-in logged so far, as "name(arguments)". */
	public static List<String> engine()
	{
		return engine("");
	}

	/** The engine calls whose text starts with prefix. */
	public static List<String> engine(String prefix)
	{
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RO1Mobile")) {
			if (item.msg.startsWith(prefix))
				calls.add(item.msg);
		}
		return calls;
	}

	public static void clearEngine()
	{
		ShadowLog.reset();
	}
}
