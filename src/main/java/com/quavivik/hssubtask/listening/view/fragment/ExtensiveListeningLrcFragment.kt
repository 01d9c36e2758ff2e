/*
 * Lyrics fragment that checks whether the current audio may play before letting the base class
 * handle a tap on the center line, using task and subtask IDs taken from the data provider and
 * cleared on reset.
 */
package com.quavivik.hssubtask.listening.view.fragment

import com.quavivik.content.listening.fragment.ListeningLrcFragment
import com.quavivik.content.listening.manager.ListeningPlayManager
import com.quavivik.content.listening.model.HSListenDataProvider
import com.quavivik.hssubtask.listening.ListeningNetworkHelper
import com.quavivik.hssubtask.listening.view.data.ListenDataProvider

class ExtensiveListeningLrcFragment : ListeningLrcFragment() {

    private var mSubtaskID: String? = null

    private var mTaskID: String? = null

    public override fun reset() {
        super.reset()
        this.mSubtaskID = null
        this.mTaskID = null
    }

    public override fun setListenDataData(dataProvider: HSListenDataProvider) {
        // IDs are copied after the base call and only for ListenDataProvider; any other provider
        // leaves the previous IDs in place.
        super.setListenDataData(dataProvider)
        if (dataProvider is ListenDataProvider) {
            this.mSubtaskID = dataProvider.subtaskId
            this.mTaskID = dataProvider.taskId
        }
    }

    override fun centerLineViewClick() {
        // Nothing happens when no item is playing. If isAudioCanPlay refuses, continuePlay is
        // asked and the base action runs only when its callback passes true; false drops the tap.
        if (ListeningPlayManager.getInstance().currentPlayingAudioItemModel != null) {
            if (ListeningNetworkHelper.isAudioCanPlay(mTaskID, mSubtaskID,
                            ListeningPlayManager.getInstance().currentPlayingAudioItemModel.netUri)) {
                super.centerLineViewClick()
            } else {
                // 不能直接播放时，由回调决定是否继续播放
                ListeningNetworkHelper.continuePlay(mTaskID, mSubtaskID,
                        ListeningPlayManager.getInstance().currentPlayingAudioItemModel.netUri, { continuePlay ->
                            if (continuePlay) {
                                super.centerLineViewClick()
                            }
                        })
            }
        }
    }
}
