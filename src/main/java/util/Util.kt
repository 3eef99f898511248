/*
 * Top-level shortcuts that hand straight on to AnalyticsLogger and Log.
 */
package util

import app.util.AnalyticsLogger
import app.util.Log

fun getAnalytics() = AnalyticsLogger.getAnalytics()

fun logInfo(message: String, tag: String) = Log.logInfo(message, tag)

fun logWarning(message: String, tag: String) = Log.logWarning(message, tag)
