package com.quavivik.feedback

/** Stand-in: the feedback SDK's other name (see FeedbackSdk). */
typealias FeedbackSDK = FeedbackSdk
