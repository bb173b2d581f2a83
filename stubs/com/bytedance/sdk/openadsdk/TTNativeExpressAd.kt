// Stand-in for Pangle's (bytedance openadsdk) TTNativeExpressAd, not rebuilt: the app only keeps a
// reference to it in FeedAdModel, and the ad stand-in never loads one.
package com.bytedance.sdk.openadsdk

/**
 * An empty interface in this stub, while Pangle's declares methods such as render and
 * getExpressAdView.
 */
interface TTNativeExpressAd
