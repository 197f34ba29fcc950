package com.sylario.tutuenglish.view.course.coursedetails

import android.webkit.WebViewClient

/**
 * Keeps the course page's links inside the web view.
 */
open class CourseDetailsWebViewClient : WebViewClient()
