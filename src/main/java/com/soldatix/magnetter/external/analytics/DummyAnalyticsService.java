/*
 * Analytics backend that only writes events and default parameters to the libGDX debug log,
 * storing and sending nothing.
 */
package com.soldatix.magnetter.external.analytics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

public class DummyAnalyticsService implements AnalyticsService {
	private static final String LOG = "DummyAnalyticsService";

	@Override
	public void addDefaultParameter(ParamEntry param) {
		Gdx.app.debug(LOG, "Default event param added: " + paramToString(param));
	}

	@Override
	public void logEvent(String eventName, Array<ParamEntry> params) {
		String message = prepareLogMessage(eventName, params);
		Gdx.app.debug(LOG, message);
	}

	public static String prepareLogMessage(String eventName, Array<ParamEntry> params) {
		StringBuilder sb = new StringBuilder("Analytics event \"" + eventName + "\"");
		// Null params gives just the header line; each parameter goes on its own indented line,
		// e.g. "Analytics event \"run_result\"" then "    [score] : 120".
		if (params != null) {
			for (int i = 0; i < params.size; i++) {
				ParamEntry param = params.get(i);
				sb.append("\n    ")
					.append(paramToString(param));
			}
		}
		return sb.toString();
	}

	public static String paramToString(ParamEntry param) {
		// Formats one entry as "[name] : value", with the value taken from its type tag.
		return "[" + param.name + "] : " + param.getValueAsString();
	}
}
