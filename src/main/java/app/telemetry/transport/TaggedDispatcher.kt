/*
 * Funnels calls from many callback interfaces into one class. The integer kind picks the branch,
 * and target is cast to whatever type that branch expects. A mismatched pair of kind and target
 * fails with a ClassCastException at the first cast. The branches report errors from channel
 * replies and attach completers to camera, surface and audio objects, returning label strings.
 * They also handle new images and cue samples, and run SQLite maintenance jobs on an EventStore.
 * One method uploads a gzipped JSON batch over HTTP and reads back the server's wait time, and
 * another builds the renderer array. Only kind and target are shared, and both are fixed at
 * construction.
 */
package app.telemetry.transport

import adapter.Mapper
import androidx.datastore.preferences.protobuf.Helpers
import builders.MetricsBuilder
import callbacks.FunctionWrapper
import callbacks.TaggedRunnable
import cameracore.CaptureException
import cameracore.CoreCallback
import cameracore.CoreListener
import cameracore.StateInfo
import cameraimpl.BackendResponse
import cameraimpl.CameraRegistry
import cameraimpl.ImageCallback
import cameraimpl.ImageSource
import cameraimpl.SessionHolder
import cameraimpl.TaggedTask
import capture.CaptureHandler
import cct.CctBackend
import cctmodel.BatchedRequest
import cctmodel.LogResponse
import common.CueSerializer
import common.PendingRequest
import cues.CueSample
import cues.CueSampleWriter
import cues.TimedCues
import cursor.CursorCallback
import encoders.EncodingException
import flash.FlashCallback
import functions.VoidFunction
import futures.Completer
import futures.Resolver
import json.JsonValueWriter
import logging.LogUtil
import media.MediaRenderer
import media.OutputListener
import media.RendererSource
import messaging.ChannelCallback
import messaging.ChannelListener
import metrics.ClientMetrics
import metrics.DropReason
import pigeon.PigeonHelpers
import pigeon.Reply
import player.PlayerCallback
import plugin.PluginCallback
import processing.CaptureError
import processing.CaptureRequest
import queries.TaggedQuery
import renderers.ExtraRenderer
import renderers.PluginRenderers
import runnables.IndexedRunnable
import runtime.TransportTarget
import scheduling.UploaderTask
import scheduling.WorkInitializer
import screenflash.FlashWrapper
import sinks.SampleConsumer
import store.EventStore
import store.TaggedFactory
import surface.OutputSurface
import surface.SettableResult
import sync.GuardedBlock
import tasks.PendingResult
import video.StreamSource
import video.StreamUpdateCallback
import video.VideoState

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.View

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * Implements several callback interfaces at once; [kind] selects which behaviour
 * applies to the wrapped [target].
 */
class TaggedDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : ChannelCallback, ChannelListener, ImageCallback, Resolver, PluginCallback,
    CoreCallback, RendererSource, PlayerCallback, GuardedBlock, FlashCallback,
    Mapper, CoreListener
{
	// Always produces kind 28 with holder as target, so next() takes the stream-update branch;
	// source is not stored.
	constructor(source: StreamSource, holder: SessionHolder) : this(28, holder)
	// A List reply with more than one element is read as an error triple of code, message and
	// details, and is reported under the branch's type name. A non-List reply, such as null, is
	// reported as a failure to reach the channel. Kinds 0 and 1 expect an EventApiHolder target,
	// while 3 and all other kinds expect a StateApiHolder.
	override fun handleChannelMessage(message: Any?) {
		val owner = target
		when (kind) {
			0 -> {
				val api = (owner as EventApiHolder).registrar
				if (message is List<*>) {
					// A List of zero or one element counts as success, and nothing is reported.
					if (message.size > 1) {
						val code: String = message[0] as String
						// The third element may be null, but the first two must be Strings or the
						// cast throws.
						val messageState = ChannelError(code, message[1] as String, message[2] as String?)
						PigeonHelpers.reportError(messageState, "VideoRecordEvent", api)
					}
				} else {
					PigeonHelpers.reportChannelError(
						"channel-error",
						(
							"Unable to establish connection on channel: '" +
								"dev.flutter.pigeon.camera_android_camerax.VideoRecordEvent.pigeon_newInstance" +
								"'."
							),
						"",
						"VideoRecordEvent",
						api
					)
				}
			}

			1 -> {
				val api = (owner as EventApiHolder).registrar
				if (message is List<*>) {
					if (message.size > 1) {
						val code: String = message[0] as String
						val messageState = ChannelError(code, message[1] as String, message[2] as String?)
						PigeonHelpers.reportError(messageState, "VideoRecordEventFinalize", api)
					}
				} else {
					PigeonHelpers.reportChannelError(
						"channel-error",
						(
							"Unable to establish connection on channel: '" +
								"dev.flutter.pigeon.camera_android_camerax.VideoRecordEventFinalize.pigeon_newInstance" +
								"'."
							),
						"",
						"VideoRecordEventFinalize",
						api
					)
				}
			}

			3 -> {
				val api = (owner as StateApiHolder).registrar
				if (message is List<*>) {
					if (message.size > 1) {
						val code: String = message[0] as String
						val messageState = ChannelError(code, message[1] as String, message[2] as String?)
						PigeonHelpers.reportError(messageState, "VideoRecordEventStart", api)
					}
				} else {
					PigeonHelpers.reportChannelError(
						"channel-error",
						(
							"Unable to establish connection on channel: '" +
								"dev.flutter.pigeon.camera_android_camerax.VideoRecordEventStart.pigeon_newInstance" +
								"'."
							),
						"",
						"VideoRecordEventStart",
						api
					)
				}
			}

			else -> {
				// Any kind other than 0, 1 and 3 lands here, so it is reported as ZoomState.
				val api = (owner as StateApiHolder).registrar
				if (message is List<*>) {
					if (message.size > 1) {
						val code: String = message[0] as String
						val messageState = ChannelError(code, message[1] as String, message[2] as String?)
						PigeonHelpers.reportError(messageState, "ZoomState", api)
					}
				} else {
					PigeonHelpers.reportChannelError(
						"channel-error",
						(
							"Unable to establish connection on channel: '" +
								"dev.flutter.pigeon.camera_android_camerax.ZoomState.pigeon_newInstance" +
								"'."
							),
						"",
						"ZoomState",
						api
					)
				}
			}
		}
	}

	// Each branch stores the completer or hands it to other code that completes it later, then
	// returns a label describing the future.
	override fun next(completer: Completer?): Any? {
		val owner = target
		when (kind) {
			8 -> {
				val registry = owner as CameraRegistry
				// Assigned while holding registry.lock, so code that reads deinitCompleter under
				// the same lock sees a consistent value.
				synchronized(registry.lock) {
					registry.deinitCompleter = completer
					return "CameraRepository-deinit"
				}
			}

			9 -> {
				val request = owner as PendingRequest
				// The fetch runs on the background executor. The label embeds uptime at call time,
				// e.g. a request printing as "req" at 12345 ms gives "req [fetch@12345]".
				Helpers.backgroundExecutor().execute(TaggedTask(2, request, completer))
				return "$request [fetch@${SystemClock.uptimeMillis()}]"
			}

			13 -> {
				val result = owner as SettableResult
				result.completer = completer
				return "SettableFuture hashCode: " + result.hashCode()
			}

			14 -> {
				(owner as OutputSurface).closeCompleter = completer
				return "SurfaceOutputImpl close future complete"
			}

			28 -> {
				val holder = owner as SessionHolder
				// Completer must be non-null here, since the !! throws otherwise.
				val targetHashCode: Int = completer!!.hashCode()
				// The completer's hash code is stored under the streamUpdate option key, and the
				// same hash appears in the returned label.
				holder.config.options.values.put(
					"androidx.camera.video.VideoCapture.streamUpdate", targetHashCode
				)
				// One AtomicBoolean is given to both the callback and the runnable added as the
				// future's listener, so both see the same flag.
				val atomicBoolean = AtomicBoolean(false)
				val callback = StreamUpdateCallback(atomicBoolean, completer, holder)
				val runnable = TaggedRunnable(atomicBoolean, holder, callback, 14)
				val executor = Helpers.directExecutor()
				completer.future?.addListener(runnable, executor)
				holder.config.addCallback(callback)
				// With a completer hash of 255 the label is
				// "androidx.camera.video.VideoCapture.streamUpdate[0xff]".
				return String.format(
					"%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate",
					completer.hashCode()
				)
			}

			else -> {
				// All kinds other than 8, 9, 13, 14 and 28 expect an AudioInput, and release work
				// runs on its own executor.
				val source = owner as AudioInput
				source.executor.execute(IndexedRunnable(11, source, completer))
				return "AudioSource-release"
			}
		}
	}

	// Ignores kind. A null image and an IllegalStateException both become a CaptureError with code
	// 2 for the current request. When there is no current request, the failure is dropped without
	// a report.
	override fun onImageAvailable(imageSource: ImageSource) {
		val handler = target as CaptureHandler
        try {
            val image = imageSource.acquireLatestImage()
            // Logged before the null check, so a missing image is recorded as well.
            LogUtil.logMessage("CaptureNode", "OnImageAvailableListener: mCurrentRequest ID = " + (handler.currentRequest as CaptureRequest?)?.requestId + ", image.isNull = " + (image == null))
            if (image != null) {
                handler.onImage(image)
            } else {
                (handler.currentRequest as CaptureRequest?)?.let {
                    handler.onError(
                        CaptureError(
                            it.requestId,
                            CaptureException(2, "Failed to acquire latest image", null)
                        )
                    )
                }
            }
        } catch (e: IllegalStateException) {
            (handler.currentRequest as CaptureRequest?)?.let {
                handler.onError(
                    CaptureError(
                        it.requestId,
                        CaptureException(2, "Failed to acquire latest image", e)
                    )
                )
            }
        }
	}

	// For kind 17 each cue is appended to samples, but written at once only when no seek time is
	// set or the cue ends at or after it. With seekTime 5000000 and endTimeUs 4000000 the sample
	// is kept but not written. Other kinds pass the possibly null cues to a SampleConsumer.
	override fun accept(result: Any?) {
		val owner = target
		when (kind) {
			17 -> {
				val writer = owner as CueSampleWriter
				val codecBufferInfo = result as TimedCues
				val segment = CueSample(codecBufferInfo.startTimeUs, CueSerializer.encode(codecBufferInfo.items, codecBufferInfo.durationUs))
				writer.samples.add(segment)
				val seekTime = writer.seekTimeUs
				// -9223372036854775807L marks an unset time
				if (seekTime == -9223372036854775807L || codecBufferInfo.endTimeUs >= seekTime) {
					writer.writeSample(segment)
				}
			}

			else -> {
				(owner as SampleConsumer).consume(result as TimedCues?)
			}
		}
	}

	// Ignores kind and forwards the metadata to the wrapped function, casting its result.
	override fun apply(surfaceMetadata: Any?): PendingResult? {
		return (this.target as FunctionWrapper).transform(surfaceMetadata) as PendingResult?
	}

	// Ignores kind, and the wrapped function's result is cast to Void? before returning.
	override fun applyVoid(result: Any?): Any? {
		return (target as VoidFunction).call(result) as Void?
	}

	override fun completeScreenFlash() {
        val wrapper = target as FlashWrapper
        // complete() runs under wrapper.lock even when no listener is pending; that case only logs
        // a notice.
        synchronized<Unit>(wrapper.lock) {
            if (wrapper.pendingListener == null) {
                LogUtil.logNotice("ScreenFlashWrapper", "apply: pendingListener is null!")
            }
            wrapper.complete()
        }
	}

	// Each database branch wraps its work in a transaction. endTransaction in finally commits only
	// if setTransactionSuccessful was reached, so an exception rolls everything back.
	override fun execute(): Any? {
		val owner = target
		when (kind) {
			21 -> {
				val store = owner as EventStore
				val marker = ClientMetrics.initMarker
				// The builder is reset to empty fields before the cursor callback (kind 5) fills
				// it from each dropped-event row, together with map.
				val builder = MetricsBuilder(19, false)
				builder.timeWindow = null
				builder.entries = ArrayList()
				builder.storageInfo = null
				builder.namespace = ""
				val map = HashMap<Any?, Any?>()
				val database: SQLiteDatabase = store.openDatabase()
				database.beginTransaction()
				val metrics = try {
					val loaded = EventStore.tryWithCursor(
						database.rawQuery(
							"SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
							emptyArray<String>()
						),
						CursorCallback(store, map, builder, 5)
					) as ClientMetrics
					database.setTransactionSuccessful()
					loaded
				} finally {
					database.endTransaction()
				}
				return metrics
			}

			22 -> {
				val store = owner as EventStore
				// With now at 1000000 and cleanUpAgeMs at 600000, the cutoff is 400000, so events
				// older than that are targeted.
				val cutoff = store.clock.now() - store.config.cleanUpAgeMs
				val database: SQLiteDatabase = store.openDatabase()
				database.beginTransaction()
				val deleted = try {
					val args = arrayOf(cutoff.toString())
					val cursor: Cursor = database.rawQuery(
						"SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
						args
					)
					try {
						// Drops are recorded per transport as MESSAGE_TOO_OLD before the delete.
						// Both statements use the same args inside one transaction, so the rows
						// counted are the rows removed.
						while (cursor.moveToNext()) {
							val count = cursor.getInt(0)
							val transportName = cursor.getString(1)
							store.recordDroppedEvents(count, DropReason.MESSAGE_TOO_OLD, transportName)
						}
					} finally {
						cursor.close()
					}
					// Returns the number of deleted rows.
					val removed = database.delete("events", "timestamp_ms < ?", args)
					database.setTransactionSuccessful()
					removed
				} finally {
					database.endTransaction()
				}
				return deleted
			}

			23 -> {
				val store = (owner as UploaderTask).store as EventStore
				val database: SQLiteDatabase = store.openDatabase()
				database.beginTransaction()
				try {
					// Clearing the dropped counters and stamping the last upload time share one
					// transaction, so either both apply or neither does.
					database.compileStatement("DELETE FROM log_event_dropped").execute()
					database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.now())
						.execute()
					database.setTransactionSuccessful()
				} finally {
					database.endTransaction()
				}
				return null
			}

			else -> {
				val initializer = owner as WorkInitializer
				// Every context loaded with TaggedQuery(1) is passed to the scheduler with 1 and
				// false.
				for (context in (initializer.store as EventStore).loadContexts(TaggedQuery(1)) as Iterable<TransportTarget>) {
					initializer.scheduler.schedule(context, 1, false)
				}
				return null
			}
		}
	}

    // Returns true at the first class the view is an instance of. A null view or an empty array
    // gives false.
    override fun matchesAnyViewClass(view: View?): Boolean {
        for (clazz in target as Array<Class<View>>) {
            if (clazz.isInstance(view)) {
                return true
            }
        }
        return false
    }

	// The first list element must be a Long instance id. The reply is [null] on success, [code,
	// message, details] for a ChannelError, and [class name, text, cause plus stack trace] for any
	// other Throwable. Exactly one reply is sent.
	override fun handleAsyncCall(message: Any?, reply: Reply) {
		val registration = this.target as ApiRegistration
		val args = message as List<Any?>
		val instanceId = args[0] as Long
		val emptyList: List<Any?> =
			try {
				(registration.registrar.instanceApi as InstanceApi).create(instanceId, ProxyInstance(registration))
				listOf(null)
			} catch (error: Throwable) {
                if (error is ChannelError) {
                    listOf(error.code, error.errorMessage, error.details)
                } else {
                    listOf(
                        error.javaClass.simpleName,
                        error.toString(),
                        "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(error)
                    )
                }
			}
		reply.reply(emptyList)
	}

	@Throws(IOException::class)
	fun uploadRequest(request: PendingRequest): BackendResponse {
		val backend = target as CctBackend
		val url = request.url as URL
		val tag = "TRuntime.".plus("CctTransportBackend")
		if (Log.isLoggable(tag, Log.INFO)) {
			Log.i(tag, String.format("Making request to: %s", url))
		}
		val `open` = url.openConnection() as HttpURLConnection
		`open`.apply {
			// The connect timeout is fixed at 30 seconds, while the read timeout comes from the
			// backend.
			this.connectTimeout = 30000
			this.readTimeout = backend.readTimeout
			this.doOutput = true
			// Redirects are not followed; a 301, 302 or 307 is returned to the caller with its
			// Location.
			this.instanceFollowRedirects = false
			this.requestMethod = "POST"
			this.setRequestProperty("User-Agent", "datatransport/3.1.8 android/")
			this.setRequestProperty("Content-Encoding", "gzip")
			this.setRequestProperty("Content-Type", "application/json")
			this.setRequestProperty("Accept-Encoding", "gzip")
		}
		val apiKey = request.apiKey as String?
		if (apiKey != null) {
			`open`.setRequestProperty("X-Goog-Api-Key", apiKey)
		}
		try {
			// Closing the gzip and output streams through use writes the gzip trailer before the
			// response code is read.
			`open`.outputStream.use { outputStream ->
				GZIPOutputStream(outputStream).use { stream ->
					val encoder = backend.dataEncoder
					val body = request.body as BatchedRequest?
					val writer = BufferedWriter(OutputStreamWriter(stream))
					val config = encoder.config
					val valueWriter = JsonValueWriter(
						writer,
						config.objectEncoders,
						config.valueEncoders,
						config.fallbackEncoder,
						config.ignoreNullValues
					)
					valueWriter.write(body)
					valueWriter.finish()
					// Pushes buffered JSON into the gzip stream before it closes.
					valueWriter.jsonWriter.flush()
				}
			}
		} catch (e: ConnectException) {
			LogUtil.logFailure(
				"CctTransportBackend",
				"Couldn't open connection, returning with 500",
				e
			)
			return BackendResponse(500, null, 0L)
		} catch (e: UnknownHostException) {
			LogUtil.logFailure(
				"CctTransportBackend",
				"Couldn't open connection, returning with 500",
				e
			)
			return BackendResponse(500, null, 0L)
		} catch (e: EncodingException) {
			LogUtil.logFailure(
				"CctTransportBackend",
				"Couldn't encode request, returning with 400",
				e
			)
			return BackendResponse(400, null, 0L)
		} catch (e: IOException) {
			LogUtil.logFailure(
				"CctTransportBackend",
				"Couldn't encode request, returning with 400",
				e
			)
			return BackendResponse(400, null, 0L)
		}
		val responseCode: Int = `open`.responseCode
		val statusTag = "TRuntime.".plus("CctTransportBackend")
		if (Log.isLoggable(statusTag, Log.INFO)) {
			Log.i(statusTag, String.format("Status Code: %d", responseCode))
		}
		LogUtil.logFormatted(
			"CctTransportBackend",
			"Content-Type: %s",
			`open`.getHeaderField("Content-Type")
		)
		LogUtil.logFormatted(
			"CctTransportBackend",
			"Content-Encoding: %s",
			`open`.getHeaderField("Content-Encoding")
		)
		// The Location header becomes the redirect URL, with a wait of 0.
		if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
			val headerField = `open`.getHeaderField("Location")
			return BackendResponse(responseCode, URL(headerField), 0L)
		}
		// Any other non-200 code returns without reading a body.
		if (responseCode != 200) {
			return BackendResponse(responseCode, null, 0L)
		}
		val inputStream = `open`.inputStream
		return inputStream.use {
			// Decompresses only when the response declares gzip Content-Encoding.
			val stream: InputStream = if ("gzip" ==
				`open`.getHeaderField("Content-Encoding")) GZIPInputStream(it) else it
			stream.use {
				val reader = BufferedReader(InputStreamReader(stream))
				// Only nextRequestWaitMillis is kept from the parsed response.
				val nextRequestWaitMillis: Long = LogResponse.fromJson(reader).nextRequestWaitMillis
				BackendResponse(
					responseCode,
					null,
					nextRequestWaitMillis
				)
			}
		}
	}

	fun dispatchEvent(event: ChannelEvent) {
        // The target here must itself be a TaggedDispatcher, and its own target is the EventSink
        // the event goes to.
        EventRouter.route(event, (target as TaggedDispatcher).target as EventSink)
	}

	// Stores the latest info, and null is accepted.
	override fun onInfoUpdate(info: StateInfo?) {
		(target as VideoState).stateInfo = info
	}

	override fun createRenderers(
		eventHandler: Handler,
		videoListener: OutputListener,
		audioListener: OutputListener,
		textRendererOutput: OutputListener,
		metadataRendererOutput: OutputListener
	): Array<MediaRenderer> {
		val plugin = target as PluginRenderers
		// The factory's renderers, built on plugin.context with kind 15, are followed by one
		// ExtraRenderer wrapping the plugin, so the array is one longer than the factory's.
		return TaggedFactory(
			plugin.context,
			15
		).createRenderers(
			eventHandler,
			videoListener,
			audioListener,
			textRendererOutput,
			metadataRendererOutput
		) +
				ExtraRenderer(
					(
						plugin
						)
				)
	}
}
