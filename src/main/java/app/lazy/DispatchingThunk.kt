/*
 * Runs one of many unrelated lazy computations, picking the branch by the integer kind and casting
 * the stored payload to the type that branch expects. Branches build log message strings, read TLS
 * peer certificates, open a database helper, derive a user agent, check a preferences file path,
 * join three longs into a BigInteger, move files between directories, estimate a process start
 * time and build serialization descriptors. The object holds only kind and payload, so each invoke
 * recomputes its result and callers must cache it themselves. A payload of the wrong type for its
 * kind fails with ClassCastException when invoked, not when constructed.
 */
package app.lazy

import blocks.DescriptorBlock
import datastore.FileProvider
import sites.SiteHolder
import reports.FileMessage
import reports.NdkCrashReport
import database.DatabaseHelper
import database.DbParams
import core.FeatureProvider
import features.Clock
import features.FeatureLogger
import logutil.Logs
import files.FileUtils
import builders.DescriptorFactory
import ids.BigIntTriple
import android.os.Build
import android.os.Process
import android.os.SystemClock
import androidx.lifecycle.P_2
import androidx.lifecycle.b0_2
import app.channel.DispatchHolder
import com.datadog.android.rum.internal.domain.scope.c_2
import consent.ConsentHolder
import storage.FileMode
import migration.MigrationTask
import migration.Transform
import logging.LogLevel
import logging.LogTarget
import java.io.File
import java.math.BigInteger
import java.security.cert.X509Certificate
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLPeerUnverifiedException
import telemetry.IdentityKey
import queue.BlockingQueueHolder
import serializers.Serializers
import serializers.UnitSerializer
import connection.CertificateHolder
import buildinfo.VersionInfo
import tracking.SdkHolder
import slots.Slot
import schema.Descriptor
import polymorphic.PolymorphicScope
import useragent.UserAgentParams
import descriptors.ObjectKind
import descriptors.PolymorphicKind
import descriptors.PolymorphicSerializer
import descriptors.SerialDescriptorImpl

/** Lazily computed value; [kind] selects what is computed from [payload]. */
class DispatchingThunk(val kind: Int, val payload: Any?) : () -> Any? {
    /**
     * Wraps a plain thunk as kind 1, so an unverified TLS peer yields an empty list instead of an
     * exception.
     */
    constructor(thunk: () -> Any?) : this(1, thunk)

    /**
     * The casts to a function type and to List are unchecked, so element types are never verified
     * here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        0 -> payload as List<*>
        // Only SSLPeerUnverifiedException is caught; any other exception, or a result that is not
        // a List, still propagates.
        1 -> try { (payload as () -> Any?)() as List<*> } catch (e: SSLPeerUnverifiedException) { emptyList<Any?>() }
        // Throws NullPointerException when the holder has no session, and ClassCastException if
        // any certificate is not X.509.
        2 -> (payload as CertificateHolder).let { h -> h.session!!.certificates().map { it as X509Certificate } }
        3 -> (payload as ConsentHolder).consentValue()
        4 -> "Unable to clear the NDK crash report file: " + (payload as NdkCrashReport).file.absolutePath
        5 -> String.format(Locale.US, "No RumMonitor for the SDK instance with name %s found, returning no-op implementation.", (payload as FeatureProvider).getName())
        6 -> String.format(Locale.US, "RUM feature received an event with unknown value of \"type\" property=%s.", (payload as Map<*, *>)["type"])
        7 -> { val p = payload as DbParams
            val ctx = p.context
            val name = p.name
            (if (name != null && p.noBackup) {
                DatabaseHelper(ctx,
                    File(ctx.noBackupFilesDir, name).absolutePath,
                    DispatchHolder(28), p.errorHandler, p.fallback)
            } else {
                DatabaseHelper(ctx, name, DispatchHolder(28), p.errorHandler, p.fallback)
            }).apply { setWriteAheadLoggingEnabled(p.walEnabled) } }
        8 -> String.format(Locale.US, "Feature \"%s\" has no event receiver registered, ignoring event.", (payload as FeatureLogger).feature.getName())
        9 -> String.format(Locale.US, "The computed duration for your resource: %s was 0 or negative. In order to keep the resource event we forced it to 1ns.", (payload as c_2).b)
        10 -> "Unable to find host for site " + (payload as SiteHolder).site + "; we will retry later."
        11 -> { val p = payload as UserAgentParams
            // Keep only tab and printable ASCII characters of the system user agent
            val ua = System.getProperty("http.agent")
                ?.filter { it == '\t' || ' ' <= it && it < '\u007f' }
                .orEmpty()
                .ifBlank {
                    // Reached when the property is unset or nothing but whitespace survives the
                    // filter; for example, sdkVersion 2.0, osVersion 14, model X1 and build B7
                    // give "Datadog/2.0 (Linux; U; Android 14; X1 Build/B7)".
                    val sdkVersion = p.sdkVersion
                    val osV = p.deviceInfo.osVersion
                    val model = p.deviceInfo.deviceModel
                    val build = p.deviceInfo.buildId
                    "Datadog/$sdkVersion (Linux; U; Android $osV; $model Build/$build)" }
            ua }
        12 -> { val file = (payload as FileProvider)()
            val ext = File(file.name).extension
            // The extension is the text after the last dot, so "app.preferences_pb" returns its
            // absolute file, while "app.pb" throws IllegalStateException.
            if (ext == "preferences_pb") file.absoluteFile else error(
                "File extension for file: $file does not match required extension for " +
                "Preferences file: preferences_pb"
            ) }
        13 -> { val p = payload as BigIntTriple
            // Computes high shifted left by 64, OR mid shifted left by 32, OR low; for example,
            // high 1, mid 0 and low 5 give 2^64 + 5. Each part stays in its own 32-bit slot only
            // while mid and low lie in 0 until 2^32.
            BigInteger.valueOf(p.high).shiftLeft(32).or(BigInteger.valueOf(p.mid))
                .shiftLeft(32).or(BigInteger.valueOf(p.low)) }
        14 -> P_2.e(payload as b0_2)
        // Moves every file of srcDir into destDir; true when there is nothing to move or all files moved
        15 -> { val m = payload as MigrationTask; val sdkContext = m.sdkContext
            val src = m.srcDir; val dest = m.destDir
            val log = sdkContext.logger
            // A missing source directory counts as success, because there is nothing to move.
            if (!FileUtils.exists(src, log)) {
                Logs.log(log, LogLevel.INFO, LogTarget.MAINTAINER, FileMessage(src, 10)); true
            } else if (FileUtils.runSafely(src, false, log, FileMode.DEFAULT) != true) {
                Logs.logToTargets(
                    log, LogLevel.ERROR,
                    setOf(LogTarget.MAINTAINER, LogTarget.TELEMETRY),
                    FileMessage(src, 11)
                    ); false
            } else {
                // The destination must either already exist and pass the same check, or be
                // creatable; otherwise nothing is moved.
                val destReady = if (!FileUtils.exists(dest, log)) {
                    if (!FileUtils.canCreate(dest, log)) {
                        Logs.logToTargets(
                            log, LogLevel.ERROR,
                            setOf(LogTarget.MAINTAINER, LogTarget.TELEMETRY),
                            FileMessage(
                                src,
                                12
                            )
                        ); false
                    } else true
                } else if (FileUtils.runSafely(dest, false, log, FileMode.DEFAULT) != true) {
                    Logs.logToTargets(
                        log, LogLevel.ERROR,
                        setOf(LogTarget.MAINTAINER, LogTarget.TELEMETRY),
                        FileMessage(
                            dest,
                            13
                        )
                    ); false
                } else true
                if (!destReady) {
                    false
                } else {
                    // A null listing is treated as empty, so the result is true. The all call
                    // stops at the first file that fails, which leaves the remaining files in the
                    // source directory.
                    val files = FileUtils.listFilesOrNull(src, log) ?: emptyArray()
                    files.all { f -> FileUtils.runSafely(f, false, log, DescriptorBlock(8, File(dest, f.name))) == true }
                }
            }
        }
        16 -> (payload as Transform).let { it.transformer.transform(it.input) }
        17 -> (payload as SdkHolder).sdkCore.getFeature("rum-activity-tracking")
        18 -> String.format(Locale.US, "Already seen telemetry event with identity=%s, rejecting.", payload as IdentityKey)
        19 -> { (payload as BlockingQueueHolder).queue; "BackPressuredBlockingQueue reached capacity:1024" }
        20 -> "Dropped scheduled item in LoggingScheduledThreadPoolExecutor queue: " + (payload as Runnable)
        21 -> { val v = payload as VersionInfo
            // From API 24 the start time is nanoTime minus the time since process start; for
            // example, a nanoTime of 10_000_000_000 with 2000 ms since start gives 8_000_000_000.
            // Older versions use a fixed fallback.
            if (v.sdkInt >= Build.VERSION_CODES.N) {
                val uptime = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()
                System.nanoTime() - TimeUnit.MILLISECONDS.toNanos(uptime)
            } else Clock.FALLBACK_NANOS }
        // Allocates one empty slot per descriptor, with every entry null.
        22 -> arrayOfNulls<Slot>((payload as Array<Descriptor>).size)
        23 -> { val baseClass = PolymorphicKind.BASE
            val scope = payload as PolymorphicScope
            // Builds a descriptor named kotlinx.serialization.Polymorphic with no type parameters,
            // lets the block fill it from the scope, and pairs it with the scope's base class.
            DescriptorFactory.buildDescriptor(
                "kotlinx.serialization.Polymorphic", baseClass, emptyArray(),
                DescriptorBlock(14, scope)
            ).let { d -> PolymorphicSerializer(d, scope.baseClass) } }
        // The cast on payload smart-casts it, which lets serialName be read without a second cast.
        24 -> Serializers.createSerializer(payload as SerialDescriptorImpl, payload.serialName)
        else -> { val klass = ObjectKind.OBJECT
            // Every kind outside 0 to 24 lands here, so the payload must be a UnitSerializer or
            // the cast fails.
            DescriptorFactory.buildDescriptor("kotlin.Unit", klass, emptyArray(),
                DescriptorBlock(16, payload as UnitSerializer)
            ) as Any }
    }
}
