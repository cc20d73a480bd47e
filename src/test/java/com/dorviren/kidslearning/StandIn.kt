/*
 * Runs the stand-in update servers (stubs/UpdateServers.java) in a JVM of their own over a data
 * folder that each test fills, and plays the platform's part of an update where Robolectric stands
 * in for the phone: the network coming up, the installed app's signing certificate and
 * DownloadManager's download itself.
 */
package com.dorviren.kidslearning

import android.app.DownloadManager
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.net.ConnectivityManager
import android.net.ConnectivityManager.TYPE_WIFI
import android.net.NetworkInfo
import android.net.NetworkInfo.DetailedState
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_VPN
import android.net.NetworkCapabilities.NET_CAPABILITY_TRUSTED
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.os.Looper
import java.io.File
import java.net.URL
import java.nio.file.Files
import java.security.MessageDigest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

object StandIn {
    private var server: Process? = null
    val data: File = Files.createTempDirectory("stand-in").toFile()

    val signer = Signature("kids-learning release signer".toByteArray())

    fun start(folder: File = data) {
        val java = ProcessHandle.current().info().command().get()
        server = ProcessBuilder(java, "stubs/UpdateServers.java", folder.path, "target/stubs/server.p12", "changeit")
            .redirectErrorStream(true).start()
        val first = server!!.inputStream.bufferedReader().readLine()
        check(first != null && first.startsWith("update servers ready")) { "stand-in did not start: $first" }
    }

    /** Empties the data folder before a test. */
    fun clear() = data.listFiles()?.forEach { it.deleteRecursively() }

    fun stop() {
        server?.destroy()
        server?.waitFor()
        server = null
    }

    fun put(host: String, path: String, body: String) = put(host, path, body.toByteArray())

    fun put(host: String, path: String, body: ByteArray) = File(data, "$host/$path").run {
        parentFile.mkdirs()
        writeBytes(body)
    }

    fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    /** The platform's record of the installed app's signer, which the owner feed's certificate must match. */
    fun signInstalledApp() {
        val info = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(signer)) }
        shadowOf(Harness.app.packageManager).getInternalMutablePackageInfo(Harness.app.packageName).signingInfo = info
    }

    /** The network's part: it reports itself connected and validated to those waiting for it. */
    fun connectNetwork() {
        val connectivity = shadowOf(Harness.app.getSystemService(ConnectivityManager::class.java))
        val capabilities = ShadowNetworkCapabilities.newInstance()
        listOf(NET_CAPABILITY_INTERNET, NET_CAPABILITY_VALIDATED, NET_CAPABILITY_NOT_RESTRICTED, NET_CAPABILITY_TRUSTED, NET_CAPABILITY_NOT_VPN)
            .forEach { shadowOf(capabilities).addCapability(it) }
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val network = Harness.app.getSystemService(ConnectivityManager::class.java)!!.activeNetwork!!
        connectivity.setNetworkCapabilities(network, capabilities)
        connectivity.networkCallbacks.forEach { it.onCapabilitiesChanged(network, capabilities) }
    }

    private val ownerWorker get() =
        DorviRenUpdateApp::class.java.getDeclaredField("executor").apply { isAccessible = true }.get(Harness.app) as ExecutorService

    /** Waits until DorviRenUpdateApp's worker thread has done what it was given, then runs what it handed the main thread. */
    fun drainOwnerUpdates() {
        ownerWorker.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Keeps DorviRenUpdateApp's worker thread busy, so what it is given next waits until the latch is counted down. */
    fun holdOwnerUpdates() = CountDownLatch(1).also { latch -> ownerWorker.execute { latch.await() } }

    /** DownloadManager's part: fetches every queued file to its destination and marks it done. */
    fun completeDownloads() {
        val queued = ShadowDownloadManager::class.java.getDeclaredField("requestMap").apply { isAccessible = true }.get(null) as Map<*, *>
        queued.values.map { shadowOf(it as DownloadManager.Request) }.forEach { request ->
            File(request.destination.path!!).apply { parentFile.mkdirs() }.writeBytes(URL(request.uri.toString()).readBytes())
            request.status = DownloadManager.STATUS_SUCCESSFUL
        }
    }
}
