/*
 * Groups the two callback interfaces that AudioElementView implements: element data (triggers,
 * tag, effects) and effect state (stop, seek, pause).
 */
package com.quavivik.ocs.playv5.ui.element;

import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.Trigger;

import java.util.List;

public class ElementListeners {

	public interface ElementDataCallback {

		void setTriggers(List<Trigger> triggers);

		List<Trigger> getTriggers();

		void setElementTag(String tag);

		String getElementTag();

		void setEffects(List<EffectInfo> effects);
	}

	public interface ElementStateCallback {

		void stopEffectPlayback();

		void seekTo(int progress);

		void pauseEffects();
	}
}
