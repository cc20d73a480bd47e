/*
 * Keeps the installed app up to date from a JSON release feed and shows server notices as
 * notifications. On an activity resume, at most every five minutes, a background thread fetches
 * notices and the latest release entry. A newer release signed with the same certificate is then
 * offered in a dialog, or downloaded directly once the user has opted in. A periodic JobScheduler
 * job runs the same fetches while the app is closed and only posts notifications. Downloads go
 * through DownloadManager, and SharedPreferences keys (download_id, downloaded_version,
 * validated_version, release) carry state across resumes so that the finished APK is checked by
 * hash and signature before the system installer opens.
 */
package com.dorviren.kidslearning;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own lifecycle listener, so every activity resume can start an update check and poll
 * the pending download.
 */
public final class DorviRenUpdateApp extends Application implements Application.ActivityLifecycleCallbacks {
    private static final String CHANNEL = "fc_owner_updates";
    private static final String PREFERENCES = "fc_update_v2";
    private static final String APP_ID = "kids-learning";
    private static final String FEED = "https://releases.example/apps/latest.json";
    private static final String NOTICES = "https://notices.example/functions/v1/updates";
    /**
     * A fixed id means scheduling again replaces the existing periodic job instead of adding a
     * second one.
     */
    private static final int JOB_ID = 1032194;
    /**
     * 5 × 60,000 = 300,000 ms, the minimum gap between foreground checks, measured on
     * elapsedRealtime.
     */
    private static final long MIN_FOREGROUND_CHECK_MS = 5 * 60_000L;

    /**
     * Entry point for the periodic job; no activity exists here, so results only become
     * notifications.
     */
    public static final class PollJob extends JobService {
        /**
         * onStartJob runs on the main thread, so the network work is handed to this single worker
         * thread.
         */
        private final ExecutorService pool = Executors.newSingleThreadExecutor();

        @Override public boolean onStartJob(JobParameters params) {
            pool.execute(() -> {
                try {
                    checkNotices(this);
                    checkBackgroundVersion(this);
                } catch (Exception ignored) {
                    // Network is optional; the next system-scheduled attempt will retry.
                } finally {
                    // Always called, even after an exception; false requests no retry because the
                    // periodic schedule triggers the next run.
                    jobFinished(params, false);
                }
            });
            // True tells the system the work continues asynchronously until jobFinished is called.
            return true;
        }

        /**
         * Returning true asks the system to reschedule the job if it is stopped before finishing.
         */
        @Override public boolean onStopJob(JobParameters params) { return true; }
        /**
         * Interrupts any fetch still running when the service is torn down.
         */
        @Override public void onDestroy() { pool.shutdownNow(); super.onDestroy(); }
    }

    /**
     * One thread serialises foreground checks and archive verification, so they never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The resumed activity, or null; background results act only if their activity is still this
     * one.
     */
    private Activity currentActivity;
    private long lastCheck;
    private int lastPromptCode;
    private boolean receiverRegistered;
    /**
     * Set before a check is queued and cleared on the UI thread when it ends, so a resume during a
     * check starts no second one.
     */
    private volatile boolean checking;

    @Override public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        channel(this);
        // Runs on every process start because the job is not persisted across reboots.
        schedule(this);
    }

    @Override public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        askNotifications(activity);
        // Polled on every resume, so a finished APK is verified and offered even when no check is
        // due.
        resumeDownload(activity);
        long now = SystemClock.elapsedRealtime();
        // Example: last check at 1,000,000 ms and a resume at 1,200,000 ms give 200,000, below
        // 300,000, so no check runs; 0 means no check yet in this process.
        if (!checking && (lastCheck == 0 || now - lastCheck > MIN_FOREGROUND_CHECK_MS)) {
            lastCheck = now;
            check(activity);
        }
    }

    @Override public void onActivityPaused(Activity activity) {
        // Compared by identity, so a late callback from another activity cannot clear the one now
        // in front.
        if (currentActivity == activity) currentActivity = null;
    }

    @Override public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) currentActivity = null;
    }
    @Override public void onActivityCreated(Activity a, Bundle b) {}
    @Override public void onActivityStarted(Activity a) {}
    @Override public void onActivityStopped(Activity a) {}
    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences(PREFERENCES, MODE_PRIVATE);
    }

    private static void channel(Context c) {
        NotificationManager m = (NotificationManager) c.getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(CHANNEL,
                "Future Code အသိပေးချက်များ", NotificationManager.IMPORTANCE_DEFAULT);
        m.createNotificationChannel(channel);
    }

    /**
     * Asks at most once per install, and only on API 33+; the flag is saved before the request, so
     * a denial is never followed by repeat prompts.
     */
    private static void askNotifications(Activity a) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                a.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED &&
                !prefs(a).getBoolean("requested_notice_permission", false)) {
            prefs(a).edit().putBoolean("requested_notice_permission", true).apply();
            a.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 4046);
        }
    }

    private static boolean canNotify(Context c) {
        // Below API 33 posting needs no runtime permission, so this is always true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                c.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Does nothing without permission or a launch intent; a tap opens the launcher activity, whose
     * resume runs the foreground check.
     */
    private static void notify(Context c, int id, String title, String text) {
        if (!canNotify(c)) return;
        channel(c);
        Intent launch = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        if (launch == null) return;
        launch.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id doubles as the request code, so each notification keeps its own
        // PendingIntent; FLAG_IMMUTABLE is required from API 31.
        PendingIntent pending = PendingIntent.getActivity(c, id, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder b = new Notification.Builder(c, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(title).setContentText(text)
                .setStyle(new Notification.BigTextStyle().bigText(text))
                .setContentIntent(pending).setAutoCancel(true);
        ((NotificationManager) c.getSystemService(NOTIFICATION_SERVICE)).notify(id, b.build());
    }

    private static void schedule(Context c) {
        JobScheduler scheduler = (JobScheduler) c.getSystemService(JOB_SCHEDULER_SERVICE);
        // 6 × 60 × 60,000 = 21,600,000 ms, so the job runs every six hours and only when some
        // network is available.
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(c, PollJob.class))
                .setPersisted(false).setPeriodic(6L * 60L * 60_000L)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build();
        if (scheduler != null) scheduler.schedule(job);
    }

    /**
     * Does the fetches off the main thread, then returns to the UI thread to clear checking and
     * perhaps show the offer.
     */
    private void check(Activity a) {
        checking = true;
        executor.execute(() -> {
            JSONObject release = null;
            try {
                checkNotices(this);
                release = readLatest(this);
            } catch (Exception ignored) {}
            // Copied into a final local because the lambda below cannot capture the reassigned
            // release.
            JSONObject found = release;
            a.runOnUiThread(() -> {
                checking = false;
                // Skipped if the user has moved to another activity or this one is closing, so no
                // dialog is attached to a window that is gone.
                if (currentActivity == a && !a.isFinishing() && found != null) offerUpdate(a, found);
            });
        });
    }

    /**
     * Buffers the whole body, failing before it exceeds limit bytes. Example with limit 100000:
     * 98,000 bytes held plus a 4,096-byte chunk makes 102,096, so IOException is thrown before the
     * write.
     */
    private static byte[] read(HttpURLConnection c, int limit) throws Exception {
        try (InputStream input = c.getInputStream();
             ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                if (output.size() + n > limit) throw new IOException("Large payload");
                output.write(buffer, 0, n);
            }
            return output.toByteArray();
        }
    }

    private static JSONObject jsonUrl(String value, int limit) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(value).openConnection();
        try {
            c.setConnectTimeout(9500);
            c.setReadTimeout(12000);
            c.setRequestProperty("Cache-Control", "no-cache");
            // Redirects are not followed, so a 3xx response fails the 200 test below.
            c.setInstanceFollowRedirects(false);
            if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
            return new JSONObject(new String(read(c, limit), "UTF-8"));
        } finally {
            // The connection is disconnected even when the status check or the parse throws.
            c.disconnect();
        }
    }

    /**
     * Returns the entry only if it names this app id and package, has a higher versionCode, and
     * carries 64-hex-digit certificate and file hashes whose certificate equals the installed
     * signer's; any failure gives null.
     */
    private static JSONObject readLatest(Context c) {
        try {
            JSONArray apps = jsonUrl(FEED, 100000).getJSONArray("apps");
            for (int index = 0; index < apps.length(); index++) {
                JSONObject candidate = apps.getJSONObject(index);
                if (!APP_ID.equals(candidate.optString("id")) ||
                        !c.getPackageName().equals(candidate.optString("packageName"))) continue;
                // The first entry matching id and package decides: if it is not newer, the search
                // stops with null. A missing versionCode reads as 0 and is never newer.
                if (candidate.optInt("versionCode", 0) <= currentVersion(c)) return null;
                String certificate = candidate.optString("certificateSha256", "");
                if (!certificate.matches("[a-fA-F0-9]{64}") ||
                        !certificate.equalsIgnoreCase(currentCert(c))) return null;
                if (!candidate.optString("sha256", "").matches("[a-fA-F0-9]{64}")) return null;
                return candidate;
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Posts every notice with an id above the stored cursor, then moves the cursor to the highest
     * id seen.
     */
    private static void checkNotices(Context c) {
        try {
            long since = prefs(c).getLong("notice_cursor", 0L);
            JSONArray notices = jsonUrl(NOTICES + "?app=" + APP_ID + "&since=" + since, 100000)
                    .getJSONArray("notices");
            long newest = since;
            for (int i = 0; i < notices.length(); i++) {
                JSONObject notice = notices.getJSONObject(i);
                // A notice missing id, title or message throws here, which abandons the batch and
                // leaves the cursor unchanged.
                long id = notice.getLong("id");
                newest = Math.max(newest, id);
                // Example: id 123456 gives 240,000 + 23,456 = 263,456; ids equal modulo 100,000
                // share a slot, and the later notification replaces the earlier.
                notify(c, (int) (240_000 + (id % 100_000)), notice.getString("title"), notice.getString("message"));
            }
            // The cursor moves only when notifications can be shown, so notices fetched without
            // permission come back once it is granted.
            if (canNotify(c) && newest > since) prefs(c).edit().putLong("notice_cursor", newest).apply();
        } catch (Exception ignored) {}
    }

    /**
     * Announces each new version code once; notified_release is stored only if the notification
     * could be posted.
     */
    private static void checkBackgroundVersion(Context c) {
        JSONObject release = readLatest(c);
        if (release == null) return;
        int version = release.optInt("versionCode", 0);
        if (version <= prefs(c).getInt("notified_release", 0)) return;
        // A fixed id means a newer announcement replaces an older one instead of stacking.
        notify(c, 330_000, "Future Code Update",
                release.optString("versionName", "") + " အသစ်ရပါပြီ။ App ဖွင့်ပြီး Update ရယူပါ။");
        if (canNotify(c)) prefs(c).edit().putInt("notified_release", version).apply();
    }

    private void offerUpdate(Activity a, JSONObject release) {
        int version = release.optInt("versionCode", 0);
        // Avoids prompting twice for one version in this process; the field starts at 0 after a
        // restart.
        if (version == lastPromptCode) return;
        // This version is already enqueued, so its status is checked instead of starting a second
        // download.
        if (prefs(a).getInt("downloaded_version", 0) == version) {
            resumeDownload(a);
            return;
        }
        lastPromptCode = version;
        // Once the positive button has set auto_download_opt_in, every later version downloads
        // without a dialog.
        if (prefs(a).getBoolean("auto_download_opt_in", false)) {
            download(a, release);
            return;
        }
        new AlertDialog.Builder(a)
                .setTitle("Future Code " + release.optString("versionName") + " Update")
                .setMessage("APK Version အသစ်ရပါပြီ။ Download ပြီး Android မှာ Install အတည်ပြုရပါမယ်။ "
                        + "နောင် Update တွေ Auto Download လုပ်ဖို့ ခွင့်ပြုနိုင်ပါတယ်။")
                .setPositiveButton("Auto Download ဖွင့်မယ်", (d, w) -> {
                    prefs(a).edit().putBoolean("auto_download_opt_in", true).apply();
                    download(a, release);
                })
                .setNeutralButton("ယခု Download", (d, w) -> download(a, release))
                .setNegativeButton("နောက်မှ", null)
                .show();
    }

    private static int currentVersion(Context c) throws Exception {
        PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        // On API 28+ the long version code is cast to int to compare with the feed's int
        // versionCode.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        // Each byte is masked to 0–255 so it prints as exactly two lowercase digits, e.g. -1
        // becomes "ff".
        for (byte b : bytes) out.append(String.format(Locale.US, "%02x", b & 0xff));
        return out.toString();
    }

    /**
     * Returns the SHA-256 of the installed app's signing certificate as hex, and throws unless
     * there is exactly one signer; it reads signingInfo on API 28+ and the signatures field below
     * that.
     */
    @SuppressWarnings("deprecation")
    private static String currentCert(Context c) throws Exception {
        PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES);
        Signature[] signers = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && info.signingInfo != null
                ? info.signingInfo.getApkContentsSigners() : info.signatures;
        if (signers == null || signers.length != 1) throw new IOException("Signer not singular");
        return hex(MessageDigest.getInstance("SHA-256").digest(signers[0].toByteArray()));
    }

    // Accepts only plain HTTPS links to an APK on one of the known publisher hosts.
    private static String fileUrl(JSONObject release) throws Exception {
        // getString throws when "file" is missing; download reports that as a failed start.
        String source = release.getString("file");
        if (!source.startsWith("https://")) {
            source = "https://releases.example/apps/" + source;
        }
        URI u = new URI(source);
        boolean trustedGitHub = "releases.example".equals(u.getHost()) &&
                u.getPath().startsWith("/apps/");
        boolean trustedFloot = "cdn.example".equals(u.getHost()) &&
                u.getPath().startsWith("/_cdn/static/");
        boolean trustedWorker = "mirror.example".equals(u.getHost()) &&
                u.getPath().startsWith("/updates/");
        // Each host is accepted only with its own path prefix; an explicit port, user info, a
        // fragment, or a path without a case-insensitive .apk ending gives null.
        if (!"https".equals(u.getScheme()) || (!trustedGitHub && !trustedFloot && !trustedWorker) ||
                u.getPort() != -1 || u.getUserInfo() != null ||
                u.getFragment() != null || !u.getPath().toLowerCase(Locale.US).endsWith(".apk")) return null;
        return source;
    }

    /**
     * Returns null when external storage is unavailable. Example: version 42 maps to
     * future-code-kids-learning-v42.apk; download and verifyArchive both rely on this name.
     */
    private static File updateFile(Context c, int version) {
        File directory = c.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return directory == null ? null
                : new File(directory, "future-code-" + APP_ID + "-v" + version + ".apk");
    }

    private void download(Activity a, JSONObject release) {
        try {
            String source = fileUrl(release);
            if (source == null) throw new IOException("Invalid publisher URL");
            int version = release.getInt("versionCode");
            File output = updateFile(a, version);
            if (output == null) throw new IOException("No download storage");
            DownloadManager manager = (DownloadManager) a.getSystemService(DOWNLOAD_SERVICE);
            long previous = prefs(a).getLong("download_id", -1L);
            // Only one download is tracked, so the previous DownloadManager entry is removed
            // first.
            if (previous > 0) manager.remove(previous);
            // Clears an old file at the target path, so the file verifyArchive later hashes comes
            // from this download.
            if (output.exists() && !output.delete()) throw new IOException("Could not replace pending APK");
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(source))
                    .setTitle("Future Code " + release.optString("versionName"))
                    .setMimeType("application/vnd.android.package-archive")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalFilesDir(a, Environment.DIRECTORY_DOWNLOADS, output.getName());
            long id = manager.enqueue(request);
            // The release JSON is saved so that verification after completion can compare hashes
            // and certificate without fetching the feed again.
            prefs(a).edit().putLong("download_id", id).putInt("downloaded_version", version)
                    .putString("release", release.toString()).apply();
            new AlertDialog.Builder(a).setMessage("APK Download စတင်ပါပြီ။ Download ပြီးရင် App ဖွင့်ပြီး Install တင်နိုင်ပါတယ်။")
                    .setPositiveButton("OK", null).show();
        } catch (Exception e) {
            new AlertDialog.Builder(a).setMessage("Update Download စတင်မရပါ။ Download Link / အင်တာနက် ပြန်စစ်ပါ။")
                    .setPositiveButton("OK", null).show();
        }
    }

    /**
     * Acts only once the tracked download has finished or failed; pending or running downloads are
     * left for a later resume.
     */
    private void resumeDownload(Activity a) {
        try {
            long id = prefs(a).getLong("download_id", -1L);
            if (id < 0) return;
            DownloadManager manager = (DownloadManager) a.getSystemService(DOWNLOAD_SERVICE);
            try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
                if (cursor == null || !cursor.moveToFirst()) return;
                int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    int pendingVersion = prefs(a).getInt("downloaded_version", 0);
                    // Once that version is installed, its download is removed and forgotten, so it
                    // is neither checked nor offered again.
                    if (pendingVersion <= currentVersion(a)) {
                        manager.remove(id);
                        prefs(a).edit().remove("download_id").remove("validated_version").apply();
                        return;
                    }
                    // validated_version marks a version already verified or offered, so repeated
                    // resumes do not check it again; "later", back, install (opened or failed) and a
                    // check that ends after its activity has left clear it so the offer returns.
                    if (prefs(a).getInt("validated_version", 0) == pendingVersion) return;
                    prefs(a).edit().putInt("validated_version", pendingVersion).apply();
                    // Hashing and archive parsing run on the worker thread, and the dialog is
                    // shown only on the activity that is still current.
                    executor.execute(() -> {
                        boolean safe = verifyArchive(a);
                        a.runOnUiThread(() -> {
                            if (currentActivity != a || a.isFinishing()) {
                                prefs(a).edit().remove("validated_version").apply();
                                return;
                            }
                            if (safe) {
                                new AlertDialog.Builder(a)
                                        .setTitle("Update Download ပြီးပါပြီ")
                                        .setMessage("APK Hash၊ Package နဲ့ Signing Certificate စစ်ဆေးပြီးပါပြီ။ Android Installer မှာ ဆက်အတည်ပြုပါ။")
                                        .setPositiveButton("Install", (d, w) -> install(a))
                                        .setNegativeButton("နောက်မှ", (d, w) -> prefs(a).edit()
                                                .remove("validated_version").apply())
                                        .setOnCancelListener(d -> prefs(a).edit()
                                                .remove("validated_version").apply())
                                        .show();
                            } else {
                                // A failed check removes the download from DownloadManager and
                                // forgets its id and version, so later resumes stop polling it and
                                // a later offer downloads that version again.
                                manager.remove(id);
                                prefs(a).edit().remove("download_id").remove("downloaded_version")
                                        .remove("validated_version").apply();
                                new AlertDialog.Builder(a)
                                        .setMessage("APK Security စစ်ဆေးမှုမအောင်မြင်လို့ Install မလုပ်ပါ။")
                                        .setPositiveButton("OK", null).show();
                            }
                        });
                    });
                } else if (status == DownloadManager.STATUS_FAILED) {
                    // A failed download is forgotten, so the next resume stops querying it and a
                    // later offer downloads that version again.
                    prefs(a).edit().remove("download_id").remove("downloaded_version")
                            .remove("validated_version").apply();
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Checks in order: file present and at least 1000 bytes, SHA-256 equal to the release's
     * sha256, archive package and version code equal to this app and the release, one signer
     * matching certificateSha256, and that certificate equal to the installed app's. Any
     * exception, including a missing JSON field, returns false.
     */
    private static boolean verifyArchive(Context c) {
        try {
            // With nothing stored, the "{}" default makes getInt throw, so the result is false.
            JSONObject release = new JSONObject(prefs(c).getString("release", "{}"));
            File file = updateFile(c, release.getInt("versionCode"));
            if (file == null || !file.isFile() || file.length() < 1000) return false;
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            try (InputStream input = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = input.read(buffer)) != -1) sha.update(buffer, 0, n);
            }
            if (!release.getString("sha256").equalsIgnoreCase(hex(sha.digest()))) return false;
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
            @SuppressWarnings("deprecation")
            PackageInfo archive = c.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), flags);
            if (archive == null || !c.getPackageName().equals(archive.packageName) ||
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? archive.getLongVersionCode()
                    : archive.versionCode) != release.getInt("versionCode")) return false;
            @SuppressWarnings("deprecation")
            Signature[] signers = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? archive.signingInfo.getApkContentsSigners() : archive.signatures;
            return signers != null && signers.length == 1 &&
                    release.getString("certificateSha256").equalsIgnoreCase(
                            hex(MessageDigest.getInstance("SHA-256").digest(signers[0].toByteArray())))
                    && currentCert(c).equalsIgnoreCase(release.getString("certificateSha256"));
        } catch (Exception ignored) {
            return false;
        }
    }

    private void install(Activity a) {
        try {
            // Verification runs again just before the installer is launched, so the file is
            // checked as it is at tap time.
            if (!verifyArchive(a)) throw new IOException("APK verification failed");
            // Without permission to install packages, the per-app setting opens; clearing
            // validated_version makes the next resume verify again and show the install dialog.
            if (!a.getPackageManager().canRequestPackageInstalls()) {
                prefs(a).edit().remove("validated_version").apply();
                a.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + a.getPackageName())));
                return;
            }
            DownloadManager manager = (DownloadManager) a.getSystemService(DOWNLOAD_SERVICE);
            // The installer gets DownloadManager's content URI with a read grant instead of a file
            // path.
            Uri uri = manager.getUriForDownloadedFile(prefs(a).getLong("download_id", -1L));
            if (uri == null) throw new IOException("Missing DownloadManager URI");
            a.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            // Cleared after launch, so if the user backs out of the installer the next resume
            // offers install again.
            prefs(a).edit().remove("validated_version").apply();
        } catch (Exception e) {
            // Cleared so that the next resume checks the download again, as the message asks.
            prefs(a).edit().remove("validated_version").apply();
            new AlertDialog.Builder(a).setMessage("Update Install မဖွင့်နိုင်ပါ။ App ပြန်ဖွင့်ပြီး ထပ်စမ်းပါ။")
                    .setPositiveButton("OK", null).show();
        }
    }
}
