package com.toolkit.android.base.common.ext

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** [millis] as a day, "yyyy-MM-dd". */
fun formatDate(millis: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(millis))
