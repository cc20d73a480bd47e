/*
 * Describes an available app release: its numeric version code, display name and download
 * location.
 */
package com.dorviren.kidslearning

data class KidsRelease(val versionCode: Int, val versionName: String, val downloadUrl: String)
